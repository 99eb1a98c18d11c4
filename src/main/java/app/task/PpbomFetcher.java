/*
 * Static entry points that each start one background task and return at once; results arrive later
 * through the given listener, tagged with the request id.
 */
package app.task;

import app.callback.HttpResponseListener;

public class PpbomFetcher {
    /**
     * These are public mutable statics; the getters return whatever value they hold at call time.
     */
    public static String ppbomFormId = "PRD_PPBOM";
    public static String returnMtrlFormId = "PRD_ReturnMtrl";

    public static void submitReturnMtrl(String billJson, String entriesJson, int requestId, HttpResponseListener callback) {
        new PrdppbomReturnSubmitTask(billJson, entriesJson, callback, requestId).execute(new Void[0]);
    }

    public static void fetchPpbomEntries(String billId, int requestId, HttpResponseListener callback) {
        // Always requests page 1 of the bill's entries.
        new PrdppbomToReturnmtrlEntryLoadTask(1, billId, callback, requestId).execute(new Void[0]);
    }

    public static void fetchPpbomPage(String keyword, int page, int requestId, HttpResponseListener callback) {
        new PrdPpbomReturnListTask(page, keyword, callback, requestId).execute(new Void[0]);
    }

    public static String getPpbomFormId() {
        return ppbomFormId;
    }

    public static String getReturnMtrlFormId() {
        return returnMtrlFormId;
    }
}
