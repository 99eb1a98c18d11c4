/*
 * Static entry points for production in-stock bills, each starting exactly one background task:
 * loading one bill's entries, a paged keyword query, or a batch submit. The outcome arrives
 * through the given listener, tagged with the caller's request id.
 */
package app.task;

import app.callback.HttpResponseListener;

public class ProdInstockSubmitter {
    public static String prodInstockType = "PRD_INSTOCK";

    public static void loadProdInstockEntries(String billId, int requestId, HttpResponseListener listener) {
        (new PrdInstockEntryLoadTask(1, billId, listener, requestId)).execute(new Void[0]);
    }

    public static void queryProdInstock(String keyword, int page, int requestId, HttpResponseListener listener) {
        (new PrdInstockListTask(page, keyword, listener, requestId)).execute(new Void[0]);
    }

    public static void submitProdInstockBatch(String billJson, String entryJson, boolean flag, int requestId, HttpResponseListener listener) {
        (new PrdInstockUpdateTask(billJson, entryJson, flag, listener, requestId)).execute(new Void[0]);
    }
}
