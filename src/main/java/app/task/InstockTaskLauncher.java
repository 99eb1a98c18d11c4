package app.task;

import app.callback.HttpResponseListener;

public class InstockTaskLauncher {

    public static String  formId="FA_CARD";

    public static void startLoad(String pageIndex, int requestId, int operateType, HttpResponseListener listener) {

        // The page index stays a string here and is passed on unchanged.
        new AssetCardListTask(requestId, pageIndex,listener, operateType).execute();
    }

}
