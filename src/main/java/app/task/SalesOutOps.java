/*
 * Starts the sales-out background tasks. Each method builds one task from the caller's arguments,
 * executes it, and leaves the result to the listener under the given request code.
 */
package app.task;

import app.callback.HttpResponseListener;

public class SalesOutOps {
   public static String salesOutFormId = "SAL_OUTSTOCK";

   public static void loadSalesOutEntries(String billId, int requestCode, HttpResponseListener listener) {
      // Always loads page 1, and the listener is passed ahead of requestCode.
      OutStockEntryLoader task = new OutStockEntryLoader(1, billId, listener, requestCode);
      task.execute(new Void[0]);
   }

   public static void querySalesOut(String key, int pageNo, int requestCode, HttpResponseListener listener) {
      OutStockListTask task = new OutStockListTask(pageNo, key, listener, requestCode);
      task.execute(new Void[0]);
   }

   public static void submitSalesOutPair(String billJson, String entrysJson, int loadCode, HttpResponseListener listener) {
      PurchaseOrderUploadTask task = new PurchaseOrderUploadTask(billJson, entrysJson, listener, loadCode);
      task.execute(new Void[0]);
   }

   /**
    * flag is forwarded unchanged as the task's third argument.
    */
   public static void submitSalesOutFlagged(String billJson, String entrysJson, boolean flag, int loadCode, HttpResponseListener listener) {
      SubmitPurchaseOrderTask task = new SubmitPurchaseOrderTask(billJson, entrysJson, flag, listener, loadCode);
      task.execute(new Void[0]);
   }

}
