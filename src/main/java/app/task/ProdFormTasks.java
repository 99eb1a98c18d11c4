/*
 * Starts three kinds of background task (an entry load, a paged keyword query and a submit of two
 * JSON strings), each given the caller's listener and request code so its result comes back to
 * that listener, and exposes two form id strings.
 */
package app.task;

import app.callback.HttpResponseListener;

public class ProdFormTasks {
    /**
     * Public, static and not final, so any code may reassign these; the getters below return
     * whatever value is current.
     */
    public static String moFormId = "PRD_MO";
    public static String moReportFormId = "PRD_MORPT";

    public static void loadMoEntries(String treeEntryId, int requestCode, HttpResponseListener httpResponseListener) {
        new PrdMoToPrdMoRptEntryLoadTask(1, treeEntryId, httpResponseListener, requestCode).execute(new Void[0]);
    }

    /**
     * The loader takes page before keyword, so its argument order differs from this method's.
     */
    public static void queryMoPage(String keyword, int page, int requestCode, HttpResponseListener httpResponseListener) {
        new PrdMoToPrdMoRptListTask(page, keyword, httpResponseListener, requestCode).execute(new Void[0]);
    }

    public static void submitMoRpt(String billJson, String entriesJson, int requestCode, HttpResponseListener httpResponseListener) {
        new PrdMoToPrdMoRptSubmitTask(billJson, entriesJson, httpResponseListener, requestCode).execute(new Void[0]);
    }

    public static String getMoFormId() {
        return moFormId;
    }

    public static String getMoReportFormId() {
        return moReportFormId;
    }
}
