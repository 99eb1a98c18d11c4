/*
 * Static entry points that each build one sales-order-to-outbound task from the caller's listener
 * and callback id and start it at once. Results come back through that listener, keyed by the id.
 * Two public form-id fields are exposed through getters.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 销售订单相关异步任务入口
 */
public class BillTasks {
    /**
     * Public and non-final, so any code can reassign it; the getter returns whatever value is
     * current at the time of the call.
     */
    public static String saleOrderBillType = "SAL_SaleOrder";
    public static String outStockBillType = "SAL_OUTSTOCK";

    public static void runSimpleQuery(String billId, int callbackId, HttpResponseListener listener) {
        SaleOrderToOutStockEntryLoadTask task = new SaleOrderToOutStockEntryLoadTask(1, billId, listener, callbackId);
        task.execute();
    }

    public static void runPagedQuery(String keyword, int pageNo, int callbackId, HttpResponseListener listener) {
        SaleOrderToOutStockListTask task = new SaleOrderToOutStockListTask(pageNo, keyword, listener, callbackId);
        task.execute();
    }

    /**
     * Passes billJson and entriesJson to SaleOrderToOutStockSubmitTask in that order.
     */
    public static void runSubmit(String billJson, String entriesJson, int callbackId, HttpResponseListener listener) {
        SaleOrderToOutStockSubmitTask task = new SaleOrderToOutStockSubmitTask(billJson, entriesJson, listener, callbackId);
        task.execute();
    }

    public static String getSaleOrderBillType() {
        return saleOrderBillType;
    }

    public static String getOutStockBillType() {
        return outStockBillType;
    }
}
