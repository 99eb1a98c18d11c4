/*
 * Static entry points that each construct one task and start it with execute. The caller's
 * listener and requestCode are passed through, so results come back through onHttpResponse.
 * ppBomType and feedMtrlType hold two type strings exposed through getters; they are public and
 * non-final, so any caller can reassign them.
 */
package app.task;

import app.callback.HttpResponseListener;

public class SubTaskLauncher {
    public static String ppBomType = "SUB_PPBOM";
    public static String feedMtrlType = "SUB_FeedMtrl";

    public static void startFeedEntryLoad(String billId, int requestCode, HttpResponseListener listener) {
        // Entry loading always starts at page 1.
        SubppbomToFeedmtrlEntryLoadTask task = new SubppbomToFeedmtrlEntryLoadTask(1, billId, listener, requestCode);
        task.execute();
    }

    public static void startPpBomQuery(String keyword, int pageNo, int requestCode, HttpResponseListener listener) {
        SubppbomToFeedmtrlListTask task = new SubppbomToFeedmtrlListTask(pageNo, keyword, listener, requestCode);
        task.execute();
    }

    public static void startFeedSubmit(String subPpbomJson, String entriesJson, int requestCode, HttpResponseListener listener) {
        SubPpbomFeedTask task = new SubPpbomFeedTask(subPpbomJson, entriesJson, listener, requestCode);
        task.execute();
    }

    public static String getPpBomType(){
        return ppBomType;
    }
    public static String getFeedMtrlType(){
        return feedMtrlType;
    }


}
