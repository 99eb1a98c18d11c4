package app.task;

import app.callback.HttpResponseListener;

/**
 * 生产领料提交
 */
public class PickMtrlService {
    /**
     * 生产领料
     *
     * @param pickIssueJson 领料单
     * @param entriesJson  领料单分录
     * @param requestCode 请求编号
     * @param listener 回调监听
     */
    public static void submit(String pickIssueJson , String entriesJson, int requestCode, HttpResponseListener listener) {
        // A new task per call, because an AsyncTask instance can only be executed once.
        SubmitPickMtrlTask task = new SubmitPickMtrlTask(pickIssueJson, entriesJson, listener, requestCode);
        task.execute();
    }


    public static String procedureName = "SP_PickMtrl";
}
