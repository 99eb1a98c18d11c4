/*
 * Starts the transfer-out background tasks and exposes the transfer-out and transfer-in form ids.
 * Each start method builds one task, executes it, and reports through the listener.
 */
package app.task;

import app.callback.HttpResponseListener;

public class TransferOps {
   public static String transferOutFormId = "STK_TRANSFEROUT";
   public static String transferInFormId = "STK_TRANSFERIN";

   /**
    * Always loads page 1; requestCode becomes the task's last constructor argument.
    */
   public static void loadTransferOut(String billId, int requestCode, HttpResponseListener listener) {
      LoadTransferOutTask task = new LoadTransferOutTask(1, billId, listener, requestCode);
      task.execute(new Void[0]);
   }

   public static void queryTransferOut(String key, int pageNo, int requestCode, HttpResponseListener listener) {
      // pageNo goes to the task as given, unlike the fixed 1 in loadTransferOut.
      TransferOutLoader task = new TransferOutLoader(pageNo, key, listener, requestCode);
      task.execute(new Void[0]);
   }

   public static void submitTransferPair(String billJson, String entrysJson, int loadCode, HttpResponseListener listener) {
      // loadCode becomes the request code returned with the listener callback.
      TransferOutUploadTask task = new TransferOutUploadTask(billJson, entrysJson, listener, loadCode);
      task.execute(new Void[0]);
   }

   public static String getTransferOutFormId() {
      return transferOutFormId;
   }

   public static String getTransferInFormId() {
      return transferInFormId;
   }

}
