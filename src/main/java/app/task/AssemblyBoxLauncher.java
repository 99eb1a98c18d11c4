/*
 * Static entry points for assembly box work. Each method forwards its arguments, listener and
 * request id to one task and starts it, so the result reaches the listener under that request id.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * Each call creates and runs a fresh task, because an AsyncTask instance can be executed only
 * once.
 */
public class AssemblyBoxLauncher {
    /**
     * Read by AssemblyBoxEntryQueryTask as its FormId. It is public and not final, so reassigning
     * it changes every later query.
     */
    public static String assemblyBoxForm = "PAEZ_AssemblyBox";

    public static void startUnauditDelete(String billJson, int requestId, HttpResponseListener listener) {
        UnauditDeleteTask task = new UnauditDeleteTask(billJson, listener, requestId);
        task.execute();
    }

    public static void startBoxEntryLoad(String billId, int requestId, HttpResponseListener listener) {
        // Always requests page 1.
        AssemblyBoxEntryQueryTask task = new AssemblyBoxEntryQueryTask(1, billId, listener, requestId);
        task.execute();
    }

    /**
     * page is passed through unchanged, unlike startBoxEntryLoad, which fixes it at 1.
     */
    public static void startBoxListQuery(String keyword, int page, int requestId, HttpResponseListener listener) {
        AssemblyBoxQueryTask task = new AssemblyBoxQueryTask(page, keyword, listener, requestId);
        task.execute();
    }

    public static void startCrossPackCheck(String excludeBillNo, String billNo, int requestId, HttpResponseListener listener) {
        // The constructor takes billNo before excludeBillNo, the reverse of this method's parameters.
        CrossPackCheckTask task = new CrossPackCheckTask(billNo, excludeBillNo, listener, requestId);
        task.execute();
    }

    public static void startBoxSubmit(String boxJson, String entryJson, int requestId, HttpResponseListener listener) {
        AssemblyBoxSubmitTask task = new AssemblyBoxSubmitTask(boxJson, entryJson, listener, requestId);
        task.execute();
    }

    /**
     * needCheckSerialNo is handed to the task as given; this method does not act on it.
     */
    public static void startBoxSerialLoad(String barcode, boolean needCheckSerialNo, int requestId, HttpResponseListener listener) {
        AssemblyBoxSerialLoadTask task = new AssemblyBoxSerialLoadTask(barcode, needCheckSerialNo, listener, requestId);
        task.execute();
    }
}
