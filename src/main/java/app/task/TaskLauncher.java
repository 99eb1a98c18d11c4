package app.task;

import app.callback.HttpResponseListener;

/**
 * 
 * @描述: 生产模块
 *
 */
public class TaskLauncher {
	public static String formId = "PRD_MORPT";

	// 加载单据列表
	public static void loadBillList(String keyword, String barcode, int pageNo, HttpResponseListener callback) {
		// barcode is not passed on. Only keyword, pageNo and callback reach the task.
		new BillSubmitTask(keyword, callback, pageNo).execute();
	}

	// 加载单据分录
	public static void loadEntries(long billId, int pageIndex, HttpResponseListener callback) {
		new PrdInstockQueryTask(1, billId, callback, pageIndex).execute();
	}

	// 获取formId
	public static String getFormId() {
		return formId;
	}

}
