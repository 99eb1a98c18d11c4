/*
 * Offers static entry points for stock-in work, each of which builds one AsyncTask and executes it
 * at once. Results reach the given HttpResponseListener tagged with the caller's request code.
 * formId holds the stock-in form id.
 */
package app.task;

import app.callback.HttpResponseListener;

public class StockInLauncher
{

    public static String formId = "STK_InStock";

    public static void startStockInQuery(String fid, int requestCode, HttpResponseListener callback)
    {
        // The page is fixed at 1, and the fid string is passed in the task's second argument
        // position.
        PurchaseOrderListTask task = new PurchaseOrderListTask(1, fid, callback, requestCode);
        task.execute(new Void[0]);
    }

    public static void startStockInPaged(String keyword, int page, int requestId, HttpResponseListener callback)
    {
        // The arguments are reordered to the task constructor's order: page, keyword, callback,
        // request id.
        QueryOrdersTask task = new QueryOrdersTask(page, keyword, callback, requestId);
        task.execute(new Void[0]);
    }

    public static void startNoSourceStockInSubmit(String orderJson, String entryJson, int requestCode, HttpResponseListener callback)
    {
        PurchaseInStockTask task = new PurchaseInStockTask(orderJson, entryJson, callback, requestCode);
        task.execute(new Void[0]);
    }

    public static void startStockInSubmit(String billJson, String entryJson, boolean saveOnly, int requestCode, HttpResponseListener callback)
    {
        // saveOnly is passed straight through to the submit task.
        PurchaseOrderSubmitTask task = new PurchaseOrderSubmitTask(billJson, entryJson, saveOnly, callback, requestCode);
        task.execute(new Void[0]);
    }

}
