/*
 * Parses a bill from JSON and, when its FID is positive, calls the service to unaudit it and then
 * to delete it on the assembly-box form. The outcome of those calls is folded into one
 * WebServiceOptResult, which is serialized into result. onPostExecute then passes the request
 * code, that text and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AssemblyBox;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.ResultError;
import com.hj.wms.model.WebServiceOptResult;

public final class UnauditDeleteTask extends AsyncTask {
    public final String billJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String result = "";

    @Override
    public Object doInBackground(Object[] params) {
        Exception exc = null;
        WmsApplication.instance.getCurrentUser();
        try {
            // This failure result is what gets serialized when FID is 0 or less, because then
            // neither service call is made.
            WebServiceOptResult resultModel = new WebServiceOptResult(false, "未知错误");
            AssemblyBox box = AppUtils.parseJsonObject(billJson, AssemblyBox.class);

            // The bill is unaudited first, then deleted
            if (box.getFID() > 0) {
                // The body names the single FID with CreateOrgId 0; for example, FID 123 gives
                // {"CreateOrgId":0,"Ids":"123"}.
                String unauditResponse = SessionManager.getClient().unAudit(AssemblyBoxLauncher.assemblyBoxForm,
                        "{\"CreateOrgId\":0,\"Ids\":\"" + box.getFID() + "\"}");
                K3RootResult unauditResult = AppUtils.parseJsonObject(unauditResponse, K3RootResult.class);

                if (unauditResult.getResult().getResponseStatus().getIsSuccess()) {
                    resultModel = new WebServiceOptResult(true, "反审核单据(" + unauditResult.getResult().getNumber() + ")成功;");
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Each error becomes a numbered item such as 1.FieldName  message; or, when
                    // the field name is null or empty, 1.message; and the items are joined onto
                    // the failure text.
                    for (int i = 0; i <= unauditResult.getResult().getResponseStatus().getErrors().size() - 1; i++) {
                        StringBuilder itemSb;
                        if (((ResultError) unauditResult.getResult().getResponseStatus().getErrors().get(i)).getFieldName() != null &&
                                !((ResultError) unauditResult.getResult().getResponseStatus().getErrors().get(i)).getFieldName().equals("")) {
                            itemSb = new StringBuilder();
                            itemSb.append(i + 1);
                            itemSb.append(".");
                            itemSb.append(((ResultError) unauditResult.getResult().getResponseStatus().getErrors().get(i)).getFieldName());
                            itemSb.append("  ");
                            itemSb.append(((ResultError) unauditResult.getResult().getResponseStatus().getErrors().get(i)).getMessage());
                            itemSb.append(";");
                        } else {
                            itemSb = new StringBuilder();
                            itemSb.append(i + 1);
                            itemSb.append(".");
                            itemSb.append(((ResultError) unauditResult.getResult().getResponseStatus().getErrors().get(i)).getMessage());
                            itemSb.append(";");
                        }
                        sb.append(itemSb.toString());
                    }

                    resultModel = new WebServiceOptResult(false, "反审核失败,失败原因如下：" + sb.toString());
                }

                // This repeats the outer FID test, so the delete is attempted even after a failed
                // unaudit.
                if (box.getFID() > 0) {
                    String deleteResponse = SessionManager.getClient().delete(AssemblyBoxLauncher.assemblyBoxForm,
                            "{\"CreateOrgId\":0,\"Ids\":\"" + box.getFID() + "\"}");
                    K3RootResult deleteResult = AppUtils.parseJsonObject(deleteResponse, K3RootResult.class);

                    // A successful delete replaces the whole result, dropping any unaudit failure
                    // text, and names the bill by its parsed bill number.
                    if (deleteResult.getResult().getResponseStatus().getIsSuccess()) {
                        resultModel = new WebServiceOptResult(true, "删除单据(" + box.getFBillNo() + ")成功;");
                    } else {
                        // A failed delete appends to the unaudit message and forces success to
                        // false, so an unaudit success still reports as failure. The bill number
                        // in this text comes from the unaudit response.
                        resultModel.AddResult("删除单据(" + unauditResult.getResult().getNumber() + ")失败:" + deleteResult.getResult().getResponseStatus().GetErrorsString());
                        resultModel.setSuccess(false);
                    }
                }
            }
            // A parse failure or a null nested response object throws before this line, leaving
            // result empty and the exception for the listener.
            result = AppUtils.toJsonString(resultModel);
        } catch (Exception e) {
            exc = e;
        }
        return exc;
    }

    @Override
    public void onPostExecute(Object obj) {
        Exception exc = (Exception) obj;
        super.onPostExecute(exc);
        listener.onHttpResponse(requestCode, result, exc);
    }

    public UnauditDeleteTask(String billJson, HttpResponseListener listener, int requestCode) {
        super();
        this.billJson = billJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
