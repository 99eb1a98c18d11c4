/*
 * Loads the open entries of one receive bill from the server on a background thread and hands them
 * to a listener as a JSON array. doInBackground builds a bill query whose column list and filter
 * pick only entries with quantity still left to put away, then maps each returned row by column
 * position onto a PurchaseOrderEntry. It fills in defaults and lookups such as lot text, dates,
 * auxiliary properties, stock locations and unit-converted quantities. onPostExecute then passes
 * the serialized text and any caught exception to the listener under callbackId.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.Date;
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
 * Each instance runs once for one bill id, and its only output goes through the listener. The
 * result text is shared between the background step and the main-thread step.
 */
public final class ReceiveBillEntryLoadTask extends AsyncTask<Void, Void, Exception> {
    public final int taskId;

    public final String billId;

    /**
     * Receives the outcome in onPostExecute together with callbackId, which lets one listener tell
     * apart several tasks it started.
     */
    public final HttpResponseListener listener;

    public final int callbackId;

    /**
     * Starts empty and is only replaced after every row has been mapped and serialized, so a
     * failed run reports an empty string alongside its exception.
     */
    public String resultText = "";

    public ReceiveBillEntryLoadTask(int taskId, String billId, HttpResponseListener listener, int callbackId) {
        this.taskId = taskId;
        this.billId = billId;
        this.listener = listener;
        this.callbackId = callbackId;
    }

    /**
     * Returns null on success or the caught exception, which AsyncTask passes unchanged to
     * onPostExecute. Nothing is thrown out of this method.
     */
    @Override
    public Exception doInBackground(Void... params) {
        WmsApplication wmsApplication = WmsApplication.getInstance();
        // Read outside the try, but first dereferenced when building the org filter inside it, so
        // a null user surfaces as a caught exception rather than crashing the task.
        User user = wmsApplication.getCurrentUser();
        Exception exception = null;
        try {
            int pageSize = AppConfig.pageSize;
            int currentTaskId = this.taskId;
            List<PurchaseOrderEntry> entryList = new ArrayList<>();
            // The order of these keys fixes every row index used below. Column 80 is the
            // expression FBaseUnitQty - FInStockJoinBaseQty - FReturnJoinBaseQty, not a plain
            // field. Adding, removing or reordering a key shifts all later indexes.
            String fieldKeys = "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName,FStockOrgId.FNumber,FStockOrgId.FName,FReceiveDeptId.FNumber,FReceiveDeptId.FName,FStockGroupId.FNumber,FStockGroupId.FName,FReceiverId.FNumber,FReceiverId.FName,FPurOrgId.FNumber,FPurOrgId.FName,FPurDeptId.FNumber,FPurDeptId.FName,FPurGroupId.FNumber,FPurGroupId.FName  ,FPurchaserId.FNumber,FPurchaserId.FName ,FDemandOrgId.FNumber,FDemandOrgId.FName,FCarrierId.FNumber,FCarrierId.FName,FSendBillNo,FLadBillNo,FSupplyId.FNumber,FSupplyId.FName,FSettleId.FNumber,FSettleId.FName,FChargeId.FNumber,FChargeId.FName,FSettleOrgId.FNumber,FSettleOrgId.FName,FPayOrgId.FNumber,FPayOrgId.FName,FSettleModeId.FNumber,FSettleModeId.FName,FPayConditionId.FNumber,FPayConditionId.FName,FExchangeTypeId.FNumber,FExchangeTypeId.FName,FExchangeRate,FLocalCurrId.FNumber,FLocalCurrId.FName ,FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FDiscountListId.FNumber,FDiscountListId.FName,FIsIncludedTax,FISPRICEEXCLUDETAX ,FDetailEntity_FENTRYID,FBFLowId,FPOORDERENTRYID,FORDERBILLNO,FMaterialId,FMaterialId.FNumber,FMaterialId.FName,FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ,FProduceDate,FExpiryDate,FPrice,FTaxPrice,FEntryTaxRate,FDiscountRate,FIsFree,FGiveAway,FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FBaseUnitQty -   FInStockJoinBaseQty  -  FReturnJoinBaseQty";
            // The appended keys take indexes 81 to 96 in order. 81 is FReceiveBaseQty, 82 is
            // FReceiveBaseQty - FInStockJoinBaseQty, 83 to 85 are the FStockUnitID columns, 86 is
            // FDescription, 87 to 90 are the stock columns, 91 and 92 are the price list entry, 93
            // to 95 are the owner and FPriLstEntryId, and 96 is FCheckInComing.
            fieldKeys = fieldKeys + ",FReceiveBaseQty  ";
            fieldKeys = fieldKeys + ",FReceiveBaseQty - FInStockJoinBaseQty ";
            fieldKeys = fieldKeys + ",FStockUnitID,FStockUnitID.FNumber,FStockUnitID.FName";
            fieldKeys = fieldKeys + ",FDescription";
            fieldKeys = fieldKeys + ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId ";
            fieldKeys = fieldKeys + ",FPriceListEntry.FNumber,FPriceListEntry.FName ";
            fieldKeys = fieldKeys + ",FOwnerTypeId,FOwnerId.FNumber,FPriLstEntryId ";
            fieldKeys = fieldKeys + ",FCheckInComing ";
            JSONObject query = new JSONObject();
            query.put("FormId", FormConfig.getReceiveBillFormId());
            query.put("FieldKeys", fieldKeys);
            StringBuilder billFilterBuilder = new StringBuilder();
            // Restricts the query to the single bill this task was created for.
            billFilterBuilder.append(" and  FID='");
            // quotes are doubled so the id cannot end the literal
            billFilterBuilder.append(String.valueOf(this.billId).replace("'", "''"));
            billFilterBuilder.append("' ");
            String billFilter = billFilterBuilder.toString();
            StringBuilder orgFilterBuilder = new StringBuilder();
            // Limits entries to the current user's FUseOrgId and to those whose base quantity
            // minus joined in-stock and return quantities is still positive.
            orgFilterBuilder.append(" and  FStockOrgId='");
            orgFilterBuilder.append(user.getFUseOrgId());
            orgFilterBuilder.append("' ");
            orgFilterBuilder.append(" and (FBaseUnitQty -   FInStockJoinBaseQty  -  FReturnJoinBaseQty ) > 0  ");
            String orgFilter = orgFilterBuilder.toString();
            StringBuilder filterBuilder = new StringBuilder();
            // The status conditions come first, and each following piece starts with its own
            // "and", so the pieces only read correctly when appended in this order.
            filterBuilder.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FENTRYSTATUS='A'  and FMRPCloseStatus= 'A'  ");
            filterBuilder.append(billFilter);
            filterBuilder.append(orgFilter);
            filterBuilder.append(" and  FBaseStockInMaxQty -   FInStockJoinBaseQty  -  FReturnJoinBaseQty >0 ");
            // Also requires one of several conditions: a positive remainder in any of the five
            // quantity pairs, FCheckInComing = '0', or FEmergencyRelease = 'B'. The outer
            // parentheses keep this OR group from loosening the earlier AND conditions.
            filterBuilder.append("And ( (FReceiveBaseQty - FInStockJoinBaseQty  > 0 ");
            filterBuilder.append("Or FProcScrapQty - FProcScrapJoinQty > 0 ");
            filterBuilder.append("Or FMtrlScrapQty - FMtrlScrapJoinQty > 0 ");
            filterBuilder.append("Or FCsnReceiveQty - FCsnReceiveJoinQty > 0 ");
            filterBuilder.append("Or FRefuseQty - FRefuseJoinQty - FReturnJoinQty > 0) ");
            filterBuilder.append("OR FCheckInComing = '0'  ");
            filterBuilder.append("Or FEmergencyRelease = 'B' )  ");
            query.put("FilterString", filterBuilder.toString());
            query.put("OrderString", "  ");
            // Starts at the first row and asks for at most 2000 rows in a single call; no further
            // pages are requested.
            query.put("StartRow", 0);
            query.put("Limit", 2000);
            query.put("TopRowCount", 2000);
            // Each row is a list of column values in FieldKeys order. A null result leaves the
            // list empty, so an empty JSON array is sent.
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(query.toString());
            new HashMap<>();
            if (rows != null) {
                for (List<Object> row : rows) {
                    PurchaseOrderEntry entry = new PurchaseOrderEntry();
                    // Every value goes through DataConverter so that mixed server types become the
                    // field types the entry expects.
                    entry.setFID(DataConverter.asLong(row.get(0)));
                    entry.setFBillNo(DataConverter.asString(row.get(1)));
                    entry.setFDate(DataConverter.formatDate(row.get(2)));
                    entry.setFSupplierId_FNumber(DataConverter.asString(row.get(3)));
                    entry.setFSupplierId_FName(DataConverter.asString(row.get(4)));
                    entry.setFStockOrgId_FNumber(DataConverter.asString(row.get(5)));
                    entry.setFStockOrgId_FName(DataConverter.asString(row.get(6)));
                    entry.setFReceiveDeptId_FNumber(DataConverter.asString(row.get(7)));
                    entry.setFReceiveDeptId_FName(DataConverter.asString(row.get(8)));
                    entry.setFStockGroupId_FNumber(DataConverter.asString(row.get(9)));
                    entry.setFStockGroupId_FName(DataConverter.asString(row.get(10)));
                    entry.setFReceiverId_FNumber(DataConverter.asString(row.get(11)));
                    entry.setFReceiverId_FName(DataConverter.asString(row.get(12)));
                    entry.setFPurchaseOrgId_FNumber(DataConverter.asString(row.get(13)));
                    entry.setFPurchaseOrgId_FName(DataConverter.asString(row.get(14)));
                    entry.setFPurchaseDeptId_FNumber(DataConverter.asString(row.get(15)));
                    entry.setFPurchaseDeptId_FName(DataConverter.asString(row.get(16)));
                    entry.setFPurchaserGroupId_FNumber(DataConverter.asString(row.get(17)));
                    entry.setFPurchaserGroupId_FName(DataConverter.asString(row.get(18)));
                    entry.setFPurchaserId_FNumber(DataConverter.asString(row.get(19)));
                    entry.setFPurchaserId_FName(DataConverter.asString(row.get(20)));
                    entry.setFDemandOrgId_FNumber(DataConverter.asString(row.get(21)));
                    entry.setFDemandOrgId_FName(DataConverter.asString(row.get(22)));
                    entry.setFCarrierId_FNumber(DataConverter.asString(row.get(23)));
                    entry.setFCarrierId_FName(DataConverter.asString(row.get(24)));
                    entry.setFSendBillNo(DataConverter.asString(row.get(25)));
                    entry.setFLadBillNo(DataConverter.asString(row.get(26)));
                    entry.setFSupplyId_FNumber(DataConverter.asString(row.get(27)));
                    entry.setFSupplyId_FName(DataConverter.asString(row.get(28)));
                    entry.setFSettleId_FNumber(DataConverter.asString(row.get(29)));
                    entry.setFSettleId_FName(DataConverter.asString(row.get(30)));
                    entry.setFChargeId_FNumber(DataConverter.asString(row.get(31)));
                    entry.setFChargeId_FName(DataConverter.asString(row.get(32)));
                    entry.setFSettleOrgId_FNumber(DataConverter.asString(row.get(33)));
                    entry.setFSettleOrgId_FName(DataConverter.asString(row.get(34)));
                    entry.setFPayOrgId_FNumber(DataConverter.asString(row.get(35)));
                    entry.setFPayOrgId_FName(DataConverter.asString(row.get(36)));
                    entry.setFSettleModeId_FNumber(DataConverter.asString(row.get(37)));
                    entry.setFSettleModeId_FName(DataConverter.asString(row.get(38)));
                    entry.setFPayConditionId_FNumber(DataConverter.asString(row.get(39)));
                    entry.setFPayConditionId_FName(DataConverter.asString(row.get(40)));
                    entry.setFExchangeRate_FNumber(DataConverter.asString(row.get(41)));
                    entry.setFExchangeRate_FName(DataConverter.asString(row.get(42)));
                    entry.setFExchangeRate(DataConverter.asDouble(row.get(43)));
                    entry.setFLocalCurrId_FNumber(DataConverter.asString(row.get(44)));
                    entry.setFLocalCurrId_FName(DataConverter.asString(row.get(45)));
                    entry.setFSettleCurrId_FNumber(DataConverter.asString(row.get(46)));
                    entry.setFSettleCurrId_FName(DataConverter.asString(row.get(47)));
                    entry.setFPriceListId_FNumber(DataConverter.asString(row.get(48)));
                    entry.setFPriceListId_FName(DataConverter.asString(row.get(49)));
                    entry.setFDiscountListId_FNumber(DataConverter.asString(row.get(50)));
                    entry.setFDiscountListId_FName(DataConverter.asString(row.get(51)));
                    entry.setFIsIncludedTax(DataConverter.asBoolean(row.get(52)));
                    entry.setFIsPriceExcludeTax(DataConverter.asBoolean(row.get(53)));
                    // A fresh random id is generated on every load, so loading the same bill twice
                    // gives its entries different FGuidID values.
                    entry.setFGuidID(UUID.randomUUID().toString());
                    entry.setFEntryID(DataConverter.asLong(row.get(54)));
                    entry.setFBFLowId(DataConverter.asString(row.get(55)));
                    entry.setFPOORDERENTRYID(DataConverter.asInt(row.get(56)));
                    entry.setFPOORDERNO(DataConverter.asString(row.get(57)));
                    // The source bill id and number are copied from the bill that was just read
                    // rather than from a separate column.
                    entry.setFSBillId(entry.getFID());
                    entry.setFSrcBillNo(entry.getFBillNo());
                    entry.setFMaterialId(DataConverter.asLong(row.get(58)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(row.get(59)));
                    entry.setFMaterialId_FName(DataConverter.asString(row.get(60)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(row.get(61)));
                    entry.setFIsSNManage(DataConverter.asBoolean(row.get(62)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(63)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(row.get(64)));
                    entry.setFLot(DataConverter.asLong(row.get(65)));
                    entry.setFLot_Text(DataConverter.asString(row.get(66)));
                    // A batch-managed entry whose lot text is blank gets a lot built from the
                    // current time with the pattern "yyyyMMdd001". Entries that already have a lot
                    // keep it.
                    if (entry.getFIsBatchManage() && entry.getFLot_Text().trim().isEmpty()) {
                        new Date();
                        entry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                    }
                    entry.setFMtoNo(DataConverter.asString(row.get(67)));
                    entry.setFAuxPropId(DataConverter.asLong(row.get(68)));
                    // Whether the material uses auxiliary properties is looked up separately from
                    // whether this entry carries an auxiliary property id.
                    entry.setFIsAuxProp(AppUtils.isAuxPropMaterial(entry.getFMaterialId()));
                    // The lookup runs only for a positive id. Zero or a negative id leaves both
                    // auxiliary property texts empty instead of null.
                    if (entry.getFAuxPropId() > 0L) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }
                    // The packing quantity always starts at 1 and is not read from the row.
                    entry.setFPackingQty(1.0D);
                    entry.setFProduceDate("");
                    entry.setFExpiryDate("");
                    entry.setFProduceDate(DataConverter.formatDate(row.get(69)));
                    entry.setFExpiryDate(DataConverter.formatDate(row.get(70)));
                    // A material with FIsKFPeriod set and no production date gets today's date.
                    // This happens before updateDates so that call sees the defaulted value.
                    if (entry.getFIsKFPeriod() && entry.getFProduceDate().isEmpty()) {
                        new Date();
                        entry.setFProduceDate(DataConverter.currentDate());
                    }
                    AppUtils.updateDates(entry);
                    entry.setFPrice(DataConverter.asDouble(row.get(71)));
                    entry.setFTaxPrice(DataConverter.asDouble(row.get(72)));
                    entry.setFEntryTaxRate(DataConverter.asDouble(row.get(73)));
                    entry.setFEntryDiscountRate(DataConverter.asDouble(row.get(74)));
                    entry.setFIsFree(DataConverter.asBoolean(row.get(75)));
                    entry.setFGiveAway(DataConverter.asBoolean(row.get(76)));
                    entry.setFBaseUnitId(DataConverter.asInt(row.get(77)));
                    entry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(78)));
                    entry.setFBaseUnitId_FName(DataConverter.asString(row.get(79)));
                    // Column 80 is the remaining base quantity, and it is also kept as
                    // FOrgAllMustQty before any override. For example, with FBaseUnitQty 100,
                    // FInStockJoinBaseQty 30 and FReturnJoinBaseQty 10, both hold 60.
                    entry.setFBaseUnitQty(DataConverter.asDouble(row.get(80)));
                    entry.setFOrgAllMustQty(entry.getFBaseUnitQty());
                    Double receiveBaseQty = DataConverter.asDouble(row.get(81));
                    Double receiveRemainQty = DataConverter.asDouble(row.get(82));
                    // When something has been received, the remaining quantity becomes received
                    // minus joined in-stock instead. Continuing the example, a receipt of 80 gives
                    // 80 - 30 = 50 for FBaseUnitQty, while FOrgAllMustQty stays 60. A receipt of 0
                    // leaves both at 60.
                    if (receiveBaseQty > 0.0D)
                        entry.setFBaseUnitQty(receiveRemainQty);
                    // The entry's unit is the bill's stock unit, columns 83 to 85, so the
                    // quantities below are converted from the base unit into it.
                    entry.setFUnitId(DataConverter.asLong(row.get(83)));
                    entry.setFUnitId_FNumber(DataConverter.asString(row.get(84)));
                    entry.setFUnitId_FName(DataConverter.asString(row.get(85)));
                    // Both the remaining and the original base quantities are converted with the
                    // same material and unit pair, so they stay comparable after conversion.
                    double mustQty = AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(), entry.getFBaseUnitQty().doubleValue(), entry.getFUnitId());
                    double orgAllMustQty = AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(), entry.getFOrgAllMustQty().doubleValue(), entry.getFUnitId());
                    entry.setFOrgAllMustQty(orgAllMustQty);
                    entry.setFMustQty(mustQty);
                    // FAllMustQty starts equal to FMustQty, and FQty starts at zero for every
                    // loaded entry.
                    entry.setFAllMustQty(entry.getFMustQty());
                    entry.setFQty(0.0D);
                    entry.setFNote(DataConverter.asString(row.get(86)));
                    entry.setFStockId(DataConverter.asLong(row.get(87)));
                    entry.setFStockId_FNumber(DataConverter.asString(row.get(88)));
                    entry.setFStockId_FName(DataConverter.asString(row.get(89)));
                    // The location names start empty and are filled only when a location id is
                    // present.
                    entry.setFStockLocId(DataConverter.asLong(row.get(90)));
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");
                    Boolean isOpenLocation;
                    // A positive location id triggers a lookup of its number and name within
                    // FStockId and marks the entry as using locations. Zero or a negative id marks
                    // it as not using them.
                    if (entry.getFStockLocId() > 0L) {
                        StockLocResult stockLocResult = AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId());
                        entry.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                        entry.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                        isOpenLocation = true;
                    } else {
                        isOpenLocation = false;
                    }
                    entry.setFIsOpenLocation(isOpenLocation);
                    entry.setFPriceListEntry_FNumber(DataConverter.asString(row.get(91)));
                    entry.setFPriceListEntry_FName(DataConverter.asString(row.get(92)));
                    entry.setFOwnerTypeId(DataConverter.asString(row.get(93)));
                    entry.setFOwnerId_FNumber(DataConverter.asString(row.get(94)));
                    entry.setFPriLstEntryId(DataConverter.asString(row.get(95)));
                    entry.setFCheckInComing(DataConverter.asBoolean(row.get(96)));
                    entryList.add(entry);
                }
            }
            // Assigned only after the loop completes, so an exception on any row discards all rows
            // and leaves the previous text in place.
            this.resultText = AppUtils.toJsonString(entryList);
        } catch (Exception caught) {
            exception = caught;
        }
        return exception;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        this.listener.onHttpResponse(this.callbackId, this.resultText, result);
    }
}
