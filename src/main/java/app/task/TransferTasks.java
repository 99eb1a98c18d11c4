/*
 * Holds the transfer form ids and static helpers that start the transfer-apply query tasks and the
 * transfer-out submit task.
 */
package app.task;

import app.callback.HttpResponseListener;

public class TransferTasks {
    /**
     * Public and non-final, so a reassignment changes what the getters below return to later
     * callers.
     */
    public static String transferApplyFormId="STK_TRANSFERAPPLY";
    public static String transferOutFormId="STK_TRANSFEROUT";

    public static String getTransferApplyFormId() {
        return transferApplyFormId;
    }

    public static String getTransferOutFormId() {
        return transferOutFormId;
    }

    public static void queryTransferApply(String billNo, int requestId, HttpResponseListener callback){
        // The single-bill load passes page index 1; the page variant below passes the caller's
        // index.
        new TransferApplyToTransferOutEntryLoadTask(1,billNo,callback,requestId).execute(new Void[0]);
    }

    public static void queryTransferApplyPage(String billNo, int pageIndex, int requestId, HttpResponseListener callback){
        new TransferApplyToTransferOutListTask(pageIndex,billNo,callback,requestId).execute(new Void[0]);
    }

    public static void submitTransferOut(String headJson,String entryIds,int requestId,HttpResponseListener callback){
        new TransferOutSubmitTask(headJson,entryIds,callback,requestId).execute(new Void[0]);
    }

}
