package app.task;

import app.callback.HttpResponseListener;

/**
 * Each call creates and runs a fresh task, because an AsyncTask instance can be executed only
 * once.
 */
public class TaskLauncher3 {
    public static String assemblyBoxForm = "PAEZ_AssemblyBox";

    public static void startBillTask(String json, int requestId, HttpResponseListener listener) {
        UnauditDeleteTask task = new UnauditDeleteTask(json, listener, requestId);
        task.execute();
    }

    public static void startFirstPageTask(String param1, int param2, HttpResponseListener listener) {
        // Always requests page 1. param2 is passed through as the request id.
        AssemblyBoxQueryTask2 task = new AssemblyBoxQueryTask2(1, param1, listener, param2);
        task.execute();
    }

    public static void startPagedTask(String bill, int page, int requestId, HttpResponseListener listener) {
        AssemblyBoxQueryTask task = new AssemblyBoxQueryTask(page, bill, listener, requestId);
        task.execute();
    }

    public static void startKeyedTask(String key, String number, int requestId, HttpResponseListener listener) {
        // The constructor takes number before key, the reverse of this method's parameters.
        CrossPackCheckTask task = new CrossPackCheckTask(number, key, listener, requestId);
        task.execute();
    }

    public static void startOrderTask(String json1, String json2, int requestId, HttpResponseListener listener) {
        AssemblyBoxSubmitTask task = new AssemblyBoxSubmitTask(json1, json2, listener, requestId);
        task.execute();
    }

    public static void startFlagTask(String param1, boolean param2, int param3, HttpResponseListener listener) {
        AssemblyBoxSerialLoadTask task = new AssemblyBoxSerialLoadTask(param1, param2, listener, param3);
        task.execute();
    }
}
