package app.task;

import app.callback.HttpResponseListener;

/**
 * 盘点报告加载任务入口
 */
public class CountingReportTasks {
    public static String countingReportTable = "FA_CountingReport";

    /**
     * Always loads page 1 for paramValue. For other pages, use startCountingReportLoadPaged.
     */
    public static void startCountingReportLoad(String paramValue, int requestCode, HttpResponseListener listener) {
        CountingReportLoadTask task = new CountingReportLoadTask(1, paramValue, listener, requestCode);
        task.execute();
    }

    public static void startCountingReportLoadPaged(String billNos, int page, int requestCode, HttpResponseListener listener) {
        CountingReportQueryTask task = new CountingReportQueryTask(page, billNos, listener, requestCode);
        task.execute();
    }

    /**
     * Loads by form id and number, with no page number.
     */
    public static void startCountingReportLoadByKey(String fORMID, String fNumber, int requestCode, HttpResponseListener listener) {
        CountingReportUpdateTask task = new CountingReportUpdateTask(fORMID, fNumber, listener, requestCode);
        task.execute();
    }
}
