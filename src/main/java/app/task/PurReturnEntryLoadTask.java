/*
 * Loads, on a background thread, the entries of one stock-in bill that can still be returned, and
 * builds a PurMrappEntry for each. doInBackground first runs one bill query for the entry rows and
 * maps each column by its position in the field list. It then runs one more query for each
 * serial-managed entry to fetch its serial numbers. Finally it turns the whole list into JSON in
 * resultText. onPostExecute hands requestCode, resultText and any caught exception to the
 * listener. If an exception occurs, resultText stays "", because it is assigned only as the last
 * step of the try block.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.json.AppUtils;
import app.net.SessionManager;
import app.barcode.DataConverter;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.StockLocResult;

import app.callback.HttpResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 按入库单加载可退料的分录及其序列号
 */
public final class PurReturnEntryLoadTask extends AsyncTask<Void, Integer, Exception> {
    public final int page;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;

    /**
     * Starts as "" so that the listener gets an empty string, not null, when the load fails.
     */
    public String resultText = "";

    public PurReturnEntryLoadTask(int page, String billId, HttpResponseListener listener, int requestCode) {
        super();
        this.page = page;
        this.billId = billId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        Exception ex = null;
        List<List<Object>> data;
        // This call sits outside the try, so anything it throws is not captured into ex and not
        // handed to the listener.
        WmsApplication.getInstance().prepareRequest();
        try {
            int limit = AppConfig.pageSize;
            // Page numbers start at 1: with a pageSize of 20, page 1 gives startRow 0 and page 3
            // gives startRow 40.
            int startRow = (page - 1) * limit;

            List<PurMrappEntry> PurMrappEntryList = new ArrayList<PurMrappEntry>();
            JSONObject postData = new JSONObject();
            postData.put("FormId", FormTasks.getStockInFormId());

            String fieldKeys;
            String filterString;
            String orderString;
            // The order of these keys sets the column indexes read below, from 0 for FID to 41 for
            // FOwnerId.FNumber. Inserting or removing a key shifts every later index. Columns 27
            // and 29 are both the remaining base quantity (FBaseUnitQty - FBaseReturnJoinQty), and
            // column 28 is the full FBaseUnitQty.
            fieldKeys = "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName" +
                    ",FInStockEntry_FENTRYID,FPOORDERENTRYID,FPOOrderNo" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                    ",FProduceDate,FExpiryDate" +
                    ",FPrice,FTaxPrice,FEntryTaxRate" +
                    ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName" +
                    ",FBaseUnitQty - FBaseReturnJoinQty,FBaseUnitQty,FBaseUnitQty - FBaseReturnJoinQty " +
                    ",FUnitID,FUnitID.FNumber,FUnitID.FName" +
                    ",FNote" +
                    ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId " +
                    ",FPriceListEntry.FNumber,FPriceListEntry.FName " +
                    ",FOwnerTypeId,FOwnerId.FNumber " +
                    "";
            // 单引号转义, 防止拼接进过滤条件
            filterString = " FDOCUMENTSTATUS = 'C' and FCancelStatus='A' and FISGENFORIOS='0' " +
                    " and FID = '" + String.valueOf(this.billId).replace("'", "''") + "' ";
            orderString = " ";
            // These conditions are appended to filterString, which already limits rows to the
            // given FID and to the document and cancel status values. They keep only materials
            // flagged as returnable, with a remaining base quantity above zero, and exclude the
            // FWWInType values 'PSI' and 'MSI'.
            String whereSql = " and FMaterialId.FIsReturnMaterial = '1' and  FBaseUnitQty - FBaseReturnJoinQty>0" +
                    " And FWWInType <> 'PSI' And FWWInType <> 'MSI' " +
                    " ";
            postData.put("FieldKeys", fieldKeys);
            postData.put("FilterString", filterString + whereSql);
            postData.put("OrderString", orderString);
            postData.put("StartRow", startRow);
            postData.put("Limit", limit);
            postData.put("TopRowCount", 2000);
            // Rows come back as lists of column values in fieldKeys order. A null result is
            // handled as no rows, which gives an empty JSON list.
            data = SessionManager.getClient().executeBillQuery(postData.toString());

            HashMap<String, PurMrappEntry> dic = new HashMap<String, PurMrappEntry>();
            if (data != null) {
                for (List<Object> row : data) {
                    PurMrappEntry soEntry = new PurMrappEntry();
                    soEntry.setFID(DataConverter.asInt(row.get(0)));                         // 0
                    soEntry.setFBillNo(DataConverter.asString(row.get(1)));                  // 1
                    soEntry.setFDate(DataConverter.formatDate(row.get(2)));                  // 2
                    soEntry.setFSupplierId_FNumber(DataConverter.asString(row.get(3)));      // 3
                    soEntry.setFSupplierId_FName(DataConverter.asString(row.get(4)));        // 4

                    // The GUID is random, so loading the same bill twice gives the same entries
                    // different FGuidID values.
                    soEntry.setFGuidID(UUID.randomUUID().toString());
                    soEntry.setFEntryID(DataConverter.asInt(row.get(5)));
                    soEntry.setFPOORDERENTRYID(DataConverter.asInt(row.get(6)));                   //6
                    soEntry.setFPOORDERNO(DataConverter.asString(row.get(7)));              //7
                    // The stock-in bill's own id and number are recorded as the source bill of
                    // each return entry.
                    soEntry.setFSBillId(soEntry.getFID());
                    soEntry.setFSrcBillNo(soEntry.getFBillNo());

                    soEntry.setFMaterialId(DataConverter.asInt(row.get(8)));                //8
                    soEntry.setFMaterialId_FNumber(DataConverter.asString(row.get(9)));        //9
                    soEntry.setFMaterialId_FName(DataConverter.asString(row.get(10)));          //10
                    soEntry.setFMaterialId_FSpecification(DataConverter.asString(row.get(11)));         //11
                    soEntry.setFIsSNManage(DataConverter.asBoolean(row.get(12)));         //12
                    soEntry.setFIsKFPeriod(DataConverter.asBoolean(row.get(13)));         //13
                    soEntry.setFIsBatchManage(DataConverter.asBoolean(row.get(14)));         //14
                    soEntry.setFLot(DataConverter.asInt(row.get(15)));                         //15
                    soEntry.setFLot_Text(DataConverter.asString(row.get(16)));                         //16
                    // A batch-managed entry whose lot text is blank after trimming gets a lot text
                    // from DataConverter.formatNow with the pattern shown. A non-blank lot from
                    // the server is kept.
                    if (soEntry.getFIsBatchManage()) {
                        if (soEntry.getFLot_Text().trim().isEmpty()) {
                            Date date = new Date();
                            soEntry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                        }
                    }
                    soEntry.setFMtoNo(DataConverter.asString(row.get(17)));         //17
                    soEntry.setFAuxPropId(DataConverter.asInt(row.get(18)));      //18

                    // Both branches set the packing quantity to 1.0. Only the aux property number
                    // and name depend on whether FAuxPropId is positive.
                    soEntry.setFIsAuxProp(AppUtils.isAuxPropMaterial(soEntry.getFMaterialId()));

                    if (soEntry.getFAuxPropId() > 0) {
                        AuxPropResult r = AppUtils.getAuxProp(soEntry.getFAuxPropId());
                        soEntry.setFAuxPropId_FNumber(r.getFAuxPropId_FNumber());
                        soEntry.setFAuxPropId_FName(r.getFAuxPropId_FName());
                        soEntry.setFPackingQty(1.0);
                    } else {
                        soEntry.setFAuxPropId_FNumber("");
                        soEntry.setFAuxPropId_FName("");
                        soEntry.setFPackingQty(1.0);
                    }
                    soEntry.setFProduceDate("");         //19
                    soEntry.setFExpiryDate("");        //20

                    soEntry.setFProduceDate(DataConverter.formatDate(row.get(19)));                  // 19
                    soEntry.setFExpiryDate(DataConverter.formatDate(row.get(20)));                  // 20
                    // When FIsKFPeriod is set and the server returned no produce date,
                    // DataConverter.currentDate fills it in. The expiry date is left as returned.
                    if (soEntry.getFIsKFPeriod() && soEntry.getFProduceDate().isEmpty()) {
                        Date date = new Date();
                        soEntry.setFProduceDate(DataConverter.currentDate());
                    }
                    // This is called before the base unit and unit fields below are set on
                    // soEntry, so at this point those fields still hold their defaults.
                    AppUtils.fillUnitInfo(soEntry);
                    soEntry.setFPrice(DataConverter.asDouble(row.get(21)));
                    soEntry.setFTaxPrice(DataConverter.asDouble(row.get(22)));
                    soEntry.setFEntryTaxRate(DataConverter.asDouble(row.get(23)));

                    soEntry.setFBaseUnitId(DataConverter.asInt(row.get(24)));
                    soEntry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(25)));
                    soEntry.setFBaseUnitId_FName(DataConverter.asString(row.get(26)));
                    // If 10 base units were received and 3 already returned, FBaseUnitQty becomes
                    // 7, FPurBaseNum 10 and FOrgAllMustQty 7, before the conversion below.
                    soEntry.setFBaseUnitQty(DataConverter.asDouble(row.get(27)));
                    soEntry.setFPurBaseNum(DataConverter.asDouble(row.get(28)));
                    soEntry.setFOrgAllMustQty(DataConverter.asDouble(row.get(29)));

                    soEntry.setFUnitId(DataConverter.asInt(row.get(30)));
                    soEntry.setFUnitId_FNumber(DataConverter.asString(row.get(31)));
                    soEntry.setFUnitId_FName(DataConverter.asString(row.get(32)));

                    // Both remaining quantities are converted from the base unit into the entry's
                    // unit FUnitId, and FOrgAllMustQty is overwritten with its converted value.
                    // FMustQty and FAllMustQty get the same converted amount, while FQty starts at
                    // 0 unless the serial pass below sets it.
                    double allMustQty = AppUtils.convertQty(soEntry.getFMaterialId(),
                            soEntry.getFBaseUnitId(),
                            soEntry.getFBaseUnitQty(),
                            soEntry.getFUnitId());
                    soEntry.setFOrgAllMustQty(
                            AppUtils.convertQty(soEntry.getFMaterialId(),
                                    soEntry.getFBaseUnitId(),
                                    soEntry.getFOrgAllMustQty(),
                                    soEntry.getFUnitId())
                    );
                    soEntry.setFMustQty(allMustQty);
                    soEntry.setFAllMustQty(soEntry.getFMustQty());
                    soEntry.setFQty(0.0);

                    soEntry.setFNote(DataConverter.asString(row.get(33)));

                    soEntry.setFStockOrgId_FNumber(soEntry.getFPurchaseOrgId_FNumber());
                    soEntry.setFStockOrgId_FName(soEntry.getFPurchaseOrgId_FName());
                    soEntry.setFStockId(DataConverter.asInt(row.get(34)));
                    soEntry.setFStockId_FNumber(DataConverter.asString(row.get(35)));
                    soEntry.setFStockId_FName(DataConverter.asString(row.get(36)));
                    soEntry.setFStockLocId(DataConverter.asInt(row.get(37)));
                    soEntry.setFStockLocId_FNumber("");
                    soEntry.setFStockLocId_FName("");
                    // FIsOpenLocation is true only when a stock location id came back. Only then
                    // are the location number and name looked up; otherwise they stay "".
                    if (soEntry.getFStockLocId() > 0) {
                        StockLocResult r = AppUtils.getStockLoc(soEntry.getFStockId(), soEntry.getFStockLocId());
                        soEntry.setFStockLocId_FNumber(r.getFStockLocId_FNumber());
                        soEntry.setFStockLocId_FName(r.getFStockLocId_FName());
                        soEntry.setFIsOpenLocation(true);
                    } else {
                        soEntry.setFIsOpenLocation(false);
                    }

                    soEntry.setFPriceListEntry_FNumber(DataConverter.asString(row.get(38)));
                    soEntry.setFPriceListEntry_FName(DataConverter.asString(row.get(39)));

                    soEntry.setFOwnerTypeId(DataConverter.asString(row.get(40)));
                    soEntry.setFOwnerId_FNumber(DataConverter.asString(row.get(41)));

                    PurMrappEntryList.add(soEntry);
                }
            }
            // This second pass runs one extra server query for each serial-managed entry, so a
            // bill with n such entries makes n + 1 queries in all. It reuses data, fieldKeys and
            // filterString, which the first query no longer needs.
            for (PurMrappEntry sub : PurMrappEntryList) {
                if (sub.getFIsSNManage()) {
                    JSONObject snData = new JSONObject();
                    snData.put("FormId", FormTasks.getStockInFormId());
                    fieldKeys = "FSerialNo " +
                            "";
                    // This filter matches on the entry id alone, not on the bill id, and each
                    // query reads at most 2000 rows.
                    filterString = "  FInStockEntry_FENTRYID = '" + sub.getFEntryID() + "' ";
                    snData.put("FieldKeys", fieldKeys);
                    snData.put("FilterString", filterString + "");
                    snData.put("OrderString", " ");
                    snData.put("StartRow", 0);
                    snData.put("Limit", 2000);
                    snData.put("TopRowCount", 2000);
                    data = SessionManager.getClient().executeBillQuery(snData.toString());
                    ArrayList<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
                    if (data != null) {
                        for (List<Object> r : data) {
                            String sn = DataConverter.asString(r.get(0));
                            // Blank serial numbers are skipped, so they count toward none of the
                            // quantities below.
                            if (!sn.equals("")) {
                                BillEntrySN snItem = new BillEntrySN();
                                snItem.setFSN(new StringBuffer(sn));
                                listSN.add(snItem);
                            }
                        }
                    }
                    sub.setListSN(listSN);
                    // For a serial-managed entry, FQty, FREPLENISHQTY and FKEAPAMTQTY all equal
                    // the number of serials found; with 3 serials each is 3.0. Adding 0.0 turns
                    // the int count into a double.
                    sub.setFQty(listSN.size() + 0.0);
                    sub.setFREPLENISHQTY(listSN.size() + 0.0);
                    sub.setFKEAPAMTQTY(listSN.size() + 0.0);
                }
            }
            // This is reached only after every query succeeded, so a failure never hands the
            // listener a partial list.
            resultText = AppUtils.toJsonString(PurMrappEntryList);

        } catch (Exception e) {
            // The exception is returned, not thrown, so onPostExecute receives it and passes it on
            // with an empty resultText.
            ex = e;
        }
        return ex;
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // Under AsyncTask, onPostExecute runs on the main thread, so the listener is called there
        // with the request code the caller gave.
        listener.onHttpResponse(requestCode, resultText, ex);
    }
}
