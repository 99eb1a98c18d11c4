/*
 * Static entry points that each build one background task from the given arguments, the listener
 * and the callback id, and start it at once with execute. Two form id strings sit in public static
 * fields and are read back through getters.
 */
package app.task;

import app.callback.HttpResponseListener;

public class FormLauncher {
    public static String ppBomFormId = "PRD_PPBOM";
    public static String feedMtrlFormId = "PRD_FeedMtrl";

    /** 查询第一页 */
    public static void startFirstPage(String billId, int callbackId, HttpResponseListener listener) {
        // The bill id goes in as the second argument and the page is fixed at 1.
        ProductionBomLoadTask task = new ProductionBomLoadTask(1, billId, listener, callbackId);
        task.execute(new Void[0]);
    }

    /** 查询第 page 页 */
    public static void startPage(String keyword, int page, int callbackId, HttpResponseListener listener) {
        PrdppbomToFeedmtrlListTask task = new PrdppbomToFeedmtrlListTask(page, keyword, listener, callbackId);
        task.execute(new Void[0]);
    }

    public static void startFeedMtrlSubmit(String billJson, String entriesJson, int callbackId, HttpResponseListener listener) {
        PrdPpbomSubmitTask task = new PrdPpbomSubmitTask(billJson, entriesJson, listener, callbackId);
        task.execute(new Void[0]);
    }

    public static String getPpBomFormId() {
        return ppBomFormId;
    }

    public static String getFeedMtrlFormId() {
        return feedMtrlFormId;
    }
}
