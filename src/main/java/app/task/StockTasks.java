/*
 * Static helpers that start the sales-return background tasks: loading out-stock entries, paging
 * the out-stock list and submitting a return. Each helper builds its task with the caller's
 * listener and requestId and executes it immediately. The two form ids are public static fields,
 * so any caller can overwrite them.
 */
package app.task;

import app.callback.HttpResponseListener;

public class StockTasks {

    public static String outStockFormId = "SAL_OUTSTOCK";
    public static String returnStockFormId = "SAL_RETURNSTOCK";

    public static void loadOutStockEntries(String entryId, int requestId, HttpResponseListener listener) {
        SalOutStockToSalReturnStockEntryLoadTask task = new SalOutStockToSalReturnStockEntryLoadTask(
                1, entryId, listener, requestId);
        task.execute(new Void[0]);
    }

    public static void queryOutStock(String keyword, int pageNo, int requestId, HttpResponseListener listener) {
        SalOutStockToSalReturnStockListTask loader = new SalOutStockToSalReturnStockListTask(pageNo, keyword, listener, requestId);
        loader.execute(new Void[0]);
    }

    public static void submitReturnStock(String noticeJson, String entryJson, int requestId,
                                               HttpResponseListener listener) {
        SalReturnSubmitTask task = new SalReturnSubmitTask(noticeJson, entryJson, listener, requestId);
        task.execute(new Void[0]);
    }

    public static String getOutStockFormId() {
        return outStockFormId;
    }

    public static String getReturnStockFormId() {
        return returnStockFormId;
    }
}
