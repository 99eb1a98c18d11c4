/*
 * Loads the entries of one bill on the PRD_MORPT form that still have quantity left to stock in,
 * and returns them as a JSON string. The work runs on a background thread. doInBackground first
 * queries the bill's entries and builds one PrdInstockEntry per row, keeping a copy only for the
 * quantity kind that matches inspectResult. For each kept entry it then runs one query for serial
 * numbers (only for serial-managed materials) and one for the material's default stock and
 * location. The JSON goes into the result field and any exception is returned. onPostExecute
 * passes both, with requestCode, to the listener, so callers read the data there.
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
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 生产入库单详细
 */
public final class PrdMoRptInstockEntryTask extends AsyncTask<Void, List<PrdInstockEntry>, Exception> {
    /**
     * Page is 1-based: startRow is (page - 1) * pageSize, so with a page size of 20, page 1 starts
     * at row 0 and page 3 at row 40.
     */
    public final int page;
    public final String billId;
    /**
     * Selects which remaining quantity becomes entries: "1" qualified, "2" unqualified, "3" scrap,
     * "5" rework; any other value yields an empty list. It is also sent as FInspectResult in the
     * serial-number query.
     */
    public final String inspectResult;
    /**
     * Holds the JSON of the built entries. It stays "" when any step throws, so the listener then
     * receives an empty string together with the exception.
     */
    public String result = "";
    public final HttpResponseListener callback;
    /**
     * Echoed back unchanged to the listener so one listener can tell which request answered.
     */
    public final int requestCode;

    public PrdMoRptInstockEntryTask(int page, String billId, String inspectResult, HttpResponseListener callback, int requestCode) {
        this.page = page;
        this.billId = billId;
        this.inspectResult = inspectResult;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        WmsApplication.getInstance().prepareRequest();
        // This local shadows the String field of the same name; it is the returned exception and
        // stays null on success.
        Exception result = null;
        try {
            int limit = AppConfig.pageSize;
            int startRow = (page - 1) * limit;
            String formId = "PRD_MORPT";

            List<PrdInstockEntry> models = new ArrayList<PrdInstockEntry>();
            JSONObject data = new JSONObject();
            data.put("FormId", formId);
            // The order of these keys fixes every objs.get(n) index below; for example, index 24
            // to 27 are the four remaining quantities computed as differences by the query.
            // Inserting or moving a key shifts all later indexes.
            data.put("FieldKeys",
                    "FEntity_FENTRYID,FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshipId.FNumber,FWorkshipId.FName "
                            + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                            + ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                            + ",FProduceDate,FExpiryDate"
                            + ",FUnitId,FUnitId.FNumber,FUnitId.FName"
                            + ",FQuaQty-FStockInQuaSelOty "
                            + ",FFailQty-FStockInFailSelQty "
                            + ",FScrapQty-FSelScrapInQty "
                            + ",FReMadeQty-FStockInReMadeSelQty "
                            + ",FBFLowId,FMoId,FMoBillNo,FMoEntryId,FMoEntrySeq,FQAIP"
                            + ",FReqSrc,FReqBillNo,FReqBillId,FReqEntrySeq,FReqEntryId");
            // Restricts rows to documents with status 'C' and this FID. Single quotes in billId
            // are doubled so the value stays one SQL literal: a'b becomes a''b.
            String filterString = " FDOCUMENTSTATUS = 'C' and FID = '" + String.valueOf(billId).replace("'", "''") + "'   ";
            // Skips entries whose four remaining quantities are all zero or below, using the same
            // expressions as the FieldKeys columns.
            filterString = filterString + " and ( (FQuaQty-FStockInQuaSelOty) > 0 or (FFailQty-FStockInFailSelQty) > 0  or (FScrapQty-FSelScrapInQty) > 0  or (FReMadeQty-FStockInReMadeSelQty) > 0   ) ";
            data.put("FilterString", filterString);
            data.put("OrderString", " ");
            data.put("StartRow", startRow);
            data.put("Limit", limit);
            data.put("TopRowCount", 2000);

            // Rows come back as lists in FieldKeys order; a null result leaves models empty, and
            // the JSON is then an empty list.
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(data.toString());
            new HashMap<>();
            if (list != null) {
                PrdInstockEntry model;
                double qty0, qty1, qty2, qty3;
                for (List<Object> objs : list) {
                    model = new PrdInstockEntry();
                    // The base row gets a GUID, but each copy added below receives its own new
                    // one, so no two added entries share an id.
                    model.setFGuidID(UUID.randomUUID().toString());
                    model.setFEntryID(DataConverter.asLong(objs.get(0)));//分录内码
                    model.setFID(DataConverter.asLong(objs.get(1)));//单据内码
                    model.setFBillNo(DataConverter.asString(objs.get(2)));//单据编号
                    model.setFDate(DataConverter.formatDate(objs.get(3)));//单据日期
                    model.setFPrdOrgId_FNumber(DataConverter.asString(objs.get(4)));//生产组织编码
                    model.setFPrdOrgId_FName(DataConverter.asString(objs.get(5)));//生产组织名称
                    model.setFWorkshopID_FNumber("");//车间编码
                    model.setFWorkshopID_FName("");//车间名称
                    model.setFWorkshopID_FNumber(DataConverter.asString(objs.get(6)));//车间编码
                    model.setFWorkshopID_FName(DataConverter.asString(objs.get(7)));//车间名称
                    model.setFMaterialId(DataConverter.asLong(objs.get(8)));//物料内码
                    model.setFMaterialId_FNumber(DataConverter.asString(objs.get(9)));//物料编码
                    model.setFMaterialId_FName(DataConverter.asString(objs.get(10)));//物料名称
                    model.setFMaterialId_FSpecification(DataConverter.asString(objs.get(11)));//规格型号
                    model.setFIsSNManage(DataConverter.asBoolean(objs.get(12)));//是否启用序列号
                    model.setFIsKFPeriod(DataConverter.asBoolean(objs.get(13)));//是否启用保质期管理
                    model.setFProduceDate("");
                    model.setFExpiryDate("");
                    // For shelf-life materials the produce date is first set to today, but it is
                    // replaced further down by the queried FProduceDate.
                    if (model.getFIsKFPeriod()) {
                        new java.util.Date();
                        model.setFProduceDate(DataConverter.currentDate());
                    }
                    model.setFIsBatchManage(DataConverter.asBoolean(objs.get(14)));//是否启用批号管理
                    model.setFLot(DataConverter.asLong(objs.get(15)));//批号内码
                    model.setFLot_Text(DataConverter.asString(objs.get(16)));//批号编码
                    // Batch-managed materials with a blank lot get a default lot of the current
                    // date in yyyyMMdd form followed by the literal 001.
                    if (model.getFIsBatchManage() && model.getFLot_Text().trim().isEmpty()) {
                        //默认批号为yyyymmdd001
                        new java.util.Date();
                        model.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                    }
                    model.setFMtoNo(DataConverter.asString(objs.get(17)));//MTO号
                    // The auxiliary-property flag comes from the material id alone, not from
                    // FAuxPropId.
                    model.setFIsAuxProp(AppUtils.isAuxPropMaterial(model.getFMaterialId()));//物料是否启用辅助属性
                    model.setFAuxPropId(DataConverter.asLong(objs.get(18)));//辅助属性内码
                    // Only a positive auxiliary-property id is resolved to number and name; 0 or
                    // less gets empty strings.
                    if (model.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(model.getFAuxPropId());
                        model.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        model.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        model.setFAuxPropId_FNumber("");
                        model.setFAuxPropId_FName("");
                    }
                    double packingQty = 1;
                    model.setFPackingQty(packingQty);//小包装量
                    model.setFProduceDate(DataConverter.formatDate(objs.get(19)));//生成日期
                    model.setFExpiryDate(DataConverter.formatDate(objs.get(20)));//失效日期
                    model.setFUnitId(DataConverter.asLong(objs.get(21)));//单位内码
                    model.setFUnitId_FNumber(DataConverter.asString(objs.get(22)));//单位编码
                    model.setFUnitId_FName(DataConverter.asString(objs.get(23)));//单位名称
                    // These values are already remaining quantities, because the query subtracts
                    // the selected amount. For example, FQuaQty 10 and FStockInQuaSelOty 4 give
                    // qty0 = 6.
                    qty0 = DataConverter.asDouble(objs.get(24));//合格入库
                    qty1 = DataConverter.asDouble(objs.get(25));//不合格入库
                    qty2 = DataConverter.asDouble(objs.get(26));//废品入库
                    qty3 = DataConverter.asDouble(objs.get(27));//返工入库
                    model.setFBFLowId(DataConverter.asString(objs.get(28)));//业务流程
                    model.setFMoId(DataConverter.asString(objs.get(29)));//工单内码
                    model.setFMoBillNo(DataConverter.asString(objs.get(30)));//工单编码
                    model.setFMoEntryId(DataConverter.asString(objs.get(31)));//工单分录内码
                    model.setFMoEntrySeq(DataConverter.asString(objs.get(32)));//工单产出序号
                    model.setFQAIP(DataConverter.asString(objs.get(33)));//发起QA
                    model.setFGroup("1");//汇总字段，默认为1
                    model.setFReqSrc(DataConverter.asString(objs.get(34)));//需求单数据源
                    model.setFReqBillNo(DataConverter.asString(objs.get(35)));//需求单号
                    model.setFReqBillId(DataConverter.asString(objs.get(36)));//需求单内码
                    model.setFReqEntrySeq(DataConverter.asString(objs.get(37)));//需求单行

                    model.setFReqEntryId(DataConverter.asString(objs.get(38)));//需求单分录内码

                    // Stock and location start empty here and are filled per entry in the material
                    // loop further down.
                    model.setFStockId(0);//仓库；内码
                    model.setFStockId_FNumber("");//仓库；编码
                    model.setFStockId_FName("");//仓库；名称
                    model.setFStockLocId(0);//仓位；内码
                    model.setFStockLocId_FNumber("");//仓位；编码
                    model.setFStockLocId_FName("");//仓位；名称
                    model.setFIsOpenLocation(false);

                    // Since inspectResult equals one string, at most one of these four branches
                    // adds a copy per row. For example, inspectResult "2" with qty0 = 6 and qty1 =
                    // 3 adds one entry with FMustQty 3, and qty0 is ignored. Only this qualified
                    // branch also sets FAllMustQty. In every branch FQty starts at 0.
                    if (qty0 > 0 && inspectResult.equals("1")) {
                        // The base model is never added itself; only clones with their own GUID
                        // and stock-in type go into models.
                        PrdInstockEntry prdModel = (PrdInstockEntry) model.clone();
                        prdModel.setFGuidID(UUID.randomUUID().toString());
                        prdModel.setFInStockType("1");
                        prdModel.setFInStockName("合格品入库");
                        prdModel.setFMustQty(qty0);
                        prdModel.setFAllMustQty(prdModel.getFMustQty());
                        prdModel.setFQty(0d);
                        models.add(prdModel);
                    }
                    if (qty1 > 0 && inspectResult.equals("2")) {
                        PrdInstockEntry prdModel = (PrdInstockEntry) model.clone();
                        prdModel.setFGuidID(UUID.randomUUID().toString());
                        prdModel.setFInStockType("2");
                        prdModel.setFInStockName("不合格品入库");
                        prdModel.setFMustQty(qty1);
                        prdModel.setFQty(0d);
                        models.add(prdModel);
                    }
                    if (qty2 > 0 && inspectResult.equals("3")) {
                        PrdInstockEntry prdModel = (PrdInstockEntry) model.clone();
                        prdModel.setFGuidID(UUID.randomUUID().toString());
                        prdModel.setFInStockType("3");
                        prdModel.setFInStockName("报废品入库");
                        prdModel.setFMustQty(qty2);
                        prdModel.setFQty(0d);
                        models.add(prdModel);
                    }
                    if (qty3 > 0 && inspectResult.equals("5")) {
                        PrdInstockEntry prdModel = (PrdInstockEntry) model.clone();
                        prdModel.setFGuidID(UUID.randomUUID().toString());
                        prdModel.setFInStockType("5");
                        prdModel.setFInStockName("返工品入库");
                        prdModel.setFMustQty(qty3);
                        prdModel.setFQty(0d);
                        models.add(prdModel);
                    }
                }
            }
            // One extra server round trip per serial-managed entry; entries without serial
            // management keep their list as built.
            for (PrdInstockEntry item : models) {
                //序列号管理
                if (item.getFIsSNManage()) {
                    formId = "PRD_MORPT";
                    data = new JSONObject();
                    data.put("FormId", formId);
                    data.put("FieldKeys", "FSerialNo ");
                    // Fetches up to 2000 serial numbers for this entry with the same inspect
                    // result and a FQCStockInSelQty of 0.
                    filterString = " FEntity_FENTRYID  ='" + item.getFEntryID() + "' and FInspectResult='" + inspectResult + "'  and FQCStockInSelQty=0  ";
                    data.put("FilterString", filterString);
                    data.put("OrderString", " ");
                    data.put("StartRow", 0);
                    data.put("Limit", 2000);
                    data.put("TopRowCount", 2000);
                    list = SessionManager.getClient().executeBillQuery(data.toString());
                    // When the query returns null the entry's serial list is left untouched.
                    if (list != null) {
                        new ArrayList<>();
                        ArrayList<BillEntrySN> billEntrySNs = new ArrayList<BillEntrySN>();
                        for (List<Object> objs : list) {
                            String fSN = DataConverter.asString(objs.get(0));
                            BillEntrySN billEntrySN = new BillEntrySN();
                            billEntrySN.setFSN(new StringBuffer(fSN));
                            // Each serial number is wrapped in a StringBuffer and added as a clone
                            // of the BillEntrySN built for it.
                            billEntrySNs.add((BillEntrySN) billEntrySN.clone());
                        }
                        item.setListMustSN(billEntrySNs);//序列明细
                    }
                }
            }
            //构建入库仓库和库位

            for (PrdInstockEntry model : models) {
                // One BD_MATERIAL query per kept entry, looked up by material id to take the
                // material's configured stock and location.
                formId = "BD_MATERIAL";
                data = new JSONObject();
                data.put("FormId", formId);
                data.put("FieldKeys", "FStockId,FStockId.FNumber,FStockId.FName,FStockPlaceId ");
                filterString = " FMATERIALID  = " + model.getFMaterialId();
                data.put("FilterString", filterString);
                data.put("OrderString", " ");
                data.put("StartRow", 0);
                data.put("Limit", 2000);
                data.put("TopRowCount", 2000);
                list = SessionManager.getClient().executeBillQuery(data.toString());
                if (list != null) {
                    StockLocResult stockLocResult;
                    //只取第一行的仓库和仓位
                    Iterator<List<Object>> rows = list.iterator();
                    if (rows.hasNext()) {
                        List<Object> objs = rows.next();
                        model.setFStockId(DataConverter.asLong(objs.get(0)));//仓库；内码
                        model.setFStockId_FNumber(DataConverter.asString(objs.get(1)));//仓库；编码
                        model.setFStockId_FName(DataConverter.asString(objs.get(2)));//仓库；名称
                        model.setFStockLocId(DataConverter.asLong(objs.get(3)));//仓位；内码
                        model.setFStockLocId_FNumber("");//仓位；编码
                        model.setFStockLocId_FName("");//仓位；名称
                        // A positive location id is resolved to number and name through AppUtils
                        // and marks the location as open; otherwise FIsOpenLocation is false.
                        if (model.getFStockLocId() > 0) {

                            stockLocResult = AppUtils.getStockLoc(model.getFStockId(), model.getFStockLocId());
                            model.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                            model.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                            model.setFIsOpenLocation(true);
                        } else {
                            model.setFIsOpenLocation(false);
                        }
                    }
                }

            }
            // Serialization happens only after all three query stages finish, so a failure in any
            // stage never produces a partial list.
            this.result = AppUtils.toJsonString(models);
        } catch (Exception e) {
            // Any exception from building JSON, querying or mapping rows ends the task here and is
            // handed to onPostExecute.
            result = e;
        }
        return result;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The listener gets the JSON string and the exception side by side. On success the
        // exception is null; on failure the string is "", so the exception should be checked
        // first.
        callback.onHttpResponse(requestCode, this.result, result);
    }
}
