/*
 * Static entry points for the production-order to production-inbound screens. Each method builds
 * one background task from its arguments and starts it at once, and that task later reports to the
 * given listener under the given requestCode. The two bill type codes are mutable static fields,
 * also readable through the getters.
 */
package app.task;

import app.callback.HttpResponseListener;

public class PrdMoInStockTasks {
    public static String moBillType = "PRD_MO";//生产单据类型
    public static String instockBillType = "PRD_INSTOCK";//生产入库单单据类型

    public static void loadMoEntries(String treeEntryId, int requestCode, HttpResponseListener listener) {
        // The first argument is always 1 here, while queryMoListPage passes page in that
        // place.
        new PrdMoToPrdInstockEntryLoadTask(1, treeEntryId, listener, requestCode).execute();
    }

    public static void loadInstockEntries(String billId, int requestCode, HttpResponseListener listener) {
        new PrdInstockEntryTask(1, billId, listener, requestCode).execute();
    }

    public static void queryMoListPage(String keyword, int page, int requestCode, HttpResponseListener listener) {
        new PrdMoToPrdInstockListTask(page, keyword, listener, requestCode).execute();
    }

    /**
     * Like queryMoListPage, this pages through results, passing page as the task's first argument.
     */
    public static void queryStockInstockPage(String billNo, int page, int requestCode, HttpResponseListener listener) {
        new InstockBillTask(page, billNo, listener, requestCode).execute();
    }

    /**
     * The inbound header and its entries are passed as two separate JSON strings.
     */
    public static void submitInstock(String instockJson, String entriesJson, int requestCode, HttpResponseListener listener) {
        new PrdMoToPrdInstockSubmitTask(instockJson, entriesJson, listener, requestCode).execute();
    }

    public static String getMoBillType() {
        return moBillType;
    }

    public static String getInstockBillType() {
        return instockBillType;
    }
}
