package app.task;

import app.callback.HttpResponseListener;

/**
 * Static entry points that build and start tasks. Each call creates a new task, because an
 * AsyncTask instance can be executed only once.
 */
public class TaskStarter4 {

    /**
     * Public and not final, so an assignment anywhere changes what the getters return.
     */
    public static String reportFormId = "SFC_OperationReport";
    public static String instockFormId = "PRD_INSTOCK";


    /**
     * Always requests page 1; the int argument is passed after the listener.
     */
    public static void startBillSearch(String string, String string2, int n, app.callback.HttpResponseListener httpResponseListener) {
        new InstockEntryTask2(1, string, string2, httpResponseListener, n).execute(new Void[0]);
    }

    public static void startEntryLoad(String string, int n, int n2, app.callback.HttpResponseListener httpResponseListener) {
        new app.task.PrdInstockListTask3(n, string, httpResponseListener, n2).execute(new Void[0]);
    }

    public static void startUnitLoad(String string, String string2, int n, app.callback.HttpResponseListener httpResponseListener) {
        new InstockSubmitTask(string, string2, httpResponseListener, n).execute(new Void[0]);
    }

    public static void startSfcReport(String string, int n, int n2, app.callback.HttpResponseListener httpResponseListener) {
        new PrdInstockListTask2(n, string, httpResponseListener, n2).execute(new Void[0]);
    }

    public static String getReportFormId() {
        return reportFormId;
    }

    public static String getInstockFormId() {
        return instockFormId;
    }


}
