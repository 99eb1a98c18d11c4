package app.task;

import app.callback.HttpResponseListener;

public class InStockTasks {

    /**
     * Public and mutable, so any caller can change the type getInstockType returns.
     */
    public static String instockType = "PRD_INSTOCK";

    public static String getInstockType() {
        return instockType;
    }

    public static void startCreate(String orgId, String departmentId, int requestCode, HttpResponseListener listener) {
        // The first constructor argument is always 1 here.
        PrdMoRptInstockEntryTask task = new PrdMoRptInstockEntryTask(1, orgId, departmentId, listener, requestCode);
        task.execute();
    }

    public static void startUpdate(String billJson, String entryJson, int requestCode, HttpResponseListener listener) {
        PrdInstockSubmitTask task = new PrdInstockSubmitTask(billJson, entryJson, listener, requestCode);
        task.execute();
    }

    public static void startDelete(String keyword, int selectType, int requestCode, HttpResponseListener listener) {
        // The constructor takes selectType before keyword, the reverse of this method's
        // parameters.
        PrdInstockTask task = new PrdInstockTask(selectType, keyword, listener, requestCode);
        task.execute();
    }

}
