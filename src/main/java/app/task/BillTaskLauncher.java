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
	 * @Title: startSingleTask @Description: 启动一个单据任务 @param number @param requestCode
	 * 返回的请求码 @param callback 回调
	 */
	public static void startSingleTask(String number, int requestCode, HttpResponseListener callback) {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		PpbomEntryLoader entryloader = new PpbomEntryLoader(1, number, callback, requestCode);
		entryloader.execute();
	}

	/**
	 * 
	 * @Title: startTypedTask @Description: 启动一个单据任务 @param form @param pageIndex @param
	 * requestCode @param callback
	 */
	public static void startTypedTask(String form, int pageIndex, int requestCode, HttpResponseListener callback) {
		TypedBillTask listTask = new TypedBillTask(pageIndex, form, callback, requestCode);
		listTask.execute();
	}

	/**
	 * 
	 * @Title: startSubmitTask @Description: 启动一个提交任务 @param requestCode @param entries
	 * @param isAudit @param requestCodes 返回的请求码 @param callback 回调
	 */
	public static void startSubmitTask(String requestCode, String entries, boolean isAudit, int requestCodes, HttpResponseListener callback) {
		// The String requestCode is passed first to the task. The int requestCodes is the code
		// handed back to the callback.
		PrdppbomSubmitTask beyondSubmitTask = new PrdppbomSubmitTask(requestCode, entries, isAudit, callback, requestCodes);
		beyondSubmitTask.execute();
	}

}
