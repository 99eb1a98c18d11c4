/*
 * Loads the still-open production lines of one manufacturing-order entry and turns them into
 * in-stock entry objects for the caller. doInBackground builds a bill query for the form named by
 * PrdMoInStockTasks.getMoBillType() and runs it through SessionManager's client on the worker
 * thread. It maps each returned row by column position into a PrdInstockEntry, fills lookups and
 * defaults, and stores the JSON of the list in resultMessage. onPostExecute then hands
 * requestCode, that JSON and any caught exception to the listener on the main thread.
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
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class PrdMoToPrdInstockEntryLoadTask extends AsyncTask<Void, Void, java.lang.Exception> {
    public final int page;
    public final String treeEntryId;
    public final HttpResponseListener listener;
    public final int requestCode;

    @Override
    public java.lang.Exception doInBackground(Void... params) {
        WmsApplication.instance.getCurrentUser();
        try {
            final int limit = AppConfig.pageSize;
            // StartRow is zero-based: with a page size of 20, page 1 starts at row 0 and page 3 at
            // row 40.
            final int start = (page - 1) * limit;
            List<PrdInstockEntry> bills = new ArrayList<>();
            java.util.Map<String, String> formatMap;
            JSONObject object = new JSONObject();
            object.put("FormId", PrdMoInStockTasks.getMoBillType());
            // The column order here fixes the index read from each result row below, from 0 for
            // FTreeEntity_FENTRYID to 44 for FStockLocId. The expression in the middle is column
            // 26: the base quantity still open for stock-in, which is the base quantity minus the
            // quality, failed and scrap quantities already selected, plus the restocked quantity.
            // Adding or moving a key shifts every later index.
            object.put("FieldKeys", "FTreeEntity_FENTRYID,FID,FBillNo,FDate," +
                    "FPrdOrgId.FNumber,FPrdOrgId.FName," +
                    "FWorkShopID.FNumber,FWorkShopID.FName,FOwnerTypeId,FOwnerId.FNumber" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName,FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                    ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FUnitId,FUnitId.FNumber,FUnitId.FName" +
                    ", FBaseUnitQty - FStockInQuaSelQty - FStockInFailSelQty - FBaseStockInScrapSelQty  +  FBaseReStkQty" +
                    ",FBFLowId,FBFLowId.FNVersion,FBFLowId.FName,FGroup,FReqSrc,FSaleOrderId,FSaleOrderNo,FSaleOrderEntryId,FSrcBillEntrySeq" +
                    ",FProductType,FCheckProduct,FBomId,FBomId.FNumber,FBomId.FName" +
                    ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId ");

            // 转义单引号，避免分录内码破坏过滤条件
            String entryIdLiteral = String.valueOf(treeEntryId).replace("'", "''");
            // Only rows with status 'C' for the requested entry and a positive open quantity are
            // returned, using the same expression as column 26, so a fully stocked-in entry yields
            // an empty list.
            String fillter = "  FDOCUMENTSTATUS = 'C' and FTreeEntity_FENTRYID = '" + entryIdLiteral + "' and ( FBaseUnitQty - FStockInQuaSelQty - FStockInFailSelQty - FBaseStockInScrapSelQty  +  FBaseReStkQty) > 0   ";

            object.put("FilterString", "" + fillter);
            object.put("OrderString", " ");
            object.put("StartRow", start);
            object.put("Limit", limit);
            object.put("TopRowCount", 2000);

            // The client returns one list of values per row; a null result leaves the list empty,
            // and the JSON then reports no entries.
            List<List<Object>> fList = SessionManager.getClient().executeBillQuery(object.toString());
            formatMap = new HashMap<>();
            if (fList != null) {
                for (List<Object> prdDate : fList) {

                    PrdInstockEntry bill = new PrdInstockEntry();

                    bill.setFEntryID(DataConverter.asInt(prdDate.get(0)));
                    bill.setFID(DataConverter.asInt(prdDate.get(1)));
                    bill.setFBillNo(DataConverter.asString(prdDate.get(2)));
                    bill.setFDate(DataConverter.formatDate(prdDate.get(3)));

                    bill.setFPrdOrgId_FNumber(DataConverter.asString(prdDate.get(4)));
                    bill.setFPrdOrgId_FName(DataConverter.asString(prdDate.get(5)));
                    bill.setFWorkshopID_FNumber(DataConverter.asString(prdDate.get(6)));
                    bill.setFWorkshopID_FName(DataConverter.asString(prdDate.get(7)));

                    bill.setFPOwnerTypeId(DataConverter.asString(prdDate.get(8)));
                    bill.setFPOwnerId(DataConverter.asString(prdDate.get(9)));
                    // A blank owner falls back to the production organization's number, so every
                    // entry carries an owner.
                    if (bill.getFPOwnerId().trim().isEmpty()) {
                        bill.setFPOwnerId(bill.getFPrdOrgId_FNumber());
                    }
                    bill.setFPInStockType("");
                    bill.setFPInStockName("");
                    // A fresh random GUID per row means reloading the same entry gives it a
                    // different GUID each time.
                    bill.setFGuidID(UUID.randomUUID().toString());

                    bill.setFMaterialId(DataConverter.asInt(prdDate.get(10)));
                    bill.setFMaterialId_FNumber(DataConverter.asString(prdDate.get(11)));
                    bill.setFMaterialId_FName(DataConverter.asString(prdDate.get(12)));
                    bill.setFMaterialId_FSpecification(DataConverter.asString(prdDate.get(13)));

                    bill.setFIsKFPeriod(DataConverter.asBoolean(prdDate.get(14)));
                    bill.setFProduceDate("");
                    bill.setFExpiryDate("");
                    // For shelf-life managed materials the produce date defaults to today; the
                    // expiry date stays blank either way.
                    if (bill.getFIsKFPeriod()) {
                        Date date = new Date();
                        bill.setFProduceDate(DataConverter.currentDate());
                    }

                    bill.setFIsBatchManage(DataConverter.asBoolean(prdDate.get(15)));
                    bill.setFLot(DataConverter.asInt(prdDate.get(16)));
                    bill.setFLot_Text(DataConverter.asString(prdDate.get(17)));
                    // A batch-managed material with no lot text gets one generated from the
                    // current time with the pattern yyyyMMdd001; materials without batch
                    // management keep whatever lot text the row had.
                    if (bill.getFIsBatchManage() && bill.getFLot_Text().trim().isEmpty()) {
                        Date date = new Date();
                        bill.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                    }
                    bill.setFMtoNo(DataConverter.asString(prdDate.get(18)));

                    bill.setFAuxPropId(DataConverter.asInt(prdDate.get(19)));
                    // Only a positive auxiliary property id triggers a lookup of its number and
                    // name; zero or a negative id leaves both blank.
                    if (bill.getFAuxPropId()>0) {
                        AuxPropResult auxPropResult =AppUtils.getAuxProp(bill.getFAuxPropId());
                        bill.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        bill.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    }else{
                        bill.setFAuxPropId_FNumber("");
                        bill.setFAuxPropId_FName("");
                    }
                    bill.setFPackingQty(1.0);
                    bill.setFBaseUnitId(DataConverter.asInt(prdDate.get(20)));
                    bill.setFBaseUnitId_FNumber(DataConverter.asString(prdDate.get(21)));
                    bill.setFBaseUnitId_FName(DataConverter.asString(prdDate.get(22)));
                    bill.setFUnitId(DataConverter.asInt(prdDate.get(23)));
                    bill.setFUnitId_FNumber(DataConverter.asString(prdDate.get(24)));
                    bill.setFUnitId_FName(DataConverter.asString(prdDate.get(25)));
                    // Called once both the base and transaction unit ids, numbers and names are
                    // set on the entry.
                    AppUtils.fillUnitInfo(bill);
                    bill.setFBaseUnitQty(DataConverter.asDouble(prdDate.get(26)));
                    // 由基本单位数量换算为单位数量
                    bill.setFMustQty(AppUtils.convertQty(
                            bill.getFMaterialId(), bill.getFBaseUnitId(),
                            bill.getFBaseUnitQty(), bill.getFUnitId()));
                    // The converted open quantity seeds FMustQty, FPQty and FAllMustQty alike,
                    // while FQty starts at 0.0.
                    bill.setFPQty(bill.getFMustQty());

                    bill.setFAllMustQty(bill.getFMustQty());
                    bill.setFQty(0.0);

                    bill.setFBFLowId(DataConverter.asString(prdDate.get(27)));
                    bill.setFBFLowId_FNVersion(DataConverter.asString(prdDate.get(28)));
                    bill.setFBFLowId_FName(DataConverter.asString(prdDate.get(29)));
                    bill.setFGroup(DataConverter.asString(prdDate.get(30)));
                    bill.setFReqSrc(DataConverter.asString(prdDate.get(31)));
                    // Sale order columns 32 to 35 are stored in the FReq bill id, bill number,
                    // entry id and entry sequence fields.
                    bill.setFReqBillId(DataConverter.asString(prdDate.get(32)));
                    bill.setFReqBillNo(DataConverter.asString(prdDate.get(33)));
                    bill.setFReqEntryId(DataConverter.asString(prdDate.get(34)));
                    bill.setFReqEntrySeq(DataConverter.asString(prdDate.get(35)));
                    bill.setFProductType(DataConverter.asString(prdDate.get(36)));
                    bill.setFCheckProduct(DataConverter.asBoolean(prdDate.get(37)));
                    bill.setFBomId(DataConverter.asString(prdDate.get(38)));
                    bill.setFBomId_FNumber(DataConverter.asString(prdDate.get(39)));
                    bill.setFBomId_FName(DataConverter.asString(prdDate.get(40)));
                    bill.setFStockId(DataConverter.asInt(prdDate.get(41)));
                    bill.setFStockId_FNumber(DataConverter.asString(prdDate.get(42)));
                    bill.setFStockId_FName(DataConverter.asString(prdDate.get(43)));
                    bill.setFStockLocId(DataConverter.asInt(prdDate.get(44)));

                    bill.setFStockLocId_FNumber("");
                    bill.setFStockLocId_FName("");
                    boolean isOpenLocation = false;
                    // A positive location id loads the location number and name from the stock and
                    // location ids and sets FIsOpenLocation to true. Otherwise both names stay
                    // blank and the flag stays false.
                    if (bill.getFStockLocId() > 0) {
                        StockLocResult stockLocResult = AppUtils.getStockLoc(bill.getFStockId(), bill.getFStockLocId());
                        bill.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                        bill.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                        isOpenLocation = true;
                    }

                    bill.setFIsOpenLocation(isOpenLocation);

                    // The inbound type and the FMo fields are cleared rather than read from the
                    // query.
                    bill.setFInStockType("");
                    bill.setFInStockName("");
                    bill.setFMoId("");
                    bill.setFMoBillNo("");
                    bill.setFMoEntryId("");
                    bill.setFMoEntrySeq("");
                    // The FP material and unit fields copy the values just set on this same entry.
                    bill.setFPMaterialID_FNumber(bill.getFMaterialId_FNumber());
                    bill.setFPMaterialID_FName(bill.getFMaterialId_FName());
                    bill.setFPMaterialID_FSpecification(bill.getFMaterialId_FSpecification());

                    bill.setFPUnitID_FNumber(bill.getFUnitId_FNumber());
                    bill.setFPUnitID_FName(bill.getFUnitId_FName());


                    bills.add(bill);
                }
            }
            // Reached only when every row mapped without throwing; any exception skips this,
            // leaving resultMessage as the empty string.
            resultMessage = AppUtils.toJsonString(bills);


        } catch (Exception ex) {
            // The exception becomes the task result instead of propagating, so onPostExecute still
            // runs and reports it.
            return ex;
        }
        return null;
    }

    @Override
    public void onPostExecute(java.lang.Exception re) {
        super.onPostExecute(re);
        // On success re is null and resultMessage holds the JSON list; on failure re is set and
        // resultMessage is still empty.
        listener.onHttpResponse(requestCode, resultMessage, re);
    }

    /**
     * Written on the worker thread in doInBackground and read in onPostExecute after that step
     * completes.
     */
    public String resultMessage = "";

    public PrdMoToPrdInstockEntryLoadTask(int page, String treeEntryId, HttpResponseListener listener, int requestCode) {
        super();
        this.page = page;
        this.treeEntryId = treeEntryId;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
