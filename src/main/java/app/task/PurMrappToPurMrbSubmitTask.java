/*
 * Converts a source bill of form PurchaseTasks.getMrAppFormId() into a new bill of form
 * PurchaseTasks.getMrBFormId() and saves it on a background thread. doInBackground parses the
 * header and entry JSON strings and builds the Model: header, FPURMRBFIN finance data, and one
 * FPURMRBENTRY row per entry. Each row carries a link record pointing back to the source header
 * FID and entry id. The save response goes into result, any exception is returned, and
 * onPostExecute hands both to the listener with the request id.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PurMrappToPurMrbSubmitTask extends AsyncTask<Void, Void, Exception> {
    public final String billJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Stays "" unless the save returns, so a failed run reports an empty string together with the
     * exception.
     */
    public String result = "";

    public PurMrappToPurMrbSubmitTask(String billJson, String entryJson, HttpResponseListener listener, int requestId) {
        this.billJson = billJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // Read outside the try block and used only by buildSaveParams.
        User user = WmsApplication.getInstance().getCurrentUser();
        Exception exception;
        try {
            Boolean.valueOf(false);
            Boolean.valueOf(false);
            PurMrapp purMrapp = AppUtils.parseJsonObject(billJson, PurMrapp.class);
            List<PurMrappEntry> entryList = AppUtils.parseJsonArray(entryJson, PurMrappEntry.class);
            JSONObject saveParams = AppUtils.buildSaveParams(user);
            JSONObject model = new JSONObject();
            // Attached before being filled; org.json keeps the reference, so later puts on model
            // still reach saveParams.
            saveParams.put("Model", model);
            model.put("FID", 0);
            JSONObject numberObject = new JSONObject();
            // A non-blank purchase organisation number is sent trimmed; a blank one is sent as is,
            // while FStockOrgId below always gets it untrimmed.
            numberObject.put("FNumber", !purMrapp.getFPurchaseOrgId_FNumber().trim().isEmpty() ? purMrapp.getFPurchaseOrgId_FNumber().trim() : purMrapp.getFPurchaseOrgId_FNumber());
            model.put("FPurchaseOrgId", numberObject);
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFPurchaseOrgId_FNumber());
            model.put("FStockOrgId", numberObject);
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFRequireOrgId_FNumber());
            model.put("FRequireOrgId", numberObject);
            numberObject = new JSONObject();
            numberObject.put("FNumber", "TLD01_SYS");
            model.put("FBillTypeID", numberObject);
            model.put("FBillNo", "");
            new Date();
            // The bill date is always the device's current date.
            model.put("FDate", DataConverter.currentDate());
            model.put("FBusinessType", purMrapp.getFBusinessType());
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFAPPDEPTID_FNumber());
            model.put("FMRDeptId", numberObject);
            model.put("FREPLENISHMODE", purMrapp.getFREPLENISHMODE());
            model.put("FMRTYPE", "B");
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFRMREASON_FNumber());
            model.put("FMRREASON", numberObject);
            model.put("FMRMODE", purMrapp.getFRMMODE());
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFSupplierId_FNumber());
            model.put("FSupplierID", numberObject);
            JSONObject finObject = new JSONObject();
            // Finance sub-object: tax inclusion is always true, and both local and settlement
            // currency take the header's local currency number.
            model.put("FPURMRBFIN", finObject);
            finObject.put("FIsIncludedTax", true);
            finObject.put("FISPRICEEXCLUDETAX", purMrapp.getFIsPriceExcludeTax());
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFExchangeRate_FNumber());
            finObject.put("FEXCHANGETYPEID", numberObject);
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFLocalCurrId_FNumber());
            finObject.put("FLocalCurrId", numberObject);
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFLocalCurrId_FNumber());
            finObject.put("FSettleCurrId", numberObject);
            numberObject = new JSONObject();
            numberObject.put("FNumber", purMrapp.getFPriceListId_FNumber());
            finObject.put("FPRICELISTID", numberObject);
            JSONArray entryArray = new JSONArray();
            model.put("FPURMRBENTRY", entryArray);
            // One FPURMRBENTRY row per parsed entry; an empty list yields an empty array.
            for (int i = 0; i <= entryList.size() - 1; i++) {
                JSONObject entryObject = new JSONObject();
                entryArray.put(entryObject);
                entryObject.put("FEntryID", 0);
                JSONObject valueObject = new JSONObject();
                valueObject.put("FNumber", entryList.get(i).getFMaterialId_FNumber());
                entryObject.put("FMATERIALID", valueObject);
                // The lot is added only when its text is not blank; a null text throws and fails
                // the whole submit.
                if (!entryList.get(i).getFLot_Text().trim().isEmpty()) {
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", entryList.get(i).getFLot_Text());
                    entryObject.put("FLot", valueObject);
                }
                if (entryList.get(i).getFAuxPropId() > 0L) {
                    entryObject.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entryList.get(i).getFAuxPropId()), "FAuxPropId"));
                }
                // When getFIsKFPeriod() is true, a produce date is always sent, the entry's own or
                // else today's; an expiry date only when not blank.
                if (entryList.get(i).getFIsKFPeriod()) {
                    String produceDate;
                    if (!entryList.get(i).getFProduceDate().trim().isEmpty()) {
                        produceDate = entryList.get(i).getFProduceDate();
                    } else {
                        new Date();
                        produceDate = DataConverter.currentDate();
                    }
                    entryObject.put("FProduceDate", produceDate);
                    if (!entryList.get(i).getFExpiryDate().trim().isEmpty()) {
                        entryObject.put("FExpiryDate", entryList.get(i).getFExpiryDate());
                    }
                }
                valueObject = new JSONObject();
                valueObject.put("FNumber", entryList.get(i).getFUnitId_FNumber());
                entryObject.put("FUnitID", valueObject);
                // The entry unit object is shared by FUnitID and FSRCBIZUNITID, and the purchase
                // unit object below by FPriceUnitID and FCarryUnitId; none is changed after being
                // placed.
                entryObject.put("FSRCBIZUNITID", valueObject);
                JSONObject unitObject = new JSONObject();
                unitObject.put("FNumber", entryList.get(i).getFPurchaseUnitId_FNumber());
                entryObject.put("FPriceUnitID", unitObject);
                entryObject.put("FCarryUnitId", unitObject);
                entryObject.put("FNOTE", entryList.get(i).getFNote());
                // The real quantity comes from FQty, while the base-unit figures below are derived
                // from FMustQty.
                entryObject.put("FRMREALQTY", entryList.get(i).getFQty());
                entryObject.put("FREPLENISHQTY", entryList.get(i).getFREPLENISHQTY());
                entryObject.put("FKEAPAMTQTY", entryList.get(i).getFKEAPAMTQTY());
                // Runs on the entry before its unit ids are read for the conversion, so keep it
                // ahead of that call.
                AppUtils.fillUnitInfo((BillEntryModel) entryList.get(i));
                // Converts FMustQty from the entry unit to its base unit for the material; a null
                // FMustQty throws on doubleValue.
                double convertedQty = AppUtils.convertQty(entryList.get(i).getFMaterialId(), entryList.get(i).getFUnitId(), entryList.get(i).getFMustQty().doubleValue(), entryList.get(i).getFBaseUnitId());
                // The same converted value is written to both base-quantity fields.
                entryObject.put("FPURBASENUM", convertedQty);
                entryObject.put("FSTOCKBASEDEN", convertedQty);
                entryObject.put("FENTRYTAXRATE", entryList.get(i).getTaxRate());
                entryObject.put("FPrice", entryList.get(i).getFPrice());
                entryObject.put("FTAXPRICE", entryList.get(i).getFTaxPrice());
                JSONObject stockObject = new JSONObject();
                stockObject.put("FNumber", entryList.get(i).getFStockId_FNumber());
                entryObject.put("FStockId", stockObject);
                // The location is added only for a positive id, looked up together with the stock
                // id.
                if (entryList.get(i).getFStockLocId() > 0L) {
                    entryObject.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entryList.get(i).getFStockId(), entryList.get(i).getFStockLocId()), "FStockLocId"));
                }
                // Source bill type and number tie this row to the bill it was created from.
                entryObject.put("FSrcBillTypeId", PurchaseTasks.getMrAppFormId());
                entryObject.put("FSrcBillNo", entryList.get(i).getFSrcBillNo());
                entryObject.put("FTaxDetailSubEntity", new JSONObject());
                // The tax rate is sent with FID "0" as a string, next to an empty tax detail
                // object.
                JSONObject taxRateObject = new JSONObject();
                taxRateObject.put("FID", "0");
                entryObject.put("FTaxRateId", taxRateObject);
                // Serial numbers are sent only when the list is non-null and non-empty, one
                // FSerialNo object each.
                if (entryList.get(i).getListSN() != null && entryList.get(i).getListSN().size() > 0) {
                    JSONArray snArray = new JSONArray();
                    entryObject.put("FSerialSubEntity", snArray);
                    for (int j = 0; j <= entryList.get(i).getListSN().size() - 1; j++) {
                        JSONObject snObject = new JSONObject();
                        snArray.put(snObject);
                        snObject.put("FSerialNo", ((BillEntrySN) entryList.get(i).getListSN().get(j)).getFSN());
                    }
                }
                // Evaluates to "FPURMRBENTRY_Link", so the keys below become names such as
                // "FPURMRBENTRY_Link_FSBillId".
                String linkKey = MessageFormat.format("{0}_Link", "FPURMRBENTRY");
                JSONArray linkArray = new JSONArray();
                entryObject.put(linkKey, linkArray);
                // Exactly one link record per row, naming the conversion rule and the source entry
                // table.
                JSONObject linkObject = new JSONObject();
                linkArray.put(linkObject);
                linkObject.put(MessageFormat.format("{0}_FFlowId", linkKey), "");
                linkObject.put(MessageFormat.format("{0}_FFlowLineId", linkKey), "");
                linkObject.put(MessageFormat.format("{0}_FRuleId", linkKey), "PUR_MRAPP-PUR_MRB");
                linkObject.put(MessageFormat.format("{0}_FSTableName", linkKey), "T_PUR_MRAPPENTRY");
                // The source bill id is the header's public FID field, and the source row id is
                // the entry's FEntryID.
                linkObject.put(MessageFormat.format("{0}_FSBillId", linkKey), purMrapp.FID);
                linkObject.put(MessageFormat.format("{0}_FSId", linkKey), entryList.get(i).getFEntryID());
                // Both old quantities carry FMustQty, and the new base-unit quantity is sent as 0.
                linkObject.put(MessageFormat.format("{0}_FBASEUNITQTYOLD", linkKey), entryList.get(i).getFMustQty());
                linkObject.put(MessageFormat.format("{0}_FCARRYBASEQTYOLD", linkKey), entryList.get(i).getFMustQty());
                linkObject.put(MessageFormat.format("{0}_FBASEUNITQTY", linkKey), 0);
            }
            // Assigned only when saveBillDefault returns; the submit and audit switches come from
            // AppConfig.
            this.result = AppUtils.toJsonString(AppUtils.saveBillDefault(PurchaseTasks.getMrBFormId(), saveParams, AppConfig.autoSubmit, AppConfig.autoAudit, false));
            exception = null;
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }

    @Override
    public final void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        this.listener.onHttpResponse(requestId, result, exception);
    }
}
