package app.task;

import app.callback.HttpResponseListener;

/**
 * 
 * @描述: 生产模块
 *
 */
public class PrdMoRptLauncher {
	public static String formId = "PRD_MORPT";

	// 加载单据列表
	public static void submitBill(String billJson, String entriesJson, int requestCode, HttpResponseListener callback) {
		// entriesJson is not passed on. Only billJson, requestCode and callback reach the task.
		new BillSubmitTask(billJson, callback, requestCode).execute();
	}

	// 加载单据分录
	public static void loadEntries(long billId, int requestCode, HttpResponseListener callback) {
		new PrdInstockQueryTask(1, billId, callback, requestCode).execute();
	}

	// 获取formId
	public static String getFormId() {
		return formId;
	}

}
