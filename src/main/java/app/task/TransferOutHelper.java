/*
 * Starts a SubmitTransferOutTask with the given head and entry JSON, so the listener gets the save
 * result under the request code.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 调拨出库单（无源单）保存
 */
public class TransferOutHelper {
	/**
	 * SubmitTransferOutTask saves to this form.
	 */
	public static String TRANSFER_OUT_BILL_TYPE = "STK_TRANSFEROUT";

	public static void startTransferOut(String headJson, String entriesJson, int requestCode, HttpResponseListener listener) {
		// The task takes the listener before the request code, which is the reverse of this
		// method's order.
		new SubmitTransferOutTask(headJson, entriesJson, listener, requestCode).execute();
	}
}
