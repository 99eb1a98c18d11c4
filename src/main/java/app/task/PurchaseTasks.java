package app.task;

import app.callback.HttpResponseListener;

/**
 * 采购相关表单（PUR_MRAPP、PUR_MRB）的任务入口。
 */
public class PurchaseTasks {
    /** 表单标识 PUR_MRAPP。 */
    public static String mrAppFormId = "PUR_MRAPP";
    /** 表单标识 PUR_MRB。 */
    public static String mrBFormId = "PUR_MRB";

    /**
     * 从第 1 页开始按单据ID查询。
     *
     * @param billId      单据ID
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPurchaseQuery(String billId, int requestCode, HttpResponseListener listener) {
        // Page is always 1 here. The bill id, listener and request code are passed to the task
        // unchanged.
        new PurMrappEntryLoadTask(1, billId, listener, requestCode).execute();
    }

    /**
     * 按关键字分页加载列表数据。
     *
     * @param keyword     搜索关键字
     * @param page        页码
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runMrAppPage(String keyword, int page, int requestCode, HttpResponseListener listener) {
        // A new task is built on every call, because one AsyncTask instance can be executed only
        // once.
        new PurMrappListTask(page, keyword, listener, requestCode).execute();
    }

    /**
     * 保存采购退料单（PUR_MRB）。
     *
     * @param billJson    单据头 JSON
     * @param entryJson   分录 JSON
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runMrbSubmit(String billJson, String entryJson, int requestCode, HttpResponseListener listener) {
        // The two strings are passed on in the order received.
        new PurMrappToPurMrbSubmitTask(billJson, entryJson, listener, requestCode).execute();
    }

    /** 获取 PUR_MRAPP 表单标识。 */
    public static String getMrAppFormId() {
        // Returns the current value of a non-final static field, so any reassignment of
        // mrAppFormId shows up here for every caller.
        return mrAppFormId;
    }

    /** 获取 PUR_MRB 表单标识。 */
    public static String getMrBFormId() {
        return mrBFormId;
    }
}
