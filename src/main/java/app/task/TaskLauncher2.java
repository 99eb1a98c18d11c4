package app.task;

import app.callback.HttpResponseListener;

/**
 * Static entry points for the PRD tasks. Each call builds a new task because an AsyncTask instance
 * can execute only once.
 */
public class TaskLauncher2 {
    /**
     * These form IDs are public and mutable, so the getters return whatever value they currently
     * hold.
     */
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
        new PrdPpbomTask(pageNo, keyword, callback, requestCode).execute();
    }

    public static void launchPickMtrlSubmitTask(String billType,
                                                String objJson,
                                                int forId,
                                                HttpResponseListener callback) {
        // forId is passed in the position the other tasks use for the request code.
        new PickMtrlSubmitTask(billType, objJson, callback, forId).execute();
    }

    public static void launchPrdppbomLoadTask(String fid,
                                              String keyword,
                                              int requestCode,
                                              HttpResponseListener callback) {
        // The load task always starts at page 1.
        new PrdppbomLoadTask(1, fid, keyword, callback, requestCode).execute();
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
