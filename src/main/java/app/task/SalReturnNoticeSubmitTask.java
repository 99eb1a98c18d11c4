/*
 * Builds and saves a sales return stock bill from a return notice and its entries, both passed in
 * as JSON strings. doInBackground parses them into a SalReturnNotice and a list of
 * SalReturnNoticeEntry objects. It then takes the outer request object from
 * AppUtils.buildSaveParams and fills its Model with header fields, a SubHeadEntity of settlement
 * fields and an FEntity array holding one row per entry. The bill is saved with
 * AppUtils.saveBillDefault under the form id from ReturnBillLauncher.getReturnStockType, and the
 * serialized result goes into resultMessage. onPostExecute passes resultMessage, requestCode and
 * any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

public final class SalReturnNoticeSubmitTask extends AsyncTask<Void, Void, Exception> {
    public final String noticeJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String resultMessage = "";

    public SalReturnNoticeSubmitTask(String noticeJson, String entryJson, HttpResponseListener listener, int requestCode) {
        this.noticeJson = noticeJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // This lookup sits outside the try, so an exception raised by it is not returned to the
        // listener the way later failures are.
        User currentUser = WmsApplication.getInstance().getCurrentUser();
        try {
            Boolean autoSubmit = false;
            Boolean autoAudit = false;

            // Both JSON strings must parse; a parse failure is caught below and reaches the
            // listener as the exception.
            SalReturnNotice modelSalReturnNotice = (SalReturnNotice)AppUtils.parseJsonObject(noticeJson, SalReturnNotice.class);
            List<SalReturnNoticeEntry> modelSalReturnNoticeEntries = AppUtils.parseJsonArray(entryJson, SalReturnNoticeEntry.class);

            // buildSaveParams supplies the outer request object for the current user, and the bill
            // itself goes under its Model key.
            JSONObject payload = AppUtils.buildSaveParams(currentUser);
            JSONObject model = new JSONObject();
            payload.put("Model", model);
            // FID 0 here, an empty FBillNo and FEntryID 0 on each row are sent in place of
            // existing ids, so no existing bill or row is named in the payload.
            model.put("FID", 0);

            JSONObject obj;
            JSONArray array;

            // Lookup fields are sent as small objects holding an FNumber value rather than as
            // plain strings, and this pattern repeats for each reference below.
            obj = new JSONObject();
            obj.put("FNumber", "XSTHD01_SYS");
            model.put("FBillTypeID", obj);

            // The business type comes from the notice, while bill type XSTHD01_SYS and transfer
            // type OverOrgSal are the same for every bill built here.
            model.put("FBussinessType", modelSalReturnNotice.getFBussinessType());
            model.put("FBillNo", "");

            obj = new JSONObject();
            obj.put("FNumber", "OverOrgSal");
            model.put("FTransferBizType", obj);

            new Date();
            model.put("FDate", DataConverter.currentDate());

            obj = new JSONObject();
            // The return organization's number is used as the stock organization here, and again
            // below as the head owner and as each row's owner.
            obj.put("FNumber", modelSalReturnNotice.getFRetorgId_FNumber());
            model.put("FStockOrgId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFRetDeptId_FNumber());
            model.put("FStockDeptId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFStockerGroupId_FNumber());
            model.put("FStockerGroupId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFStockerId_FNumber());
            model.put("FStockerId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSaleOrgId_FNumber());
            model.put("FSaleOrgId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSaleGroupID_FNumber());
            model.put("FSaleGroupId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFRetcustId_FNumber());
            model.put("FRetcustId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFReturnReason());
            model.put("FReturnReason", obj);

            model.put("FOwnerTypeIdHead", "BD_OwnerOrg");
            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFRetorgId_FNumber());
            model.put("FOwnerIdHead", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFReceiverContactID_FNumber());
            model.put("FReceiveCusContact", obj);

            model.put("FReceiveAddress", modelSalReturnNotice.getFReceiveAddress());

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFHeadLocId_FNumber());
            model.put("FHeadLocId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSettleId_FNumber());
            model.put("FSettleCustId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFPayerID_FNumber());
            model.put("FPayCustId", obj);

            // Settlement, currency, price list and tax flags go into the nested SubHeadEntity
            // object, not directly into Model.
            JSONObject subBillHead = new JSONObject();
            model.put("SubHeadEntity", subBillHead);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSettleOrgID_FNumber());
            subBillHead.put("FSettleOrgId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSettleModeId_FNumber());
            subBillHead.put("FSettleTypeId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFPayConditionId_FNumber());
            subBillHead.put("FChageCondition", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSettleCurrId_FNumber());
            subBillHead.put("FSettleCurrId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFExchangeTypeId_FNumber());
            subBillHead.put("FExchangeTypeId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFLocalCurrId_FNumber());
            subBillHead.put("FLocalCurrId", obj);

            subBillHead.put("FExchangeRate", modelSalReturnNotice.getFExchangeRate());

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFPriceListId_FNumber());
            subBillHead.put("FPriceListId", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFDiscountListId_FNumber());
            subBillHead.put("FDiscountListId", obj);

            subBillHead.put("FIsIncludedTax", modelSalReturnNotice.getFIsIncludedTax());
            subBillHead.put("FIsPriceExcludeTax", modelSalReturnNotice.getFIsPriceExcludeTax());

            array = new JSONArray();
            model.put("FEntity", array);

            // Each row object is added to the array before its fields are set, so it is filled in
            // place. An empty entry list gives an empty FEntity array.
            for (int i = 0; i <= modelSalReturnNoticeEntries.size() - 1; i++) {
                obj = new JSONObject();
                array.put(obj);

                obj.put("FEntryID", 0);
                obj.put("FRowType", modelSalReturnNoticeEntries.get(i).getFRowType());

                JSONObject objFParentMatId = new JSONObject();
                objFParentMatId.put("FNumber", modelSalReturnNoticeEntries.get(i).getFParentMatId_FNumber());
                obj.put("FParentMatId", objFParentMatId);

                JSONObject objFMaterialId = new JSONObject();
                objFMaterialId.put("FNumber", modelSalReturnNoticeEntries.get(i).getFMaterialId_FNumber());
                obj.put("FMaterialId", objFMaterialId);

                // A lot is sent only when its text is not blank after trimming; otherwise FLot is
                // left out of the row.
                if(modelSalReturnNoticeEntries.get(i).getFLot_Text().trim().isEmpty()==false){
                    JSONObject objFLot = new JSONObject();
                    objFLot.put("FNumber", modelSalReturnNoticeEntries.get(i).getFLot_Text());
                    obj.put("FLot",objFLot);
                }

                obj.put("FMtoNo", modelSalReturnNoticeEntries.get(i).getFMtoNo());
                // Production and expiry dates are sent only for entries with FIsKFPeriod set, and
                // each one only when it is not blank.
                if (modelSalReturnNoticeEntries.get(i).getFIsKFPeriod()==true) {
                    if (modelSalReturnNoticeEntries.get(i).getFProduceDate().trim().isEmpty()==false) {
                        obj.put("FProduceDate", modelSalReturnNoticeEntries.get(i).getFProduceDate());
                    }
                    if (modelSalReturnNoticeEntries.get(i).getFExpiryDate().trim().isEmpty()==false) {
                        obj.put("FExpiryDate", modelSalReturnNoticeEntries.get(i).getFExpiryDate());
                    }
                }

                // Aux property and stock location are sent only when their id is positive. The id
                // is resolved through AppUtils and then wrapped by buildFlexFieldJson under the
                // field's name.
                if (modelSalReturnNoticeEntries.get(i).getFAuxPropId()>0) {
                    long FAuxPropValue = modelSalReturnNoticeEntries.get(i).getFAuxPropId();
                    obj.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(FAuxPropValue), "FAuxPropId"));
                }

                JSONObject objFUnitId = new JSONObject();
                objFUnitId.put("FNumber", modelSalReturnNoticeEntries.get(i).getFUnitId_FNumber());
                obj.put("FUnitId", objFUnitId);
                // FUnitId and FSRCBIZUNITID share the same unit object, so both name the entry's
                // unit.
                obj.put("FSRCBIZUNITID", objFUnitId);


                // The must quantity goes out unconverted. Only the four base fields below carry
                // the converted value.
                obj.put("FMUSTQTY", modelSalReturnNoticeEntries.get(i).getFMustQty());

                AppUtils.fillUnitInfo(modelSalReturnNoticeEntries.get(i));
                double qty = AppUtils.convertQty(modelSalReturnNoticeEntries.get(i).getFMaterialId(), modelSalReturnNoticeEntries.get(i).getFUnitId(), modelSalReturnNoticeEntries.get(i).getFMustQty(), modelSalReturnNoticeEntries.get(i).getFBaseUnitId());
                obj.put("FSALBASENUM", qty);
                obj.put("FSTOCKBASEDEN", qty);
                obj.put("FBaseunitQty", qty);
                obj.put("FBaseMUSTQTY", qty);

                // The real quantity comes from FQty, separately from the must quantity above, so
                // the two can differ on a row.
                obj.put("FREALQTY", modelSalReturnNoticeEntries.get(i).getFQty());

                obj.put("FTaxRate", modelSalReturnNoticeEntries.get(i).getFTaxRate());
                obj.put("FPrice", modelSalReturnNoticeEntries.get(i).getFPrice());
                obj.put("FTaxPrice", modelSalReturnNoticeEntries.get(i).getFTaxPrice());

                obj.put("FIsFree", modelSalReturnNoticeEntries.get(i).getFIsFree());
                obj.put("FDeliverydate", modelSalReturnNoticeEntries.get(i).getFDeliverydate());


                obj.put("FEntryDescription", modelSalReturnNoticeEntries.get(i).getFEntryDescription());

                JSONObject objFReturnType= new JSONObject();
                objFReturnType.put("FNumber", modelSalReturnNoticeEntries.get(i).getFReturnType_FNumber());
                obj.put("FReturnType", objFReturnType);

                JSONObject objStockstatusId= new JSONObject();
                objStockstatusId.put("FNumber", modelSalReturnNoticeEntries.get(i).getFStockstatusId_FNumber());
                obj.put("FStockstatusId", objStockstatusId);

                obj.put("FQualifyType", modelSalReturnNoticeEntries.get(i).getFQualifyType());
                JSONObject objStockId= new JSONObject();
                objStockId.put("FNumber", modelSalReturnNoticeEntries.get(i).getFStockId_FNumber());
                obj.put("FStockId", objStockId);

                if(modelSalReturnNoticeEntries.get(i).getFStockLocId()>0){
                    long FStockLocId = modelSalReturnNoticeEntries.get(i).getFStockLocId();
                    obj.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(modelSalReturnNoticeEntries.get(i).getFStockId(),FStockLocId), "FStockLocId"));
                }

                obj.put("FOwnerTypeId", "BD_OwnerOrg");
                JSONObject objFOwnerId = new JSONObject();
                objFOwnerId.put("FNumber", modelSalReturnNotice.getFRetorgId_FNumber());
                obj.put("FOwnerId", objFOwnerId);

                JSONObject objFTaxDetailSubEntity = new JSONObject();
                obj.put("FTaxDetailSubEntity", objFTaxDetailSubEntity);

                JSONObject objFTaxRateId = new JSONObject();
                // The tax rate reference is sent by FID "0" instead of by an FNumber.
                objFTaxRateId.put("FID", "0");
                obj.put("FTaxRateId", objFTaxRateId);

                // The price coefficient and the entry's discount rate go out exactly as stored; no
                // price or tax is computed here.
                obj.put("FPriceCoefficient", modelSalReturnNoticeEntries.get(i).getFPriceCoefficient());
                obj.put("FDiscountRate", modelSalReturnNoticeEntries.get(i).getFEntryDiscountRate());

                JSONObject objFTaxCombination = new JSONObject();
                objFTaxCombination.put("FNumber", modelSalReturnNoticeEntries.get(i).getFTaxCombination_FNumber());
                obj.put("FTaxCombination", objFTaxCombination);

                // FSerialSubEntity is added only when the entry's serial list is non-null and
                // non-empty, with one object per serial number in list order.
                if (modelSalReturnNoticeEntries.get(i).getListSN()!=null && modelSalReturnNoticeEntries.get(i).getListSN().size()>0){
                    JSONArray arraySN = new JSONArray();
                    obj.put("FSerialSubEntity", arraySN);
                    for (int j = 0; j <= modelSalReturnNoticeEntries.get(i).getListSN().size()-1; j++) {
                        JSONObject objSN = new JSONObject();
                        arraySN.put(objSN);
                        objSN.put("FSerialNo", modelSalReturnNoticeEntries.get(i).getListSN().get(j).getFSN());
                    }
                }

                // These fields name each row's source return notice and sales order, and
                // FIsReturnCheck is set to true for every row.
                obj.put("FSrcBillTypeID", "SAL_RETURNNOTICE");
                obj.put("FSrcBillNo", modelSalReturnNoticeEntries.get(i).getFSrcBillNo());
                obj.put("FIsReturnCheck", true);

                JSONObject objFSOBILLTYPEID = new JSONObject();
                objFSOBILLTYPEID.put("FNumber", "XSDD01_SYS");
                obj.put("FSOBILLTYPEID", objFSOBILLTYPEID);
                obj.put("FOrderNo", modelSalReturnNoticeEntries.get(i).getFOrderNo());
                obj.put("FSOEntryId", modelSalReturnNoticeEntries.get(i).getFSOEntryId());

                // Link row tying this entry to its source return notice entry; its keys are prefixed with the link table name
                String linkTabName = "FEntity";
                // With linkTabName "FEntity", linkKey becomes "FEntity_Link", and each key below
                // takes the form "FEntity_Link_FSBILLID".
                String linkKey = MessageFormat.format("{0}_Link", linkTabName);

                JSONArray arraySL = new JSONArray();
                obj.put(linkKey, arraySL);

                JSONObject objSL = new JSONObject();
                arraySL.put(objSL);
                // Flow id, flow line, rule and source table are the same constants for every row,
                // and the same flow id is repeated in FBFLowId below.
                objSL.put(MessageFormat.format("{0}_FFlowId", linkKey), "1894263c-343b-46ab-a5fa-ceadabb55ef9");
                objSL.put(MessageFormat.format("{0}_FFlowLineId", linkKey), "12");
                objSL.put(MessageFormat.format("{0}_FRuleId", linkKey), "SalReturnNotice-SalReturnStock");
                objSL.put(MessageFormat.format("{0}_FSTableName", linkKey), "T_SAL_RETURNNOTICEENTRY");

                // The source bill id is the notice's FID and the source row id is the entry's
                // FEntryID. Both old base quantities get the unconverted must quantity, while
                // FBASEUNITQTY is 0.
                objSL.put(MessageFormat.format("{0}_FSBILLID", linkKey), modelSalReturnNotice.getFID());
                objSL.put(MessageFormat.format("{0}_FSID", linkKey), modelSalReturnNoticeEntries.get(i).getFEntryID());
                objSL.put(MessageFormat.format("{0}_FBASEUNITQTYOLD", linkKey), modelSalReturnNoticeEntries.get(i).getFMustQty());
                objSL.put(MessageFormat.format("{0}_FSALBASEQTYOLD", linkKey), modelSalReturnNoticeEntries.get(i).getFMustQty());
                objSL.put(MessageFormat.format("{0}_FBASEUNITQTY", linkKey), 0);

                JSONObject objFBFLowId = new JSONObject();
                objFBFLowId.put("FID", "1894263c-343b-46ab-a5fa-ceadabb55ef9");
                obj.put("FBFLowId", objFBFLowId);
            }

            // Sales department and salesman are set on the header after the rows. Because Model is
            // a JSONObject, where they are put does not change its content.
            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSaleDeptID_FNumber());
            model.put("FSaledeptid", obj);

            obj = new JSONObject();
            obj.put("FNumber", modelSalReturnNotice.getFSalerId_FNumber());
            model.put("FSalesManId", obj);
            // The bill is saved under the form id from ReturnBillLauncher.getReturnStockType, with
            // the submit and audit flags taken from AppConfig and the final argument passed as
            // true.
            Object result  = AppUtils.saveBillDefault(ReturnBillLauncher.getReturnStockType(), payload, AppConfig.autoSubmit, AppConfig.autoAudit, true);
            resultMessage = AppUtils.toJsonString(result);
        } catch (Exception ex) {
            // The exception is returned rather than thrown so that onPostExecute can deliver it to
            // the listener.
            return ex;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        listener.onHttpResponse(requestCode, resultMessage, exception);
    }
}
