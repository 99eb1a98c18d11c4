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
     * 从第 1 页开始按单据编号查询。
     *
     * @param billNo      单据编号
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPurchaseQuery(String billNo, int requestCode, HttpResponseListener listener) {
        // Page is always 1 here. The bill number, listener and request code are passed to the task
        // unchanged.
        new PurMrappEntryLoadTask(1, billNo, listener, requestCode).execute();
    }

    /**
     * 按关键字分页加载列表数据。
     *
     * @param keyword     搜索关键字
     * @param page        页码
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPurchaseOrderPage(String keyword, int page, int requestCode, HttpResponseListener listener) {
        // A new task is built on every call, because one AsyncTask instance can be executed only
        // once.
        new PurMrappListTask(page, keyword, listener, requestCode).execute();
    }

    /**
     * 以两个字符串参数启动任务。
     *
     * @param orderJson   第一个参数
     * @param detailJson  第二个参数
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPurchaseFilter(String orderJson, String detailJson, int requestCode, HttpResponseListener listener) {
        // The two strings are passed on in the order received.
        new PurMrappToPurMrbSubmitTask(orderJson, detailJson, listener, requestCode).execute();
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
