/*
 * Starts an SpReturnSubmitTask with the given bill and entry JSON; its outcome reaches the
 * listener under requestId.
 */
package app.task;

import app.callback.HttpResponseListener;

public class ReturnMtrlLauncher {

	public static String returnMtrlFormId = "SP_ReturnMtrl";

	public static void submitReturnMtrl(String billJson, String entriesJson,
			int requestId, HttpResponseListener listener) {
		SpReturnSubmitTask task = new SpReturnSubmitTask(billJson, entriesJson,
				listener, requestId);
		task.execute();
	}

}
