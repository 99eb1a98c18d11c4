/*
 * Builds the candidate lines for a sales return from one outbound stock entry. doInBackground
 * queries the outbound form for rows that still have quantity left to return. It maps each row
 * into a SalReturnNoticeEntry, computing its remaining base quantity, the converted must quantity
 * and the location names. It then runs one more query per serial-managed line to collect its
 * serial numbers and set FQty to their count. The list is serialised into result, and
 * onPostExecute passes the request id, that JSON and any caught exception to the callback; both
 * queries cap at 2000 rows.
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
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * An AsyncTask instance runs once; the fields carry the inputs in and the JSON out to
 * onPostExecute.
 */
public final class SalOutStockToSalReturnStockEntryLoadTask extends AsyncTask<Void, Void, Exception> {

    public final int page;
    /**
     * Outbound entry id matched against FEntity_FENTRYID; quotes are doubled before use, and null
     * throws inside the try.
     */
    public final String entryId;
    public final HttpResponseListener callback;

    public final int requestId;
    /**
     * Empty string until serialisation succeeds; on failure the callback receives it unchanged.
     */
    public String result;

    public SalOutStockToSalReturnStockEntryLoadTask(int page, String entryId, HttpResponseListener callback, int requestId) {
        this.page = page;
        this.entryId = entryId;
        this.callback = callback;
        this.result = "";
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // Read before the try, but only dereferenced inside it, so a null user comes back as the
        // returned exception when the org filter is built.
        User user = WmsApplication.getInstance().getCurrentUser();

        try {
            int TopRowCount = AppConfig.pageSize;
            int StartRow = (page - 1) * TopRowCount;

            List<SalReturnNoticeEntry> list = new ArrayList<SalReturnNoticeEntry>();

            // The same outbound form is queried twice: here for the entry rows and below for
            // serial numbers.
            String FormId = StockTasks.getOutStockFormId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", FormId);
            // Item indexes below follow this key order, from 0 for FEntity_FENTRYID to 38 for
            // FSOEntryId; adding a key in the middle shifts every later get().
            jsonObject.put("FieldKeys", ""
                    + "FEntity_FENTRYID" + ","
                    + "FBFLowId" + ","
                    + "FID" + ","
                    + "FBillNo" + ","

                    + "FParentMatId.FNumber" + ","
                    + "FParentMatId.FName" + ","

                    + "FMaterialId" + ","
                    + "FMaterialId.FNumber" + ","
                    + "FMaterialId.FName" + ","
                    + "FLOT" + ","
                    + "FLOT_TEXT" + ","
                    + "FAuxPropId"
                    + "" + ","
                    + "FMtoNo"
                    + " "
                    + " ,"
                    + "" + "FMaterialId.FIsSNManage" + ","
                    + "FMaterialId.FIsKFPeriod" + ","
                    + "FMaterialId.FIsBatchManage"
                    + " "
                    + " ,"
                    + "FProduceDate" + ","
                    + "FExpiryDate"
                    + "" + ","
                    + "FBaseUnitID" + ","
                    + "FBaseUnitID.FNumber" + ","
                    + "FBaseUnitID.FName"
                    + "" + ","
                    + "FSalBaseQty" + ","
                    + "FBaseReturnQty"
                    + "" + ","
                    + "FUnitID" + ","
                    + "FUnitID.FNumber" + ","
                    + "FUnitID.FName" + ","
                    + "FStockId" + ","
                    + "FStockId.FNumber" + ","
                    + "FStockId.FName" + ","
                    + "FStockLocId"
                    + " ,"
                    + "FPrice" + ","
                    + "FTaxPrice" + ","
                    + "FEntryTaxRate"
                    + "" + ","
                    + "FDiscountRate"
                    + "" + ","
                    + "FRowType" + ","
                    + "FIsFree" + ","
                    + "FEntrynote"
                    + "" + ","
                    + "FSoorDerno" + ","
                    + "FSOEntryId");
            // Doubling quotes keeps the entry id inside its literal, e.g. 1'2 becomes 1''2.
            String strWhere = " FEntity_FENTRYID = '" + this.entryId.replace("'", "''") + "'  ";
            // Fixed status, cancel, flag and bill type codes narrow the rows; the bill type id is
            // matched as a literal.
            strWhere += " and FDOCUMENTSTATUS = 'C' and FCancelStatus='A' and FISGENFORIOS=0 and FBillTypeID='ad0779a4685a43a08f08d2e42d7bf3e9'";
            // Only rows with base quantity left to return pass: 10 sold and 10 returned gives 0,
            // and that row is dropped.
            strWhere += " and (FSalBaseQty -FBaseReturnQty> 0)   ";
            // Rows whose material has a quality record with FCHECKRETURN = '1' are excluded by the
            // subquery.
            strWhere += " and  NOT EXISTS  (SELECT 1 FROM T_BD_MATERIALQUALITY B WHERE B.FCHECKRETURN = '1' AND B.FMATERIALID=FMaterialID) ";
            // Restricts rows to the current user's use org.
            strWhere += " and  FStockOrgId='" + user.getFUseOrgId() + "' ";

            jsonObject.put("FilterString", strWhere);
            jsonObject.put("OrderString", " ");
            // Always the first page of at most 2000 rows.
            jsonObject.put("StartRow", 0);
            jsonObject.put("Limit", 2000);
            jsonObject.put("TopRowCount", 2000);
            List<List<Object>> datas = SessionManager.getClient().executeBillQuery(jsonObject.toString());

            HashMap<String, String> tempInfo = new HashMap<String, String>();

            if (datas != null) {
                for (List<Object> item : datas) {
                    SalReturnNoticeEntry entry = new SalReturnNoticeEntry();

                    // A fresh random UUID per line keeps FGuidID distinct from the server entry
                    // id.
                    entry.setFGuidID(UUID.randomUUID().toString());

                    entry.setFEntryID(DataConverter.asLong(item.get(0)));
                    entry.setFBFLowId(DataConverter.asString(item.get(1)));
                    entry.setFID(DataConverter.asLong(item.get(2)));
                    // FSBillId copies FID and the bill number becomes FSrcBillNo, tying the line
                    // to its outbound bill.
                    entry.setFSBillId(entry.getFID());
                    entry.setFSrcBillNo(DataConverter.asString(item.get(3)));

                    entry.setFParentMatId_FNumber(DataConverter.asString(item.get(4)));
                    entry.setFParentMatId_FName(DataConverter.asString(item.get(5)));

                    entry.setFMaterialId(DataConverter.asLong(item.get(6)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(item.get(7)));
                    entry.setFMaterialId_FName(DataConverter.asString(item.get(8)));
                    entry.setFLot(DataConverter.asLong(item.get(9)));
                    entry.setFLot_Text(DataConverter.asString(item.get(10)));
                    entry.setFAuxPropId(DataConverter.asLong(item.get(11)));
                    entry.setFAuxPropId_FNumber("");
                    entry.setFAuxPropId_FName("");
                    entry.setFMtoNo(DataConverter.asString(item.get(12)));

                    // Whether the material uses auxiliary properties is looked up for every row,
                    // independently of the aux id read at index 11.
                    boolean isAuxProp = AppUtils.isAuxPropMaterial(entry.getFMaterialId());
                    entry.setFIsAuxProp(isAuxProp);
                    // Only a positive aux id gets its number and name through AppUtils.getAuxProp;
                    // otherwise both stay blank.
                    if (entry.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }

                    // Packing quantity defaults to 1.0.
                    entry.setFPackingQty(1.0);

                    entry.setFIsSNManage(DataConverter.asBoolean(item.get(13)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(item.get(14)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(item.get(15)));

                    // Both dates go through DataConverter.formatDate before storage.
                    entry.setFProduceDate(DataConverter.formatDate(item.get(16)));
                    entry.setFExpiryDate(DataConverter.formatDate(item.get(17)));

                    entry.setFBaseUnitId(DataConverter.asInt(item.get(18)));
                    entry.setFBaseUnitId_FNumber(DataConverter.asString(item.get(19)));
                    entry.setFBaseUnitId_FName(DataConverter.asString(item.get(20)));

                    // Kept as locals because they only feed the remaining-quantity arithmetic
                    // below.
                    double dFSalBaseQty = DataConverter.asDouble(item.get(21));
                    double dFBaseReturnQty = DataConverter.asDouble(item.get(22));

                    entry.setFUnitId(DataConverter.asLong(item.get(23)));
                    entry.setFUnitId_FNumber(DataConverter.asString(item.get(24)));
                    entry.setFUnitId_FName(DataConverter.asString(item.get(25)));

                    // Remaining base quantity is sold minus already returned, e.g. 10 - 3 = 7; the
                    // base unit id must be set first because convertQty reads it from the entry.
                    entry.setFBaseUnitQty(dFSalBaseQty - dFBaseReturnQty);
                    // convertQty turns that base quantity into the unit read at index 23, so
                    // FMustQty and FAllMustQty are in that unit, while FOrgAllMustQty keeps the
                    // full sold base quantity, 10 in the example.
                    double mustQty = AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(), entry.getFBaseUnitQty(), entry.getFUnitId());
                    entry.setFOrgAllMustQty(dFSalBaseQty);
                    entry.setFMustQty(mustQty);
                    entry.setFAllMustQty(entry.getFMustQty());

                    // Scanned quantity starts at 0; the serial pass below overwrites it for
                    // serial-managed lines.
                    entry.setFQty(0.0);

                    entry.setFStockId(DataConverter.asLong(item.get(26)));
                    entry.setFStockId_FNumber(DataConverter.asString(item.get(27)));
                    entry.setFStockId_FName(DataConverter.asString(item.get(28)));

                    entry.setFStockLocId(DataConverter.asLong(item.get(29)));
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");

                    // A positive location id fetches its number and name from AppUtils.getStockLoc
                    // and sets the open-location flag; 0 leaves the texts blank and the flag
                    // false.
                    if (entry.getFStockLocId() > 0) {
                        StockLocResult stockLocResult = AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId());
                        entry.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                        entry.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                        entry.setFIsOpenLocation(true);
                    } else {
                        entry.setFIsOpenLocation(false);
                    }

                    // Indexes 30 to 33 are copied as doubles; FEntryTaxRate becomes FTaxRate and
                    // FDiscountRate becomes FEntryDiscountRate.
                    entry.setFPrice(DataConverter.asDouble(item.get(30)));
                    entry.setFTaxPrice(DataConverter.asDouble(item.get(31)));
                    entry.setFTaxRate(DataConverter.asDouble(item.get(32)));
                    entry.setFEntryDiscountRate(DataConverter.asDouble(item.get(33)));

                    entry.setFRowType(DataConverter.asString(item.get(34)));
                    entry.setFIsFree(DataConverter.asBoolean(item.get(35)));
                    entry.setFEntryDescription(DataConverter.asString(item.get(36)));

                    // Sales order number, and its entry id narrowed to int.
                    entry.setFSOORDERNO(DataConverter.asString(item.get(37)));
                    entry.setFSOENTRYID(DataConverter.asInt(item.get(38)));

                    list.add(entry);
                }
            }
            //SN

            for (SalReturnNoticeEntry entry : list) {
                // Runs only after every row is mapped and issues one query per serial-managed
                // line; jsonObject, strWhere and datas are reused because the first result has
                // already been consumed.
                if (entry.getFIsSNManage()) {
                    FormId = StockTasks.getOutStockFormId();
                    jsonObject = new JSONObject();
                    jsonObject.put("FormId", FormId);
                    // Only FSerialNo is requested, so index 0 is the serial.
                    jsonObject.put("FieldKeys", ""
                            + "FSerialNo "
                            + "");

                    Double fQty = 0.0;
                    // The entry id is a number and is concatenated without quote doubling.
                    strWhere = "  FEntity_FENTRYID = '" + entry.getFEntryID() + "' ";


                    jsonObject.put("FilterString", strWhere);
                    jsonObject.put("OrderString", " ");
                    jsonObject.put("StartRow", 0);
                    jsonObject.put("Limit", 2000);
                    jsonObject.put("TopRowCount", 2000);
                    datas = SessionManager.getClient().executeBillQuery(jsonObject.toString());

                    // Serials for this line only; blank values are skipped and never counted.
                    ArrayList<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
                    if (datas != null) {
                        for (List<Object> item : datas) {

                            String FSerialNo = DataConverter.asString(item.get(0));
                            if (FSerialNo.equals("")) {
                                continue;
                            }
                            BillEntrySN billEntrySN = new BillEntrySN();

                            billEntrySN.setFSN(new StringBuffer(FSerialNo));

                            listSN.add(billEntrySN);
                        }
                    }
                    entry.setListSN(listSN);
                    // FQty becomes the serial count, e.g. three rows with one blank give 2.0;
                    // lines without serial management keep the 0 set earlier.
                    fQty += listSN.size();
                    entry.setFQty(fQty);
                }
            }

            // Serialised only after both passes, so a failure in any serial query discards all
            // lines and returns the exception.
            result = AppUtils.toJsonString(list);
        } catch (Exception ex) {
            // The returned exception reaches onPostExecute as its argument.
            return ex;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The parameter shadows the field: result is the exception, null on success, and
        // this.result is the JSON. This runs on the UI thread.
        callback.onHttpResponse(this.requestId, this.result, result);
    }
}
