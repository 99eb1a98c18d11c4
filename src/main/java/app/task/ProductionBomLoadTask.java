/*
 * Loads the material rows of one production BOM bill from the server and hands them to a listener
 * as a JSON array. doInBackground builds a bill query from a form id, comma-joined field keys, a
 * filter and paging values, and runs it through SessionManager's client. It turns each returned
 * row into a PrdppbomEntry by column position and serialises the list into the result field.
 * onPostExecute then passes the request id, that JSON string and any caught exception to the
 * callback. Quantities, production and expiry dates, and stock fields are set to zero or blank
 * rather than read from the query.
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
import com.hj.wms.model.PrdppbomEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * An AsyncTask instance runs only once, so the inputs are fixed at construction and the result
 * field carries the JSON from the background thread to onPostExecute.
 */
public final class ProductionBomLoadTask extends AsyncTask<Void, Void, Exception> {

    /**
     * One-based page number: page 1 maps to start row 0.
     */
    public final int page;
    /**
     * Bill FID matched in the filter; a null value throws inside the try and reaches the callback
     * as the exception.
     */
    public final String billId;
    public final HttpResponseListener callback;

    /**
     * Passed back unchanged to the callback, so one listener can tell its requests apart.
     */
    public final int requestId;
    /**
     * JSON array of PrdppbomEntry objects; it stays the empty string set in the constructor when
     * the query or mapping fails.
     */
    public String result;

    public ProductionBomLoadTask(int page, String billId, HttpResponseListener callback, int requestId) {
        this.page = page;
        this.billId = billId;
        this.callback = callback;
        this.result = "";
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {

        WmsApplication.instance.getCurrentUser();
        try {
            int TopRowCount = AppConfig.pageSize;
            // Rows to skip: with a page size of 20, page 3 starts at row 40 and page 1 at row 0.
            int StartRow = (page - 1) * TopRowCount;

            List<PrdppbomEntry> list = new ArrayList<PrdppbomEntry>();

            String FormId = FormLauncher.ppBomFormId;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", FormId);
            // Key order is the column order of each returned row, and item.get(i) below reads the
            // i-th key; there are 46 keys, indexes 0 to 45, so inserting or removing one shifts
            // every later index.
            jsonObject.put("FieldKeys", ""
                    + "FID" + ","
                    + "FBillNo" + ","
                    + "FCreateDate" + ","
                    + "FPrdOrgId.FNumber" + ","
                    + "FPrdOrgId.FName" + ","
                    + "FWorkshopID.FNumber" + ","
                    + "FWorkshopID.FName" + ","
                    + "FMaterialID.FNumber" + ","
                    + "FMaterialID.FName" + ","
                    + "FMaterialID.FSpecification" + ","
                    + "FUnitID.FNumber"
                    + "" + ","
                    + "FUnitID.FName"
                    + " "
                    + " ,"
                    + "FQty" + ","
                    + "FMOType" + ","
                    + "FMOBillNO" + ","
                    + "FMoId" + ","

                    + "FMOEntryID" + ","
                    + "FMOEntrySeq" + ","
                    + "FParentOwnerTypeId" + ","
                    + "FParentOwnerId" + ","
                    + "FParentOwnerId.FNumber"
                    + " ,"
                    + "FEntity_FENTRYID"
                    + "" + ","
                    + "FReplaceGroup"
                    + "" + ","
                    + "FMaterialID2"
                    + "" + ","
                    + "FMaterialID2.FNumber" + ","
                    + "FMaterialID2.FName" + ","
                    + "FMaterialID2.FSpecification" + ","
                    + "FMaterialID2.FIsSNManage" + ","
                    + "FMaterialID2.FIsKFPeriod" + ","
                    + "FMaterialID2.FIsBatchManage" + ","
                    + "FLot" + ","
                    + "FLot_Text" + ","
                    + "FMtoNo" + ","
                    + "FAuxPropId"
                    + " ,"
                    + "FBaseUnitID1" + ","
                    + "FUnitID2" + ","
                    + "FUnitID2.FNumber" + ","
                    + "FUnitID2.FName"
                    + "" + ","
                    + "FOperID"
                    + " ,"
                    + "FBFLOWID"
                    + "" + ","
                    + "FReqSrc"
                    + "" + ","
                    + "FSALEORDERNO" + ","
                    + "FSaleOrderId" + ","
                    + "FSaleOrderEntrySeq" + ","
                    + "FSaleOrderEntryId" + ","
                    + "FRowId" + " ");

            // Quotes in billId are doubled so the value stays inside its literal, e.g. a'b becomes
            // a''b; the other conditions restrict rows to fixed status and type codes.
            String strWhere = " FDOCUMENTSTATUS = 'C' and FID = '" + billId.replace("'", "''") + "'  and FMaterialType != '2' and FMoEntryStatus in ('3','4','5')   ";

            jsonObject.put("FilterString", strWhere);
            jsonObject.put("OrderString", " ");
            // StartRow and Limit select the page, while TopRowCount stays 2000 whatever the page.
            jsonObject.put("StartRow", StartRow);
            jsonObject.put("Limit", TopRowCount);
            jsonObject.put("TopRowCount", 2000);
            // Each row comes back as a List of column values; a null result skips the loop, so an
            // empty list is serialised.
            List<List<Object>> datas = SessionManager.getClient().executeBillQuery(jsonObject.toString());

            HashMap<String, String> tempInfo = new HashMap<String, String>();

            if (datas != null) {
                for (List<Object> item : datas) {
                    PrdppbomEntry entry = new PrdppbomEntry();

                    // Each column goes through the DataConverter method matching the setter's
                    // type; FCreateDate at index 2 is stored as the formatted FDate.
                    entry.setFID(DataConverter.asLong(item.get(0)));
                    entry.setFBillNo(DataConverter.asString(item.get(1)));
                    entry.setFDate(DataConverter.formatDate(item.get(2)));

                    entry.setFPrdOrgId_FNumber(DataConverter.asString(item.get(3)));
                    entry.setFPrdOrgId_FName(DataConverter.asString(item.get(4)));

                    entry.setFWorkshopID_FNumber(DataConverter.asString(item.get(5)));
                    entry.setFWorkshopID_FName(DataConverter.asString(item.get(6)));

                    entry.setFPMaterialID_FNumber(DataConverter.asString(item.get(7)));
                    entry.setFPMaterialID_FName(DataConverter.asString(item.get(8)));
                    entry.setFPMaterialID_FSpecification(DataConverter.asString(item.get(9)));

                    entry.setFPUnitID_FNumber(DataConverter.asString(item.get(10)));
                    entry.setFPUnitID_FName(DataConverter.asString(item.get(11)));

                    // The queried FQty at index 12 is stored as FPQty; the entry's own FQty is set
                    // to 0 further down.
                    entry.setFPQty(DataConverter.asDouble(item.get(12)));

                    entry.setFMOType(DataConverter.asString(item.get(13)));
                    entry.setFMOBillNO(DataConverter.asString(item.get(14)));
                    entry.setFMoId(DataConverter.asString(item.get(15)));

                    entry.setFMOEntryID(DataConverter.asString(item.get(16)));
                    entry.setFMOEntrySeq(DataConverter.asString(item.get(17)));

                    entry.setFParentOwnerTypeId(DataConverter.asString(item.get(18)));
                    entry.setFParentOwnerId(DataConverter.asString(item.get(19)));
                    entry.setFParentOwnerId_FNumber(DataConverter.asString(item.get(20)));

                    // A fresh random UUID per row gives each entry its own FGuidID, even when the
                    // same bill is loaded twice.
                    entry.setFGuidID(UUID.randomUUID().toString());
                    // Index 21 is the entry id from FEntity_FENTRYID.
                    entry.setFEntryID(DataConverter.asLong(item.get(21)));

                    entry.setFReplaceGroup(DataConverter.asInt(item.get(22)));
                    // The child material comes from FMaterialID2 at indexes 23 to 26, not the
                    // header material at index 7.
                    entry.setFMaterialId(DataConverter.asLong(item.get(23)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(item.get(24)));
                    entry.setFMaterialId_FName(DataConverter.asString(item.get(25)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(item.get(26)));

                    entry.setFIsSNManage(DataConverter.asBoolean(item.get(27)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(item.get(28)));
                    // Production and expiry dates are not among the queried keys, so both start
                    // blank.
                    entry.setFProduceDate("");
                    entry.setFExpiryDate("");
                    entry.setFIsBatchManage(DataConverter.asBoolean(item.get(29)));

                    entry.setFLot(DataConverter.asLong(item.get(30)));
                    entry.setFLot_Text(DataConverter.asString(item.get(31)));

                    entry.setFMtoNo(DataConverter.asString(item.get(32)));

                    entry.setFAuxPropId(DataConverter.asLong(item.get(33)));
                    // Ids of zero or below mean no auxiliary property; only a positive id triggers
                    // an AppUtils.getAuxProp lookup for its number and name, once per such row.
                    if (entry.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }

                    // Packing quantity defaults to 1.0 for every row.
                    entry.setFPackingQty(1.0);

                    // Index 34 (FBaseUnitID1) is read into a local; the entry's unit comes from
                    // FUnitID2 at indexes 35 to 37.
                    long FBaseUnitID1Id = DataConverter.asLong(item.get(34));

                    entry.setFUnitId(DataConverter.asLong(item.get(35)));
                    entry.setFUnitId_FNumber(DataConverter.asString(item.get(36)));
                    entry.setFUnitId_FName(DataConverter.asString(item.get(37)));

                    entry.setFBaseUnitQty(0.0);
                    entry.setFMustQty(0.0);
                    // Order matters: FNoPickedQty and FAllMustQty copy the two values just set, so
                    // all four end at 0.0; moving these copies above the setters would copy the
                    // fields before they are set.
                    entry.setFNoPickedQty(entry.getFBaseUnitQty());
                    entry.setFAllMustQty(entry.getFMustQty());

                    entry.setFQty(0.0);

                    // Indexes 38 to 45 follow the key list: the sale order keys fill the FReqBill
                    // fields and FRowId becomes FGroupRow.
                    entry.setFOperID(DataConverter.asString(item.get(38)));
                    entry.setFBFLowId(DataConverter.asString(item.get(39)));

                    entry.setFReqSrc(DataConverter.asString(item.get(40)));
                    entry.setFReqBillNo(DataConverter.asString(item.get(41)));
                    entry.setFReqBillId(DataConverter.asString(item.get(42)));
                    entry.setFReqEntrySeq(DataConverter.asString(item.get(43)));
                    entry.setFReqEntryId(DataConverter.asString(item.get(44)));

                    entry.setFGroupRow(DataConverter.asString(item.get(45)));

                    // No stock or location comes from the query, so ids are 0, texts blank and the
                    // open-location flag false.
                    entry.setFStockId(0L);
                    entry.setFStockId_FNumber("");
                    entry.setFStockId_FName("");

                    entry.setFStockLocId(0L);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");

                    entry.setFIsOpenLocation(false);

                    list.add(entry);
                }
            }
            // Serialisation happens inside the try, so a failure here also returns the exception
            // and leaves result as the empty string.
            result = AppUtils.toJsonString(list);
        } catch (Exception ex) {
            // Returned instead of thrown, so the exception reaches onPostExecute as its argument.
            return ex;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The parameter result is the exception, null on success, and shadows the field;
        // this.result is the JSON string. This runs on the UI thread.
        callback.onHttpResponse(this.requestId, this.result, result);
    }
}
