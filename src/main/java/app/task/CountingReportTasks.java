/*
 * Starts the background tasks for counting reports: loading by bill id, querying a chosen page by
 * keyword, and saving a report together with its entries. Each method builds one task from its
 * arguments, passes on the caller's listener and request code, and executes it at once.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 盘点报告加载任务入口
 */
public class CountingReportTasks {
    /**
     * A public, non-final static, so any code can reassign it at runtime; it holds the form name
     * for counting reports.
     */
    public static String countingReportTable = "FA_CountingReport";

    /**
     * Always loads page 1 for billId. For other pages, use startCountingReportLoadPaged.
     */
    public static void startCountingReportLoad(String billId, int requestCode, HttpResponseListener listener) {
        CountingReportLoadTask task = new CountingReportLoadTask(1, billId, listener, requestCode);
        task.execute();
    }

    /**
     * Unlike the bill-id load, this takes a keyword and passes the caller's page straight to the
     * task, so page 1 here and the bill-id load run different task classes.
     */
    public static void startCountingReportLoadPaged(String keyword, int page, int requestCode, HttpResponseListener listener) {
        CountingReportQueryTask task = new CountingReportQueryTask(page, keyword, listener, requestCode);
        task.execute();
    }

    /**
     * Saves the report and its entries, with no page number.
     */
    public static void startCountingReportUpdate(String reportJson, String entriesJson, int requestCode, HttpResponseListener listener) {
        CountingReportUpdateTask task = new CountingReportUpdateTask(reportJson, entriesJson, listener, requestCode);
        task.execute();
    }
}
