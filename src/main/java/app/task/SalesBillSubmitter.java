/*
 * Static entry points for turning delivery notices into out-stock bills, each starting exactly one
 * background task: loading one notice's entries, a paged keyword search, or a batch submit that
 * also carries an extra JSON string. Results come back through the listener, tagged with the
 * request id. The two type strings are public and mutable, and are also exposed through getters.
 */
package app.task;

import app.callback.HttpResponseListener;

public class SalesBillSubmitter {
    public static String deliveryNoticeType = "SAL_DELIVERYNOTICE";
    public static String outStockType = "SAL_OUTSTOCK";

    public static void loadDeliveryNoticeEntries(String billId, int requestId, HttpResponseListener listener) {
        (new DeliveryNoticeToOutStockEntryLoadTask(1, billId, listener, requestId)).execute(new Void[0]);
    }

    public static void queryDeliveryNotices(String keyword, int pageNo, int requestId, HttpResponseListener listener) {
        (new DeliveryNoticeToOutStockListTask(pageNo, keyword, listener, requestId)).execute(new Void[0]);
    }

    /**
     * extraJson is passed straight to the submit task, after billJson and entryJson.
     */
    public static void submitOutStockBatch(String billJson, String entryJson, String extraJson, int requestId, HttpResponseListener listener) {
        (new DeliveryNoticeToOutStockSubmitTask(billJson, entryJson, extraJson, listener, requestId)).execute(new Void[0]);
    }

    public static String getDeliveryNoticeType() {
        return deliveryNoticeType;
    }

    public static String getOutStockType() {
        return outStockType;
    }
}
