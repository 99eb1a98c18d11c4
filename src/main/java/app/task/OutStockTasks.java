/*
 * Static entry points that start the out-stock background tasks and hold the form ids they use.
 */
package app.task;

import app.callback.HttpResponseListener;

public class OutStockTasks {

    /**
     * Public, non-final statics, so a reassignment changes the form id for later reads.
     */
    public static String outStockApplyFormId="STK_OutStockApply";
    public static String misDeliveryFormId="STK_MisDelivery";

    public static void queryOutStockApply(String billNo,int requestId,HttpResponseListener callback){
        // Loads with the page index fixed at 1.
        new MisDeliveryLoadTask(1,billNo,callback,requestId).execute(new Void[0]);
    }

    public static void queryOutStockApplyPage(String billNo, int pageIndex, int requestId, HttpResponseListener callback){
        new DeliveryQueryTask(pageIndex,billNo,callback,requestId).execute(new Void[0]);
    }

    public static void submitMisDelivery(String headJson,String entryIds,int requestId,HttpResponseListener callback){
        new OutStockApplyMisDeliverySubmitTask(headJson,entryIds,callback,requestId).execute(new Void[0]);
    }
}
