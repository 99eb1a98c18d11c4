package app.task;

import app.callback.HttpResponseListener;

/**
 * Static launchers that each start one background task. As with any AsyncTask, execute must be
 * called on the main thread.
 */
public class ProdFormTasks {
    public static String moFormId = "PRD_MO";
    public static String moReportFormId = "PRD_MORPT";

    public static void submitOrder(String formId, int orgId, HttpResponseListener httpResponseListener) {
        new PrdMoToPrdMoRptEntryLoadTask(1, formId, httpResponseListener, orgId).execute(new Void[0]);
    }

    /**
     * The loader takes pageSize before fid, so its argument order differs from this method's.
     */
    public static void submitOrderWithType(String fid, int pageSize, int pageIndex, HttpResponseListener httpResponseListener) {
        new PrdMoToPrdMoRptListTask(pageSize, fid, httpResponseListener, pageIndex).execute(new Void[0]);
    }

    public static void submitOrderEntries(String data, String FseqIds, int instockType, HttpResponseListener httpResponseListener) {
        new PrdMoToPrdMoRptSubmitTask(data, FseqIds, httpResponseListener, instockType).execute(new Void[0]);
    }

    public static String getMoFormId() {
        return moFormId;
    }

    public static String getMoReportFormId() {
        return moReportFormId;
    }
}
