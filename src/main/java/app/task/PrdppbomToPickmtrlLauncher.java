/*
 * Static entry points that start the asynchronous search, load and submit tasks for the
 * production-BOM-to-picking flow, plus the form IDs and the enabled flag they share. Each launch
 * method builds a new task with the caller's request code and listener and calls execute() at
 * once, so results arrive later through HttpResponseListener tagged with that code. The form IDs
 * and the flag are public, non-final statics, so each getter returns whatever value was last
 * assigned.
 */
package app.task;

import app.callback.HttpResponseListener;

public class PrdppbomToPickmtrlLauncher {
    public static String ppBomFormId = "PRD_PPBOM";
    public static String pickMtrlFormId = "PRD_PickMtrl";
    public static String operationPlanFormId = "SFC_OperationPlanning";
    public static boolean enabled = true;

    /**
     * 查找用
     *
     * @param keyword  搜索关键字
     * @param pageNo   页码
     * @param callback 回调
     */
    public static void launchPrdPpbomTask(String keyword,
                                          int pageNo,
                                          int requestCode,
                                          HttpResponseListener callback) {
        new PrdPpbomPickListTask(pageNo, keyword, callback, requestCode).execute();
    }

    public static void launchPickMtrlSubmitTask(String billJson,
                                                String entriesJson,
                                                int requestCode,
                                                HttpResponseListener callback) {
        new PickMtrlSubmitTask(billJson, entriesJson, callback, requestCode).execute();
    }

    public static void launchPrdppbomLoadTask(String moNumber,
                                              String billId,
                                              int requestCode,
                                              HttpResponseListener callback) {
        // The load task is always started at page 1, with moNumber and billId passed through
        // unchanged.
        new PrdppbomToPickmtrlEntryLoadTask(1, moNumber, billId, callback, requestCode).execute();
    }

    public static String getPpBomFormId() {
        return ppBomFormId;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getOperationPlanFormId() {
        return operationPlanFormId;
    }

    public static String getPickMtrlFormId() {
        return pickMtrlFormId;
    }
}
