/*
 * Builds a JSON save payload for an inspection bill from two JSON strings, sends it on a
 * background thread, and reports back to a listener. doInBackground parses the header and the
 * entry list. It then writes each entry's quantities, policy details, item details and value-grid
 * rows into a nested org.json model and passes that model to AppUtils.saveBillDefault; the
 * serialized response is stored in result. Any exception in this work is caught and returned
 * instead of thrown. onPostExecute then calls the listener with requestId, result and that
 * exception, which is null on success.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.QMInspect;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.QMInspectEntry_FItemDetail;
import com.hj.wms.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

/**
 * The Object result type carries either null or the caught Exception from doInBackground to
 * onPostExecute.
 */
public final class InspectSubmitTask extends AsyncTask<Void, Integer, Object> {
    public final String inspectJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Starts as an empty string, so the listener receives "" rather than null when the work fails
     * before result is assigned.
     */
    public String result = "";

    public InspectSubmitTask(String inspectJson, String entryJson, HttpResponseListener listener, int requestId) {
        this.inspectJson = inspectJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Object doInBackground(Void... params) {
        Exception exception = null;
        User currentUser = WmsApplication.getInstance().getCurrentUser();
        Boolean needUpDate;
        Boolean needReturn;
        try {
            needUpDate = false;
            needReturn = false;

            // Both JSON strings are parsed inside the try, so malformed input reaches the listener
            // as the exception instead of crashing the task.
            QMInspect o = (QMInspect) AppUtils.parseJsonObject(inspectJson, QMInspect.class);
            List<QMInspectEntry> entries = (List<QMInspectEntry>) AppUtils.parseJsonArray(entryJson, QMInspectEntry.class);
            int i, j;
            JSONObject jsModel = new JSONObject();
            // A null current user would make this call throw inside the try, so it would surface
            // as the task's exception.
            jsModel.put("Creator", currentUser.getUserCode());
            // Names field keys at every nesting level that the loops below fill, from FID and
            // FEntity at the top down to the value-grid keys.
            JSONArray jsUpdates = new JSONArray();
            jsUpdates.put("FID");
            jsUpdates.put("FEntity");
            jsUpdates.put("FEntryID");
            jsUpdates.put("FQualifiedQty");
            jsUpdates.put("FUnqualifiedQty");
            jsUpdates.put("FInspectResult");
            jsUpdates.put("FMemo");
            jsUpdates.put("FPolicyDetail");
            jsUpdates.put("FDetailID");
            jsUpdates.put("FPolicyStatus");
            jsUpdates.put("FPolicyQty");
            jsUpdates.put("FUsePolicy");
            jsUpdates.put("FIsDefectProcess"); //生成不合格品处理单
            jsUpdates.put("FItemDetail");
            jsUpdates.put("FInspectResult1");
            jsUpdates.put("FInspectValQ");
            jsUpdates.put("FInspectValB");
            jsUpdates.put("FInspectValT");
            jsUpdates.put("FItemMemo");
            jsUpdates.put("FSUnqualifiedQty1"); //样本不良数
            jsUpdates.put("FSampleDamageQty1"); //样本破坏数
            jsUpdates.put("FValueGrid");
            jsUpdates.put("FGridId");
            jsUpdates.put("FInspectResult2");
            jsUpdates.put("FInspectValueB");
            jsUpdates.put("FInspectValueT");
            jsUpdates.put("FInspectValue");
            jsUpdates.put("FVSerialId"); //序列号
            jsModel.put("NeedUpDateFields", jsUpdates);
            jsModel.put("NeedReturnFields", new JSONArray());
            jsModel.put("IsDeleteEntry", "true");
            jsModel.put("SubSystemId", "");
            jsModel.put("IsVerifyBaseDataField", "false");
            jsModel.put("IsEntryBatchFill", "false");
            jsModel.put("ValidateFlag", "true");
            JSONObject jsModelObject = new JSONObject();
            // The Model object is attached before it is filled; org.json keeps the reference, so
            // puts made afterwards still appear in jsModel.
            jsModel.put("Model", jsModelObject);
            // The model carries only the parsed header's FID and the FEntity array; no other
            // header fields are sent.
            jsModelObject.put("FID", o.getFID());
            JSONObject jsModelEntry = new JSONObject();
            JSONArray jsModelEntryEntity = new JSONArray();
            jsModelObject.put("FEntity", jsModelEntryEntity);
            // One FEntity row is written per parsed entry, in list order; an empty list gives an
            // empty array, because 0 <= -1 is false. The i and j counters are declared at method
            // scope and each for loop resets them.
            for (i = 0; i <= entries.size() - 1; i++) {
                JSONObject jsEntryEntity = new JSONObject();
                jsModelEntryEntity.put(jsEntryEntity);

                // FInspectResult is sent as the result's number, and FMemo takes its value from
                // the entry's FNote.
                jsEntryEntity.put("FEntryID", entries.get(i).getFEntryID());
                jsEntryEntity.put("FQualifiedQty", entries.get(i).getFQualifiedQty());
                jsEntryEntity.put("FUnqualifiedQty", entries.get(i).getFUnqualifiedQty());
                jsEntryEntity.put("FInspectResult", entries.get(i).getFInspectResult_Number());
                jsEntryEntity.put("FMemo", entries.get(i).getFNote());

                //策略明细
                if (entries.get(i).getListPolicyDetail() != null && entries.get(i).getListPolicyDetail().size() > 0) {
                    // Reached only when the policy list is non-null and non-empty; otherwise the
                    // row has no FPolicyDetail key at all.
                    JSONArray jsPolicyDetail = new JSONArray();
                    jsEntryEntity.put("FPolicyDetail", jsPolicyDetail);
                    // These flags record whether a status "1" or status "2" row was emitted, so
                    // the fallback after the loop can add any row that is missing.
                    boolean IsSetQualifiedQty = false;
                    boolean IsSetUnqualifiedQty = false;
                    for (j = 0; j <= entries.get(i).getListPolicyDetail().size() - 1; j++) {
                        // Example: qualified 5, unqualified 0, with policies [status "2", status
                        // "1"]. The status "2" row is skipped here, and status "1" is written with
                        // FPolicyQty 5.
                        if (entries.get(i).getListPolicyDetail().get(j).getFPolicyStatus_FNumber().equals("1") && entries.get(i).getFQualifiedQty() <= 0) {// 合格的数量为0,不需要产生合格的检验策略
                            continue;
                        }
                        if (entries.get(i).getListPolicyDetail().get(j).getFPolicyStatus_FNumber().equals("2") && entries.get(i).getFUnqualifiedQty() <= 0) {// 不合格的数量为0,不需要产生不合格的检验策略
                            continue;
                        }
                        JSONObject jsPolicyDetailObject = new JSONObject();
                        jsPolicyDetail.put(jsPolicyDetailObject);
                        // Every policy row is sent with FDetailID 0.
                        jsPolicyDetailObject.put("FDetailID", 0);
                        jsPolicyDetailObject.put("FPolicyStatus", entries.get(i).getListPolicyDetail().get(j).getFPolicyStatus_FNumber());
                        // Status "1" takes the qualified quantity and status "2" the unqualified
                        // one. Any other status code still produces a row with FPolicyStatus, but
                        // with no FPolicyQty, and it sets neither flag.
                        if (entries.get(i).getListPolicyDetail().get(j).getFPolicyStatus_FNumber().equals("1")) {
                            jsPolicyDetailObject.put("FPolicyQty", entries.get(i).getFQualifiedQty());
                            IsSetQualifiedQty = true;
                        } else if (entries.get(i).getListPolicyDetail().get(j).getFPolicyStatus_FNumber().equals("2")) {
                            jsPolicyDetailObject.put("FPolicyQty", entries.get(i).getFUnqualifiedQty());
                            IsSetUnqualifiedQty = true;
                        }

                        if (entries.get(i).getListPolicyDetail().get(j).getFUsePolicy_FNumber().equals("E")) {
                        } else if (entries.get(i).getListPolicyDetail().get(j).getFUsePolicy_FNumber().equals("G")) {
                        }
                    }
                    // Fallback example: qualified 3, unqualified 2, with only a status "1" policy.
                    // The loop writes that row with 3, and the block below appends a status "2"
                    // row with 2.
                    if (IsSetQualifiedQty == false && entries.get(i).getFQualifiedQty() > 0) {
                        JSONObject jsPolicyDetailObject = new JSONObject();
                        jsPolicyDetail.put(jsPolicyDetailObject);
                        jsPolicyDetailObject.put("FDetailID", 0);
                        jsPolicyDetailObject.put("FPolicyStatus", "1");
                        jsPolicyDetailObject.put("FPolicyQty", entries.get(i).getFQualifiedQty());
                    }
                    if (IsSetUnqualifiedQty == false && entries.get(i).getFUnqualifiedQty() > 0) {
                        JSONObject jsPolicyDetailObject = new JSONObject();
                        jsPolicyDetail.put(jsPolicyDetailObject);
                        jsPolicyDetailObject.put("FDetailID", 0);
                        jsPolicyDetailObject.put("FPolicyStatus", "2");
                        jsPolicyDetailObject.put("FPolicyQty", entries.get(i).getFUnqualifiedQty());
                    }
                }

                //检验表头明细
                if (entries.get(i).getListFItemDetail() != null && entries.get(i).getListFItemDetail().size() > 0) {
                    // Reached only when the item-detail list is non-null and non-empty. Unlike
                    // policy rows, each item row keeps its own FDetailID.
                    JSONArray jsItemDetail = new JSONArray();
                    jsEntryEntity.put("FItemDetail", jsItemDetail);
                    for (j = 0; j <= entries.get(i).getListFItemDetail().size() - 1; j++) {
                        JSONObject jsItemDetailObject = new JSONObject();
                        jsItemDetail.put(jsItemDetailObject);
                        jsItemDetailObject.put("FDetailID", entries.get(i).getListFItemDetail().get(j).getFDetailID());
                        jsItemDetailObject.put("FInspectResult1", entries.get(i).getListFItemDetail().get(j).getFInspectResult1_FNumber());
                        // The analysis method picks the value key: "1" writes FInspectValQ, "2"
                        // writes FInspectValB as an {FNumber} object, and "3" writes FInspectValT.
                        // Any other method writes no value key.
                        if (entries.get(i).getListFItemDetail().get(j).getFAnalysisMethod_FNumber().equals("1")) {
                            jsItemDetailObject.put("FInspectValQ", entries.get(i).getListFItemDetail().get(j).getFInspectValQ());
                        } else if (entries.get(i).getListFItemDetail().get(j).getFAnalysisMethod_FNumber().equals("2")) {
                            // An empty number leaves FInspectValB out entirely rather than sending
                            // an object with an empty FNumber.
                            if (!entries.get(i).getListFItemDetail().get(j).getFInspectValB_FNumber().equals("")) {
                                JSONObject jsItemParam = new JSONObject();
                                jsItemParam.put("FNumber", entries.get(i).getListFItemDetail().get(j).getFInspectValB_FNumber());
                                jsItemDetailObject.put("FInspectValB", jsItemParam);
                            }
                        } else if (entries.get(i).getListFItemDetail().get(j).getFAnalysisMethod_FNumber().equals("3")) {
                            jsItemDetailObject.put("FInspectValT", entries.get(i).getListFItemDetail().get(j).getFInspectValT());
                        }
                        // The memo and both sample quantities are written for every item row,
                        // whatever the analysis method.
                        jsItemDetailObject.put("FItemMemo", entries.get(i).getListFItemDetail().get(j).getFItemMemo());
                        jsItemDetailObject.put("FSUnqualifiedQty1", entries.get(i).getListFItemDetail().get(j).getFSUnqualifiedQty1());
                        jsItemDetailObject.put("FSampleDamageQty1", entries.get(i).getListFItemDetail().get(j).getFSampleDamageQty1());

                        // element is the same item-detail object that the surrounding code reaches
                        // through entries.get(i).getListFItemDetail().get(j).
                        QMInspectEntry_FItemDetail element = entries.get(i).getListFItemDetail().get(j);
                        //检验表头明细子明细
                        if (element.getListFValueGrid() != null && element.getListFValueGrid().size() > 0) {
                            // Reached only when the item has a non-empty value grid; each grid
                            // entry becomes one FValueGrid row.
                            JSONArray jsFValueGrid = new JSONArray();
                            jsItemDetailObject.put("FValueGrid", jsFValueGrid);
                            for (int k = 0; k <= element.getListFValueGrid().size() - 1; k++) {
                                JSONObject jsFValueGridObject = new JSONObject();
                                jsFValueGrid.put(jsFValueGridObject);
                                jsFValueGridObject.put("FInspectResult2", element.getListFValueGrid().get(k).getFInspectResult2_FNumber());
                                //根据分析类型 不同值不同类型
                                if (entries.get(i).getListFItemDetail().get(j).getFAnalysisMethod_FNumber().equals("1")) {
                                    jsFValueGridObject.put("FInspectValue", element.getListFValueGrid().get(k).getFInspectValue());
                                } else {
                                    if (entries.get(i).getListFItemDetail().get(j).getFAnalysisMethod_FNumber().equals("2")) {
                                        // As with the item itself, an empty number omits
                                        // FInspectValueB.
                                        if (!element.getListFValueGrid().get(k).getFInspectValueB_FNumber().equals("")) {
                                            JSONObject jsItemParam = new JSONObject();
                                            jsItemParam.put("FNumber", element.getListFValueGrid().get(k).getFInspectValueB_FNumber());
                                            jsFValueGridObject.put("FInspectValueB", jsItemParam);
                                        }
                                    } else if (entries.get(i).getListFItemDetail().get(j).getFAnalysisMethod_FNumber().equals("3")) {
                                        jsFValueGridObject.put("FInspectValueT", element.getListFValueGrid().get(k).getFInspectValueT());
                                    }
                                }

                                // The serial number is added as an {FNumber} object only when it
                                // is non-empty, independently of the analysis method.
                                if (!element.getListFValueGrid().get(k).getFVSerialId_SN().equals("")) {
                                    JSONObject jsItemParam = new JSONObject();
                                    jsItemParam.put("FNumber", element.getListFValueGrid().get(k).getFVSerialId_SN());
                                    jsFValueGridObject.put("FVSerialId", jsItemParam);
                                }
                            }
                        }
                    }
                }
            }
            Object response;

            // The form id comes from InspectDict. All three flags are false here, whereas the
            // purchase task passes AppConfig.autoSubmit, AppConfig.autoAudit and true in these
            // positions.
            response = AppUtils.saveBillDefault(
                    InspectDict.getFormId(),
                    jsModel,
                    false,
                    false,
                    false
            );
            // Nothing after this line can throw, so on any failure result keeps its initial "".
            result = AppUtils.toJsonString(response);
        } catch (Exception error) {
            // The broad catch also takes JSONException from the puts above and a
            // NullPointerException from any equals call on a null code.
            exception = error;
        }
        // Null on success; otherwise the caught exception, which onPostExecute receives.
        return exception;
    }

    @Override
    public void onPostExecute(Object exception) {
        // Casting null to Exception is allowed, so the success path passes null through this cast
        // without error.
        super.onPostExecute((Exception) exception);
        // As an AsyncTask, this runs on the main thread. The listener gets requestId, the response
        // JSON (or "") and the exception (or null).
        listener.onHttpResponse(requestId, result, (Exception) exception);
    }
}
