/*
 * Loads every non-type-2 material entry of a single subcontract BOM bill, selected by FID, on a
 * background thread. Each of the 48 query columns is copied by position into a SubppbomEntry. Any
 * row with a positive auxiliary-property id also gets its number and name from a separate lookup.
 * Quantities, stock and location are set to fixed starting values rather than query values, and
 * the list is serialized into result. onPostExecute passes the request code, that text and any
 * caught exception to the listener.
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
import com.hj.wms.model.SubppbomEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class SubppbomToFeedmtrlEntryLoadTask extends AsyncTask{
    public final int pageNo;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Remains empty if anything in the try throws, including a failed auxiliary-property lookup
     * for any single row.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] params) {
        Exception exc = null;
        WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // pageNo is 1-based: with a pageSize of 20, page 2 starts at row 20.
            int startRow = (this.pageNo - 1) * pageSize;
            List<SubppbomEntry> entries = new ArrayList();
            JSONObject dataJson = new JSONObject();
            dataJson.put("FormId", SubTaskLauncher.ppBomType);
            // These 48 keys are read back by index 0 to 47 below. For example, 24 is FMaterialID2,
            // 34 is FAuxPropId and 35 is FBaseUnitID1. Inserting a key shifts every later index.
            dataJson.put("FieldKeys", "FID,FBillNo,FCreateDate,FSubOrgId.FNumber,FSubOrgId.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification" + ",FSupplierId,FSupplierId.FNumber,FSupplierId.FName  " + ",FUnitID.FNumber,FUnitID.FName  " + ",FQty,FSubReqType,FSubReqBillNO,FSubReqId,FSubReqEntryId,FReqSrc,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber " + ",FEntity_FENTRYID,FReplaceGroup" + ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName" + ",FMaterialID2.FSpecification,FMaterialID2.FIsSNManage,FMaterialID2.FIsKFPeriod,FMaterialID2.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " + ",FBaseUnitID1,FUnitID2,FUnitID2.FNumber,FUnitID2.FName" + ",FOperID ,FBFLOWID " + ",FSubReqType1, FSubReqId1,FSubReqBillNO1, FSubReqEntryId1,FSubReqEntrySeq1 " + ",FPurOrderNo,FPurOrderEntrySeq ");
            StringBuilder filter = new StringBuilder();
            filter.append(" FDOCUMENTSTATUS = 'C'");
            // String.valueOf turns a null billId into the text null instead of throwing, and
            // doubled quotes keep the id inside its literal.
            filter.append(" and FID = '" + String.valueOf(this.billId).replace("'", "''") + "'");
            filter.append(" and FMaterialType != '2'   ");
            dataJson.put("FilterString", "" + filter.toString());
            // A blank OrderString requests no sort, so rows are mapped in whatever order the query
            // returns them.
            dataJson.put("OrderString", " ");
            dataJson.put("StartRow", startRow);

            dataJson.put("Limit", pageSize);
            dataJson.put("TopRowCount", 2000);

            List<List<Object>> pageResult = SessionManager.getClient().executeBillQuery(dataJson.toString());
            new HashMap();

            if (pageResult != null) {
                for (List<Object> row : pageResult) {
                    SubppbomEntry model = new SubppbomEntry();
                    model.setFID(DataConverter.asInt(row.get(0)));
                    model.setFBillNo(DataConverter.asString(row.get(1)));
                    model.setFDate(DataConverter.formatDate(row.get(2)));
                    model.setFSubOrgId_FNumber(DataConverter.asString(row.get(3)));
                    model.setFSubOrgId_FName(DataConverter.asString(row.get(4)));
                    model.setFPMaterialID_FNumber(DataConverter.asString(row.get(5)));
                    model.setFPMaterialID_FName(DataConverter.asString(row.get(6)));
                    model.setFPMaterialID_FSpecification(DataConverter.asString(row.get(7)));
                    model.setFSupplierId(DataConverter.asInt(row.get(8)));
                    model.setFSupplierId_FNumber(DataConverter.asString(row.get(9)));
                    model.setFSupplierId_FName(DataConverter.asString(row.get(10)));
                    model.setFPUnitID_FNumber(DataConverter.asString(row.get(11)));
                    model.setFPUnitID_FName(DataConverter.asString(row.get(12)));
                    model.setFPQty(DataConverter.asDouble(row.get(13)));
                    model.setFSubReqType(DataConverter.asString(row.get(14)));
                    model.setFSubReqBillNO(DataConverter.asString(row.get(15)));
                    model.setFSubReqId(DataConverter.asString(row.get(16)));
                    model.setFSubReqEntryId(DataConverter.asString(row.get(17)));
                    model.setFReqSrc(DataConverter.asString(row.get(18)));
                    model.setFParentOwnerTypeId(DataConverter.asString(row.get(19)));
                    model.setFParentOwnerId(DataConverter.asString(row.get(20)));
                    model.setFParentOwnerId_FNumber(DataConverter.asString(row.get(21)));
                    model.setFGuidID(UUID.randomUUID().toString());
                    model.setFEntryID(DataConverter.asInt(row.get(22)));
                    // Index 22 is the entry id and 23 the replace group; 24 to 27 are the
                    // component material id, number, name and specification.
                    model.setFReplaceGroup(DataConverter.asInt(row.get(23)));
                    model.setFMaterialId(DataConverter.asInt(row.get(24)));
                    model.setFMaterialId_FNumber(DataConverter.asString(row.get(25)));
                    model.setFMaterialId_FName(DataConverter.asString(row.get(26)));
                    model.setFMaterialId_FSpecification(DataConverter.asString(row.get(27)));
                    // Indexes 28 to 30 are the FIsSNManage, FIsKFPeriod and FIsBatchManage flags,
                    // while produce and expiry dates start empty for every row.
                    model.setFIsSNManage(DataConverter.asBoolean(row.get(28)));
                    model.setFIsKFPeriod(DataConverter.asBoolean(row.get(29)));
                    model.setFProduceDate("");
                    model.setFExpiryDate("");
                    model.setFIsBatchManage(DataConverter.asBoolean(row.get(30)));
                    model.setFLot(DataConverter.asInt(row.get(31)));
                    model.setFLot_Text(DataConverter.asString(row.get(32)));
                    model.setFMtoNo(DataConverter.asString(row.get(33)));
                    model.setFAuxPropId(DataConverter.asInt(row.get(34)));
                    // The aux-property flag comes from a lookup on the component material id at
                    // index 24, independent of the row's own FAuxPropId.
                    model.setFIsAuxProp(AppUtils.isAuxPropMaterial(model.getFMaterialId()));
                    // Only a positive aux-property id calls getAuxProp, once per such row. Zero or
                    // negative ids get an empty number and name, and an exception from the lookup
                    // aborts the whole load.
                    if (model.getFAuxPropId() > 0) {
                        AuxPropResult result = AppUtils.getAuxProp(model.getFAuxPropId());
                        model.setFAuxPropId_FNumber(result.getFAuxPropId_FNumber());
                        model.setFAuxPropId_FName(result.getFAuxPropId_FName());
                    } else {
                        model.setFAuxPropId_FNumber("");
                        model.setFAuxPropId_FName("");
                    }
                    // Packing quantity starts at 1.0 for every entry.
                    model.setFPackingQty(1.0);
                    DataConverter.asInt(row.get(35));
                    // Indexes 36 to 38, which are FUnitID2 and its number and name, become the
                    // entry's unit.
                    model.setFUnitId(DataConverter.asInt(row.get(36)));
                    model.setFUnitId_FNumber(DataConverter.asString(row.get(37)));
                    model.setFUnitId_FName(DataConverter.asString(row.get(38)));
                    // Base, must and all-must quantities are chained from 0.0, and FQty is also
                    // 0.0, so all four start at zero whatever FQty the query returned at index 13.
                    model.setFBaseUnitQty(0.0);
                    model.setFMustQty(model.getFBaseUnitQty());
                    model.setFAllMustQty(model.getFMustQty());
                    model.setFQty(0.0);
                    model.setFOperID(DataConverter.asString(row.get(39)));
                    model.setFBFLowId(DataConverter.asString(row.get(40)));
                    // Indexes 41 to 45 fill the fields suffixed 1, which are separate from the
                    // unsuffixed source-request fields filled from indexes 14 to 17.
                    model.setFSubReqType1(DataConverter.asString(row.get(41)));
                    model.setFSubReqId1(DataConverter.asString(row.get(42)));
                    model.setFSubReqBillNO1(DataConverter.asString(row.get(43)));
                    model.setFSubReqEntryId1(DataConverter.asString(row.get(44)));
                    model.setFSubReqEntrySeq1(DataConverter.asString(row.get(45)));
                    model.setFPurOrderNo(DataConverter.asString(row.get(46)));
                    model.setFPurOrderEntrySeq(DataConverter.asString(row.get(47)));
                    // Stock and stock location always start at id 0 with empty number and name,
                    // and location is marked as not open.
                    model.setFStockId(0L);
                    model.setFStockId_FNumber("");
                    model.setFStockId_FName("");
                    model.setFStockLocId(0L);
                    model.setFStockLocId_FNumber("");
                    model.setFStockLocId_FName("");
                    model.setFIsOpenLocation(false);
                    entries.add(model);
                }
            }
            result = AppUtils.toJsonString(entries);
        } catch (Exception e) {
            exc = e;
        }
        // Returned rather than thrown so onPostExecute can report it to the listener; null means
        // success.
        return exc;
    }

    @Override
    public void onPostExecute(Object obj) {
        Exception exc = (Exception) obj;
        super.onPostExecute(exc);
        listener.onHttpResponse(requestCode, result, exc);
    }

    public SubppbomToFeedmtrlEntryLoadTask(int pageNo, String billId, HttpResponseListener listener, int requestCode) {
        super();
        this.pageNo = pageNo;
        this.billId = billId;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
