/*
 * Static entry points for packing-list work. Each method builds one task object from its arguments
 * plus the caller's listener and request code, then starts it with execute on an empty Void array.
 * Results come back only through that listener, tagged with the request code given here.
 */
package app.task;

import app.callback.HttpResponseListener;

public class PackingListTasks {
    /**
     * Public, static and non-final, so any code can replace the form id that getFormId returns.
     */
    public static String formId = "PAEZ_PackingList";

    public static void unauditAndDelete(String json, int requestCode, HttpResponseListener listener) {
        new PackingUnauditTask(json, listener, requestCode).execute(new Void[0]);
    }

    public static void loadPackingEntries(String billId, int requestCode, HttpResponseListener listener) {
        // The leading constructor argument is fixed at 1 here and in loadPackingEntriesByBillNo.
        new PackingEntryLoadTask(1, billId, listener, requestCode).execute(new Void[0]);
    }

    public static void loadPackingEntriesByBillNo(String billNo, int requestCode, HttpResponseListener listener) {
        new PackingBoxEntryLoader(1, billNo, listener, requestCode).execute(new Void[0]);
    }

    public static void loadPackingPage(String keyword, int pageNo, int requestCode, HttpResponseListener listener) {
        new PackingListQueryTask(pageNo, keyword, listener, requestCode).execute(new Void[0]);
    }

    public static void submitPacking(String packingJson, String entryJson, int requestCode, HttpResponseListener listener) {
        new PackingSubmitTask(packingJson, entryJson, listener, requestCode).execute(new Void[0]);
    }

    public static void submitSplitPacking(String packingJson, String entryJson, int requestCode, HttpResponseListener listener) {
        // Starts the same PackingSubmitTask type as submitPacking, with the same arguments in the
        // same order.
        new PackingSubmitTask(packingJson, entryJson, listener, requestCode).execute(new Void[0]);
    }

    public static String getFormId() {
        return formId;
    }
}
