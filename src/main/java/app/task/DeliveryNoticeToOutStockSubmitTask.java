/*
 * Runs off the UI thread to turn a delivery-notice header (JSON) and its entry list into a sales
 * outbound stock bill save request, with each row linked back to its source notice entry, and
 * hands the server's reply to a listener. doInBackground parses the inputs and runs an inventory
 * check on the raw entry JSON. Only when that check succeeds does it build a Model with header
 * fields, a settlement sub-head and one FEntity row per entry, then save it through
 * saveBillDefault. The outcome is serialized into the shared result field: the save reply, or the
 * failed check when validation does not pass. onPostExecute then passes that string, the request
 * code and any caught exception to the listener on the UI thread.
 */
package app.task;

import com.hj.wms.model.StockLocResult;

import com.hj.wms.model.AuxPropResult;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售出库单的方法类
 *
 */
public final class DeliveryNoticeToOutStockSubmitTask extends AsyncTask<Void, Void, Exception> {

    /**
     * JSON of the bill header, parsed as a SaleOrder; its fields fill the header and settlement
     * blocks, and its FID fills every link row.
     */
    public final String billId;
    /**
     * JSON array of SaleOrderEntry objects, parsed for the row loop and also sent unparsed to the
     * inventory check.
     */
    public final String entriesJson;
    /**
     * Parsed in doInBackground as a JSON array of strings, so text that is not such an array makes
     * the task fail with that exception.
     */
    public final String sourceKey;
    /**
     * Written by doInBackground and read in onPostExecute; it stays "" if an exception is thrown
     * before it is assigned, so the listener then gets an empty string plus the exception.
     */
    public String result = "";
    public final HttpResponseListener listener;
    /**
     * Returned unchanged to the listener so the caller can tell which request finished.
     */
    public final int requestCode;

    /**
     * Only stores its arguments; strPara2 becomes sourceKey, and no parsing happens until the task
     * runs.
     */
    public DeliveryNoticeToOutStockSubmitTask(String billId, String entriesJson, String strPara2,
            HttpResponseListener listener, int requestCode) {
        super();
        this.billId = billId;
        this.entriesJson = entriesJson;
        this.sourceKey = strPara2;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * Returns null on success and the caught exception otherwise; the response text itself travels
     * through result, not through the return value.
     */
    @Override
    public Exception doInBackground(Void... params) {
        // Read before the try block and used only to build the outer save envelope through
        // buildSaveParams.
        User mLoginUser = WmsApplication.getInstance().getCurrentUser();
        try {
            Boolean noChangeBillNo = false;
            Boolean bPriceByUnit = false;
            String notifyBillNo = "";
            SaleOrder saleOrder = AppUtils.parseJsonObject(billId, SaleOrder.class);
            List<SaleOrderEntry> listCabinet =
                    AppUtils.parseJsonArray(entriesJson, SaleOrderEntry.class);
            List<String> listNotifycation =
                    AppUtils.parseJsonArray(sourceKey, String.class);

            WebServiceOptResult validateResult;
            if (AppConfig.useEntryMerger) {
                validateResult = InventoryQuery.verifyInventory(entriesJson);
            } else {
                validateResult = InventoryQuery.verifyInventory(entriesJson);
            }
            // If the check fails, nothing is built and the check's own result is serialized into
            // result, so the listener gets success and failure through the same string channel.
            if (validateResult.getSuccess()) {
                // buildSaveParams supplies the outer request object, and the Model built below is
                // nested inside it under "Model".
                JSONObject billObj = AppUtils.buildSaveParams(mLoginUser);

                JSONObject model = new JSONObject(); // 创建model对象
                billObj.put("Model", model);
                model.put("FID", 0); // 头信息主键值
                JSONObject fbilltypeid = new JSONObject();
                fbilltypeid.put("FNumber", "XSCKD01_SYS");
                model.put("FBillTypeID", fbilltypeid);
                // notifyBillNo is never reassigned, so FBillNo is sent as an empty string.
                model.put("FBillNo", notifyBillNo); // 单据编号 ,

                Date dateNeed = new Date();
                // The bill date is taken from DataConverter.currentDate() when the request is
                // built, not from any date on the source header.
                model.put("FDate", DataConverter.currentDate());
                // Each base-data reference is sent as a small object of the form {"FNumber":
                // value}, copied from the matching getter on the parsed header.
                JSONObject fsaleorg = new JSONObject();
                fsaleorg.put("FNumber", saleOrder.getFSaleOrgId_FNumber());
                model.put("FSaleOrgId", fsaleorg); // 销售组织
                JSONObject fcustomer = new JSONObject();
                fcustomer.put("FNumber", saleOrder.getFCustId_FNumber());
                model.put("FCustomerID", fcustomer); // 客户
                JSONObject fstockorg = new JSONObject();
                fstockorg.put("FNumber", saleOrder.getFDeliveryOrgID_FNumber());
                model.put("FStockOrgId", fstockorg); // 发货组织
                JSONObject fdeliverydept = new JSONObject();
                fdeliverydept.put("FNumber", saleOrder.getFDeliveryDeptID_FNumber());
                model.put("FDeliveryDeptID", fdeliverydept); // 发货部门
                JSONObject fsaledept = new JSONObject();
                fsaledept.put("FNumber", saleOrder.getFSaleDeptID_FNumber());
                model.put("FSaleDeptID", fsaledept); // 销售部门
                JSONObject fstockergroup = new JSONObject();
                fstockergroup.put("FNumber", saleOrder.getFStockerGroupID_FNumber());
                model.put("FStockerGroupID", fstockergroup); // 库管组
                JSONObject fstocker = new JSONObject();
                fstocker.put("FNumber", saleOrder.getFStockerID_FNumber());
                model.put("FStockerID", fstocker); // 仓管员
                JSONObject fsalegroup = new JSONObject();
                fsalegroup.put("FNumber", saleOrder.getFSaleGroupID_FNumber());
                model.put("FSalesGroupID", fsalegroup); // 销售组
                JSONObject fsaler = new JSONObject();
                fsaler.put("FNumber", saleOrder.getFSalerId_FNumber());
                model.put("FSalesManID", fsaler); // 销售员
                JSONObject fcarrierid = new JSONObject(); // 指定承运商
                fcarrierid.put("FNumber", saleOrder.getFCarrierID_FNumber());
                model.put("FCarrierID", fcarrierid);
                model.put("FCarriageNO", saleOrder.getFCarriageNO()); // 运单号,
                JSONObject fcontact = new JSONObject(); // 联系人
                fcontact.put("FNumber", saleOrder.getFReceiverContactID_FNumber());
                model.put("FReceiverContactID", fcontact);
                model.put("FReceiveAddress", saleOrder.getFReceiveAddress()); // 收货地址,

                // 货主信息
                model.put("FOwnerTypeIdHead", saleOrder.getFOwnerTypeIdHead()); // 货主类型
                JSONObject fowner = new JSONObject();
                fowner.put("FNumber", saleOrder.getFOwnerIdHead_FNumber()); // 货主
                model.put("FOwnerIdHead", fowner);

                JSONObject freceiver = new JSONObject(); // 收货方
                freceiver.put("FNumber", saleOrder.getFReceiverID_FNumber());
                model.put("FReceiverID", freceiver);
                JSONObject fsettle = new JSONObject(); // 结算方
                fsettle.put("FNumber", saleOrder.getFSettleId_FNumber());
                model.put("FSettleID", fsettle);
                JSONObject fpayer = new JSONObject(); // 付款方
                fpayer.put("FNumber", saleOrder.getFPayerID_FNumber());
                model.put("FPayerID", fpayer);

                // The settlement fields go in a separate SubHeadEntity object under the Model
                // rather than on the Model itself.
                JSONObject fsubheadentity = new JSONObject(); // 结算信息对象
                model.put("SubHeadEntity", fsubheadentity);
                JSONObject fsettleorg = new JSONObject();
                fsettleorg.put("FNumber", saleOrder.getFSettleOrgID_FNumber());
                fsubheadentity.put("FSettleOrgID", fsettleorg); // 结算组织
                JSONObject fsettlecurrid = new JSONObject();
                fsettlecurrid.put("FNumber", saleOrder.getFSettleCurrId_FNumber());
                fsubheadentity.put("FSettleCurrID", fsettlecurrid); // 结算币别
                JSONObject fsettletyped = new JSONObject();
                fsettletyped.put("FNumber", saleOrder.getFSettleModeId_FNumber());
                fsubheadentity.put("FSettleTypeID", fsettletyped); // 结算方式
                JSONObject fpayconditionid = new JSONObject();
                fpayconditionid.put("FNumber", saleOrder.getFPayConditionId_FNumber());
                fsubheadentity.put("FReceiptConditionID", fpayconditionid); // 收款条件
                JSONObject fexchangetypeid = new JSONObject();
                fexchangetypeid.put("FNumber", saleOrder.getFExchangeRate_FNumber());
                fsubheadentity.put("FExchangeTypeId", fexchangetypeid); // 汇率类型
                JSONObject flocalcurrid = new JSONObject();
                flocalcurrid.put("FNumber", saleOrder.getFLocalCurrId_FNumber());
                fsubheadentity.put("FLocalCurrId", flocalcurrid); // 本位币

                fsubheadentity.put("FExchangeRate", saleOrder.getFExchangeRate());
                JSONObject fpricelistid = new JSONObject();
                fpricelistid.put("FNumber", saleOrder.getFPriceListId_FNumber());
                fsubheadentity.put("FPriceListId", fpricelistid); // 价目表
                JSONObject ffiscountlistid = new JSONObject();
                ffiscountlistid.put("FNumber", saleOrder.getFDiscountListId_FNumber());
                fsubheadentity.put("FDiscountListId", ffiscountlistid); // 折扣管理

                fsubheadentity.put("FIsIncludedTax", saleOrder.getFIsIncludedTax());
                fsubheadentity.put("FIsPriceExcludeTax", saleOrder.getFIsPriceExcludeTax());

                JSONArray FEntityArry = new JSONArray();
                model.put("FEntity", FEntityArry);
                // 明细信息
                for (int i = 0; i <= listCabinet.size() - 1; i++) {
                    JSONObject fEntityDetail = new JSONObject(); // 创建一个实体对象
                    FEntityArry.put(fEntityDetail);

                    fEntityDetail.put("FEntryID", 0); // 分录主键值，新加分录传值0

                    JSONObject fmaterialid = new JSONObject();
                    fmaterialid.put("FNumber", listCabinet.get(i).getFMaterialId_FNumber());
                    fEntityDetail.put("FMaterialId", fmaterialid); // 物料代码,

                    // The lot is sent only when its text is non-blank after trimming; a null lot
                    // text throws, and that exception is returned to the listener.
                    if (!listCabinet.get(i).getFLot_Text().trim().isEmpty()) {
                        JSONObject fLotObj = new JSONObject();
                        fLotObj.put("FNumber", listCabinet.get(i).getFLot_Text());
                        fEntityDetail.put("FLot", fLotObj); // 批次
                    }
                    fEntityDetail.put("FMtoNo", listCabinet.get(i).getFMtoNo()); // 计划跟踪号,

                    // Production and expiry dates are sent only for entries with FIsKFPeriod set,
                    // and each date only when it is non-blank.
                    if (listCabinet.get(i).getFIsKFPeriod() == true) {
                        if (!listCabinet.get(i).getFProduceDate().trim().isEmpty()) {
                            fEntityDetail.put("FProduceDate", listCabinet.get(i).getFProduceDate()); // 生产日期
                        }
                        if (!listCabinet.get(i).getFExpiryDate().trim().isEmpty()) {
                            fEntityDetail.put("FExpiryDate", listCabinet.get(i).getFExpiryDate()); // 保质期至
                        }
                    }

                    // An auxiliary property is looked up and sent only when its id is positive;
                    // with 0 the field is left out.
                    if (listCabinet.get(i).getFAuxPropId() > 0) {
                        AuxPropResult jsonAssistantModel = AppUtils.getAuxProp(listCabinet.get(i).getFAuxPropId());
                        fEntityDetail.put("FAuxPropId", AppUtils.buildFlexFieldJson(jsonAssistantModel, "FAuxPropId"));
                    }

                    // 单位
                    JSONObject funitid = new JSONObject();
                    funitid.put("FNumber", listCabinet.get(i).getFUnitId_FNumber());
                    fEntityDetail.put("FUnitId", funitid); // 销售单位
                    // The same unit object is attached under both FUnitId and FSRCBIZUNITID.
                    fEntityDetail.put("FSRCBIZUNITID", funitid);
                    // The must quantity is sent in the sales unit; the base must quantity follows below.
                    fEntityDetail.put("FMUSTQTY", listCabinet.get(i).getFMustQty());

                    // fillUnitInfo runs on the entry before its material, unit and base-unit ids
                    // are read for the conversion just below, so those reads see whatever it set.
                    AppUtils.fillUnitInfo(listCabinet.get(i));

                    // convertQty turns the must quantity from the entry's unit into its base unit
                    // for that material; the result is what the base-quantity fields receive.
                    double dbBaseAmount = AppUtils.convertQty(
                            listCabinet.get(i).getFMaterialId(),
                            listCabinet.get(i).getFUnitId(), listCabinet.get(i).getFMustQty(),
                            listCabinet.get(i).getFBaseUnitId());
                    // The same base quantity is written to all three base-quantity fields.
                    fEntityDetail.put("FSALBASENUM", dbBaseAmount); // 基本单位数量
                    fEntityDetail.put("FSTOCKBASEDEN", dbBaseAmount);
                    fEntityDetail.put("FBaseMUSTQTY", dbBaseAmount);


                    // 数量
                    fEntityDetail.put("FREALQTY", listCabinet.get(i).getFQty()); // 实发数量
                    fEntityDetail.put("FARNOTJOINQTY", listCabinet.get(i).getFQty()); // 应收数量

                    fEntityDetail.put("FPrice", listCabinet.get(i).getFPrice()); // 单价,
                    fEntityDetail.put("FTaxPrice", listCabinet.get(i).getFTaxPrice()); // 含税单价,
                    fEntityDetail.put("FEntryTaxRate", listCabinet.get(i).getFEntryTaxRate()); // 税率(%)

                    fEntityDetail.put("FDiscountRate", listCabinet.get(i).getFEntryDiscountRate()); // 折扣率%
                    fEntityDetail.put("FIsFree", listCabinet.get(i).isFIsFree()); // 赠品

                    // 仓库
                    JSONObject fstockid = new JSONObject();
                    fstockid.put("FNumber", listCabinet.get(i).getFStockId_FNumber());
                    fEntityDetail.put("FStockId", fstockid); // 仓库代码,

                    // A stock location needs both the stock id and the location id for the lookup,
                    // and it is sent only when the location id is positive.
                    if (listCabinet.get(i).getFStockLocId() > 0) {
                        StockLocResult jsonAssistantModel = AppUtils.getStockLoc(listCabinet.get(i).getFStockId(), listCabinet.get(i).getFStockLocId());
                        fEntityDetail.put("FStockLocId", AppUtils.buildFlexFieldJson(jsonAssistantModel, "FStockLocId"));
                    }

                    // The tax detail is sent as an empty object, and the tax rate is referenced by
                    // the string FID "0" rather than by a number.
                    JSONObject jsonObjDetail = new JSONObject();
                    fEntityDetail.put("FTaxDetailSubEntity", jsonObjDetail);
                    JSONObject ftaxrateid = new JSONObject();
                    ftaxrateid.put("FID", "0");
                    fEntityDetail.put("FTaxRateId", ftaxrateid); // 税码ID,

                    fEntityDetail.put("FPriceCoefficient", listCabinet.get(i).getFPriceCoefficient()); // 价格系数

                    fEntityDetail.put("FDiscountRate", listCabinet.get(i).getFEntryDiscountRate()); // 折扣率%

                    JSONObject fTaxCombination = new JSONObject();
                    fTaxCombination.put("FNumber", listCabinet.get(i).getFTaxCombination_FNumber());
                    fEntityDetail.put("FTaxCombination", fTaxCombination);

                    // FSRCTYPE, the source bill number, the sales order number and the sales order
                    // entry id tie the row to its delivery notice and order.
                    fEntityDetail.put("FSRCTYPE",
                            SalesBillSubmitter.getDeliveryNoticeType());
                    fEntityDetail.put("FSrcBillNo", listCabinet.get(i).getFBillNo());
                    fEntityDetail.put("FSOORDERNO", listCabinet.get(i).getFSOORDERNO());
                    fEntityDetail.put("FSOENTRYID", listCabinet.get(i).getFSOENTRYID());
                    fEntityDetail.put("FIsFree", listCabinet.get(i).isFGiveAway());
                    // Serial numbers are sent only when the list is non-null and non-empty; each
                    // one is turned into a string with String.valueOf before it is stored.
                    if (listCabinet.get(i).getListSN() != null &&
                            listCabinet.get(i).getListSN().size() > 0) {
                        JSONArray FEntityArrayDoorPlate = new JSONArray();
                        fEntityDetail.put("FSerialSubEntity", FEntityArrayDoorPlate);
                        for (int j = 0; j <= listCabinet.get(i).getListSN().size() - 1; j++) {
                            JSONObject FEntityDoorPlateDetail = new JSONObject();
                            FEntityArrayDoorPlate.put(FEntityDoorPlateDetail);
                            String snString = String.valueOf(listCabinet.get(i).getListSN().get(j).getFSN());
                            FEntityDoorPlateDetail.put("FSerialNo", snString);
                        }
                    }

                    // sEntryKey becomes "FEntity_Link", and every link key below is built from it;
                    // for example, "{0}_FRuleId" becomes "FEntity_Link_FRuleId".
                    String sEntryKey = MessageFormat.format("{0}_Link", "FEntity");
                    JSONArray pushArry = new JSONArray();
                    fEntityDetail.put(sEntryKey, pushArry);
                    // 源单关联信息
                    JSONObject pushObj = new JSONObject();
                    pushArry.put(pushObj);
                    pushObj.put(MessageFormat.format("{0}_FFlowId", sEntryKey), "");
                    pushObj.put(MessageFormat.format("{0}_FFlowLineId", sEntryKey), "");
                    // The fixed rule id and source table name mark the link as coming from a
                    // delivery notice entry.
                    pushObj.put(MessageFormat.format("{0}_FRuleId", sEntryKey),
                            "DeliveryNotice-OutStock");
                    pushObj.put(MessageFormat.format("{0}_FSTableName", sEntryKey),
                            "T_SAL_DELIVERYNOTICEENTRY");
                    // The link names its source by the header FID (FSBillId) and by this entry's
                    // FEntryID (FSID), so each outbound row points at exactly one notice row.
                    pushObj.put(MessageFormat.format("{0}_FSBillId", sEntryKey), saleOrder.FID);

                    pushObj.put(MessageFormat.format("{0}_FSID", sEntryKey), listCabinet.get(i).getFEntryID());
                    // Both "old" base quantities take the entry's must quantity as read from the
                    // entry, while FBASEUNITQTY is sent as 0.
                    pushObj.put(MessageFormat.format("{0}_FBASEUNITQTYOLD", sEntryKey),
                            listCabinet.get(i).getFMustQty());
                    pushObj.put(MessageFormat.format("{0}_FSALBASEQTYOLD", sEntryKey),
                            listCabinet.get(i).getFMustQty());
                    pushObj.put(MessageFormat.format("{0}_FBASEUNITQTY", sEntryKey), 0); // 基本单位数量,

                    // The business-flow id is wrapped as {"FID": value} rather than as an FNumber
                    // reference.
                    JSONObject fbflowid = new JSONObject();
                    fbflowid.put("FID", listCabinet.get(i).getFBFLowId());
                    fEntityDetail.put("FBFLowId", fbflowid);
                }
                // The form id comes from SalesBillSubmitter.getOutStockType(), and the auto-submit
                // and auto-audit flags come from AppConfig; the reply is turned into a JSON string
                // for the listener.
                result = AppUtils.toJsonString(AppUtils.saveBillDefault(SalesBillSubmitter.getOutStockType(), billObj,
                        AppConfig.autoSubmit, AppConfig.autoAudit, true));
            } else { // 校验失败
                result = AppUtils.toJsonString(validateResult);
            }
        } catch (Exception error) {
            return error;
        }
        return null;
    }

    /**
     * AsyncTask calls this on the UI thread once doInBackground returns; e is null on success.
     */
    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        listener.onHttpResponse(requestCode, result, e);
    }


}
