package app.task;

import app.callback.HttpResponseListener;

/**
 * Static starters for the production and stock query tasks. Each call builds a new task, because
 * an AsyncTask runs only once, and returns at once; results arrive at the listener.
 */
public class InventoryQueries {
    public static String moBillType = "PRD_MO";//生产单据类型
    public static String instockBillType = "PRD_INSTOCK";//生产入库单单据类型

    public static void queryMoPage(String moBillNo, int pageIndex, HttpResponseListener listener) {
        // The first argument is always 1 here, while queryStockPage passes pageIndex in that
        // place.
        new PrdInstockLoadTask3(1, moBillNo, listener, pageIndex).execute();
    }

    public static void queryInstockPage(String materialId, int pageIndex, HttpResponseListener listener) {
        new PrdInstockEntryTask(1, materialId, listener, pageIndex).execute();
    }

    public static void queryStockPage(String instockId, int pageIndex, int pageNo, HttpResponseListener listener) {
        new PrdInstockLoader2(pageIndex, instockId, listener, pageNo).execute();
    }

    public static void queryStockInstockPage(String barcode, int pageIndex, int pageNo, HttpResponseListener listener) {
        new InstockBillTask(pageIndex, barcode, listener, pageNo).execute();
    }

    public static void queryByBillNo(String materialId, String instockId, int pageNo, HttpResponseListener listener) {
        new PrdInstockSubmitTask3(materialId, instockId, listener, pageNo).execute();
    }

    public static String getMoBillType() {
        return moBillType;
    }

    public static String getInstockBillType() {
        return instockBillType;
    }
}
