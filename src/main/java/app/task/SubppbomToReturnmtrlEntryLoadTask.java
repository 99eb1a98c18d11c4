/*
 * Loads one page of material-list entry rows for a single bill and hands them to a listener as a
 * JSON string. Only rows with document status 'C' and a positive FBaseWipQty are kept.
 * doInBackground computes the page start from pageNo and AppConfig.pageSize, runs the bill query,
 * and maps each row by column position onto a SubppbomEntry. When an auxiliary property id is
 * present it looks up that property's number and name, and it resets stock, location, dates and
 * quantities to starting values before serializing into result. onPostExecute passes requestId,
 * result and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.SubppbomEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 按单据ID分页获取用料清单分录
 */
public final class SubppbomToReturnmtrlEntryLoadTask extends AsyncTask {
    /**
     * Matched against FID, so only entries of this bill are returned.
     */
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * One-based page number: page 1 starts at row 0.
     */
    public final int pageNo;
    /**
     * Written on the background thread and read in onPostExecute; it stays empty when any step
     * throws before serialization.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] params) {
        WmsApplication.instance.getCurrentUser();
        Exception e = null;
        try {

            int pageSize = AppConfig.pageSize;
            // Converts the page number to a zero-based row offset: pageNo 3 with a page size of 20
            // gives 40, so the request covers rows 40 to 59.
            int startRow = (pageNo - 1) * pageSize;
            List<SubppbomEntry> entities = new ArrayList<>();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("FormId", SubTableTasks.ppBomTable);
            // Key order fixes the indexes read below: FMaterialID2 is the twenty-fifth key and is
            // read as item.get(24). Inserting a key shifts every later index.
            jsonObj.put("FieldKeys", "FID,FBillNo,FCreateDate,FSubOrgId.FNumber,FSubOrgId.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification"
                    + ",FSupplierId,FSupplierId.FNumber,FSupplierId.FName  "
                    + ",FUnitID.FNumber,FUnitID.FName  "
                    + ",FQty,FSubReqType,FSubReqBillNO,FSubReqId,FSubReqEntryId,FReqSrc,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber "
                    + ",FEntity_FENTRYID,FReplaceGroup"
                    + ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName"
                    + ",FMaterialID2.FSpecification,FMaterialID2.FIsSNManage,FMaterialID2.FIsKFPeriod,FMaterialID2.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                    + ",FBaseUnitID1,FUnitID2,FUnitID2.FNumber,FUnitID2.FName"
                    + ",FBaseWipQty "
                    + ",FOperID ,FBFLOWID "
                    + ",FSubReqType1, FSubReqId1,FSubReqBillNO1, FSubReqEntryId1,FSubReqEntrySeq1 "
                    + ",FPurOrderNo,FPurOrderEntrySeq "
            );
            // Besides matching the bill id, with quotes doubled so they stay inside the literal,
            // the filter drops rows whose base WIP quantity is zero or less.
            String strWhere = " FDOCUMENTSTATUS = 'C' and FID = '" + String.valueOf(billId).replace("'", "''") + "'" +
                    " and FBaseWipQty > 0  ";

            jsonObj.put("FilterString", "" + strWhere);
            jsonObj.put("OrderString", " ");
            // StartRow and Limit carry the page window computed above.
            jsonObj.put("StartRow", startRow);
            jsonObj.put("Limit", pageSize);
            jsonObj.put("TopRowCount", 2000);
            //最多获取2000条

            List<List<Object>> data = SessionManager.getClient().executeBillQuery(jsonObj.toString());

            SubppbomEntry entityModel;
            new HashMap<>();
            // A null result is treated as no rows.
            if (data != null) {
                for (List<Object> item : data) {
                    entityModel = new SubppbomEntry();

                    // Indexes 0 to 21 fill the header fields and the FP-prefixed fields from
                    // FMaterialID and FUnitID; the entry's own material comes from FMaterialID2 at
                    // index 24.
                    entityModel.setFID(DataConverter.asLong(item.get(0)));
                    entityModel.setFBillNo(DataConverter.asString(item.get(1)));
                    entityModel.setFDate(DataConverter.formatDate(item.get(2)));
                    entityModel.setFSubOrgId_FNumber(DataConverter.asString(item.get(3)));
                    entityModel.setFSubOrgId_FName(DataConverter.asString(item.get(4)));
                    entityModel.setFPMaterialID_FNumber(DataConverter.asString(item.get(5)));
                    entityModel.setFPMaterialID_FName(DataConverter.asString(item.get(6)));
                    entityModel.setFPMaterialID_FSpecification(DataConverter.asString(item.get(7)));
                    entityModel.setFSupplierId(DataConverter.asInt(item.get(8)));
                    entityModel.setFSupplierId_FNumber(DataConverter.asString(item.get(9)));
                    entityModel.setFSupplierId_FName(DataConverter.asString(item.get(10)));
                    entityModel.setFPUnitID_FNumber(DataConverter.asString(item.get(11)));
                    entityModel.setFPUnitID_FName(DataConverter.asString(item.get(12)));
                    entityModel.setFPQty(DataConverter.asDouble(item.get(13)));
                    entityModel.setFSubReqType(DataConverter.asString(item.get(14)));
                    entityModel.setFSubReqBillNO(DataConverter.asString(item.get(15)));
                    entityModel.setFSubReqId(DataConverter.asString(item.get(16)));
                    entityModel.setFSubReqEntryId(DataConverter.asString(item.get(17)));
                    entityModel.setFReqSrc(DataConverter.asString(item.get(18)));
                    entityModel.setFParentOwnerTypeId(DataConverter.asString(item.get(19)));
                    entityModel.setFParentOwnerId(DataConverter.asString(item.get(20)));
                    entityModel.setFParentOwnerId_FNumber(DataConverter.asString(item.get(21)));
                    // A random GUID per entry, new on every load, serves as its client-side key.
                    entityModel.setFGuidID(UUID.randomUUID().toString());


                    entityModel.setFEntryID(DataConverter.asLong(item.get(22)));
                    entityModel.setFReplaceGroup(DataConverter.asInt(item.get(23)));
                    entityModel.setFMaterialId(DataConverter.asLong(item.get(24)));
                    entityModel.setFMaterialId_FNumber(DataConverter.asString(item.get(25)));
                    entityModel.setFMaterialId_FName(DataConverter.asString(item.get(26)));
                    entityModel.setFMaterialId_FSpecification(DataConverter.asString(item.get(27)));
                    entityModel.setFIsSNManage(DataConverter.asBoolean(item.get(28)));
                    entityModel.setFIsKFPeriod(DataConverter.asBoolean(item.get(29)));
                    // Produce and expiry dates start blank because the query does not fetch them.
                    entityModel.setFProduceDate("");
                    entityModel.setFExpiryDate("");
                    entityModel.setFIsBatchManage(DataConverter.asBoolean(item.get(30)));
                    entityModel.setFLot(DataConverter.asLong(item.get(31)));
                    entityModel.setFLot_Text(DataConverter.asString(item.get(32)));
                    entityModel.setFMtoNo(DataConverter.asString(item.get(33)));
                    entityModel.setFAuxPropId(DataConverter.asLong(item.get(34)));
                    // The flag is derived from the material id, so it must be set after
                    // FMaterialId above.
                    entityModel.setFIsAuxProp(AppUtils.isAuxPropMaterial(entityModel.getFMaterialId()));
                    // The auxiliary property lookup runs only for a positive id; an id of 0 leaves
                    // the number and name empty without a lookup.
                    if (entityModel.getFAuxPropId() > 0) {
                        AuxPropResult apr = AppUtils.getAuxProp(entityModel.getFAuxPropId());
                        entityModel.setFAuxPropId_FNumber(apr.getFAuxPropId_FNumber());
                        entityModel.setFAuxPropId_FName(apr.getFAuxPropId_FName());
                    } else {
                        entityModel.setFAuxPropId_FNumber("");
                        entityModel.setFAuxPropId_FName("");
                    }
                    entityModel.setFPackingQty(1.0);
                    DataConverter.asLong(item.get(35));
                    // FUnitId comes from FUnitID2 at index 36, the unit columns that follow
                    // FBaseUnitID1.
                    entityModel.setFUnitId(DataConverter.asLong(item.get(36)));
                    entityModel.setFUnitId_FNumber(DataConverter.asString(item.get(37)));
                    entityModel.setFUnitId_FName(DataConverter.asString(item.get(38)));
                    // The base WIP quantity at index 39 seeds all three required quantities: 12.5
                    // gives FBaseUnitQty, FMustQty and FAllMustQty of 12.5, while FQty starts at
                    // 0.
                    entityModel.setFBaseUnitQty(DataConverter.asDouble(item.get(39)));
                    entityModel.setFMustQty(entityModel.getFBaseUnitQty());
                    entityModel.setFAllMustQty(entityModel.getFMustQty());
                    entityModel.setFQty(0d);
                    entityModel.setFOperID(DataConverter.asString(item.get(40)));
                    entityModel.setFBFLowId(DataConverter.asString(item.get(41)));
                    entityModel.setFSubReqType1(DataConverter.asString(item.get(42)));
                    entityModel.setFSubReqId1(DataConverter.asString(item.get(43)));
                    entityModel.setFSubReqBillNO1(DataConverter.asString(item.get(44)));
                    entityModel.setFSubReqEntryId1(DataConverter.asString(item.get(45)));
                    entityModel.setFSubReqEntrySeq1(DataConverter.asString(item.get(46)));
                    entityModel.setFPurOrderNo(DataConverter.asString(item.get(47)));
                    entityModel.setFPurOrderEntrySeq(DataConverter.asString(item.get(48)));
                    // Stock and stock location start empty, with ids of 0 and blank number and
                    // name, and location handling is off.
                    entityModel.setFStockId(0L);
                    entityModel.setFStockId_FNumber("");
                    entityModel.setFStockId_FName("");
                    entityModel.setFStockLocId(0L);
                    entityModel.setFStockLocId_FNumber("");
                    entityModel.setFStockLocId_FName("");

                    entityModel.setFIsOpenLocation(false);
                    entities.add(entityModel);
                }
            }

            // Serialization runs only after every row is mapped; an exception in any row,
            // including in an auxiliary lookup, skips it and leaves result empty.
            result = AppUtils.toJsonString(entities);
        } catch (Exception e1) {
            e = e1;
        }

        // Returns null on success or the caught exception, which AsyncTask hands to onPostExecute.
        return e;
    }

    @Override
    public void onPostExecute(Object o) {
        Exception e = (Exception) o;
        super.onPostExecute(e);
        // Runs on the main thread; the listener receives requestId, result and the exception, or
        // null, together.
        listener.onHttpResponse(requestId, result, e);
    }

    /**
     * Only stores the arguments; the caller must execute the task to start the load.
     */
    public SubppbomToReturnmtrlEntryLoadTask(int pageNo, String billId, HttpResponseListener instance, int requestId) {
        this.pageNo = pageNo;
        this.billId = billId;
        listener = instance;
        this.requestId = requestId;
    }
}
