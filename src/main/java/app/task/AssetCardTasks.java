/*
 * Starts one asset card list task per call; formId is a public, non-final static string.
 */
package app.task;

import app.callback.HttpResponseListener;

public class AssetCardTasks {

    public static String  formId="FA_CARD";

    public static void startLoad(String keyword, int page, int requestCode, HttpResponseListener listener) {

        new AssetCardListTask(page, keyword,listener, requestCode).execute();
    }

}
