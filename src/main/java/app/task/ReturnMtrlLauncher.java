package app.task;

import app.callback.HttpResponseListener;

public class ReturnMtrlLauncher {

	public static String returnMtrlFormId = "SP_ReturnMtrl";

	public static void submitReturnMtrl(String keyword, String listId,
			int requestId, HttpResponseListener listener) {
		SpReturnSubmitTask task = new SpReturnSubmitTask(keyword, listId,
				listener, requestId);
		task.execute();
	}

}
