/*
 * Keeps the form ids and a fixed bill-type table as shared static state, and offers static
 * launchers that each build one background task from their arguments and start it at once. The
 * caller's request code and listener go straight into the task, so each result comes back through
 * that listener tagged with the caller's code.
 */
package app.task;

import app.callback.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class FormConfig
{

    public static  String getReceiveBillFormId()
    {
        return receiveBillFormId ;
    }

    public static String receiveBillFormId = "PUR_ReceiveBill" ;

    // 单据类型,KEY为FID,VALUE为FNUMBER
    public static Map<String ,String> billTypeMap = new HashMap<String, String>();

     static {
        // The static initializer fills the map once, when the class is first used, so both entries
        // are present before any caller reads it.
        billTypeMap.put("7cd93c259999489c97798063f2f7bd70", "RKD01_SYS");
        billTypeMap.put("57b00d63a20d413db53ba799040f04a2", "RKD03_SYS");
	}

    public static Map getBillTypeMap()
    {
        return billTypeMap;
    }

    public static void startInStockSubmit(String submitJson, String submitEntries, int requestCode,HttpResponseListener callback)
    {
        // The constructor takes the listener before the request code, which is the reverse of this
        // method's parameter order.
        PurchaseInStockSubmitTask task = new PurchaseInStockSubmitTask(submitJson,submitEntries,callback,requestCode);
        task.execute();
    }


    public static void startPagedQuery(String keyword,String billTypeId,int pageNo, int requestCode,HttpResponseListener callback)
    {
        ReceiveBillListTask task = new ReceiveBillListTask(pageNo,billTypeId,keyword,callback,requestCode);
        task.execute();
    }

    public static void startEntryLoad(String billId, int requestCode,HttpResponseListener callback)
    {
        // Page 1 is fixed here, so only the first page of entry rows is ever loaded through this
        // launcher.
        ReceiveBillEntryLoadTask task = new ReceiveBillEntryLoadTask(1,billId,callback,requestCode);
        task.execute();
    }


    public static String inStockFormId = "STK_InStock" ;

    public static String getInStockFormId()
    {
        return inStockFormId;
    }
}
