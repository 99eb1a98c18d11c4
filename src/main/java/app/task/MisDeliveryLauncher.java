/*
 * Creates and executes a MisDeliverySubmitTask with the two JSON strings, listener and request
 * code; formId is a public form identifier.
 */
package app.task;

import app.callback.HttpResponseListener;

public class MisDeliveryLauncher {
    public static String formId = "STK_MisDelivery";

    public static void startSubmit(String misDeliveryJson, String entriesJson, int requestCode, HttpResponseListener listener) {
        new MisDeliverySubmitTask(misDeliveryJson, entriesJson, listener, requestCode).execute();
    }
}
