/*
 * Loads the open entry lines of a single purchase order off the UI thread; the keyword holds that
 * order's FID. The filter keeps lines whose statuses are all open, whose deliverable quantity
 * exceeds both the stocked-in and the joined base quantity, and whose receive org is the user's
 * org. Each row's 77 positional columns are copied into a PurchaseOrderEntry, and working defaults
 * are added: a new GUID, a produce date, a lot text, auxiliary property names, unit info, a must
 * quantity converted to the stock unit, and an empty stock. Every row becomes one model. The list
 * is serialized into resultJson and passed to the listener in onPostExecute.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.json.AppUtils;
import app.net.SessionManager;
import app.barcode.DataConverter;
import app.callback.HttpResponseListener;

/**
 * 加载分页   此时查询数据源是  采购订单
 */
public final class PurchaseOrderEntryLoader extends AsyncTask<Void, Void, Exception> {


    /**
     * Only moves startRow, in steps of 2000.
     */
    public final int page;
    /**
     * Compared by equality against FID, not by LIKE. A null value is concatenated as the text
     * null.
     */
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Set only after all rows are mapped, so the listener receives "" whenever an exception is
     * returned.
     */
    public String resultJson = "";


    @Override
    public Exception doInBackground(Void... voids) {
        User user = WmsApplication.getInstance().getCurrentUser();
        try{
            int startRow;
            int limit = AppConfig.pageSize;
            // startRow advances by 2000, matching Limit below. For page 1 the start
            // is 0 and the order's lines come back in one call.
            startRow = (page - 1) * 2000;
            List<PurchaseOrderEntry> models = new ArrayList<>();


            JSONObject parameters = new JSONObject();
            parameters.put("FormId", FormConstants.getPurchaseOrderFormId());

            StringBuilder fieldKeysBuilder = new StringBuilder();
            // Key order fixes the item.get(n) indices in the mapping loop. Header columns take
            // 0–27, entry links 28–29, material and lot 30–40, prices 41–43, base unit 44–47,
            // stock unit 48–50, note 51, other info 52–62 and line orgs 63–76. Inserting a key
            // shifts every later index.
            fieldKeysBuilder.append("FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName");
            fieldKeysBuilder.append(",FPurchaseOrgId.FNumber,FPurchaseOrgId.FName,FPurchaseDeptId.FNumber,FPurchaseDeptId.FName,FPurchaserGroupId.FNumber,FPurchaserGroupId.FName,FPurchaserId.FNumber,FPurchaserId.FName ");
            fieldKeysBuilder.append(",FSettleId.FNumber,FSettleId.FName,FChargeId.FNumber,FChargeId.FName ");
            fieldKeysBuilder.append(",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FExchangeRate,FLocalCurrId.FNumber,FLocalCurrId.FName ");
            fieldKeysBuilder.append(",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax,FISPRICEEXCLUDETAX ");
            //entry关联关系
            fieldKeysBuilder.append(",FPOOrderEntry_FEntryID,FBFLowId");
            //单据体明细
            fieldKeysBuilder.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            fieldKeysBuilder.append(",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");

            //金额
            fieldKeysBuilder.append(",FPrice,FTaxPrice,FEntryTaxRate"); //单价，含税单价，税率
            //单位
            fieldKeysBuilder.append(",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName");
            // A computed column: the base quantity less FBaseJoinQty, read at index 47. For
            // example, 100 - 30 gives 70, which becomes FBaseUnitQty and then feeds convertQty.
            fieldKeysBuilder.append(",FBaseUnitQty  -  FBaseJoinQty");
            fieldKeysBuilder.append(",FStockUnitID,FStockUnitID.FNumber,FStockUnitID.FName");
            //备注
            fieldKeysBuilder.append(",FEntryNote");
            //其他信息
            fieldKeysBuilder.append(",FEntryDiscountRate,FEntrySettleOrgId.FNumber,FEntrySettleOrgId.FName,FGiveAway,FPriceListEntry,FPriceListEntry.FNumber,FPriceListEntry.FName,FPriceCoefficient");
            fieldKeysBuilder.append(",FProductType,FBomId.FNumber,FBomId.FName");

            //行关联组织
            fieldKeysBuilder.append(",FSubOrgId.FNumber,FSubOrgId.FName,FEntryPayOrgId.FNumber,FEntryPayOrgId.FName");
            fieldKeysBuilder.append(",FRequireOrgId.FNumber,FRequireOrgId.FName,FRequireDeptId.FNumber,FRequireDeptId.FName,FRequireStaffId.FNumber,FRequireStaffId.FName");
            fieldKeysBuilder.append(",FReceiveOrgId.FNumber,FReceiveOrgId.FName,FReceiveDeptId.FNumber,FReceiveDeptId.FName");
            parameters.put( "FieldKeys", fieldKeysBuilder.toString());

            StringBuilder filter = new StringBuilder();
            /*
                单据状态C	关闭状态A	作废状态A	冻结状态A	MRP关闭状态A	业务终止状态A	变更标识!=I
                FBaseDeliveryMaxQty > FBASESTOCKINQTY  且  FBaseDeliveryMaxQty > FBASEJOINQTY
             */
            filter.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FCancelStatus='A' and FMRPFreezeStatus='A' " +//基础过滤条件
                    " and FMRPCloseStatus='A' and FMRPTerminateStatus='A' and FChangeFlag !='I' ");
            //转义单引号
            String escapedKeyword = keyword == null ? null : keyword.replace("'", "''");
            // An exact match on one FID, so every returned line belongs to the same order.
            filter.append(" and FID = '" + escapedKeyword + "' ");
            // Both comparisons must hold. For example, with a maximum of 100, 40 stocked in and
            // 100 joined, the line is excluded.
            filter.append(" and  (FBaseDeliveryMaxQty>FBASESTOCKINQTY) AND (FBaseDeliveryMaxQty > FBASEJOINQTY)      ");
            // Concatenated unescaped inside quotes, so only lines received by the user's org are
            // returned.
            filter.append(" and  FReceiveOrgId='" + user.getFUseOrgId() + "' ");//只能看自己能看的组织
            parameters.put("FilterString", filter.toString()); //过滤

            // A blank order string, so lines come back in whatever order the server returns them.
            parameters.put("OrderString", " "); //排序
            parameters.put("StartRow", startRow);
            // Both caps are 2000, so one call returns at most 2000 lines, matching the 2000-row
            // step of startRow.
            parameters.put("Limit", 2000);
            parameters.put("TopRowCount", 2000);

            //服务端处理数据
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(parameters.toString());
            Map<String, String> distinct = new HashMap<>();
            // A null result leaves models empty, and that empty list is still serialized.
            if (list != null) {
                for (List<Object> item : list) {
                    PurchaseOrderEntry model = new PurchaseOrderEntry();
                    model.setFID(DataConverter.asInt(item.get(0)));
                    model.setFBillNo(DataConverter.asString(item.get(1)));
                    model.setFDate(DataConverter.formatDate(item.get(2)));
                    model.setFSupplierId_FNumber(DataConverter.asString(item.get(3)));
                    model.setFSupplierId_FName(DataConverter.asString(item.get(4)));
                    model.setFPurchaseOrgId_FNumber(DataConverter.asString(item.get(5)));
                    model.setFPurchaseOrgId_FName(DataConverter.asString(item.get(6)));

                    model.setFPurchaseDeptId_FNumber(DataConverter.asString(item.get(7)));
                    model.setFPurchaseDeptId_FName(DataConverter.asString(item.get(8)));
                    model.setFPurchaserGroupId_FNumber(DataConverter.asString(item.get(9)));
                    model.setFPurchaserGroupId_FName(DataConverter.asString(item.get(10)));
                    model.setFPurchaserId_FNumber(DataConverter.asString(item.get(11)));
                    model.setFPurchaserId_FName(DataConverter.asString(item.get(12)));
                    //结算
                    model.setFSettleId_FNumber(DataConverter.asString(item.get(13)));
                    model.setFSettleId_FName(DataConverter.asString(item.get(14)));
                    model.setFChargeId_FNumber(DataConverter.asString(item.get(15)));
                    model.setFChargeId_FName(DataConverter.asString(item.get(16)));
                    //其他
                    model.setFStockOrgId_FNumber(model.getFPurchaseOrgId_FNumber()); //默认的
                    model.setFStockOrgId_FName(model.getFPurchaseOrgId_FName());
                    model.setFExchangeRate_FNumber(DataConverter.asString(item.get(17)));
                    model.setFExchangeRate_FName(DataConverter.asString(item.get(18)));
                    model.setFExchangeRate(DataConverter.asDouble(item.get(19)));
                    model.setFLocalCurrId_FNumber(DataConverter.asString(item.get(20)));
                    model.setFLocalCurrId_FName(DataConverter.asString(item.get(21)));

                    model.setFSettleCurrId_FNumber(DataConverter.asString(item.get(22)));
                    model.setFSettleCurrId_FName(DataConverter.asString(item.get(23)));
                    model.setFPriceListId_FNumber(DataConverter.asString(item.get(24)));
                    model.setFPriceListId_FName(DataConverter.asString(item.get(25)));
                    model.setFIsIncludedTax(DataConverter.asBoolean(item.get(26)));
                    model.setFIsPriceExcludeTax(DataConverter.asBoolean(item.get(27)));

                    //生成GUID
                    model.setFGuidID(UUID.randomUUID().toString());


                    //entry关联关系
                    model.setFEntryID(DataConverter.asInt(item.get(28))); //FPOORDERENTRYID ,源单行id编码
                    model.setFPOORDERENTRYID((int) model.getFEntryID());
                    model.setFPOORDERNO(model.getFBillNo()); //源单号
                    model.setFSBillId(model.getFID()); //FSBillId源单id编号
                    model.setFSrcBillNo(model.getFBillNo()); // FSrcBillNo源单单号
                    model.setFBFLowId(DataConverter.asString(item.get(29))); //FBFLowId,流程id

                    //单据体 明细
                    model.setFMaterialId(DataConverter.asInt(item.get(30)));
                    model.setFMaterialId_FNumber(DataConverter.asString(item.get(31)));
                    model.setFMaterialId_FName(DataConverter.asString(item.get(32)));
                    model.setFMaterialId_FSpecification(DataConverter.asString(item.get(33)));
                    model.setFIsSNManage(DataConverter.asBoolean(item.get(34))); //是否启用序列号
                    model.setFIsKFPeriod(DataConverter.asBoolean(item.get(35))); //是否保质期管理
                    model.setFProduceDate( ""); //生产日期
                    model.setFExpiryDate( ""); //到期日
                    // Only shelf-life-managed materials get a produce date, namely the current
                    // date; otherwise both dates stay "".
                    if(model.getFIsKFPeriod()) {//如果有保质期管理，默认生产日期为当前日期
                        Date date = new Date();
                        model.setFProduceDate( DataConverter.currentDate());
                    }

                    // Runs before the unit columns (44–50) are copied into the model, so it sees
                    // the model only as filled up to this point.
                    AppUtils.fillUnitInfo(model);

                    model.setFIsBatchManage(DataConverter.asBoolean(item.get(36))); //是否启用批号管理

                    model.setFLot(DataConverter.asInt(item.get(37)));//批号内码
                    model.setFLot_Text(DataConverter.asString(item.get(38))); //批号，如果启用批号管理且为空，默认(yyyyMMdd+001)生成批号编号
                    // The default applies only when batch management is on and the lot text read
                    // at index 38 is blank; a lot text from the order is kept.
                    if(model.getFIsBatchManage() && model.getFLot_Text().trim().isEmpty()) {
                        Date date = new Date();
                        model.setFLot_Text( DataConverter.formatNow("yyyyMMdd001"));
                    }

                    model.setFMtoNo(DataConverter.asString(item.get(39)));
                    model.setFAuxPropId(DataConverter.asInt(item.get(40)));
                    model.setFIsAuxProp(AppUtils.isAuxPropMaterial(model.getFMaterialId()));//物料是否启用辅助属性
                    // The lookup runs only for a positive id. Zero or negative ids leave both
                    // names as "".
                    if(model.getFAuxPropId() > 0) {//如果输入了辅助属性
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(model.getFAuxPropId());
                        model.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        model.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    }else {
                        model.setFAuxPropId_FNumber("");
                        model.setFAuxPropId_FName("");
                    }

                    model.setFPackingQty(1.0); //包装数量

                    model.setFPrice(DataConverter.asDouble(item.get(41))); //金额 单价和含税单价
                    model.setFTaxPrice(DataConverter.asDouble(item.get(42)));
                    model.setFEntryTaxRate(DataConverter.asDouble(item.get(43)));
                    model.setFBaseUnitId(DataConverter.asInt(item.get(44))); //基本单位
                    model.setFBaseUnitId_FNumber(DataConverter.asString(item.get(45)));
                    model.setFBaseUnitId_FName(DataConverter.asString(item.get(46)));
                    model.setFBaseUnitQty(DataConverter.asDouble(item.get(47)));
                    model.setFUnitId(DataConverter.asInt(item.get(48))); //库存单位
                    model.setFUnitId_FNumber(DataConverter.asString(item.get(49)));
                    model.setFUnitId_FName(DataConverter.asString(item.get(50)));

                    //应到和已到
                    model.setFMustQty(AppUtils.convertQty(model.getFMaterialId(), model.getFBaseUnitId(), model.getFBaseUnitQty(), model.getFUnitId()));
                    model.setFAllMustQty(model.getFMustQty()); //默认
                    model.setFQty(0.0);

                    model.setFNote(DataConverter.asString(item.get(51)));

                    // The stock and location start as zero ids with empty number and name, and
                    // location management is off.
                    model.setFStockId(0L);//默认仓库
                    model.setFStockId_FNumber("");//默认仓库
                    model.setFStockId_FName("");//默认仓库
                    model.setFStockLocId(0L);//默认仓库
                    model.setFStockLocId_FNumber("");//默认仓库
                    model.setFStockLocId_FName("");//默认仓库
                    model.setFIsOpenLocation(false);
                    model.setFDescription("");

                    model.setFEntryDiscountRate(DataConverter.asDouble(item.get(52)));//折扣率
                    model.setFEntrySettleOrgId_FNumber(DataConverter.asString(item.get(53)));//结算组织
                    model.setFEntrySettleOrgId_FName(DataConverter.asString(item.get(54)));//结算组织
                    model.setFGiveAway(DataConverter.asBoolean(item.get(55)));//是否赠品
                    model.setFPriceListEntry(DataConverter.asString(item.get(56)));
                    model.setFPriceListEntry_FNumber(DataConverter.asString(item.get(57)));
                    model.setFPriceListEntry_FName(DataConverter.asString(item.get(58)));
                    model.setFPriceCoefficient(DataConverter.asDouble(item.get(59)));
                    model.setFProductType(DataConverter.asString(item.get(60)));//产品类型
                    model.setFBomId_FNumber(DataConverter.asString(item.get(61)));
                    model.setFBomId_FName(DataConverter.asString(item.get(62)));

                    //行关联组织
                    model.setFSubOrgId_FNumber(DataConverter.asString(item.get(63)));
                    model.setFSubOrgId_FName(DataConverter.asString(item.get(64)));
                    model.setFEntryPayOrgId_FNumber(DataConverter.asString(item.get(65)));
                    model.setFEntryPayOrgId_FName(DataConverter.asString(item.get(66)));
                    model.setFRequireOrgId_FNumber(DataConverter.asString(item.get(67)));
                    model.setFRequireOrgId_FName(DataConverter.asString(item.get(68)));
                    model.setFRequireDeptId_FNumber(DataConverter.asString(item.get(69)));
                    model.setFRequireDeptId_FName(DataConverter.asString(item.get(70)));
                    model.setFRequireStaffId_FNumber(DataConverter.asString(item.get(71)));
                    model.setFRequireStaffId_FName(DataConverter.asString(item.get(72)));
                    model.setFReceiveOrgId_FNumber(DataConverter.asString(item.get(73)));
                    model.setFReceiveOrgId_FName(DataConverter.asString(item.get(74)));
                    model.setFReceiveDeptId_FNumber(DataConverter.asString(item.get(75)));
                    model.setFReceiveDeptId_FName(DataConverter.asString(item.get(76)));

                    // Rows are not de-duplicated here: each order line returned becomes its own
                    // model.
                    models.add(model);
                }
            }



            resultJson = AppUtils.toJsonString(models);
            return null;
        }catch (Exception ex){
            // Returned rather than thrown so that onPostExecute can report it.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Called on the UI thread by AsyncTask. On success the listener gets the JSON and a null
        // exception; on failure it gets "" and the exception.
        listener.onHttpResponse(requestCode, resultJson, e);
    }

    public PurchaseOrderEntryLoader(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
