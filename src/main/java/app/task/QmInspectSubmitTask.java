/*
 * Submits quality-inspection results for an existing inspection bill in the background.
 * doInBackground parses the bill and entry JSON and builds a save request whose Model carries the
 * bill's FID and per-entry results. It saves through AppUtils.saveBillDefault and then, depending
 * on the policy codes found in serial-managed entries, pushes the bill to a new inspection bill, a
 * defect-processing bill, or both. Push outcomes are appended to the save result, which is
 * serialized into resultMessage. onPostExecute, on the main thread, hands requestCode,
 * resultMessage and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.PushDataModel;
import com.hj.wms.model.QMInspect;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 质检:提交单据
 */
public final class QmInspectSubmitTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Despite its name, this holds the whole inspection bill as JSON; it is parsed into a
     * QMInspect, and only its FID is used.
     */
    public final String billId;
    public final String entriesJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays "" unless doInBackground reaches the end, so on an exception the listener receives an
     * empty message together with that exception.
     */
    public String resultMessage = "";

    public QmInspectSubmitTask(String billId, String entriesJson, HttpResponseListener listener, int requestCode) {
        this.billId = billId;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // 构造保存参数并调用接口,再按处置策略下推。
        User user = WmsApplication.instance.getCurrentUser();
        try {
            // Set when any policy detail uses policy number "E"; after a successful save it
            // triggers the QM_Inspect2Inspect push.
            boolean hasError = false;
            // Set when any policy detail uses policy number "G"; after a successful save it
            // triggers the QM_Inspect2DefProecess push.
            boolean hasFail = false;
            QMInspect qmInspect = AppUtils.parseJsonObject(billId, QMInspect.class);
            List<QMInspectEntry> entries = AppUtils.parseJsonArray(entriesJson, QMInspectEntry.class);
            JSONObject root = new JSONObject();
            root.put("Creator", user.getUserCode());
            // Lists the keys the save may update; every key written into Model below appears here,
            // including the nested entry and policy-detail keys.
            JSONArray updateFields = new JSONArray();
            updateFields.put("FID");
            updateFields.put("FEntity");
            updateFields.put("FEntryID");
            updateFields.put("FQualifiedQty");
            updateFields.put("FUnqualifiedQty");
            updateFields.put("FInspectResult");
            updateFields.put("FPolicyDetail");
            updateFields.put("FDetailID");
            updateFields.put("FPolicyStatus");
            updateFields.put("FPolicyQty");
            updateFields.put("FUsePolicy");
            updateFields.put("FIsDefectProcess");
            updateFields.put("FMemo1");
            root.put("NeedUpDateFields", updateFields);
            JSONArray returnFields = new JSONArray();
            root.put("NeedReturnFields", returnFields);
            // These flags are sent as the strings "true" and "false", not as JSON booleans.
            root.put("IsDeleteEntry", "false");
            root.put("SubSystemId", "");
            root.put("IsVerifyBaseDataField", "false");
            root.put("IsEntryBatchFill", "false");
            root.put("ValidateFlag", "true");
            JSONObject model = new JSONObject();
            root.put("Model", model);
            // Using the parsed bill's FID rather than 0 ties this save to the existing inspection
            // bill.
            model.put("FID", qmInspect.getFID());
            JSONObject entity = new JSONObject();
            JSONArray fEntitys = new JSONArray();
            model.put("FEntity", fEntitys);
            // One FEntity object per parsed entry; an empty entry list sends an empty FEntity
            // array and leaves both push flags false.
            for (int i = 0; i <= entries.size() - 1; i++) {
                JSONObject fEntity = new JSONObject();
                fEntitys.put(fEntity);
                fEntity.put("FEntryID", entries.get(i).getFEntryID());
                // Only entries that are not serial-managed send qualified and unqualified
                // quantities; serial-managed entries send policy details instead.
                if (!entries.get(i).getFIsSNManage()) {
                    fEntity.put("FQualifiedQty", entries.get(i).getFQualifiedQty());
                    fEntity.put("FUnqualifiedQty", entries.get(i).getFUnqualifiedQty());
                }
                fEntity.put("FInspectResult", entries.get(i).getFInspectResult_Number());
                if (entries.get(i).getFIsSNManage()) {
                    // A null or empty policy list adds no FPolicyDetail key and sets neither flag.
                    if (entries.get(i).getListPolicyDetail() != null && entries.get(i).getListPolicyDetail().size() > 0) {
                        JSONArray listPolicyDetail = new JSONArray();
                        fEntity.put("FPolicyDetail", listPolicyDetail);
                        for (int j = 0; j <= entries.get(i).getListPolicyDetail().size() - 1; j++) {
                            JSONObject policyDetail = new JSONObject();
                            listPolicyDetail.put(policyDetail);
                            policyDetail.put("FDetailID", entries.get(i).getListPolicyDetail().get(j).getFDetailID());
                            policyDetail.put("FPolicyStatus", entries.get(i).getListPolicyDetail().get(j).getFPolicyStatus_FNumber());
                            policyDetail.put("FUsePolicy", entries.get(i).getListPolicyDetail().get(j).getFUsePolicy_FNumber());

                            // 1\不良品处置单(QM_Inspect2DefProecess)，2\新的质检单(QM_Inspect2Inspect)
                            policyDetail.put("FIsDefectProcess", entries.get(i).getListPolicyDetail().get(j).isFIsDefectProcess());
                            // A null policy number throws here and ends the task through the outer
                            // catch. Codes other than "E" and "G" set neither flag, and one
                            // matching detail anywhere in any entry is enough to set its flag.
                            if (entries.get(i).getListPolicyDetail().get(j).getFUsePolicy_FNumber().equals("E")) { // 新的质检单
                                hasError = true;
                            } else if (entries.get(i).getListPolicyDetail().get(j).getFUsePolicy_FNumber().equals("G")) { // 不良品处置单
                                hasFail = true;
                            }
                        }
                    }
                }
            }
            // The save runs before either push; a push runs only after a successful save, and both
            // push messages are appended to this same result object.
            WebServiceOptResult result = AppUtils.saveBillDefault(InspectDictionary.formId, root, AppConfig.autoSubmit, AppConfig.autoAudit, false);
            // Example: if one detail uses "E" and another uses "G", both pushes run, and the
            // new-inspection message is appended before the defect-processing message.
            if (hasError && result.getSuccess()) {
                PushDataModel pushDataModel = new PushDataModel();
                // The FID is turned into a string by concatenating it with "".
                pushDataModel.setIds("" + qmInspect.getFID());
                pushDataModel.setRuleId("QM_Inspect2Inspect");
                pushDataModel.setIsDraftWhenSaveFail("true");
                String strPushResult = SessionManager.getClient().push(InspectDictionary.formId, AppUtils.toJsonString(pushDataModel));
                K3RootResult pushResultRoot = (K3RootResult) AppUtils.parseJsonObject(strPushResult, K3RootResult.class);
                if (pushResultRoot.getResult().getResponseStatus().getIsSuccess()) {
                    // If the success entity list is empty or lacks a number, the exception is
                    // swallowed and no message is appended, even though the push reported success.
                    try {
                        result.AddResult("下推新的检验单(" + pushResultRoot.getResult().getResponseStatus().getSuccessEntitys().get(0).getNumber() + ")成功;");
                    } catch (Exception ignored) {
                    }
                } else {
                    // On a failed push the server's error text is appended to the save result
                    // instead of throwing, so the task still ends without an exception.
                    result.AddResult("下推新的检验单失败;" + pushResultRoot.getResult().getResponseStatus().GetErrorsString());
                }
            }
            // result.getSuccess() is read again here, after the first push may already have
            // appended to result.
            if (hasFail && result.getSuccess()) {
                PushDataModel pushDataModel = new PushDataModel();
                pushDataModel.setIds("" + qmInspect.getFID());
                pushDataModel.setRuleId("QM_Inspect2DefProecess");
                pushDataModel.setIsDraftWhenSaveFail("true");
                String strPushResult = SessionManager.getClient().push(InspectDictionary.formId, AppUtils.toJsonString(pushDataModel));
                K3RootResult pushResultRoot = (K3RootResult) AppUtils.parseJsonObject(strPushResult, K3RootResult.class);
                if (pushResultRoot.getResult().getResponseStatus().getIsSuccess()) {
                    try {
                        result.AddResult("下推不良品处置单(" + pushResultRoot.getResult().getResponseStatus().getSuccessEntitys().get(0).getNumber() + ")成功;");
                    } catch (Exception ignored) {
                    }
                } else {
                    result.AddResult("下推不良品处置单失败;" + pushResultRoot.getResult().getResponseStatus().GetErrorsString());
                }
            }
            // The whole result, including any push messages, becomes the listener's message.
            resultMessage = AppUtils.toJsonString(result);
            return null;
        } catch (Exception e) {
            // Any failure in parsing, building, saving or pushing is returned rather than thrown,
            // so onPostExecute still runs and reports it.
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Called on the main thread; e is null when doInBackground finished normally.
        listener.onHttpResponse(requestCode, resultMessage, e);
    }
}
