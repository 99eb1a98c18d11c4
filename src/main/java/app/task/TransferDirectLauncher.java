/*
 * Submits a transfer bill from bill and entry JSON by starting a NoSourceTransferDirectSubmitTask,
 * whose outcome reaches the listener under requestId.
 */
package app.task;

import app.callback.HttpResponseListener;

public class TransferDirectLauncher {

    public static String formId = "STK_TransferDirect";

    public static void submit(String billJson,String entryJson, int requestId,
                            HttpResponseListener listener) {
        new NoSourceTransferDirectSubmitTask(billJson,entryJson, listener, requestId)
                .execute();
    }

}
