/*
 * Static launchers that each build one in-stock task and start it with execute(), passing the
 * caller's listener and request code along so the response can be matched to the request.
 */
package app.task;

import app.callback.HttpResponseListener;

public class InStockTasks {

    /**
     * Not final, so any code can reassign it, and getInstockType returns whatever value it holds
     * at the time of the call.
     */
    public static String instockType = "PRD_INSTOCK";

    public static String getInstockType() {
        return instockType;
    }

    public static void startRptEntryLoad(String billId, String inStockType, int requestCode, HttpResponseListener listener) {
        PrdMoRptInstockEntryTask task = new PrdMoRptInstockEntryTask(1, billId, inStockType, listener, requestCode);
        task.execute();
    }

    public static void startInstockSubmit(String billJson, String entryJson, int requestCode, HttpResponseListener listener) {
        PrdInstockSubmitTask task = new PrdInstockSubmitTask(billJson, entryJson, listener, requestCode);
        task.execute();
    }

    public static void startRptQuery(String keyword, int page, int requestCode, HttpResponseListener listener) {
        // The constructor takes page before keyword, the reverse of this method's
        // parameters.
        PrdInstockTask task = new PrdInstockTask(page, keyword, listener, requestCode);
        task.execute();
    }

}
