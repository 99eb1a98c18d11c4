package app.task;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import app.callback.HttpResponseListener;

public class TaskStarter {
    static {
        Executors.newCachedThreadPool();
    }


    /**
     * Starts a DataCenterListTask. taskId serves as its request id.
     */
    public static void startTask(int taskId, HttpResponseListener listener) {
        new ArrayList<>();
        DataCenterListTask task = new DataCenterListTask(listener, taskId);
        task.execute();
    }

    public static void startParamTask(
            String imei3,
            String connectString,
            String username,
            String password,
            String imeis,
            int taskId,
            HttpResponseListener listener
    ) {
        // LoginTask takes username and password before connectString, unlike this method's
        // parameters.
        LoginTask task = new LoginTask(imei3, username, password, connectString, imeis, listener, taskId);
        task.execute();
    }
}
