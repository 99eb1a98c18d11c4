/*
 * Fetches one page of open delivery notice entries for a single bill from the server and turns
 * them into JSON for a UI listener. doInBackground builds a bill query from a fixed field list and
 * filter, runs it through the session client, and maps each returned row by position into a
 * SaleOrderEntry, looking up auxiliary property and stock location names on the way. When the
 * smart mode setting is on, the entries are then expanded, either by lot allocation or by a
 * per-entry inventory split. The JSON is kept in resultJson, and onPostExecute hands it, with any
 * caught exception and the requestId, to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * Runs off the UI thread. It loads one page of open entries of one delivery notice and maps each row to
 * a SaleOrderEntry. In smart mode it also splits the entries, then hands the JSON to the listener
 * on the UI thread.
 */
public final class DeliveryNoticeToOutStockEntryLoadTask extends AsyncTask<Void, Void, Exception> {
    /**
     * One-based page number; it is turned into a zero-based starting row in doInBackground.
     */
    public final int pageIndex;
    public final String billId;
    public final HttpResponseListener listener;
    /**
     * Echoed back to the listener unchanged so the caller can tell which request a response
     * belongs to.
     */
    public final int requestId;
    /**
     * Starts empty and is only replaced after the whole load and conversion succeed, so on any
     * failure the listener receives "" together with the exception.
     */
    public String resultJson = "";

    public DeliveryNoticeToOutStockEntryLoadTask(int pageIndex, String billId, HttpResponseListener listener, int requestId) {
        this.pageIndex = pageIndex;
        this.billId = billId;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... unused) {
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // Page 1 starts at row 0; for example, with pageIndex 3 and pageSize 20 the query
            // starts at row 60 and asks for at most 20 rows.
            int startRow = (pageIndex - 1) * pageSize;
            List<BillEntryModel> beans = new ArrayList<>();
            JSONObject param = new JSONObject();
            param.put("FormId", SalesBillSubmitter.getDeliveryNoticeType());

            StringBuilder fieldKeys = new StringBuilder();
            // The order of these keys fixes the column positions read below, so adding, removing
            // or moving a key means renumbering every row.get index after it.
            fieldKeys.append("FID,FBillNo,FDate,FCustomerID.FNumber,FCustomerID.FName,FSaleOrgId.FNumber,FSaleOrgId.FName,FSaleDeptID.FNumber,FSaleDeptID.FName,FSalesManID.FNumber,FSalesManID.FName ");
            fieldKeys.append(",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName ");
            fieldKeys.append(",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax ");
            fieldKeys.append(",FEntity_FEntryID,FBFLowId");
            fieldKeys.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            fieldKeys.append(",FMaterialId.FSpecification,FMaterialId.FErpClsID,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
            fieldKeys.append(",FProduceDate,FExpiryDate");
            fieldKeys.append(",FPrice,FTaxPrice,FEntryTaxRate,FDiscountRate,FIsFree,FORDERNO,FORDERSEQ,FSOEntryId");
            fieldKeys.append(",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName");
            // This computed column, at index 47, is the base quantity still left to ship, and it
            // is what the filter requires to be above zero.
            fieldKeys.append(", FBaseUnitQty  -  FBASEJOINOUTQTY");
            fieldKeys.append(",FStockUnitID,FStockUnitID.FNumber,FStockUnitID.FName"); // 库存单位
            fieldKeys.append(",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId"); // 仓库等
            fieldKeys.append(",FNote");  // 备注
            fieldKeys.append(",FPriceCoefficient");// 价格系数
            fieldKeys.append(",FBomId.FNumber,FBomId.FName"); // BOM版本
            fieldKeys.append(",FTaxCombination.FNumber,FTaxCombination.FName"); // 税组合

            param.put("FieldKeys", fieldKeys.toString());

            // Doubling any single quote keeps the bill id inside its string literal, so O'B
            // becomes 'O''B'.
            String filter = " FID = '" + String.valueOf(billId).replace("'", "''") + "' ";
            // Limits the result to entries whose delivery organization is the current user's use
            // organization.
            String orgFilter = " and  FDeliveryOrgID='" + user.getFUseOrgId() + "' ";
            // audited, open entries with quantity left to ship and passed delivery checks
            filter += " and FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FCancelStatus= 'A'   and  FBillTypeID='193822715afc48aa9fa6d6beca7700ab' " +
                    orgFilter +
                    " and (FBaseUnitQty  -  FBASEJOINOUTQTY) > 0  and FCLOSESTATUS_MX= 'A'   and ((not exists (select 1 from t_sal_orderPlan a inner join                                 (select sum(FRECADVANCEAMOUNT) as FRecAdvanceAmount,sum(FRecAmount) as FRecAmount,FID                               from t_sal_OrderPlan                                where FControlSend='OUTSTOCK'                               group by FID) b on a.FID=b.FID                                inner join t_sal_order d on d.FID=a.FID                               inner join t_sal_deliverynoticeentry c on d.Fbillno=c.ForderNo and d.FDOCUMENTSTATUS ='C'                                 where b.Frecadvanceamount<>b.FRecAmount and c.FId=FID )) AND                                 (ISNULL(FCHECKDELIVERY,'0') = '0'  OR                                 (ISNULL(FCHECKDELIVERY,'0') = '1'  AND                                 ((FQualifiedQty - FJoinQualifiedQty - FJoinDeliChkQty + FDeliChkTranOutQty) > 0 OR (FUQCanSaleQty - FJoinUnqualifiedQty - FJoinDeliChkUQQty + FDeliChkTranOutUQQty) > 0))))";

            param.put("FilterString", filter);

            // A blank order string leaves the row order to the server, so paging relies on the
            // server returning rows in a consistent order.
            param.put("OrderString", " ");
            param.put("StartRow", startRow);
            param.put("Limit", pageSize);
            param.put("TopRowCount", 2000);
            // Each inner list is one entry row whose values follow the FieldKeys order; a null
            // result leaves beans empty, and the listener then gets the JSON of an empty list.
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(param.toString());
            HashMap<Long, Double> inventoryMap = new HashMap<>();
            if (list != null) {
                for (int m = 0; m <= list.size() - 1; m++) {
                    List<Object> row = list.get(m);
                    SaleOrderEntry vo = new SaleOrderEntry();
                    // Indices 0 to 19 are header fields, repeated on every entry row of the same
                    // bill.
                    vo.setFID(DataConverter.asLong(row.get(0)));
                    vo.setFBillNo(DataConverter.asString(row.get(1)));
                    vo.setFDate(DataConverter.formatDate(row.get(2)));
                    vo.setFCustId_FNumber(DataConverter.asString(row.get(3)));
                    vo.setFCustId_FName(DataConverter.asString(row.get(4)));
                    vo.setFSaleOrgId_FNumber(DataConverter.asString(row.get(5)));
                    vo.setFSaleOrgId_FName(DataConverter.asString(row.get(6)));
                    vo.setFSaleDeptID_FNumber(DataConverter.asString(row.get(7)));
                    vo.setFSaleDeptID_FName(DataConverter.asString(row.get(8)));
                    vo.setFSalerId_FNumber(DataConverter.asString(row.get(9)));
                    vo.setFSalerId_FName(DataConverter.asString(row.get(10)));
                    // The stock organization is not queried, so it is copied from the sales
                    // organization set just above.
                    vo.setFStockOrgId_FNumber(vo.getFSaleOrgId_FNumber()); // 默认库存组织使用销售组织
                    vo.setFStockOrgId_FName(vo.getFSaleOrgId_FName());

                    vo.setFExchangeRate_FNumber(DataConverter.asString(row.get(11)));
                    vo.setFExchangeRate_FName(DataConverter.asString(row.get(12)));
                    vo.setFLocalCurrId_FNumber(DataConverter.asString(row.get(13)));
                    vo.setFLocalCurrId_FName(DataConverter.asString(row.get(14)));
                    vo.setFSettleCurrId_FNumber(DataConverter.asString(row.get(15)));
                    vo.setFSettleCurrId_FName(DataConverter.asString(row.get(16)));
                    vo.setFPriceListId_FNumber(DataConverter.asString(row.get(17)));
                    vo.setFPriceListId_FName(DataConverter.asString(row.get(18)));
                    vo.setFIsIncludedTax(DataConverter.asBoolean(row.get(19)));

                    //主表赋值结束
                    //赋值行
                    vo.setFGuidID(UUID.randomUUID().toString());

                    // Indices 20 onwards are the entry-level fields.
                    vo.setFEntryID(DataConverter.asLong(row.get(20)));
                    vo.setFSBillId(vo.getFID());
                    vo.setFSrcBillNo(vo.getFSrcBillNo());
                    vo.setFBFLowId(DataConverter.asString(row.get(21)));
                    vo.setFMaterialId(DataConverter.asLong(row.get(22)));
                    vo.setFMaterialId_FNumber(DataConverter.asString(row.get(23)));
                    vo.setFMaterialId_FName(DataConverter.asString(row.get(24)));
                    vo.setFMaterialId_FSpecification(DataConverter.asString(row.get(25)));
                    vo.setFMaterialId_FErpClsID(DataConverter.asString(row.get(26)));
                    vo.setFIsSNManage(DataConverter.asBoolean(row.get(27)));
                    vo.setFIsKFPeriod(DataConverter.asBoolean(row.get(28)));
                    vo.setFIsBatchManage(DataConverter.asBoolean(row.get(29)));
                    vo.setFLot(DataConverter.asLong(row.get(30)));
                    vo.setFLot_Text(DataConverter.asString(row.get(31)));
                    vo.setFMtoNo(DataConverter.asString(row.get(32)));
                    vo.setFAuxPropId(DataConverter.asLong(row.get(33)));
                    vo.setFIsAuxProp(AppUtils.isAuxPropMaterial(vo.getFMaterialId()));
                    // The auxiliary property name is only looked up for a positive id; otherwise
                    // number and name are set to empty strings rather than left unset.
                    if (vo.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(vo.getFAuxPropId());
                        vo.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        vo.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        vo.setFAuxPropId_FNumber("");
                        vo.setFAuxPropId_FName("");
                    }

                    // The packing quantity is not queried and always starts at 1.0.
                    vo.setFPackingQty(1.0);
                    vo.setFProduceDate(DataConverter.formatDate(row.get(34)));
                    vo.setFExpiryDate(DataConverter.formatDate(row.get(35)));
                    vo.setFPrice(DataConverter.asDouble(row.get(36)));
                    vo.setFTaxPrice(DataConverter.asDouble(row.get(37)));
                    vo.setFEntryTaxRate(DataConverter.asDouble(row.get(38)));
                    vo.setFEntryDiscountRate(DataConverter.asDouble(row.get(39)));
                    vo.setFIsFree(DataConverter.asBoolean(row.get(40)));
                    vo.setFSOORDERNO(DataConverter.asString(row.get(41)));
                    vo.setFOrderSeq(DataConverter.asString(row.get(42)));
                    vo.setFSOENTRYID(DataConverter.asInt(row.get(43)));
                    // The source entry and source bill number are taken from the linked sales
                    // order columns, so they override the earlier assignment of FSrcBillNo.
                    vo.setFSrcEntryId(vo.getFSOENTRYID());
                    vo.setFSrcBillNo(vo.getFSOORDERNO());

                    vo.setFBaseUnitId(DataConverter.asInt(row.get(44)));
                    vo.setFBaseUnitId_FNumber(DataConverter.asString(row.get(45)));
                    vo.setFBaseUnitId_FName(DataConverter.asString(row.get(46)));
                    // This is the remaining quantity from column 47, not the full ordered base
                    // quantity.
                    vo.setFBaseUnitQty(DataConverter.asDouble(row.get(47)));

                    // FStockUnitID is stored as the entry's unit, and the quantity to ship is
                    // converted from base units into this unit.
                    vo.setFUnitId(DataConverter.asLong(row.get(48)));
                    vo.setFUnitId_FNumber(DataConverter.asString(row.get(49)));
                    vo.setFUnitId_FName(DataConverter.asString(row.get(50)));
                    vo.setFMustQty(AppUtils.convertQty(vo.getFMaterialId(), vo.getFBaseUnitId(), vo.getFBaseUnitQty().doubleValue(), vo.getFUnitId()));
                    // The converted remaining quantity also serves as the overall must-quantity,
                    // while the scanned quantity starts at zero.
                    vo.setFAllMustQty(vo.getFMustQty());
                    vo.setFQty(0.0);

                    vo.setFStockId(DataConverter.asLong(row.get(51)));
                    vo.setFStockId_FNumber(DataConverter.asString(row.get(52)));
                    vo.setFStockId_FName(DataConverter.asString(row.get(53)));
                    vo.setFStockLocId(DataConverter.asLong(row.get(54)));
                    vo.setFStockLocId_FNumber("");
                    vo.setFStockLocId_FName("");
                    // The location is marked open only when the row carries a positive location
                    // id, which is also the only case where its number and name are looked up.
                    boolean isOpenLocation = false;
                    if (vo.getFStockLocId() > 0) {
                        StockLocResult result = AppUtils.getStockLoc(vo.getFStockId(), vo.getFStockLocId());
                        vo.setFStockLocId_FNumber(result.getFStockLocId_FNumber());
                        vo.setFStockLocId_FName(result.getFStockLocId_FName());
                        isOpenLocation = true;
                    }
                    vo.setFIsOpenLocation(isOpenLocation);
                    vo.setFNote(DataConverter.asString(row.get(55)));
                    vo.setFPriceCoefficient(DataConverter.asDouble(row.get(56)));
                    vo.setFBomId_FNumber(DataConverter.asString(row.get(57)));
                    vo.setFBomId_FName(DataConverter.asString(row.get(58)));
                    vo.setFTaxCombination_FNumber(DataConverter.asString(row.get(59)));
                    vo.setFTaxCombination_FName(DataConverter.asString(row.get(60)));

                    beans.add(vo);
                }
            }

            List<BillEntryModel> beanResult = null;
            // The smart mode setting defaults to false, so without it the entries are passed
            // through unchanged.
            boolean IsSmartMode = Boolean.valueOf(AppConfig.getBoolean("IsSmartMode", false));
            if (IsSmartMode) {
                beanResult = new ArrayList<BillEntryModel>();
                // With the merger flag set, the whole page goes to lot allocation at once, after
                // each entry is tagged with the current user's use organization.
                if (AppConfig.useEntryMerger) {
                    List<BillEntryModel> billEntrys = new ArrayList<>();
                    for (BillEntryModel bean : beans) {
                        bean.setFUseOrgId(WmsApplication.getInstance().getCurrentUser().getFUseOrgId());
                        billEntrys.add(bean);
                    }
                    List<BillEntryModel> billEntrysList = InventoryQuery.allocateLots(billEntrys);
                    for (BillEntryModel bean : billEntrysList) {
                        // Each returned entry is cast back to SaleOrderEntry; a different model
                        // type would raise ClassCastException, which the catch below hands to the
                        // listener.
                        beanResult.add((SaleOrderEntry) bean);
                    }
                } else {
                    for (int m = 0; m <= beans.size() - 1; m++) {
                        BillEntryModel bean = beans.get(m);
                        // Without the merger, each entry is split on its own according to
                        // inventory, and the pieces are appended in the original entry order.
                        List<BillEntryModel> entryList = AppUtils.splitByInventory(bean);
                        for (int m2 = 0; m2 <= entryList.size() - 1; m2++) {
                            beanResult.add((SaleOrderEntry) entryList.get(m2));
                        }
                    }
                }
            } else {
                beanResult = beans;
            }
            // Serialization happens inside the try, so a conversion failure is reported like a
            // query failure.
            resultJson = AppUtils.toJsonString(beanResult);
            return null;
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // Runs on the UI thread after doInBackground and always calls the listener, with error
        // null on success.
        listener.onHttpResponse(requestId, resultJson, error);
    }
}
