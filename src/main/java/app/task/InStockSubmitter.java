/*
 * Starts a PickMtrlInstockTask with the bill and entry JSON, and passes the listener and request
 * code through.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 入库单保存
 * 
 */
public class InStockSubmitter {
	public static String procedureName = "SP_InStock";

	public static void submit(String billJson, String entrysJson, int reqCode, HttpResponseListener listener) {
		new PickMtrlInstockTask(billJson, entrysJson, listener, reqCode).execute();
	}
}
