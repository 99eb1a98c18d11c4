/*
 * Turns a purchase order and its entries, passed as JSON strings, into an in-stock bill save
 * payload and sends it on a background thread. doInBackground starts from AppUtils.buildSaveParams
 * for the current user and adds a Model with FID 0, the header organisation and supplier fields,
 * and an FInStockFin sub-object. It then adds one FInStockEntry row per order entry, with optional
 * lot, auxiliary property, dates, stock location and serial numbers. The payload goes to
 * AppUtils.saveBillDefault under StockInLauncher.formId with the AppConfig submit and audit flags.
 * The serialized response lands in result, any exception is returned, and onPostExecute hands both
 * to the listener along with requestId.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

/**
 * The Object result type carries either null or the caught Exception to onPostExecute.
 */
public final class PurchaseInStockTask extends AsyncTask<Void, Integer, Object> {
    public final String orderJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Stays "" whenever the work fails, because it is assigned only after the save call returns.
     */
    public String result = "";

    public PurchaseInStockTask(String orderJson, String entryJson, HttpResponseListener listener, int requestId) {
        this.orderJson = orderJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Object doInBackground(Void... params) {
        Exception exception = null;
        User currentUser = WmsApplication.instance.getCurrentUser();
        Boolean needUpDate;
        Boolean needReturn;
        try {
            needUpDate = false;
            needReturn = false;

            // Parsing happens inside the try, so bad JSON is reported to the listener as the
            // exception.
            PurchaseOrder purchaseOrderModel = AppUtils.parseJsonObject(orderJson, PurchaseOrder.class);
            List<PurchaseOrderEntry> purchaseOrderEntryModel = AppUtils.parseJsonArray(entryJson, PurchaseOrderEntry.class);

            // The base request fields come from buildSaveParams for the current user; the Model
            // object is added on top of them.
            JSONObject jsModel = AppUtils.buildSaveParams(currentUser);
            JSONObject jsModelObject = new JSONObject();
            jsModel.put("Model", jsModelObject);
            // FID 0 and an empty FBillNo are sent for the header, and FEntryID 0 is sent for each
            // row.
            jsModelObject.put("FID", 0);

            JSONObject jsFormID = new JSONObject();
            JSONObject jsModelValueCommonField = new JSONObject();
            jsModelValueCommonField.put("FNumber", "RKD01_SYS");
            jsModelObject.put("FBillTypeID", jsModelValueCommonField);
            jsModelObject.put("FBillNo", "");
            new Date();
            jsModelObject.put("FDate", DataConverter.currentDate());
            //采购组织
            jsModelValueCommonField = new JSONObject();
            // The purchase, stock, demand, owner and settlement organisations all take the order's
            // stock organisation number; the purchase organisation is not read from any separate
            // field.
            jsModelValueCommonField.put("FNumber", purchaseOrderModel.getFStockOrgId_FNumber());
            jsModelObject.put("FPurchaseOrgId", jsModelValueCommonField);
            //库存组织
            jsModelValueCommonField = new JSONObject();
            jsModelValueCommonField.put("FNumber", purchaseOrderModel.getFStockOrgId_FNumber());
            jsModelObject.put("FStockOrgId", jsModelValueCommonField);
            //需求组织
            jsModelObject.put("FDemandOrgId", jsModelValueCommonField);
            //货主代码
            jsModelValueCommonField = new JSONObject();
            jsModelValueCommonField.put("FNumber", purchaseOrderModel.getFStockOrgId_FNumber());
            jsModelObject.put("FOwnerIdHead", jsModelValueCommonField);
            //供货单位
            jsModelValueCommonField = new JSONObject();
            jsModelValueCommonField.put("FNumber", purchaseOrderModel.getFSupplierId_FNumber());
            jsModelObject.put("FSupplierId", jsModelValueCommonField);

            JSONObject jsObject = new JSONObject();
            // The financial sub-object is attached before it is filled; org.json keeps the
            // reference, so the later puts still reach the payload.
            jsModelObject.put("FInStockFin", jsObject);
            //结算组织
            JSONObject jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFStockOrgId_FNumber());
            jsObject.put("FSettleOrgId", jsObjectValueCommonField);
            //结算方式
            jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFSettleModeId_FNumber());
            jsObject.put("FSettleTypeId", jsObjectValueCommonField);
            //收款条件
            jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFPayConditionId_FNumber());
            jsObject.put("FPayConditionId", jsObjectValueCommonField);

            //汇率类型
            jsObjectValueCommonField = new JSONObject();
            // The exchange type's number comes from getFExchangeRate_FNumber, while the numeric
            // rate itself is written further down as FExchangeRate.
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFExchangeRate_FNumber());
            jsObject.put("FExchangeTypeId", jsObjectValueCommonField);
            //结算币别
            jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFSettleCurrId_FNumber());
            jsObject.put("FSettleCurrId", jsObjectValueCommonField);
            //本位币
            jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFLocalCurrId_FNumber());
            jsObject.put("FLocalCurrId", jsObjectValueCommonField);
            //价目表
            jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFPriceListId_FNumber());
            jsObject.put("FPriceListId", jsObjectValueCommonField);
            //折扣单
            jsObjectValueCommonField = new JSONObject();
            jsObjectValueCommonField.put("FNumber", purchaseOrderModel.getFDiscountListId_FNumber());
            jsObject.put("FDiscountListId", jsObjectValueCommonField);

            //汇率
            jsObject.put("FExchangeRate", purchaseOrderModel.getFExchangeRate());
            jsObject.put("FIsIncludedTax", purchaseOrderModel.getFIsIncludedTax());
            //入库明细
            JSONArray jsStockDetailEntity = new JSONArray();
            jsModelObject.put("FInStockEntry", jsStockDetailEntity);
            // Each order entry becomes one row, in list order; an empty list leaves FInStockEntry
            // as an empty array.
            for (int i = 0; i <= purchaseOrderEntryModel.size() - 1; i++) {
                JSONObject jsEntryObject = new JSONObject();
                jsStockDetailEntity.put(jsEntryObject);

                //入库不存在明细ID
                jsEntryObject.put("FEntryID", 0);
                //入库进货类型
                jsEntryObject.put("FWWInType", "QLI");

                //物料ID
                JSONObject jsUnitCommonField = new JSONObject();
                jsUnitCommonField.put("FNumber", purchaseOrderEntryModel.get(i).getFMaterialId_FNumber());
                jsEntryObject.put("FMaterialId", jsUnitCommonField);
                //批次号
                if (!purchaseOrderEntryModel.get(i).getFLot_Text().trim().isEmpty()) {
                    // Reached only when the lot text is non-blank after trimming. The untrimmed
                    // text is what gets sent, and a whitespace-only lot adds no FLot key.
                    jsUnitCommonField = new JSONObject();
                    jsUnitCommonField.put("FNumber", purchaseOrderEntryModel.get(i).getFLot_Text());
                    jsEntryObject.put("FLot", jsUnitCommonField);
                }
                //FISKEEPBYAUXPROP 辅助属性
                if (purchaseOrderEntryModel.get(i).getFAuxPropId() > 0) {
                    // Reached only for a positive auxiliary property id; the value is built by
                    // buildFlexFieldJson from the result of getAuxProp for that id.
                    jsUnitCommonField = AppUtils.buildFlexFieldJson(
                            AppUtils.getAuxProp(purchaseOrderEntryModel.get(i).getFAuxPropId()), "FAuxPropId"
                    );
                    jsEntryObject.put("FAuxPropId", jsUnitCommonField);
                }
                //这里需要判断物料的FISKFPERIOD 增加属性
                if (purchaseOrderEntryModel.get(i).getFIsKFPeriod()) { //启用保质期 需要 生产日期
                    // For shelf-life items, a blank produce date falls back to
                    // DataConverter.currentDate(). FExpiryDate is added only when the entry
                    // supplies a non-blank value.
                    String produceDate = "";
                    if (!purchaseOrderEntryModel.get(i).getFProduceDate().trim().isEmpty()) {
                        produceDate = purchaseOrderEntryModel.get(i).getFProduceDate();
                    } else {
                        new Date();
                        produceDate = DataConverter.currentDate();
                    }
                    //生产日
                    jsEntryObject.put("FProduceDate", produceDate);
                    //有效期至
                    if (!purchaseOrderEntryModel.get(i).getFExpiryDate().trim().isEmpty()) {
                        jsEntryObject.put("FExpiryDate", purchaseOrderEntryModel.get(i).getFExpiryDate());
                    }
                }
                //实收数量
                jsEntryObject.put("FREALQTY", purchaseOrderEntryModel.get(i).getFQty());
                //仓库
                jsUnitCommonField = new JSONObject();
                // The warehouse is always sent, even when no stock location follows.
                jsUnitCommonField.put("FNumber", purchaseOrderEntryModel.get(i).getFStockId_FNumber());
                jsEntryObject.put("FStockId", jsUnitCommonField);
                //仓位
                if (purchaseOrderEntryModel.get(i).getFStockLocId() > 0) { //存在仓位 需要获取仓位信息
                    // Reached only for a positive location id. Both the stock id and the location
                    // id are passed to getStockLoc before buildFlexFieldJson wraps the result.
                    jsUnitCommonField = AppUtils.buildFlexFieldJson(
                            AppUtils.getStockLoc(purchaseOrderEntryModel.get(i).getFStockId(), purchaseOrderEntryModel.get(i).getFStockLocId()), "FStockLocId");
                    jsEntryObject.put("FStockLocId", jsUnitCommonField);
                }
                //收货状态 可用
                jsUnitCommonField = new JSONObject();
                // Every row carries the same fixed receive-stock-status number.
                jsUnitCommonField.put("FNumber", "KCZT01_SYS");
                jsEntryObject.put("FRECEIVESTOCKSTATUS", jsUnitCommonField);
                //备注
                jsEntryObject.put("FNote", purchaseOrderEntryModel.get(i).getFNote());
                //税率
                JSONObject jsSerialObject = new JSONObject();
                // An empty object is attached here; jsSerialObject is reassigned for the serial
                // rows below, so this tax detail object stays empty.
                jsEntryObject.put("FTaxDetailSubEntity", jsSerialObject);
                jsUnitCommonField = new JSONObject();
                // FTaxRateId carries FID as the string "0", not the number 0.
                jsUnitCommonField.put("FID", "0");
                jsEntryObject.put("FTaxRateId", jsUnitCommonField);
                //序列号
                if (purchaseOrderEntryModel.get(i).getListSN() != null && purchaseOrderEntryModel.get(i).getListSN().size() > 0) {
                    // Reached only when the serial list is non-null and non-empty. Each element is
                    // cast to BillEntrySN, and its FSN becomes one FSerialNo row.
                    JSONArray jsSerialSubEntity = new JSONArray();
                    jsEntryObject.put("FSerialSubEntity", jsSerialSubEntity);
                    for (int j = 0; j <= purchaseOrderEntryModel.get(i).getListSN().size() - 1; j++) {
                        jsSerialObject = new JSONObject();
                        jsSerialSubEntity.put(jsSerialObject);
                        jsSerialObject.put("FSerialNo", ((BillEntrySN) purchaseOrderEntryModel.get(i).getListSN().get(j)).getFSN());
                    }
                }
            }
            Object response;

            // Whether the bill is also submitted or audited follows AppConfig.autoSubmit and
            // AppConfig.autoAudit at the moment of this call; the last flag is always true here.
            response = AppUtils.saveBillDefault(
                    StockInLauncher.formId,
                    jsModel,
                    AppConfig.autoSubmit,
                    AppConfig.autoAudit,
                    true
            );
            // The response is serialized into result only after the save returns without throwing.
            result = AppUtils.toJsonString(response);
        } catch (Exception error) {
            exception = error;
        }
        // Null on success; otherwise the caught exception.
        return exception;
    }

    @Override
    public void onPostExecute(Object exception) {
        super.onPostExecute((Exception) exception);
        // Runs on the main thread; the listener receives requestId, the response JSON (or "" on
        // failure) and the exception (or null).
        listener.onHttpResponse(requestId, result, (Exception) exception);
    }
}
