package app.task;

import app.callback.HttpResponseListener;

/**
 * The report ids are public and mutable, so the getters return whatever value was assigned last.
 */
public class ReportLauncher {
	public static String reportId = "PRD_MORPT";
	public static String detailReportId = "PAEZ_Rpt_Detail";
	
	/**
	 * Every call builds a new task, because an AsyncTask can run only once.
	 */
	public static void startReport(String reportUrl, String thisActivityClassName, int requestCode, HttpResponseListener listener) {
		WorkReportSubmitTask task = new WorkReportSubmitTask(reportUrl, thisActivityClassName, listener, requestCode);
        task.execute();				
	}

	public static void startFilteredReport(String activityBaseClassUrl, String billId, String filterStr,  int requestCode, HttpResponseListener listener) {
		ProdReportSaveTask task = new ProdReportSaveTask(activityBaseClassUrl, billId, filterStr, listener, requestCode);
		task.execute();
		
	}
	
	public static String getReportId() {
		return reportId;
	}
	
	public static String getDetailReportId() {
		return detailReportId;
	}
	
}
