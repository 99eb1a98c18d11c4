/*
 * Loads one page of production order tree entries for a single tree entry id on a background
 * thread, turns each returned row into a PrdInstockEntry prepared for a stock receipt, and hands
 * the list as JSON to a listener. doInBackground builds the query JSON, runs it with
 * executeBillQuery through the SessionManager client, maps each row column by column, and stores
 * the serialized list in resultJson. onPostExecute then runs on the UI thread and passes
 * requestCode, resultJson and any caught exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.json.AppUtils;
import app.barcode.DataConverter;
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

import app.callback.HttpResponseListener;

import org.json.JSONObject;

public final class PrdMoToPrdMoRptEntryLoadTask extends AsyncTask<Void, Void, Exception> {
    public final HttpResponseListener listener;
    public final String treeEntryId;
    public final int pageNo;
    public final int requestCode;
    /**
     * Written by doInBackground and read by onPostExecute; it stays "" when the query or the row
     * mapping throws, so the listener must check the exception before using it.
     */
    public String resultJson = "";

    public PrdMoToPrdMoRptEntryLoadTask(int pageNo, String treeEntryId, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.treeEntryId = treeEntryId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        HashMap<String, Object> mapProp;
        WmsApplication.instance.getCurrentUser();
        int i = 0;
        int iStartRow = 0;
        int iPageSize = 0;
        try {
            iPageSize = AppConfig.pageSize;
            // Zero-based first row of the page: pageNo 1 gives 0, and pageNo 3 with a page size of
            // 20 gives 40. A pageNo below 1 gives a negative start row.
            iStartRow = (this.pageNo - 1) * iPageSize;
            List<PrdInstockEntry> listTemp = new ArrayList<PrdInstockEntry>();
            JSONObject jContent = new JSONObject();
            jContent.put("FormId", ProdFormTasks.getMoFormId());
            String FieldKeys = "";
            // The order of these keys fixes the column order of every returned row, and the
            // mapping loop reads columns only by position, so adding, removing or reordering a key
            // needs the same change in the loop.
            FieldKeys += "FTreeEntity_FENTRYID,FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkShopID.FNumber,FWorkShopID.FName" + ",FOwnerTypeId,FOwnerId.FNumber";
            FieldKeys += ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName";
            FieldKeys += ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ";
            FieldKeys += ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName";
            // A computed column: FBaseUnitQty minus FRepQuaSelQty plus FBaseRepairQty and
            // FBaseReStkQty. The loop stores it as the entry's FBaseUnitQty, and the filter below
            // keeps only rows where it is above zero.
            FieldKeys += ",FBaseUnitQty - FRepQuaSelQty + FBaseRepairQty+FBaseReStkQty ";
            FieldKeys += ",FUnitId,FUnitId.FNumber,FUnitId.FName";
            FieldKeys += ",FBFLowId,FBFLowId.FNVersion,FBFLowId.FName,FGroup,FReqSrc,FSaleOrderId,FSaleOrderNo,FSaleOrderEntryId,FSrcBillEntrySeq";
            FieldKeys += ",FProductType,FCheckProduct,FBomId,FBomId.FNumber,FBomId.FName";
            FieldKeys += ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId ";
            jContent.put("FieldKeys", FieldKeys);
            String FilterString = "";
            // Quotes are doubled so the value cannot leave the string literal of the filter
            FilterString += " FDOCUMENTSTATUS = 'C' and FTreeEntity_FENTRYID = '" + String.valueOf(this.treeEntryId).replace("'", "''") + "' and (FBaseUnitQty - FRepQuaSelQty + FBaseRepairQty +  FBaseReStkQty) > 0   ";
            // Together with the line above, only rows with document status C, order status 4 or 5,
            // FIsSuspend 0 and a positive remaining quantity come back.
            FilterString += " and  FStatus in (4,5) and FIsSuspend =0";
            jContent.put("FilterString", FilterString);
            jContent.put("OrderString", " ");
            jContent.put("StartRow", iStartRow);
            jContent.put("Limit", iPageSize);
            // Paging is done with StartRow and Limit; TopRowCount is always sent as 2000.
            jContent.put("TopRowCount", 2000);
            // A blocking call, which is allowed here because doInBackground runs off the UI
            // thread. A null result skips the loop, so an empty list is serialized.
            List<List<Object>> listDatas = SessionManager.getClient().executeBillQuery(jContent.toString());
            mapProp = new HashMap<String, Object>();

            if (listDatas != null) {
                PrdInstockEntry instockentry;
                // Columns come in the order of FieldKeys
                for (List<Object> lOb : listDatas) {
                    instockentry = new PrdInstockEntry();
                    // The column index restarts at zero for each row, and every lOb.get(i++) takes
                    // the next column, so the setters below must follow the FieldKeys order
                    // exactly.
                    i = 0;
                    instockentry.setFEntryID(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFID(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFBillNo(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFDate(DataConverter.formatDate(lOb.get(i++)));
                    instockentry.setFPrdOrgId_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFPrdOrgId_FName(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFWorkshopID_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFWorkshopID_FName(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFPOwnerTypeId(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFPOwnerId(DataConverter.asString(lOb.get(i++)));
                    // An owner number that is empty or only spaces is replaced by the production
                    // org number.
                    if (instockentry.getFPOwnerId().trim().isEmpty()) {
                        instockentry.setFPOwnerId(instockentry.getFPrdOrgId_FNumber());
                    }
                    instockentry.setFPInStockType("");
                    instockentry.setFPInStockName("");
                    // Each mapped row gets a fresh random GUID, so loading the same entry twice
                    // gives two different ids.
                    instockentry.setFGuidID(UUID.randomUUID().toString());
                    instockentry.setFMaterialId(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFMaterialId_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFMaterialId_FName(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFMaterialId_FSpecification(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFIsSNManage(DataConverter.asBoolean(lOb.get(i++)));
                    instockentry.setFIsKFPeriod(DataConverter.asBoolean(lOb.get(i++)));

                    instockentry.setFProduceDate("");
                    instockentry.setFExpiryDate("");
                    // For shelf-life managed materials the produce date defaults to the current
                    // date; the expiry date stays empty either way.
                    if (true == instockentry.getFIsKFPeriod()) {
                        Date dtNow = new Date();
                        instockentry.setFProduceDate(DataConverter.currentDate());
                    }
                    instockentry.setFIsBatchManage(DataConverter.asBoolean(lOb.get(i++)));
                    instockentry.setFLot(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFLot_Text(DataConverter.asString(lOb.get(i++)));
                    // A batch-managed material with a blank lot text gets a lot built by formatNow
                    // with the pattern yyyyMMdd001; a lot text read from the row is kept as it is.
                    if (true == instockentry.getFIsBatchManage() && instockentry.getFLot_Text().trim().isEmpty()) {
                        Date dtNow = new Date();
                        instockentry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                    }
                    instockentry.setFMtoNo(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFAuxPropId(DataConverter.asInt(lOb.get(i++)));
                    // Only a positive aux property id is looked up through AppUtils.getAuxProp;
                    // zero or a negative id leaves the number and name as empty strings.
                    if (instockentry.getFAuxPropId() > 0) {
                        AuxPropResult obResult = AppUtils.getAuxProp(instockentry.getFAuxPropId());
                        instockentry.setFAuxPropId_FNumber(obResult.getFAuxPropId_FNumber());
                        instockentry.setFAuxPropId_FName(obResult.getFAuxPropId_FName());
                    } else {
                        instockentry.setFAuxPropId_FNumber("");
                        instockentry.setFAuxPropId_FName("");
                    }
                    instockentry.setFPackingQty(1.00);
                    instockentry.setFBaseUnitId(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFBaseUnitId_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFBaseUnitId_FName(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFBaseUnitQty(DataConverter.asDouble(lOb.get(i++)));
                    instockentry.setFUnitId(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFUnitId_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFUnitId_FName(DataConverter.asString(lOb.get(i++)));
                    // The required quantity converts the remaining base quantity into the order's
                    // own unit. The same value seeds FPQty and FAllMustQty, while the quantity
                    // entered now and every quality, fail, rework, scrap and remake quantity start
                    // at zero.
                    instockentry.setFMustQty(AppUtils.convertQty (instockentry.getFMaterialId(),instockentry.getFBaseUnitId(),instockentry.getFBaseUnitQty().doubleValue(),instockentry.getFUnitId()));
                    instockentry.setFPQty(instockentry.getFMustQty());
                    instockentry.setFAllMustQty(instockentry.getFMustQty());
                    instockentry.setFQty(0.0);
                    instockentry.setFQuaQty(0.0);
                    instockentry.setFFailQty(0.0);
                    instockentry.setFReworkQty(0.0);
                    instockentry.setFScrapQty(0.0);
                    instockentry.setFReMadeQty(0.0);

                    if (!instockentry.getFCheckProduct()) // 不需要质检 质检合格数 = 本次入库数
                    {
                        instockentry.setFQuaQty(instockentry.getFQty());
                    }
                    instockentry.setFBFLowId(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFBFLowId_FNVersion(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFBFLowId_FName(DataConverter.asString(lOb.get(i++)));

                    instockentry.setFGroup(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFReqSrc(DataConverter.asString(lOb.get(i++)));
                    // The sales order id, number and entry id columns and FSrcBillEntrySeq are
                    // stored in the FReq* fields, not under their own names.
                    instockentry.setFReqBillId(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFReqBillNo(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFReqEntryId(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFReqEntrySeq(DataConverter.asString(lOb.get(i++)));

                    instockentry.setFProductType(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFCheckProduct(DataConverter.asBoolean(lOb.get(i++)));
                    instockentry.setFBomId(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFBomId_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFBomId_FName(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFStockId(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFStockId_FNumber(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFStockId_FName(DataConverter.asString(lOb.get(i++)));
                    instockentry.setFStockLocId(DataConverter.asInt(lOb.get(i++)));
                    instockentry.setFStockLocId_FNumber("");
                    instockentry.setFStockLocId_FName("");
                    boolean bIsOpenLocation = false;
                    // A positive location id means the warehouse uses locations: its number and
                    // name are looked up and FIsOpenLocation becomes true. Otherwise the names
                    // stay empty and the flag stays false.
                    if (instockentry.getFStockLocId() > 0) {
                        StockLocResult obStockLocResult = AppUtils.getStockLoc(instockentry.getFStockId(), instockentry.getFStockLocId());
                        instockentry.setFStockLocId_FNumber(obStockLocResult.getFStockLocId_FNumber());
                        instockentry.setFStockLocId_FName(obStockLocResult.getFStockLocId_FName());
                        bIsOpenLocation = true;
                    }
                    instockentry.setFIsOpenLocation(bIsOpenLocation);
                    instockentry.setFInStockType("");
                    instockentry.setFInStockName("");

                    // Source order fields are left empty, and the P-prefixed material and unit
                    // fields copy the values already read for this row.
                    instockentry.setFMoId("");
                    instockentry.setFMoBillNo("");
                    instockentry.setFMoEntryId("");
                    instockentry.setFMoEntrySeq("");
                    instockentry.setFPMaterialID_FNumber(instockentry.getFMaterialId_FNumber());
                    instockentry.setFPMaterialID_FName(instockentry.getFMaterialId_FName());
                    instockentry.setFPMaterialID_FSpecification(instockentry.getFMaterialId_FSpecification());
                    instockentry.setFPUnitID_FNumber(instockentry.getFUnitId_FNumber());
                    instockentry.setFPUnitID_FName(instockentry.getFUnitId_FName());
                    listTemp.add(instockentry);
                }

            }

            // The list is serialized only after every row is mapped, so an exception in any row
            // discards the whole page and leaves resultJson empty.
            resultJson = AppUtils.toJsonString(listTemp);
            return null;
        } catch (Exception ex) {
            // The exception is returned rather than thrown, so onPostExecute receives it and can
            // pass it on to the listener.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // Runs whether or not doInBackground failed; resultJson holds the page only when exception
        // is null.
        listener.onHttpResponse(requestCode, resultJson, exception);
    }
}
