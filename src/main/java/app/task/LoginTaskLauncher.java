/*
 * Static helpers that each build one task and call execute() on it: DataCenterListTask loads the
 * data-center list, and LoginTask performs sign-in. Both tasks receive the caller's listener and
 * taskId.
 */
package app.task;

import app.callback.HttpResponseListener;

public class LoginTaskLauncher {

    public static void startDataCenterLoad(int taskId, HttpResponseListener listener) {
        DataCenterListTask task = new DataCenterListTask(listener, taskId);
        task.execute();
    }

    public static void startLogin(
            String serialNumber,
            String dataCenterId,
            String username,
            String password,
            String barcodeSettingJson,
            int taskId,
            HttpResponseListener listener
    ) {
        // LoginTask takes username and password before dataCenterId, unlike this method's
        // parameters.
        LoginTask task = new LoginTask(serialNumber, username, password, dataCenterId, barcodeSettingJson, listener, taskId);
        task.execute();
    }
}
