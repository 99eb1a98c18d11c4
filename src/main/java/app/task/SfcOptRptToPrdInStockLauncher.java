/*
 * Static starters that each construct one AsyncTask from the caller's arguments and call execute.
 * Results reach the listener through that task's callback with the given request code. The two
 * public static form ids are returned by the getters.
 */
package app.task;

import app.callback.HttpResponseListener;

public class SfcOptRptToPrdInStockLauncher {

    public static String reportFormId = "SFC_OperationReport";
    public static String instockFormId = "PRD_INSTOCK";


    /**
     * Always requests page 1 of the report entries for entryId.
     */
    public static void startReportEntryLoad(String entryId, String inStockType, int requestCode, app.callback.HttpResponseListener listener) {
        new SfcOptRptInstockEntryTask(1, entryId, inStockType, listener, requestCode).execute(new Void[0]);
    }

    public static void startInStockQuery(String billNo, int pageNo, int requestCode, app.callback.HttpResponseListener listener) {
        new app.task.PrdInstockBillQueryTask(pageNo, billNo, listener, requestCode).execute(new Void[0]);
    }

    public static void startInStockSubmit(String billJson, String entriesJson, int requestCode, app.callback.HttpResponseListener listener) {
        new InstockSubmitTask(billJson, entriesJson, listener, requestCode).execute(new Void[0]);
    }

    public static void startSfcReport(String keyword, int pageNo, int requestCode, app.callback.HttpResponseListener listener) {
        new SfcOptRptListTask(pageNo, keyword, listener, requestCode).execute(new Void[0]);
    }

    public static String getReportFormId() {
        return reportFormId;
    }

    public static String getInstockFormId() {
        return instockFormId;
    }


}
