/*
 * Builds a purchase material-return bill from a return header and its selected entries, both
 * passed in as JSON text, and saves it through the web API on a background thread. doInBackground
 * parses the header into PurMrapp and the entries into PurMrappEntry. It then fills a save request
 * with header references, a finance sub-object and one entry per selected line, each entry linked
 * back to a stock-in entry, and calls saveBillDefault. Some lines trigger extra lookups first,
 * such as auxiliary property, stock location and unit conversion. The save result is serialized
 * into resultJson, and onPostExecute hands requestId, resultJson and any caught exception to the
 * callback.
 */
package app.task;

import com.hj.wms.model.StockLocResult;

import com.hj.wms.model.AuxPropResult;

import com.hj.wms.model.WebServiceOptResult;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 由退料申请生成采购退料单并保存
 */
public final class PurInStockToPurMrbSubmitTask extends AsyncTask<Void, Void, Exception> {
    /**
     * JSON text of the header, parsed into PurMrapp.
     */
    public final String mrappId;
    /**
     * JSON array text of the selected lines, parsed into a PurMrappEntry list.
     */
    public final String entriesKey;
    public final HttpResponseListener callback;
    public final int requestId;
    public String resultJson = "";

    public PurInStockToPurMrbSubmitTask(String mrappId, String entriesKey, HttpResponseListener callback, int requestId) {
        this.mrappId = mrappId;
        this.entriesKey = entriesKey;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // buildSaveParams uses this user to create the outer save request.
        User user = WmsApplication.getInstance().getCurrentUser();
        Boolean isSave = false;
        // Passed to saveBillDefault alongside the AppConfig submit and audit flags; it stays
        // false.
        Boolean isAutoSubmitAndAudit = false;
        try {
            PurMrapp entity = AppUtils.parseJsonObject(mrappId, PurMrapp.class);
            List<PurMrappEntry> dtys = AppUtils.parseJsonArray(entriesKey, PurMrappEntry.class);

            // The bill body goes under "Model" inside the parameters built from the user.
            JSONObject jsonObject = AppUtils.buildSaveParams(user);
            JSONObject jsonModelObj = new JSONObject();
            jsonObject.put("Model", jsonModelObj);
            jsonModelObj.put("FID", 0);

            JSONObject jsonObj = new JSONObject();
            // The bill type number is looked up by the header's bill type id. When the id is not
            // in idToNameMap, the request falls back to "TLD01_SYS".
            jsonObj.put("FNumber", FormTasks.idToNameMap.containsKey(entity.getFBillTypeID()) ? FormTasks.idToNameMap.get(entity.getFBillTypeID()) : "TLD01_SYS");
            jsonModelObj.put("FBillTypeID", jsonObj);
            jsonModelObj.put("FBillNo", "");
            Date time = new Date();
            // The bill is dated with the current date, not the source document's date.
            jsonModelObj.put("FDate", DataConverter.currentDate());

            // A fresh object is created for each reference because the previous one is already
            // attached to the model. Putting into it again would change that earlier field.
            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFStockOrgId_FNumber());
            jsonModelObj.put("FStockOrgId", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPurDeptId_FNumber());
            // The return department is filled from the header's purchase department.
            jsonModelObj.put("FMRDeptId", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFStockerGroupID_FNumber());
            jsonModelObj.put("FSTOCKERGROUPID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFStockerID_FNumber());
            jsonModelObj.put("FSTOCKERID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFRequireOrgId_FNumber());
            jsonModelObj.put("FRequireOrgId", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPurchaseOrgId_FNumber());
            jsonModelObj.put("FPurchaseOrgId", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPurchaseDeptId_FNumber());
            jsonModelObj.put("FPURCHASEDEPTID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPurchaserGroupId_FNumber());
            jsonModelObj.put("FPURCHASERGROUPID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPurchaserId_FNumber());
            jsonModelObj.put("FPURCHASERID", jsonObj);

            // Business type is "WW" only when the bill type id equals this fixed id, otherwise
            // "CG". A null bill type id throws, and the exception is returned.
            jsonModelObj.put("FBusinessType", entity.getFBillTypeID().equals("0a2c1694596d440882adb080a7a8ca1b") ? "WW" : "CG");
            // Replenish mode and return type are fixed values, the same for every bill.
            jsonModelObj.put("FREPLENISHMODE", "A");
            jsonModelObj.put("FMRTYPE", "B");

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFRMREASON_FNumber());
            jsonModelObj.put("FMRREASON", jsonObj);

            // The return mode is sent as a plain value, not wrapped in an FNumber object.
            jsonModelObj.put("FMRMODE", entity.getFRMMODE());

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFSupplierId_FNumber());
            jsonModelObj.put("FSupplierID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFProviderContactId_FNumber());
            jsonModelObj.put("FAcceptorContactID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFReceiverID_FNumber());
            jsonModelObj.put("FACCEPTORID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFSettleId_FNumber());
            jsonModelObj.put("FSettleID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPayerID_FNumber());
            jsonModelObj.put("FPayerID", jsonObj);

            //财务信息
            jsonObj = new JSONObject();
            // The finance object is attached first and then filled through the FPURMRBFIN alias.
            // Reassigning jsonObj afterwards does not detach it.
            jsonModelObj.put("FPURMRBFIN", jsonObj);

            JSONObject FPURMRBFIN = jsonObj;


            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFExchangeRate_FNumber());
            FPURMRBFIN.put("FEXCHANGETYPEID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFLocalCurrId_FNumber()); //本位币
            FPURMRBFIN.put("FLocalCurrId", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFLocalCurrId_FNumber()); //结算币别
            FPURMRBFIN.put("FSettleCurrId", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPayConditionId_FNumber()); //付款条件
            FPURMRBFIN.put("FPAYCONDITIONID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFSettleModeId_FNumber()); //结算方式
            FPURMRBFIN.put("FSETTLETYPEID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFPriceListId_FNumber()); //价格表
            FPURMRBFIN.put("FPRICELISTID", jsonObj);

            jsonObj = new JSONObject();
            jsonObj.put("FNumber", entity.getFDiscountListId_FNumber()); //折扣表
            FPURMRBFIN.put("FDiscountListId", jsonObj);

            // Each flag takes the bill's own value.
            FPURMRBFIN.put("FIsIncludedTax", entity.getFIsIncludedTax()); //含税
            FPURMRBFIN.put("FISPRICEEXCLUDETAX", entity.getFIsPriceExcludeTax());


            //明细
            JSONArray jsonAry = new JSONArray();
            // The entry array is attached before it is filled; entries are appended in the order
            // of dtys.
            jsonModelObj.put("FPURMRBENTRY", jsonAry);

            // One bill entry per selected line. An empty list produces a bill with no entries.
            for (int i = 0; i <= dtys.size() - 1; i++) {
                JSONObject jsonItem = new JSONObject();
                jsonAry.put(jsonItem);

                jsonItem.put("FEntryID", 0);

                JSONObject materialObj = new JSONObject();
                materialObj.put("FNumber", dtys.get(i).getFMaterialId_FNumber());
                jsonItem.put("FMATERIALID", materialObj);

                // A lot is sent only when the lot text is non-blank after trimming.
                if (!dtys.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject lotObj = new JSONObject();
                    lotObj.put("FNumber", dtys.get(i).getFLot_Text());
                    jsonItem.put("FLot", lotObj);
                }

                // The auxiliary property is sent only for a positive id. It is fetched and then
                // converted into the flex-field JSON form.
                if (dtys.get(i).getFAuxPropId() > 0) {
                    AuxPropResult auxProp = AppUtils.getAuxProp(dtys.get(i).getFAuxPropId());
                    JSONObject auxPropIdObj = AppUtils.buildFlexFieldJson(auxProp, "FAuxPropId");
                    jsonItem.put("FAuxPropId", auxPropIdObj);
                }

                // Dates are sent only for lines flagged FIsKFPeriod. A blank production date
                // defaults to today, while a blank expiry date is left out.
                if (dtys.get(i).getFIsKFPeriod()) {
                    if (!dtys.get(i).getFProduceDate().trim().isEmpty()) {
                        jsonItem.put("FProduceDate", dtys.get(i).getFProduceDate());
                    } else {
                        jsonItem.put("FProduceDate", DataConverter.currentDate());  //生产日期为空时取当前日期
                    }
                    if (!dtys.get(i).getFExpiryDate().trim().isEmpty()) {
                        jsonItem.put("FExpiryDate", dtys.get(i).getFExpiryDate());  //失效日期
                    }
                }

                JSONObject unitIdObj = new JSONObject();
                unitIdObj.put("FNumber", dtys.get(i).getFUnitId_FNumber());
                jsonItem.put("FUnitID", unitIdObj);
                // The same unit object fills both the unit and the source business unit.
                jsonItem.put("FSRCBIZUNITID",unitIdObj);  //原始单位

                jsonItem.put("FIsStock",false);


                // A second unit object, built from the purchase unit, serves as both price unit
                // and carry unit.
                unitIdObj = new JSONObject();
                unitIdObj.put("FNumber", dtys.get(i).getFPurchaseUnitId_FNumber());
                jsonItem.put("FPriceUnitID", unitIdObj);
                jsonItem.put("FCarryUnitId", unitIdObj);

                jsonItem.put("FNOTE",dtys.get(i).getFNote());

                // The return quantity is the line's FQty in its own unit.
                jsonItem.put("FRMREALQTY", dtys.get(i).getFQty());
                jsonItem.put("FREPLENISHQTY", dtys.get(i).getFREPLENISHQTY());
                jsonItem.put("FKEAPAMTQTY", dtys.get(i).getFKEAPAMTQTY());

                //根据物料ID和单位ID计算基本单位id 和基本转化率
                AppUtils.fillUnitInfo(dtys.get(i));

                AppUtils.convertQty(dtys.get(i).getFMaterialId(), dtys.get(i).getFUnitId(), dtys.get(i).getFQty(), dtys.get(i).getFBaseUnitId());  //得到基本单位数量

                double dblPurBaseNum = 0.0;
                // Converts the line's FPurBaseNum from its unit to the base unit. The same value
                // fills both FPURBASENUM and FSTOCKBASEDEN.
                dblPurBaseNum = AppUtils.convertQty(dtys.get(i).getFMaterialId(), dtys.get(i).getFUnitId(), dtys.get(i).getFPurBaseNum(), dtys.get(i).getFBaseUnitId());
                jsonItem.put("FPURBASENUM", dblPurBaseNum);  //基本数量
                jsonItem.put("FSTOCKBASEDEN", dblPurBaseNum);

                // The line's tax rate is written under both FENTRYTAXRATE and FEntryTaxRate, from
                // two different getters.
                jsonItem.put("FENTRYTAXRATE", dtys.get(i).getTaxRate());
                jsonItem.put("FPrice", dtys.get(i).getFPrice());
                jsonItem.put("FTAXPRICE", dtys.get(i).getFTaxPrice());
                jsonItem.put("FEntryTaxRate", dtys.get(i).getFEntryTaxRate());

                JSONObject stockIdObj = new JSONObject();
                stockIdObj.put("FNumber", dtys.get(i).getFStockId_FNumber());
                jsonItem.put("FStockId", stockIdObj);

                // A stock location is sent only for a positive id. It is looked up with its stock
                // id and built as a flex field.
                if (dtys.get(i).getFStockLocId() > 0) {
                    StockLocResult stockLoc = AppUtils.getStockLoc(dtys.get(i).getFStockId(), dtys.get(i).getFStockLocId());
                    JSONObject stockLocIdObj = AppUtils.buildFlexFieldJson(stockLoc, "FStockLocId");
                    jsonItem.put("FStockLocId", stockLocIdObj);
                }
                JSONObject stockStatusIdObj = new JSONObject();
                // Every entry gets the same fixed stock status number.
                stockStatusIdObj.put("FNumber", "KCZT01_SYS");
                jsonItem.put("FStockStatusId", stockStatusIdObj);

                // The source bill type is the stock-in form id for every line.
                jsonItem.put("FSrcBillTypeId", FormTasks.getStockInFormId());
                jsonItem.put("FSrcBillNo", dtys.get(i).getFSrcBillNo());
                jsonItem.put("FORDERNO", dtys.get(i).getFPOORDERNO());
                jsonItem.put("FPOORDERENTRYID", dtys.get(i).getFPOORDERENTRYID());

                JSONObject priceListEntry = new JSONObject();
                priceListEntry.put("FNumber", dtys.get(i).getFPriceListEntry_FNumber());
                jsonItem.put("FPriceListEntry", priceListEntry);
                jsonItem.put("FPriLstEntryId", dtys.get(i).getFPriLstEntryId());
                jsonItem.put("FTaxDetailSubEntity", new JSONObject());
                JSONObject taxRateIdObj = new JSONObject();
                // The tax rate reference is sent with FID "0", as a string.
                taxRateIdObj.put("FID", "0");
                jsonItem.put("FTaxRateId", taxRateIdObj);

                // A serial sub-entity is added only when the line has a non-empty SN list, with
                // one row per SN in list order.
                if (dtys.get(i).getListSN() != null && dtys.get(i).getListSN().size() > 0) {
                    JSONArray snList = new JSONArray();
                    jsonItem.put("FSerialSubEntity", snList);
                    for (int j = 0; j <= dtys.get(i).getListSN().size() - 1; j++) {
                        JSONObject snItem = new JSONObject();
                        snList.put(snItem);
                        snItem.put("FSerialNo", dtys.get(i).getListSN().get(j).getFSN());
                    }
                }

                JSONArray mLink;
                mLink = new JSONArray();
                // The entry name yields "FPURMRBENTRY_Link". Each key below is built from it, for
                // example "FPURMRBENTRY_Link_FRuleId".
                String tmpStrEntryName = MessageFormat.format("{0}_Link", "FPURMRBENTRY");
                jsonItem.put(tmpStrEntryName, mLink);

                JSONObject jsonItemArray3 = new JSONObject();
                mLink.put(jsonItemArray3);
                jsonItemArray3.put(MessageFormat.format("{0}_FFlowId", tmpStrEntryName), "");
                jsonItemArray3.put(MessageFormat.format("{0}_FFlowLineId", tmpStrEntryName), "");
                // A fixed conversion rule and source table name are used for every link row.
                jsonItemArray3.put(MessageFormat.format("{0}_FRuleId", tmpStrEntryName), "STK_InStock-PUR_MRB");
                jsonItemArray3.put(MessageFormat.format("{0}_FSTableName", tmpStrEntryName), "T_STK_INSTOCKENTRY");
                // The link points at the source bill through the header's FID and at the source
                // row through the line's FEntryID.
                jsonItemArray3.put(MessageFormat.format("{0}_FSBillId", tmpStrEntryName), entity.FID);
                jsonItemArray3.put(MessageFormat.format("{0}_FSId", tmpStrEntryName), dtys.get(i).getFEntryID());

                // Both "OLD" link quantities use the line's FOrgAllMustQty.
                jsonItemArray3.put(MessageFormat.format("{0}_FBASEUNITQTYOLD", tmpStrEntryName), dtys.get(i).getFOrgAllMustQty());  //源入库数量

                jsonItemArray3.put(MessageFormat.format("{0}_FCARRYBASEQTYOLD", tmpStrEntryName), dtys.get(i).getFOrgAllMustQty());  //源入库数量


                // The link's base unit quantity is always sent as 0.
                jsonItemArray3.put(MessageFormat.format("{0}_FBASEUNITQTY", tmpStrEntryName), 0);
            }

            //得到保存结果（json类型）
            //保存方案，工作流，是否自动提交并审核单据（默认不提交）
            WebServiceOptResult saveResultMap = AppUtils.saveBillDefault(FormTasks.getMrbFormId(), jsonObject, AppConfig.autoSubmit, AppConfig.autoAudit, isAutoSubmitAndAudit);
            //转为Json字符串
            resultJson = AppUtils.toJsonString(saveResultMap);
            // A null return means the save call completed, and resultJson holds its result.
            return null;
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // ex is null on success. On failure resultJson stays "" because it is assigned only after
        // saveBillDefault returns.
        callback.onHttpResponse(requestId, resultJson, ex);
    }
}
