/*
 * Fetches the production report entries tied to one source entry and returns them to a listener as
 * JSON. doInBackground first runs an existence query for reports with that source entry, FDate
 * equal to DataConverter.currentDate() and the user's org. If none come back, it pushes the source
 * entry with rule PRD_MO2MORPT and, when the push succeeds, calls ProdReportOps.clearReportEntries
 * on the new bill id. It then runs a paged query for the full rows, builds a PrdMoRptWorkEntry for
 * each, and runs one more query per entry for its employee, resource and equipment lines.
 * onPostExecute hands the JSON and any caught exception to the callback.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.PushDataModel;
import com.hj.wms.model.SuccessEntity;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;
import com.hj.wms.model.WorkEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 *生产汇报单下推
 */
public final class PrdMoRptSyncTask
        extends AsyncTask {
    public final HttpResponseListener callback;
    public final int requestId;
    /**
     * Page number counted from 1; it only shapes the second report query, since the existence
     * query always starts at row 0.
     */
    public final int page;
    /**
     * Used as the push entry id and in both report filters, so every returned entry derives from
     * this one source entry.
     */
    public final long srcEntryId;
    /**
     * Starts as an empty string and is assigned only after every query and conversion has
     * succeeded, so any failure reaches the callback with an empty result.
     */
    public String result;

    public PrdMoRptSyncTask(int page, final long srcEntryId, HttpResponseListener callback, int requestId) {
        this.result = "";
        this.page = page;
        this.srcEntryId = srcEntryId;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public Object doInBackground(Object[] o) {
        Exception exception;
        // Its FUseOrgId limits both report queries to one production org.
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            int limit = AppConfig.pageSize;
            // For example, if pageSize were 20, page 3 would start at row 40 and fetch at most 20
            // rows.
            int startRow = (page - 1) * limit;

            List<PrdMoRptWorkEntry> workBillList = new ArrayList<>();

            // Only whether any row comes back matters here, so this query asks for two key fields
            // and ignores paging.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", "PRD_MORPT");
            jsonObject.put("FieldKeys", "FEntity_FENTRYID,FID ");

            String filterStr = "  and FSrcEntryId ='" + srcEntryId + "' ";
            Date now = new Date();
            filterStr += "  and FDate ='" + DataConverter.currentDate() + "' ";
            filterStr += " and FPrdOrgId='" + user.getFUseOrgId() + "' ";
            jsonObject.put("FilterString", " FDocumentStatus in ( 'A','Z') and FWorkStatus = 'A' " + filterStr);
            jsonObject.put("OrderString", " FID desc  ");
            jsonObject.put("StartRow", 0);
            jsonObject.put("Limit", 1000);
            jsonObject.put("TopRowCount", 2000);
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(jsonObject.toString());
            if (list == null || list.size() == 0) {
                PushDataModel pushDataModel = new PushDataModel();
                pushDataModel.setEntryIds(srcEntryId + "");
                pushDataModel.setRuleId("PRD_MO2MORPT");
                pushDataModel.setIsDraftWhenSaveFail("true");
                // Index 0 of the success entities is taken as the newly created report.
                K3RootResult resultModel = app.json.AppUtils.parseJsonObject(SessionManager.getClient().push(ProdReportOps.getPrdMoFormId(), AppUtils.toJsonString(pushDataModel)), K3RootResult.class);
                //生产单下推成功
                if (resultModel.getResult().getResponseStatus().getIsSuccess()) {
                    //自动下推生产汇报单后，自动把数量修改为0
                    WebServiceOptResult rptResultModel = ProdReportOps.clearReportEntries(((SuccessEntity) resultModel.getResult().getResponseStatus().getSuccessEntitys().get(0)).getId());
                    // A failed clear throws and ends the task with no result, whereas an
                    // unsuccessful push is not raised: the task moves on to the second query,
                    // which may then return no rows.
                    if (rptResultModel.getSuccess() == false) {
                        String msg = "生产汇报单的汇报数量变更为0失败;" + rptResultModel.getResult();
                        throw new Exception(msg);
                    }
                }
            }

            // Column order here fixes the data.get indexes used below: 0 to 23 are ids, names,
            // flags, lot and dates, 24 to 26 are quantities computed on the server as differences,
            // and 27 to 37 are source and request references, 38 columns in all.
            JSONObject reportQuery = new JSONObject();
            reportQuery.put("FormId", "PRD_MORPT");
            reportQuery.put("FieldKeys", "FEntity_FENTRYID,FID,FBillNo,FDate,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshipId.FNumber,FWorkshipId.FName " +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                    ",FProduceDate,FExpiryDate" +
                    ",FUnitId,FUnitId.FNumber,FUnitId.FName" +
                    ",FQuaQty-FStockInQuaSelOty " +
                    ",FFailQty-FStockInFailSelQty " +
                    ",FScrapQty-FSelScrapInQty " +
                    ",FBFLowId,FMoId,FMoBillNo,FMoEntryId,FMoEntrySeq,FQAIP" +
                    ",FReqSrc,FReqBillNo,FReqBillId,FReqEntrySeq,FReqEntryId");

            String reportFilter = "  and FSrcEntryId ='" + srcEntryId + "' ";
            Date now2 = new Date();
            reportFilter += "  and FDate ='" + DataConverter.currentDate() + "' ";
            reportFilter += " and FPrdOrgId='" + user.getFUseOrgId() + "' ";
            reportQuery.put("FilterString", " FDocumentStatus in ( 'A','Z') and FWorkStatus = 'A' " + reportFilter);
            reportQuery.put("OrderString", " ");
            // Unlike the existence check, this query honours the page, so each call returns one
            // slice of the same filtered set.
            reportQuery.put("StartRow", startRow);
            reportQuery.put("Limit", limit);
            reportQuery.put("TopRowCount", 2000);
            List<List<Object>> reportRows = SessionManager.getClient().executeBillQuery(reportQuery.toString());
            if (reportRows != null) {
                //一条主单据
                for (List<Object> data : reportRows) {
                    PrdMoRptWorkEntry entry = new PrdMoRptWorkEntry();
                    entry.setFGuidID(UUID.randomUUID().toString());
                    entry.setFEntryID(DataConverter.asLong(data.get(0)));
                    entry.setFID(DataConverter.asLong(data.get(1)));
                    entry.setFBillNo(DataConverter.asString(data.get(2)));
                    entry.setFDate(DataConverter.formatDate(data.get(3)));
                    entry.setFCreateDate(DataConverter.formatDateAs(data.get(4), "yyyy-MM-dd HH:mm:ss"));
                    entry.setFPrdOrgId_FNumber(DataConverter.asString(data.get(5)));
                    entry.setFPrdOrgId_FName(DataConverter.asString(data.get(6)));
                    entry.setFWorkshopID_FNumber("");
                    entry.setFWorkshopID_FName("");
                    // Each work entry built below copies this value from its report entry.
                    entry.setWorkType("WorkOn");
                    entry.setFWorkshopID_FNumber(DataConverter.asString(data.get(7)));
                    entry.setFWorkshopID_FName(DataConverter.asString(data.get(8)));

                    entry.setFMaterialId(DataConverter.asLong(data.get(9)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(data.get(10)));
                    entry.setFMaterialId_FName(DataConverter.asString(data.get(11)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(data.get(12)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(data.get(13)));
                    // Produce date order: empty by default, then DataConverter.currentDate() when
                    // the flag at index 13 is true, then replaced by the row's own date at index
                    // 19 if that is non-blank, so a stored date always wins.
                    entry.setFProduceDate("");
                    entry.setFExpiryDate("");
                    if (entry.getFIsKFPeriod()) {
                        Date now3 = new Date();
                        entry.setFProduceDate(DataConverter.currentDate());
                    }

                    entry.setFIsBatchManage(DataConverter.asBoolean(data.get(14)));
                    entry.setFLot(DataConverter.asLong(data.get(15)));
                    entry.setFLot_Text(DataConverter.asString(data.get(16)));
                    // A batch-managed entry with a blank lot gets a lot text formatted from the
                    // current time with the pattern yyyyMMdd001; entries that are not
                    // batch-managed keep the row's text even when it is blank.
                    if (entry.getFIsBatchManage() && entry.getFLot_Text().trim().isEmpty()) {
                        Date now3 = new Date();
                        entry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                    }
                    entry.setFMtoNo(DataConverter.asString(data.get(17)));
                    entry.setFAuxPropId(DataConverter.asLong(data.get(18)));
                    // Names are looked up with one extra call only for positive ids; zero or
                    // negative ids get empty number and name.
                    if (entry.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }

                    entry.setFPackingQty(1d);

                    String produceDate = DataConverter.formatDate(data.get(19));
                    if (produceDate != null && !produceDate.trim().isEmpty()) {
                        entry.setFProduceDate(produceDate);
                    }
                    entry.setFExpiryDate(DataConverter.formatDate(data.get(20)));

                    entry.setFUnitId(DataConverter.asLong(data.get(21)));
                    entry.setFUnitId_FNumber(DataConverter.asString(data.get(22)));
                    entry.setFUnitId_FName(DataConverter.asString(data.get(23)));


                    // Indexes 24 to 26 are the server-side differences, so these are the
                    // quantities still left after the stock-in selections.
                    double FQuaQty = DataConverter.asDouble(data.get(24));
                    double FFailQty = DataConverter.asDouble(data.get(25));
                    double FScrapQty = DataConverter.asDouble(data.get(26));
                    entry.setFQuaQty(FQuaQty);
                    entry.setFFailQty(FFailQty);
                    entry.setFScrapQty(FScrapQty);

                    entry.setFBFLowId(DataConverter.asString(data.get(27)));
                    entry.setFMoId(DataConverter.asString(data.get(28)));
                    entry.setFMoBillNo(DataConverter.asString(data.get(29)));
                    entry.setFMoEntryId(DataConverter.asString(data.get(30)));
                    entry.setFMoEntrySeq(DataConverter.asString(data.get(31)));
                    entry.setFQAIP(DataConverter.asString(data.get(32)));
                    entry.setFGroup("1");
                    entry.setFReqSrc(DataConverter.asString(data.get(33)));
                    entry.setFReqBillNo(DataConverter.asString(data.get(34)));
                    entry.setFReqBillId(DataConverter.asString(data.get(35)));
                    entry.setFReqEntrySeq(DataConverter.asString(data.get(36)));
                    entry.setFReqEntryId(DataConverter.asString(data.get(37)));

                    // The query returns no stock or location columns, so these start empty and
                    // zero.
                    entry.setFStockId(0l);
                    entry.setFStockId_FNumber("");
                    entry.setFStockId_FName("");

                    entry.setFStockLocId(0l);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");
                    entry.setFIsOpenLocation(false);

                    workBillList.add(entry);
                }
            }

            // Each entry costs one more server query, filtered only by its entry id.
            for (PrdMoRptWorkEntry info : workBillList) {
                JSONObject workQuery = new JSONObject();
                workQuery.put("FormId", "PRD_MORPT");
                // Column groups: 0 is the entry id, 1 to 6 employee, 7 to 12 resource and 13 to 18
                // equipment, each as detail id, number, name, start, end and hours.
                workQuery.put("FieldKeys", "FEntity_FENTRYID " +
                        ",FEmpSubEntity_FDetailID, FEmpinfoId.FStaffNumber,FEmpinfoId.FName,FEmpWorkStartDate,FEmpWorkEndDate,FEmpHour" +
                        ",FResSubEntity_FDetailID, FResId.FNumber,FResId.FName,FResWorkStartDate,FResWorkEndDate,FResHour" +
                        ",FEquipmentSubEntity_FDetailID, FEquipmentId.FNumber,FEquipmentId.FName,FEquWorkStartDate,FEquWorkEndDate,FEquHour");

                String workFilter = "  FEntity_FENTRYID ='" + info.getFEntryID() + "' ";
                workQuery.put("FilterString", "" + workFilter);
                workQuery.put("OrderString", " ");
                workQuery.put("StartRow", 0);
                workQuery.put("Limit", limit);
                workQuery.put("TopRowCount", 2000);
                List<List<Object>> workRows = SessionManager.getClient().executeBillQuery(workQuery.toString());

                //一条明细下的记录
                ArrayList<WorkEntry> listWorkEntry = new ArrayList<>();
                // Each row of workRows carries one employee, one resource and one equipment column
                // group, so a number can repeat across rows. This map keeps only the first entry
                // per type and number.
                Map<String, String> hashMap = new HashMap<>();

                // With no rows the entry still receives an empty work list, never a null one.
                if (workRows != null) {

                    //添加员工
                    for (List<Object> data : workRows) {
                        // Employees are read from indexes 1 to 6 of every row before any resource
                        // is read, so the list is grouped Emp, then Res, then Equ.
                        WorkEntry entry = new WorkEntry();
                        entry.setFGuidID(UUID.randomUUID().toString());
                        entry.setFDetailId(DataConverter.asInt(data.get(1)));
                        entry.setFType("Emp");
                        entry.setWorkType(info.getWorkType());
                        entry.setFNumber(DataConverter.asString(data.get(2)));
                        entry.setFName(DataConverter.asString(data.get(3)));
                        entry.setFWorkStartDate(DataConverter.formatDateAs( data.get(4),"yyyy-MM-dd HH:mm"));
                        entry.setFWorkEndDate(DataConverter.formatDateAs(data.get(5),"yyyy-MM-dd HH:mm"));
                        entry.setFWorkHour(DataConverter.asDouble(data.get(6)));
                        //不能为空
                        if (!entry.getFNumber().equals("")) {
                            // The type prefix keeps a type separate from the others: rows carrying
                            // employee E1 twice and resource R1 twice yield two entries, Emp_E1
                            // and Res_R1, each from the first row it appears in.
                            String key = entry.getFType() + "_" + entry.getFNumber();
                            if (!hashMap.containsKey(key)) {
                                listWorkEntry.add(entry);
                                hashMap.put(key, key);
                            }
                        }
                    }

                    //添加资源
                    for (List<Object> data : workRows) {
                        WorkEntry entry = new WorkEntry();
                        // Resources come from indexes 7 to 12 and share the map above, which is
                        // created anew for each report entry.
                        entry.setFDetailId(DataConverter.asInt(data.get(7)));
                        entry.setFGuidID(UUID.randomUUID().toString());
                        entry.setFType("Res");
                        entry.setWorkType(info.getWorkType());
                        entry.setFNumber(DataConverter.asString(data.get(8)));
                        entry.setFName(DataConverter.asString(data.get(9)));
                        entry.setFWorkStartDate(DataConverter.formatDateAs(data.get(10),"yyyy-MM-dd HH:mm"));
                        entry.setFWorkEndDate(DataConverter.formatDateAs(data.get(11),"yyyy-MM-dd HH:mm"));
                        entry.setFWorkHour(DataConverter.asDouble(data.get(12)));
                        //不能为空
                        if (!entry.getFNumber().equals("")) {
                            String key = entry.getFType() + "_" + entry.getFNumber();
                            if (!hashMap.containsKey(key)) {
                                listWorkEntry.add(entry);
                                hashMap.put(key, key);
                            }
                        }
                    }

                    //添加设备
                    for (List<Object> data : workRows) {
                        WorkEntry entry = new WorkEntry();
                        // Equipment comes from indexes 13 to 18, the last column group.
                        entry.setFDetailId(DataConverter.asInt(data.get(13)));
                        entry.setFGuidID(UUID.randomUUID().toString());
                        entry.setFType("Equ");
                        entry.setWorkType(info.getWorkType());
                        entry.setFNumber(DataConverter.asString(data.get(14)));
                        entry.setFName(DataConverter.asString(data.get(15)));
                        entry.setFWorkStartDate(DataConverter.formatDateAs(data.get(16),"yyyy-MM-dd HH:mm"));
                        entry.setFWorkEndDate(DataConverter.formatDateAs(data.get(17),"yyyy-MM-dd HH:mm"));
                        entry.setFWorkHour(DataConverter.asDouble(data.get(18)));
                        //不能为空
                        if (!entry.getFNumber().equals("")) {
                            String key = entry.getFType() + "_" + entry.getFNumber();
                            if (!hashMap.containsKey(key)) {
                                listWorkEntry.add(entry);
                                hashMap.put(key, key);
                            }
                        }
                    }


                }

                info.setListWorkEntry(listWorkEntry);

            }

            // Every entry, with its work list, is serialised in one call.
            this.result = AppUtils.toJsonString(workBillList);

            exception = null;
        } catch (Exception e) {
            exception = e;
        }
        // Null means success; either way this value becomes the argument of onPostExecute.
        return exception;
    }

    @Override
    public void onPostExecute(Object o) {
        Exception exception = (Exception) o;
        super.onPostExecute(exception);
        // Runs on the UI thread after doInBackground and passes requestId so one listener can tell
        // several requests apart.
        this.callback.onHttpResponse(requestId, this.result, exception);
    }
}
