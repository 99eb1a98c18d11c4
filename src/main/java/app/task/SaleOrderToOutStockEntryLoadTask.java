/*
 * Loads the entry rows of one sales order that can still be shipped and prepares them as outbound
 * stock entries. doInBackground queries that order by FID with status, organization, prepayment,
 * over-delivery and quality filters. It maps each row by column position into a SaleOrderEntry and
 * uses AppUtils for auxiliary property names and the required quantity. In smart mode it then
 * either merges the entries through InventoryQuery.allocateLots or splits each one by inventory.
 * The outcome is stored as JSON in the result field, and onPostExecute passes it to callback with
 * requestCode and any caught exception.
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
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

//销售订单源单的装载任务
public final class SaleOrderToOutStockEntryLoadTask extends AsyncTask {
    /**
     * JSON of the loaded entries; it stays "" if loading fails.
     */
    public String result = "";

    public final int pageNo;//页码
    public final String billId;//源单标识
    /**
     * Called once the task finishes, with requestCode unchanged, the JSON in result, and the
     * exception or null.
     */
    public final HttpResponseListener callback;
    public final int requestCode;

    /**
     * Only stores the arguments; the query runs when the task is executed, on AsyncTask's
     * background thread.
     */
    public SaleOrderToOutStockEntryLoadTask(int pageNo, String billId, HttpResponseListener callback, int requestCode) {
        this.pageNo = pageNo;
        this.billId = billId;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /**
     * Returns null on success and the caught exception on failure; it never throws.
     */
    @Override
    public Object doInBackground(Object[] params) {
        //从服务器查询源单条目，结果转成json字符串保存。

        User user = WmsApplication.getInstance().getCurrentUser();
        // Everything from building the query to serializing sits inside this try, so any failure
        // here, such as a missing current user or a row with fewer columns than expected, becomes
        // the returned exception.
        try {
            //读取表体：

            int countPerPage = AppConfig.pageSize;
            // Pages count from 1: with 20 rows per page, page 1 starts at row 0 and page 3 at row
            // 40.
            int startRow = (pageNo - 1) * countPerPage;
            // This local list shadows the String field of the same name; the JSON for the callback
            // goes into the field only through this.result at the end.
            List<SaleOrderEntry> result = new ArrayList<>();

            // The request body for executeBillQuery holds FormId, FieldKeys, FilterString,
            // OrderString, StartRow, Limit and TopRowCount, and is sent as one JSON string.
            JSONObject queryObject = new JSONObject();
            queryObject.put("FormId", BillTasks.getSaleOrderBillType());
            StringBuilder sbfields = new StringBuilder();

            // Column order here fixes the index used for each value below, 0 through 65, so a
            // field added or moved here must be matched in every get(n) that follows it.
            sbfields.append("FID,");
            sbfields.append("FBillNo,");
            sbfields.append("FDate,");

            sbfields.append("FCustId.FNumber,");
            sbfields.append("FCustId.FName,");

            sbfields.append("FSaleOrgId.FNumber,");
            sbfields.append("FSaleOrgId.FName,");

            sbfields.append("FSaleDeptID.FNumber,");
            sbfields.append("FSaleDeptID.FName,");

            sbfields.append("FSaleGroupID.FNumber,");
            sbfields.append("FSaleGroupID.FName,");

            sbfields.append("FSalerId.FNumber,");
            sbfields.append("FSalerId.FName ");

            sbfields.append(",FReceiveId.FNumber");
            sbfields.append(",FReceiveId.FName");

            sbfields.append(",FSettleId.FNumber");
            sbfields.append(",FSettleId.FName");

            sbfields.append(",FChargeId.FNumber");
            sbfields.append(",FChargeId.FName ");
            sbfields.append(",FRecConditionId.FNumber");
            sbfields.append(",FRecConditionId.FName");
            sbfields.append(",FSettleModeId.FNumber");
            sbfields.append(",FSettleModeId.FName");
            sbfields.append(",FDiscountListId.FNumber");
            sbfields.append(",FDiscountListId.FName ");
            sbfields.append(",FExchangeTypeId.FNumber");
            sbfields.append(",FExchangeTypeId.FName");
            sbfields.append(",FExchangeRate");
            sbfields.append(",FLocalCurrId.FNumber");
            sbfields.append(",FLocalCurrId.FName ");
            sbfields.append(",FSettleCurrId.FNumber");
            sbfields.append(",FSettleCurrId.FName");
            sbfields.append(",FPriceListId.FNumber");
            sbfields.append(",FPriceListId.FName");
            sbfields.append(",FIsIncludedTax");
            sbfields.append(",FIsPriceExcludeTax ");
            sbfields.append(",FNote");
            sbfields.append(",FSaleOrderEntry_FENTRYID");
            sbfields.append(",FBFLowId");
            sbfields.append(",FMaterialId");//物料内码
            sbfields.append(",FMaterialId.FNumber");//物料代码
            sbfields.append(",FMaterialId.FName");//物料名称
            sbfields.append(",FMaterialId.FSpecification");
            sbfields.append(",FMaterialId.FErpClsID");
            sbfields.append(",FMaterialId.FIsSNManage");//序列号管理
            sbfields.append(",FMaterialId.FIsKFPeriod");//保质期管理
            sbfields.append(",FMaterialId.FIsBatchManage");//批号管理

            sbfields.append(",FLot").append(",FLot_Text").append(",FMtoNo");
            sbfields.append(",FAuxPropId ");

            sbfields.append(",FProduceDate").append(",FExpiryDate");
            sbfields.append(",FPrice");//不含税单价
            sbfields.append(",FTaxPrice");//含税单价
            sbfields.append(",FEntryTaxRate");//税率
            sbfields.append(",FDiscountRate");//折扣率
            sbfields.append(",FIsFree "); //赠品

            //条目的基础计量单位
            sbfields.append(",FBaseUnitId");
            sbfields.append(",FBaseUnitId.FNumber");
            sbfields.append(",FBaseUnitId.FName");
            //销售基准可出库数量
            sbfields.append(",FStockBaseCanOutQty");
            //条目的库存单位标识
            sbfields.append(",FStockUnitID");
            sbfields.append(",FStockUnitID.FNumber");
            sbfields.append(",FStockUnitID.FName");

            sbfields.append(",FEntryNote");

            queryObject.put("FieldKeys", sbfields.toString());
            //执行为可出库销售订单
            StringBuilder sbFilters = new StringBuilder();
            //查询指定的源单
            sbFilters.append("FID = '").append(String.valueOf(this.billId).replace("'", "''")).append("' ");
            //单据状态等条件
            //除审核以外，还有变更状态的单据，需要把变更中间态也过滤掉
            sbFilters.append(" and FDOCUMENTSTATUS = 'C' and FCloseStatus='A'  and FCancelStatus='A' ")
                    .append(" and FChangeFlag != 'I' and FChangeFlag != 'D'")
                    .append(" and FMrpCloseStatus='A' and FMrpFreezeStatus='A' and FMrpTerminateStatus='A' ");
            //销售基准可出库数量大于0
            sbFilters.append(" and  FBillTypeID='eacb50844fc84a10b03d7b841f3a6278' ");//普通销售订单
            sbFilters.append(" and  FStockBaseCanOutQty > 0 ");//大于0
            //当前用户所在的库存组织。
            String useOrgNumber = String.valueOf(user.getFUseOrgId());
            // The user's use organization is matched as the stock organization. The next clause
            // sums FRecAdvanceAmount and FRecAmount per order over plan rows whose FControlSend is
            // OUTSTOCK, and it drops an order whose sums differ, for example 1000 due against 600
            // received. Equal sums, or no such plan rows, keep the order.
            sbFilters.append(" and  FStockOrgId='").append(useOrgNumber).append("' ");
            //预收款未收齐的订单不取
            sbFilters.append(" and  not exists (select 1 from t_sal_orderPlan a ")
                    .append("inner join  (select sum(FRECADVANCEAMOUNT) as FRecAdvanceAmount,")
                    .append("sum(FRecAmount) as FRecAmount,FID from t_sal_OrderPlan where FControlSend='OUTSTOCK' group by FID) b on a.FID=b.FID ")
                    .append("where b.Frecadvanceamount<>b.FRecAmount and a.FId=FID )  ");
            //考虑超发上限后仍可出库，且物料无需发货检验
            sbFilters.append(" and ((FBaseCanOutQty+(FBASEDELIVERYMAXQTY-FBASEUNITQTY) > 0");
            // The over-delivery clause above passes a row when FBaseCanOutQty plus
            // (FBASEDELIVERYMAXQTY - FBASEUNITQTY) is above 0, for example 5 + (12 - 10) = 7. This
            // line begins the other case: FBaseCanOutQty is negative and the material's FErpClsID
            // is '6'.
            sbFilters.append(" or (FBaseCanOutQty < 0");
            sbFilters.append(" and exists (select 1 from T_BD_MaterialBase MB where MB.FErpClsID='6' and MB.FMATERIALID=FMaterialID)))");
            // This AND sits inside the outer parenthesis of the over-delivery clause, so it
            // applies to every row. A row is dropped when its material has FCHECKDELIVERY '1' and
            // the row's business type is NORMAL or DRPTRANS; other business types skip this
            // quality check.
            sbFilters.append("  AND Not EXISTS (SELECT 1 FROM T_BD_MATERIALQUALITY B WHERE B.FCHECKDELIVERY = '1' AND ");
            sbFilters.append("B.FMATERIALID=FMaterialID AND (FBUSINESSTYPE='NORMAL' or FBUSINESSTYPE='DRPTRANS')))");

            queryObject.put("FilterString", sbFilters.toString());
            // No sort order is given, so rows come back in the server's default order.
            queryObject.put("OrderString", " ");
            queryObject.put("StartRow", startRow);
            queryObject.put("Limit", countPerPage);
            // Limit is the page size, and TopRowCount caps the whole query at 2000 rows.
            queryObject.put("TopRowCount", 2000);
            // Each returned row is a list of values in FieldKeys order; a null result skips
            // mapping, so an empty list is serialized.
            List<List<Object>> records = SessionManager.getClient().executeBillQuery(queryObject.toString());
            new HashMap<>();

            if (records != null) {
                for (List<Object> manyObjects : records) {
                    SaleOrderEntry ent = new SaleOrderEntry();
                    // FID, the entry ID, material, lot, auxiliary property and stock unit are read
                    // as long, while the base unit is read as int.
                    ent.setFID(DataConverter.asLong(manyObjects.get(0)));
                    ent.setFBillNo(DataConverter.asString(manyObjects.get(1)));
                    ent.setFDate(DataConverter.formatDate(manyObjects.get(2)));
                    ent.setFCustId_FNumber(DataConverter.asString(manyObjects.get(3)));
                    ent.setFCustId_FName(DataConverter.asString(manyObjects.get(4)));
                    ent.setFSaleOrgId_FNumber(DataConverter.asString(manyObjects.get(5)));
                    ent.setFSaleOrgId_FName(DataConverter.asString(manyObjects.get(6)));

                    ent.setFSaleDeptID_FNumber(DataConverter.asString(manyObjects.get(7)));
                    ent.setFSaleDeptID_FName(DataConverter.asString(manyObjects.get(8)));
                    ent.setFSaleGroupID_FNumber(DataConverter.asString(manyObjects.get(9)));
                    ent.setFSaleGroupID_FName(DataConverter.asString(manyObjects.get(10)));

                    ent.setFSalerId_FNumber(DataConverter.asString(manyObjects.get(11)));
                    ent.setFSalerId_FName(DataConverter.asString(manyObjects.get(12)));

                    // Taken from the user, not from a query column, so every entry carries the
                    // organization used in the filter.
                    ent.setFUseOrgId(user.getFUseOrgId());

                    // Columns 13 to 24 map to receiver, settler, payer (from FChargeId), pay
                    // condition (from FRecConditionId), settle mode and discount list.
                    ent.setFReceiverID_FNumber(DataConverter.asString(manyObjects.get(13)));
                    ent.setFReceiverID_FName(DataConverter.asString(manyObjects.get(14)));
                    ent.setFSettleId_FNumber(DataConverter.asString(manyObjects.get(15)));
                    ent.setFSettleId_FName(DataConverter.asString(manyObjects.get(16)));
                    ent.setFPayerID_FNumber(DataConverter.asString(manyObjects.get(17)));
                    ent.setFPayerID_FName(DataConverter.asString(manyObjects.get(18)));
                    ent.setFPayConditionId_FNumber(DataConverter.asString(manyObjects.get(19)));
                    ent.setFPayConditionId_FName(DataConverter.asString(manyObjects.get(20)));
                    ent.setFSettleModeId_FNumber(DataConverter.asString(manyObjects.get(21)));
                    ent.setFSettleModeId_FName(DataConverter.asString(manyObjects.get(22)));
                    ent.setFDiscountListId_FNumber(DataConverter.asString(manyObjects.get(23)));
                    ent.setFDiscountListId_FName(DataConverter.asString(manyObjects.get(24)));
                    // The stock organization is copied from the sales organization, not read from
                    // the query.
                    ent.setFStockOrgId_FNumber(ent.getFSaleOrgId_FNumber());
                    ent.setFStockOrgId_FName(ent.getFSaleOrgId_FName());
                    //汇率类型
                    ent.setFExchangeRate_FNumber(DataConverter.asString(manyObjects.get(25)));
                    // Indexes 25 and 26 are FExchangeTypeId's code and name, stored in the
                    // FExchangeRate_ fields, while index 27 is the rate itself.
                    ent.setFExchangeRate_FName(DataConverter.asString(manyObjects.get(26)));
                    ent.setFExchangeRate(DataConverter.asDouble(manyObjects.get(27)));
                    ent.setFLocalCurrId_FNumber(DataConverter.asString(manyObjects.get(28)));
                    ent.setFLocalCurrId_FName(DataConverter.asString(manyObjects.get(29)));

                    //结算币别
                    ent.setFSettleCurrId_FNumber(DataConverter.asString(manyObjects.get(30)));
                    ent.setFSettleCurrId_FName(DataConverter.asString(manyObjects.get(31)));
                    //价格表
                    ent.setFPriceListId_FNumber(DataConverter.asString(manyObjects.get(32)));
                    ent.setFPriceListId_FName(DataConverter.asString(manyObjects.get(33)));

                    ent.setFIsIncludedTax(DataConverter.asBoolean(manyObjects.get(34)));
                    ent.setFIsPriceExcludeTax(DataConverter.asBoolean(manyObjects.get(35)));

                    ent.setFNote(DataConverter.asString(manyObjects.get(36)));
                    //设置GUID的标识。
                    ent.setFGuidID(UUID.randomUUID().toString());
                    // Index 37 is FSaleOrderEntry_FENTRYID. It is also kept, narrowed to int, as
                    // FSOENTRYID and later as FSrcEntryId.
                    ent.setFEntryID(DataConverter.asLong(manyObjects.get(37)));
                    ent.setFSOENTRYID((int) ent.getFEntryID());

                    //FSBillId:上一节点的id。
                    ent.setFSBillId(ent.getFID());
                    ent.setFSrcBillNo(ent.getFBillNo());
                    ent.setFBFLowId(DataConverter.asString(manyObjects.get(38)));
                    //物料基本信息。
                    ent.setFMaterialId(DataConverter.asLong(manyObjects.get(39)));
                    // Columns 39 to 50 give the material ID, number, name, specification,
                    // ErpClsID, the three management flags, the lot ID, lot text, MTO number and
                    // auxiliary property ID.
                    ent.setFMaterialId_FNumber(DataConverter.asString(manyObjects.get(40)));
                    ent.setFMaterialId_FName(DataConverter.asString(manyObjects.get(41)));
                    ent.setFMaterialId_FSpecification(DataConverter.asString(manyObjects.get(42)));
                    ent.setFMaterialId_FErpClsID(DataConverter.asString(manyObjects.get(43)));
                    //物料的序列号管理和批号管理
                    ent.setFIsSNManage(DataConverter.asBoolean(manyObjects.get(44)));
                    ent.setFIsKFPeriod(DataConverter.asBoolean(manyObjects.get(45)));
                    ent.setFIsBatchManage(DataConverter.asBoolean(manyObjects.get(46)));
                    //批号
                    ent.setFLot(DataConverter.asLong(manyObjects.get(47)));
                    ent.setFLot_Text(DataConverter.asString(manyObjects.get(48)));
                    ent.setFMtoNo(DataConverter.asString(manyObjects.get(49)));
                    //辅助属性
                    ent.setFAuxPropId(DataConverter.asLong(manyObjects.get(50)));
                    // Decided for each row from the material ID alone, whether or not this row has
                    // an auxiliary property value.
                    ent.setFIsAuxProp(AppUtils.isAuxPropMaterial(ent.getFMaterialId()));
                    //根据辅助属性内码取编码和名称
                    if (ent.getFAuxPropId() > 0) {
                        AuxPropResult auxModel = AppUtils.getAuxProp(ent.getFAuxPropId());
                        ent.setFAuxPropId_FNumber(auxModel.getFAuxPropId_FNumber());
                        ent.setFAuxPropId_FName(auxModel.getFAuxPropId_FName());
                    } else {
                        // An ID of 0 or below skips the lookup, and the code and name become empty
                        // strings.
                        ent.setFAuxPropId_FNumber("");
                        ent.setFAuxPropId_FName("");
                    }

                    // The order defines no box count, so it is set to 1.
                    ent.setFPackingQty(1d);//无定义箱数
                    //生产日期
                    ent.setFProduceDate(DataConverter.formatDate(manyObjects.get(51)));
                    ent.setFExpiryDate(DataConverter.formatDate(manyObjects.get(52)));

                    // Index 53 is the price without tax and index 54 the price with tax; both are
                    // stored as read, with no recalculation from the tax rate.
                    ent.setFPrice(DataConverter.asDouble(manyObjects.get(53)));
                    ent.setFTaxPrice(DataConverter.asDouble(manyObjects.get(54)));
                    //税率
                    ent.setFEntryTaxRate(DataConverter.asDouble(manyObjects.get(55)));
                    //折扣率
                    ent.setFEntryDiscountRate(DataConverter.asDouble(manyObjects.get(56)));
                    ent.setFIsFree(DataConverter.asBoolean(manyObjects.get(57)));

                    //基本单位
                    ent.setFBaseUnitId(DataConverter.asInt(manyObjects.get(58)));
                    // Indexes 58 to 60 are the base unit and index 61 is FStockBaseCanOutQty, so
                    // FBaseUnitQty below holds the quantity still allowed out rather than the
                    // ordered quantity.
                    ent.setFBaseUnitId_FNumber(DataConverter.asString(manyObjects.get(59)));
                    ent.setFBaseUnitId_FName(DataConverter.asString(manyObjects.get(60)));
                    //基准数量
                    ent.setFBaseUnitQty(DataConverter.asDouble(manyObjects.get(61)));
                    //条目的库存单位
                    ent.setFUnitId(DataConverter.asLong(manyObjects.get(62)));
                    ent.setFUnitId_FNumber(DataConverter.asString(manyObjects.get(63)));
                    ent.setFUnitId_FName(DataConverter.asString(manyObjects.get(64)));
                    //需求数量。从基准数量换算出库存单位的数量。换算。
                    ent.setFMustQty(AppUtils.convertQty(ent.getFMaterialId(), ent.getFBaseUnitId(), ent.getFBaseUnitQty().doubleValue(), ent.getFUnitId()));
                    //累计需求数量等于需求数量
                    ent.setFAllMustQty(ent.getFMustQty());
                    //实发数量为0
                    ent.setFQty(0d);
                    // This replaces the header note set from index 36 with the entry note.
                    ent.setFNote(DataConverter.asString(manyObjects.get(65)));
                    // Warehouse and location start at 0 with empty code and name, since the query
                    // reads neither.
                    ent.setFStockId(0);
                    ent.setFStockId_FNumber("");
                    ent.setFStockId_FName("");
                    ent.setFStockLocId(0);
                    ent.setFStockLocId_FNumber("");
                    ent.setFStockLocId_FName("");
                    // FSrcBillNo, FSrcId and FSrcEntryId record this order's number, FID and entry
                    // ID as the source of the entry.
                    ent.setFSrcBillNo(ent.getFBillNo());
                    ent.setFSrcId(ent.getFID());
                    ent.setFSrcEntryId(ent.getFEntryID());
                    result.add(ent);
                }
            }
            // Read on every run, and false when the setting is absent.
            Boolean IsSmartMode = AppConfig.getBoolean("IsSmartMode", false);
            List<SaleOrderEntry> splittedList;
            // Smart mode either merges entries or splits each one by warehouse and batch;
            // otherwise the query rows are passed on unchanged, as the same list.
            if (IsSmartMode) {
                splittedList = new ArrayList<>();
                // useEntryMerger chooses one merge over all entries instead of per-entry
                // splitting, and it matters only in smart mode.
                if (AppConfig.useEntryMerger) {
                    //合并条目的操作方式。
                    List<BillEntryModel> models = new ArrayList<>();
                    // SaleOrderEntry must be a BillEntryModel for this loop to compile, so each
                    // entry object itself is added to models.
                    for (BillEntryModel m : result) {
                        // The merge path sets the use organization again from the current user
                        // before merging.
                        m.setFUseOrgId(WmsApplication.getInstance().getCurrentUser().getFUseOrgId());
                        models.add(m);
                    }
                    // This cast is unchecked: the merged elements are treated as SaleOrderEntry,
                    // so any other element type fails only when it is read.
                    List<SaleOrderEntry> ms = (List<SaleOrderEntry>) (List<?>) InventoryQuery.allocateLots(models);
                    // Copies the allocated entries into splittedList in the order allocateLots
                    // returned them.
                    for (int index = 0; index <= ms.size() - 1; index++) {
                        splittedList.add(ms.get(index));
                    }
                } else {
                    //按照分仓分批进行分单
                    for (int i = 0; i <= result.size() - 1; i++) {
                        //将源单分仓分批
                        List<SaleOrderEntry> splittedEntries = AppUtils.splitByInventory(result.get(i));
                        for (int k = 0; k <= splittedEntries.size() - 1; k++) {
                            splittedList.add(splittedEntries.get(k));
                        }
                    }
                }
            } else {
                splittedList = result;
            }
            // The last step in the try; returning null right after it tells onPostExecute there
            // was no error.
            this.result = AppUtils.toJsonString(splittedList);
            return null;
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Object outcome) {
        //返回执行的结果
        super.onPostExecute(outcome);
        // The value is only ever null or an Exception, since doInBackground returns nothing else.
        Exception e = (Exception) outcome;

        // On failure the result is "" and e is not null; on success e is null.
        this.callback.onHttpResponse(this.requestCode, result, e);
    }
}
