/*
 * Static entry points that create and start the transfer tasks and expose the two transfer form
 * IDs.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * @description: 调拨
 */
public class TransferTaskLauncher {
   public static String transferDirectFormId = "STK_TransferDirect";// 直接调拨单
   public static String transferApplyFormId = "STK_TRANSFERAPPLY";// 调拨申请单

   /**
    * Starts a TransferDirectQueryTask fixed to page 1 of the given bill ID.
    */
   public static void startTransferApply(String billId, int requestCode, HttpResponseListener callback) {
      TransferDirectQueryTask task = new TransferDirectQueryTask(1, billId, callback, requestCode);
      task.execute();
   }

   /**
    * The task receives the page before the filter and the callback before requestCode, which is
    * the reverse of this method's order.
    */
   public static void startTransferPage(String billFilter, int curPage, int requestCode, HttpResponseListener callback) {
      TransferDirectLoader task = new TransferDirectLoader(curPage, billFilter, callback, requestCode);
      task.execute();
   }

   /**
    * Passes both the header JSON and the entry JSON to one submit task; the result comes back
    * through callback with requestCode.
    */
   public static void startTransferDirectSubmit(String billJson, String entriesJson, int requestCode, HttpResponseListener callback) {
      TransferDirectSubmitTask task = new TransferDirectSubmitTask(billJson, entriesJson, callback, requestCode);
      task.execute();
   }

   public static String getTransferDirectFormId() {
      return transferDirectFormId;
   }

   public static String getTransferApplyFormId() {
      return transferApplyFormId;
   }

}
