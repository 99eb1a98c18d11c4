package app.task;

import app.callback.HttpResponseListener;

/**
 * 单据任务加载器
 * 
 * @ClassName: BillTaskLauncher
 * 
 */
public class BillTaskLauncher {

	/**
	 * 生产领料单的 FormId 标识
	 */
	public static String formId = "PRD_PickMtrl";


	/**
	 * 
	 * @Title: startEntryLoad @Description: 启动一个单据任务 @param billId @param requestCode
	 * 返回的请求码 @param callback 回调
	 */
	public static void startEntryLoad(String billId, int requestCode, HttpResponseListener callback) {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		PpbomEntryLoader entryloader = new PpbomEntryLoader(1, billId, callback, requestCode);
		entryloader.execute();
	}

	/**
	 * 
	 * @Title: startListQuery @Description: 启动一个单据任务 @param keyword @param pageIndex @param
	 * requestCode @param callback
	 */
	public static void startListQuery(String keyword, int pageIndex, int requestCode, HttpResponseListener callback) {
		TypedBillTask listTask = new TypedBillTask(pageIndex, keyword, callback, requestCode);
		listTask.execute();
	}

	/**
	 * 
	 * @Title: startSubmitTask @Description: 启动一个提交任务 @param billJson @param entriesJson
	 * @param isAudit @param requestCode 返回的请求码 @param callback 回调
	 */
	public static void startSubmitTask(String billJson, String entriesJson, boolean isAudit, int requestCode, HttpResponseListener callback) {
		// The String billJson is passed first to the task. The int requestCode is the code
		// handed back to the callback.
		PrdppbomSubmitTask submitTask = new PrdppbomSubmitTask(billJson, entriesJson, isAudit, callback, requestCode);
		submitTask.execute();
	}

}
