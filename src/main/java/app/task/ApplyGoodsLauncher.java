/*
 * Static entry points that each build one background task from the caller's arguments and start it
 * at once. The caller's request code and listener go into the task unchanged, so the result is
 * delivered to that listener tagged with that code.
 */
package app.task;

import app.callback.HttpResponseListener;

public class ApplyGoodsLauncher {

  public static String formId = "DE_SCMS_ApplyGools";

  public static void loadEntries(String applyId, final int requestCode,
      HttpResponseListener listener) {
    // Always loads page 1.
    ApplyGoodsLoader loader =
        new ApplyGoodsLoader(1, applyId, listener, requestCode);
    loader.execute(new Void[0]);
  }

  /**
   * The page number is forwarded as given. Filtering and paging are left to ApplyBillQueryTask.
   */
  public static void queryBillPage(String filterString, final int page,
      final int requestCode, HttpResponseListener listener) {
    ApplyBillQueryTask loader =
        new ApplyBillQueryTask(page, filterString, listener, requestCode);
    loader.execute(new Void[0]);
  }

  /**
   * Both JSON strings are passed through unparsed; SubmitApplyGoodsTask decodes them.
   */
  public static void submitJson(String billJson, String entriesJson, final int requestCode,
      HttpResponseListener listener) {
    SubmitApplyGoodsTask task =
        new SubmitApplyGoodsTask(billJson, entriesJson, listener, requestCode);
    task.execute(new Void[0]);
  }

}
