/*
 * Holds the form id used to save stock count gain bills, and starts a StockCountGainTask with the
 * caller's JSON and listener.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 盘盈单保存
 * 
 */
public class StockCountGainSubmitter {
	public static String formId = "STK_StockCountGain";

	public static void submit(String billJson, String entriesJson, int reqCode, HttpResponseListener listener) {
		new StockCountGainTask(billJson, entriesJson, listener, reqCode).execute();
	}
}
