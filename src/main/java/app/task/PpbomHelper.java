/*
 * Three static starters each build a fresh task with the caller's request code and listener and
 * execute it at once, so results come back through the listener; loadEntries always asks for page
 * 1. AsyncTask requires them to be called from the UI thread.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 领料通知单（PAEZ_IssueMtrNotice）下推生产领料单：通知单列表、通知单对应的用料清单分录、保存领料单
 */
public class PpbomHelper {
	/**
	 * 用料清单，通知单分录按它取配方内容
	 */
	public static String ppbomBillType = "PRD_PPBOM";

	public static String getPpbomBillType() {
		return ppbomBillType;
	}

	public static void startNoticeQuery(String keyword, int page, int requestCode, HttpResponseListener listener) {
		new IssueNoticeQueryTask(page, keyword, listener, requestCode).execute();
	}

	public static void loadEntries(String noticeId, int requestCode, HttpResponseListener listener) {
		new LoadIssueNoticeTask(1, noticeId, listener, requestCode).execute();
	}

	public static void submitPickmtrl(String billJson, String entriesJson, int requestCode, HttpResponseListener listener) {
		new PickMtrlSubmitTask(billJson, entriesJson, listener, requestCode).execute();
	}
}
