/*
 * Submits and then audits one production report bill on a background thread and hands the outcome
 * back to a listener. doInBackground parses billJson and sends the bill's FBillNo to submit. Only
 * when submit succeeds does it send the same number to audit. The messages from both steps are
 * gathered in a WebServiceOptResult and serialized into resultJson. onPostExecute then delivers
 * requestCode, resultJson and any caught exception to the callback on the UI thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * @description: 单据提交并审核任务
 */
public final class BillSubmitTask extends AsyncTask {
    public final String billJson;
    public final HttpResponseListener callback;
    public final int requestCode;
    /**
     * Stays empty when an exception is thrown, because it is assigned only as the last step of the
     * try block.
     */
    public String resultJson = "";

    /**
     * Returns the caught exception or null; the callback reads the actual outcome from resultJson,
     * not from this return value.
     */
    @Override
    public Object doInBackground(Object[] objects) {
        User currentUser = WmsApplication.instance.getCurrentUser();
        Exception taskException = null;
        try {
            Boolean notAuto = false;
            notAuto = false;
            BillModel billParam = (PrdMoRptWorkEntry) AppUtils.parseJsonObject(billJson, PrdMoRptWorkEntry.class);
            // Submit and audit both carry the bill number in a Numbers array, e.g. FBillNo X1
            // gives {"CreateOrgId":0,"Numbers":["X1"]}.
            String subParam = "{\"CreateOrgId\":0,\"Numbers\":[\"" + ((PrdMoRptWorkEntry) billParam).getFBillNo() + "\"]}";
            String submitResult = SessionManager.getClient().submit(PrdMoRptLauncher.getFormId(), subParam);
            K3RootResult submitRoot = AppUtils.parseJsonObject(submitResult, K3RootResult.class);
            WebServiceOptResult webServiceResult;
            // A failed submit skips the audit entirely; a null result or response status throws
            // here and is caught below.
            if (submitRoot.getResult().getResponseStatus().getIsSuccess()) {
                // The result is created with success true once submit passes, and the audit
                // outcome is added to it as a further message.
                webServiceResult = new WebServiceOptResult(true, "提交单据(" + ((PrdMoRptWorkEntry) billParam).getFBillNo() + ")成功;");
                String auditParam = "{\"CreateOrgId\":0,\"Numbers\":[\"" + ((PrdMoRptWorkEntry) billParam).getFBillNo() + "\"]}";
                String auditResult = SessionManager.getClient().audit(PrdMoRptLauncher.getFormId(), auditParam);
                K3RootResult auditRoot = AppUtils.parseJsonObject(auditResult, K3RootResult.class);
                if (auditRoot.getResult().getResponseStatus().getIsSuccess()) {
                    webServiceResult.AddResult("审核单据(" + ((PrdMoRptWorkEntry) billParam).getFBillNo() + ")成功;");
                } else {
                    webServiceResult.AddResult("审核单据(" + ((PrdMoRptWorkEntry) billParam).getFBillNo() + ")失败:" + auditRoot.getResult().getResponseStatus().GetErrorsString());
                }
            } else {
                webServiceResult = new WebServiceOptResult(false, "提交单据(" + ((PrdMoRptWorkEntry) billParam).getFBillNo() + ")失败:" + submitRoot.getResult().getResponseStatus().GetErrorsString());
            }
            resultJson = AppUtils.toJsonString(webServiceResult);
        } catch (Exception e) {
            taskException = e;
        }
        return taskException;
    }

    @Override
    public void onPostExecute(Object result) {
        Exception taskException = (Exception) result;
        super.onPostExecute(taskException);
        callback.onHttpResponse(requestCode, resultJson, taskException);
    }

    public BillSubmitTask(String billJson, HttpResponseListener callback, int requestCode) {
        this.billJson = billJson;
        this.callback = callback;
        this.requestCode = requestCode;
    }
}
