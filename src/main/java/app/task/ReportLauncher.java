/*
 * Static helpers that each build one report task from the given JSON strings, listener and
 * requestCode, and execute it at once. The two id strings are public and not final, so the getters
 * return whatever value was last assigned.
 */
package app.task;

import app.callback.HttpResponseListener;

public class ReportLauncher {
	public static String reportId = "PRD_MORPT";
	public static String detailReportId = "PAEZ_Rpt_Detail";
	
	public static void startReport(String entryJson, String detailJson, int requestCode, HttpResponseListener listener) {
		PrdMoRptToRptDetailSubmitTask task = new PrdMoRptToRptDetailSubmitTask(entryJson, detailJson, listener, requestCode);
        task.execute();				
	}

	public static void startReportSave(String entryJson, String detailJson, String detailsJson,  int requestCode, HttpResponseListener listener) {
		ProdReportSaveTask task = new ProdReportSaveTask(entryJson, detailJson, detailsJson, listener, requestCode);
		task.execute();
		
	}
	
	public static String getReportId() {
		return reportId;
	}
	
	public static String getDetailReportId() {
		return detailReportId;
	}
	
}
