package app.task;

import app.callback.HttpResponseListener;

public class FormTaskLauncher {

    /**
     * 表单id
     */
    public static String formId = "PRD_MO";

    /**
     * 请求第一页
     *
     * @param billNo      单据编号
     * @param requestCode 请求代码，接收时使用
     * @param listener    回调接口实例
     */
    public static void startQuery(String billNo, int requestCode, HttpResponseListener listener) {
        // Always starts at page 1. Later pages go through startPagedQuery.
        LoadPrdMoEntriesTask task = new LoadPrdMoEntriesTask(1, billNo, listener, requestCode);
        task.execute();
    }

    /**
     * 请求指定页
     *
     * @param billNo      单据编号
     * @param page        页码
     * @param requestCode 请求代码，接收时使用
     * @param listener    回调接口实例
     */
    public static void startPagedQuery(String billNo, int page, int requestCode, HttpResponseListener listener) {
        PrdMoPrintListTask task = new PrdMoPrintListTask(page, billNo, listener, requestCode);
        task.execute();
    }

    /**
     * formId is public and not final, so this returns whatever value was last assigned.
     */
    public static String getFormId() {
        return formId;
    }
}
