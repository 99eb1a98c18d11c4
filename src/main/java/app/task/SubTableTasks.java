/*
 * Starts the background tasks for subcontract material lists and return-material bills: a load by
 * number, a paged list load, and a return submission from JSON. Each method builds one task from
 * its arguments, passes on the caller's listener and request code, and executes it at once.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 委外用料清单及退料单加载任务入口
 */
public class SubTableTasks {
    public static String ppBomTable = "SUB_PPBOM";
    public static String returnMtrlTable = "SUB_RETURNMTRL";

    public static void startPpBomLoad(String fNumber, int requestCode, HttpResponseListener listener) {
        // This load always requests page 1; use the paged method for other pages.
        SubppbomToReturnmtrlEntryLoadTask task = new SubppbomToReturnmtrlEntryLoadTask(1, fNumber, listener, requestCode);
        task.execute();
    }

    public static void startPpBomLoadPaged(String billNos, int page, int requestCode, HttpResponseListener listener) {
        // The billNos string and the caller's page are passed to the task unchanged.
        SubppbomToReturnmtrlListTask task = new SubppbomToReturnmtrlListTask(page, billNos, listener, requestCode);
        task.execute();
    }

    public static void startReturnSubmit(String subppbomJson, String entriesJson, int requestCode, HttpResponseListener listener) {
        // Both JSON strings go to the task as given; no parsing or checks happen here.
        SubPpbomReturnTask task = new SubPpbomReturnTask(subppbomJson, entriesJson, listener, requestCode);
        task.execute();
    }


    /**
     * These getters return the public static fields, which any code can reassign.
     */
    public static String getPpBomTable() {
        return ppBomTable;
    }

    public static String getReturnMtrlTable() {
        return returnMtrlTable;
    }

}
