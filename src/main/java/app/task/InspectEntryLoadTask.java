/*
 * Loads the lines of one inspection bill in the background and hands them to the listener as a
 * JSON string. doInBackground first runs a single bill query restricted to the given bill id, two
 * document statuses and the current user's organization, and maps each returned row by position
 * into a QMInspectEntry. For every line whose material is serial-managed it then runs a second
 * query for that entry's policy detail rows and attaches them to the line. The serialized list is
 * kept in resultJson, or the exception is returned instead, and onPostExecute passes both with
 * requestCode to the callback.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.QMInspectEntry_FPolicyDetail;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 检验单明细加载异步任务
 * 查询明细行，并为启用序列号管理的物料逐行查询检验策略明细。
 */
public final class InspectEntryLoadTask extends AsyncTask<Void, Void, Object> {

    /**
     * Parsed with Long.parseLong at query time, so a blank or non-numeric id throws inside the try
     * and reaches the callback as the exception.
     */
    public final String billId;
    public final HttpResponseListener callback;
    public final int requestCode;
    /**
     * Stays "" whenever an exception is thrown before serialization, so the callback then receives
     * an empty string together with the exception.
     */
    public String resultJson = "";

    public InspectEntryLoadTask(String billId, HttpResponseListener callback, int requestCode) {
        this.billId = billId;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Void[] params) {
        // Read before the try, but it is first dereferenced inside the try when the organization
        // filter is built.
        User user = WmsApplication.instance.getCurrentUser();

        try {
            List<QMInspectEntry> listEntry = new ArrayList<QMInspectEntry>();

            JSONObject queryObj = new JSONObject();
            queryObj.put("FormId", InspectDictionary.formId);
            // The position of each key here fixes the column index in every returned row, and the
            // mapping loop reads columns with idx++ in exactly this order. Adding, removing or
            // moving a key means changing the setter sequence below to match.
            queryObj.put("FieldKeys", "FID,FBillNo,FDate,FInspectOrgId.FNumber,FInspectOrgId.FName"
                    + ",FEntity_FEntryID "
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                    + ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FAuxPropId "
                    + ",FWorkshopId.FNumber,FWorkshopId.FName,FSrcBillNo0"
                    + ",FInspectQty,FQualifiedQty,FUnqualifiedQty,FInspectResult ");

            // Only documents in status A or D are returned.
            String docStatus = "  FDOCUMENTSTATUS in ( 'A','D' )  ";
            // The id is parsed to a long so only a number reaches the filter; for example " 1024 "
            // becomes "and FID = 1024".
            String billFilter = " and FID = " + Long.parseLong(billId.trim()) + "  ";
            String orgFilter = " and FInspectOrgId='" + user.getFUseOrgId() + "' ";
            queryObj.put("FilterString", docStatus + billFilter + orgFilter);
            queryObj.put("OrderString", " FID desc  ");
            queryObj.put("StartRow", 0);
            // Both limits cap the result at 2000 rows, which is enough for all lines of one bill
            // unless it has more than that.
            queryObj.put("Limit", 2000);
            queryObj.put("TopRowCount", 2000);

            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(queryObj.toString());
            java.util.HashMap<String, Object> modelMap = new java.util.HashMap<String, Object>();

            if (rows != null) {
                for (List<Object> row : rows) {
                    QMInspectEntry q = new QMInspectEntry();
                    // idx walks the columns in FieldKeys order, so the inspection organization
                    // number and name are stored in the FStockOrgId fields of the model.
                    int idx = 0;
                    q.setFID(DataConverter.asInt(row.get(idx++)));
                    q.setFBillNo(DataConverter.asString(row.get(idx++)));
                    q.setFDate(DataConverter.formatDate(row.get(idx++)));
                    q.setFStockOrgId_FNumber(DataConverter.asString(row.get(idx++)));
                    q.setFStockOrgId_FName(DataConverter.asString(row.get(idx++)));
                    q.setFEntryID(DataConverter.asInt(row.get(idx++)));
                    q.setFMaterialId(DataConverter.asInt(row.get(idx++)));
                    q.setFMaterialId_FNumber(DataConverter.asString(row.get(idx++)));
                    q.setFMaterialId_FName(DataConverter.asString(row.get(idx++)));
                    q.setFMaterialId_FSpecification(DataConverter.asString(row.get(idx++)));
                    q.setFIsSNManage(DataConverter.asBoolean(row.get(idx++)));
                    q.setFIsKFPeriod(DataConverter.asBoolean(row.get(idx++)));
                    q.setFIsBatchManage(DataConverter.asBoolean(row.get(idx++)));
                    q.setFLot(DataConverter.asInt(row.get(idx++)));
                    q.setFLot_Text(DataConverter.asString(row.get(idx++)));
                    // Not part of the query, so it is set to an empty string rather than left
                    // unset.
                    q.setFMtoNo("");
                    q.setFAuxPropId(DataConverter.asInt(row.get(idx++)));
                    // The aux-property flag comes from a per-material lookup and is independent of
                    // whether this particular row carries an aux-property id.
                    q.setFIsAuxProp(AppUtils.isAuxPropMaterial(q.getFMaterialId()));
                    // A positive id costs one extra lookup per row to fill number and name; an id
                    // of 0 or less leaves both as empty strings.
                    if (q.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(q.getFAuxPropId());
                        q.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        q.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        q.setFAuxPropId_FNumber("");
                        q.setFAuxPropId_FName("");
                    }
                    // Fixed at 1.0 for every line, not read from the query.
                    q.setFPackingQty(1.0);
                    // Reading resumes at the workshop columns; the aux-property and packing steps
                    // above consume no columns.
                    q.setFWorkshopID_FNumber(DataConverter.asString(row.get(idx++)));
                    q.setFWorkshopID_FName(DataConverter.asString(row.get(idx++)));
                    q.setFSrcBillNo(DataConverter.asString(row.get(idx++)));
                    q.setFInspectQty(DataConverter.asDouble(row.get(idx++)));
                    q.setFQualifiedQty(DataConverter.asDouble(row.get(idx++)));
                    q.setFUnqualifiedQty(DataConverter.asDouble(row.get(idx++)));
                    q.setFInspectResult_Number(DataConverter.asString(row.get(idx++)));
                    // The readable name is set only for result numbers found in the dictionary;
                    // any other number leaves the name as the model's default.
                    if (InspectDictionary.inspectResultNames.containsKey(q.getFInspectResult_Number())) {
                        q.setFInspectResult_Name(InspectDictionary.inspectResultNames.get(q.getFInspectResult_Number()));
                    }

                    listEntry.add(q);
                }
            }

            // 查询序列号子单
            if (listEntry.size() > 0) {
                for (QMInspectEntry q : listEntry) {
                    // Each serial-managed line costs one more server round trip, so a bill with N
                    // such lines makes N + 1 queries in total.
                    if (q.getFIsSNManage()) {
                        JSONObject snQueryObj = new JSONObject();
                        snQueryObj.put("FormId", InspectDictionary.formId);
                        // The columns come back in this order and are read by position at the
                        // mapping below.
                        snQueryObj.put("FieldKeys", ""
                                + ",FPolicyDetail_FDetailID "
                                + ",FPolicyStatus,FPolicyQty,FUsePolicy,FSerialId,FSerialId.FNumber,FIsDefectProcess,FIsReturn,FMemo1");
                        // Detail rows are selected by the entry id alone, so each query returns
                        // only the policy rows of the current line.
                        String snFilter = " FEntity_FEntryID = " + q.getFEntryID() + "  ";
                        snQueryObj.put("FilterString", "" + snFilter);
                        snQueryObj.put("OrderString", " FID desc  ");
                        snQueryObj.put("StartRow", 0);
                        snQueryObj.put("Limit", 2000);
                        snQueryObj.put("TopRowCount", 2000);

                        List<List<Object>> snRows = SessionManager.getClient().executeBillQuery(snQueryObj.toString());
                        ArrayList<QMInspectEntry_FPolicyDetail> snList = new ArrayList<QMInspectEntry_FPolicyDetail>();
                        if (snRows != null) {
                            for (List<Object> row : snRows) {
                                QMInspectEntry_FPolicyDetail m = new QMInspectEntry_FPolicyDetail();
                                int idx = 0;
                                m.setFDetailID(DataConverter.asInt(row.get(idx++)));
                                m.setFPolicyStatus_FNumber(DataConverter.asString(row.get(idx++)));
                                if (InspectDictionary.inspectResultNames.containsKey(m.getFPolicyStatus_FNumber())) {
                                    m.setFPolicyStatus_FName(InspectDictionary.inspectResultNames.get(m.getFPolicyStatus_FNumber()));
                                }
                                m.setFPolicyQty(DataConverter.asDouble(row.get(idx++)));
                                m.setFUsePolicy_FNumber(DataConverter.asString(row.get(idx++)));
                                if (InspectDictionary.inspectStatusNames.containsKey(m.getFUsePolicy_FNumber())) {
                                    m.setFUsePolicy_FName(InspectDictionary.inspectStatusNames.get(m.getFUsePolicy_FNumber()));
                                }
                                m.setFSerialId(DataConverter.asInt(row.get(idx++)));
                                m.setFSerialId_FNumber(DataConverter.asString(row.get(idx++)));
                                m.setFIsDefectProcess(DataConverter.asBoolean(row.get(idx++)));
                                m.setFIsReturn(DataConverter.asBoolean(row.get(idx++)));
                                m.setFMemo1(DataConverter.asString(row.get(idx++)));
                                snList.add(m);

                                // Policy rows with status number "2" copy their use policy onto
                                // the parent line; if several rows match, the last one read wins.
                                if (m.getFPolicyStatus_FNumber().equals("2")) {
                                    q.setFUsePolicy_Number(m.getFUsePolicy_FNumber());
                                    q.setFUsePolicy_Name(m.getFUsePolicy_FName());
                                }
                            }
                        }
                        // Set even when no rows came back, so every serial-managed line gets a
                        // non-null, possibly empty list, while other lines are left untouched.
                        q.setListPolicyDetail(snList);
                    }
                }
            }

            resultJson = AppUtils.toJsonString(listEntry);
            return null;
        } catch (Exception e) {
            // The exception is returned as the task result, and onPostExecute casts it back to
            // Exception for the callback.
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // On success the result is null, so the callback receives a null exception alongside the
        // filled resultJson.
        callback.onHttpResponse(requestCode, resultJson, (Exception) result);
    }
}
