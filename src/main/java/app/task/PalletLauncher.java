/*
 * Each static method builds one task from the caller's barcode arguments, the HttpResponseListener
 * and the request id, then starts it with execute() and returns at once. Results reach the caller
 * later through the listener, tagged with the same requestId so one listener can tell several
 * requests apart.
 */
package app.task;

import app.callback.HttpResponseListener;

public class PalletLauncher {

	
	//托盘单表单
	public static   String palletListFormId="PAEZ_PalletList";

	
	/**
	 * 托盘 装入
	 */
	public static void startPalletLoad(String parBArcodes, int requestId, HttpResponseListener listener)
	{
		PalletLoadTask task;
		task = new PalletLoadTask(1, parBArcodes, listener, requestId);
		task.execute();		
	}



    /**
     * 打包装入
     */
    public static void startPackingEntryLoad(String parBArcodes,int requestId, HttpResponseListener listener)
    {
    	ZbdPackingEntryLoader task;
    	task = new ZbdPackingEntryLoader(1, parBArcodes, listener, requestId);
    	task.execute();
    }
    
    /**
     *查询托盘
     */
    public static void startPalletQuery(String parBarcode, int pageIndex,int requestId, HttpResponseListener listener)
    {
    	PalletQueryTask task;
    	// The page index goes in the first constructor slot, where the load methods pass a fixed 1
    	// instead.
    	task = new PalletQueryTask(pageIndex, parBarcode, listener, requestId);
    	task.execute();
    }


    
    /**
     * 打包
     */
    public static void startPacking(String parHBarcode,String parEBarcode, int requestId, HttpResponseListener listener)
    {
    	PackingTask task;
		task = new PackingTask( parHBarcode, parEBarcode, listener, requestId);
		task.execute();		
    }
    
}
