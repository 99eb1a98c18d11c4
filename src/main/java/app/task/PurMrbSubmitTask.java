/*
 * Builds a bill save request on a background thread from a header JSON string and an entries JSON
 * string, and sends it with AppUtils.saveBillDefault to the form id from
 * BillQueryLauncher.getMrbFormId(). doInBackground fills a "Model" object with header fields and
 * one FPURMRBENTRY element per entry, each linked back to a source entry, and stores the save
 * result as text in response. Any exception is returned instead, leaving response empty.
 * onPostExecute passes requestCode, response and that exception, null on success, to the listener
 * on the main thread.
 */
package app.task;

import android.os.AsyncTask;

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

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

public final class PurMrbSubmitTask extends AsyncTask<Void, Void, Object> {
    /**
     * Read as the bill header JSON and parsed into a PurMrapp, not used as an identifier.
     */
    public final String billId;
    /**
     * JSON array text parsed into PurMrappEntry rows; each row becomes one FPURMRBENTRY element.
     */
    public final String entriesJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String response = "";

    public PurMrbSubmitTask(String billId, String entriesJson, HttpResponseListener listener, int requestCode) {
        this.billId = billId;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Void... params) {
        User loginUser = WmsApplication.getInstance().getCurrentUser();
        Exception e;
        try {
            Boolean vat = Boolean.valueOf(false);
            Boolean bGeneratedOrder = Boolean.valueOf(false);
            PurMrapp billModel = AppUtils.parseJsonObject(this.billId, PurMrapp.class);
            List<PurMrappEntry> listEntries = AppUtils.parseJsonArray(this.entriesJson, PurMrappEntry.class);
            // The outer request object; the bill body is attached under "Model" and filled
            // afterwards, which works because JSONObject.put keeps the reference, so later puts on
            // nested objects still appear in the output.
            JSONObject jsonSave = AppUtils.buildSaveParams(loginUser);
            JSONObject modelData = new JSONObject();
            jsonSave.put("Model", modelData);
            String fnumber;
            modelData.put("FID", Integer.valueOf(0));
            JSONObject fpurchaseOrgId = new JSONObject();
            // A blank organization number is kept as it came, otherwise it is trimmed: " 101 " is
            // sent as "101", while "   " stays "   ". A null number throws here and ends the task
            // with that exception.
            if (billModel.getFPurchaseOrgId_FNumber().trim().isEmpty()) {
                fnumber = billModel.getFPurchaseOrgId_FNumber();
            } else {
                fnumber = billModel.getFPurchaseOrgId_FNumber().trim();
            }
            fpurchaseOrgId.put("FNumber", fnumber);
            modelData.put("FPurchaseOrgId", fpurchaseOrgId);

            JSONObject fStockOrgId = new JSONObject();
            fStockOrgId.put("FNumber", billModel.getFStockOrgId_FNumber());
            modelData.put("FStockOrgId", fStockOrgId);

            JSONObject FRequireOrgId = new JSONObject();
            FRequireOrgId.put("FNumber", billModel.getFRequireOrgId_FNumber());
            modelData.put("FRequireOrgId", FRequireOrgId);

            JSONObject FMRDeptId = new JSONObject();
            FMRDeptId.put("FNumber", billModel.getFAPPDEPTID_FNumber());
            modelData.put("FMRDeptId", FMRDeptId);

            // FPURCHASEDEPTID shares the object first stored as FMRDeptId; FMRDeptId itself is
            // replaced further down by an equal new object, so both keys end up with the same
            // department number.
            modelData.put("FPURCHASEDEPTID", FMRDeptId);
            JSONObject FBillTypeID = new JSONObject();
            // Maps the header's bill type id to a bill type number through the launcher's system
            // id map; an id not in the map falls back to "TLD01_SYS".
            if (BillQueryLauncher.getSystemIdMap().containsKey(billModel.getFBillTypeID())) {
                fnumber = BillQueryLauncher.getSystemIdMap().get(billModel.getFBillTypeID());
            } else {
                fnumber = "TLD01_SYS";
            }
            FBillTypeID.put("FNumber", fnumber);
            modelData.put("FBillTypeID", FBillTypeID);
            modelData.put("FBillNo", "");
            new Date();
            modelData.put("FDate", DataConverter.currentDate());
            // FBusinessType is written only for this one bill type id; for every other id the key
            // is absent from the model. The call throws if the bill type id is null.
            if (billModel.getFBillTypeID().equals("57b00d63a20d413db53ba799040f04a2")) {
                modelData.put("FBusinessType", "WW");
            }
            JSONObject FMRDeptId1 = new JSONObject();
            FMRDeptId1.put("FNumber", billModel.getFAPPDEPTID_FNumber());
            modelData.put("FMRDeptId", FMRDeptId1);
            modelData.put("FREPLENISHMODE", "A");
            modelData.put("FMRTYPE", "A");
            JSONObject FMRREASON = new JSONObject();
            FMRREASON.put("FNumber", billModel.getFRMREASON_FNumber());
            modelData.put("FMRREASON", FMRREASON);
            modelData.put("FMRMODE", billModel.getFRMMODE());
            JSONObject fSupplierId = new JSONObject();
            fSupplierId.put("FNumber", billModel.getFSupplierId_FNumber());
            modelData.put("FSupplierID", fSupplierId);
            JSONObject fpurFinance = new JSONObject();
            modelData.put("FPURMRBFIN", fpurFinance);
            // FIsIncludedTax is always true, while FISPRICEEXCLUDETAX carries the header's own
            // included-tax flag.
            fpurFinance.put("FIsIncludedTax", Boolean.valueOf(true));
            fpurFinance.put("FISPRICEEXCLUDETAX", billModel.getFIsIncludedTax());
            JSONObject fExchangeTypeId = new JSONObject();
            fExchangeTypeId.put("FNumber", billModel.getFExchangeRate_FNumber());
            fpurFinance.put("FEXCHANGETYPEID", fExchangeTypeId);
            JSONObject fCurrencyId = new JSONObject();
            // Local and settlement currency both take the header's local currency number, so the
            // two always match.
            fCurrencyId.put("FNumber", billModel.getFLocalCurrId_FNumber());
            fpurFinance.put("FLocalCurrId", fCurrencyId);

            JSONObject fSCurrencyId = new JSONObject();
            fSCurrencyId.put("FNumber", billModel.getFLocalCurrId_FNumber());
            fpurFinance.put("FSettleCurrId", fSCurrencyId);
            JSONObject priceList = new JSONObject();
            priceList.put("FNumber", billModel.getFPriceListId_FNumber());
            fpurFinance.put("FPRICELISTID", priceList);

            // Attached before the loop fills it, so an empty entry list still sends an empty
            // FPURMRBENTRY array.
            JSONArray jsonEntryArray = new JSONArray();
            modelData.put("FPURMRBENTRY", jsonEntryArray);

            String fMaterialId;
            for (int i = 0; i <= listEntries.size() - 1; i++) {
                JSONObject jsonEntry = new JSONObject();
                jsonEntryArray.put(jsonEntry);
                jsonEntry.put("FEntryID", Integer.valueOf(0));
                JSONObject fMaterial = new JSONObject();
                fMaterial.put("FNumber", ((PurMrappEntry) listEntries.get(i)).getFMaterialId_FNumber());
                jsonEntry.put("FMATERIALID", fMaterial);
                JSONObject fLot;
                // A lot is sent only when its text is non-blank; the value stored is the untrimmed
                // text.
                if (!((PurMrappEntry) listEntries.get(i)).getFLot_Text().trim().isEmpty()) {
                    fLot = new JSONObject();
                    fLot.put("FNumber", ((PurMrappEntry) listEntries.get(i)).getFLot_Text());
                    jsonEntry.put("FLot", fLot);
                }
                // Aux property and stock location are included only for positive ids, each
                // resolved through AppUtils and wrapped as a flex field under its own key.
                if (((PurMrappEntry) listEntries.get(i)).getFAuxPropId() > 0) {
                    jsonEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(((PurMrappEntry) listEntries.get(i)).getFAuxPropId()), "FAuxPropId"));
                }
                // Dates are sent only for entries with getFIsKFPeriod true. A blank produce date
                // is replaced by today's date from DataConverter, while a blank expiry date is
                // left out. fnumber is reused here as a scratch string.
                if (((PurMrappEntry) listEntries.get(i)).getFIsKFPeriod()) {
                    if (!((PurMrappEntry) listEntries.get(i)).getFProduceDate().trim().isEmpty()) {
                        fnumber = ((PurMrappEntry) listEntries.get(i)).getFProduceDate();
                    } else {
                        new Date();
                        fnumber = DataConverter.currentDate();
                    }
                    jsonEntry.put("FProduceDate", fnumber);
                    if (!((PurMrappEntry) listEntries.get(i)).getFExpiryDate().trim().isEmpty()) {
                        jsonEntry.put("FExpiryDate", ((PurMrappEntry) listEntries.get(i)).getFExpiryDate());
                    }
                }
                // One unit object is shared by FUnitID and FSRCBIZUNITID, and one price unit
                // object by FPriceUnitID and FCarryUnitId, so each pair always carries the same
                // number.
                JSONObject fBarcodeQty = new JSONObject();
                fBarcodeQty.put("FNumber", ((PurMrappEntry) listEntries.get(i)).getFUnitId_FNumber());
                jsonEntry.put("FUnitID", fBarcodeQty);
                jsonEntry.put("FSRCBIZUNITID", fBarcodeQty);
                jsonEntry.put("FIsStock", Boolean.valueOf(false));
                JSONObject fPriceUnitID = new JSONObject();
                fPriceUnitID.put("FNumber", ((PurMrappEntry) listEntries.get(i)).getFPurchaseUnitId_FNumber());
                jsonEntry.put("FPriceUnitID", fPriceUnitID);
                jsonEntry.put("FCarryUnitId", fPriceUnitID);
                jsonEntry.put("FNOTE", ((PurMrappEntry) listEntries.get(i)).getFNote());
                jsonEntry.put("FRMREALQTY", ((PurMrappEntry) listEntries.get(i)).getFQty());
                jsonEntry.put("FREPLENISHQTY", ((PurMrappEntry) listEntries.get(i)).getFREPLENISHQTY());
                jsonEntry.put("FKEAPAMTQTY", ((PurMrappEntry) listEntries.get(i)).getFKEAPAMTQTY());
                // Runs on the entry before the conversions, which read its material, unit and base
                // unit ids.
                AppUtils.fillUnitInfo((BillEntryModel) listEntries.get(i));
                AppUtils.convertQty(((PurMrappEntry) listEntries.get(i)).getFMaterialId(), ((PurMrappEntry) listEntries.get(i)).getFUnitId(), ((PurMrappEntry) listEntries.get(i)).getFQty().doubleValue(), ((PurMrappEntry) listEntries.get(i)).getFBaseUnitId());
                // getFPurBaseNum is converted from the entry unit to its base unit, and that one
                // result is written to both FPURBASENUM and FSTOCKBASEDEN.
                double purBaseNum = AppUtils.convertQty(((PurMrappEntry) listEntries.get(i)).getFMaterialId(), ((PurMrappEntry) listEntries.get(i)).getFUnitId(), ((PurMrappEntry) listEntries.get(i)).getFPurBaseNum().doubleValue(), ((PurMrappEntry) listEntries.get(i)).getFBaseUnitId());
                jsonEntry.put("FPURBASENUM", purBaseNum);
                jsonEntry.put("FSTOCKBASEDEN", purBaseNum);
                // Two tax-rate keys differing only in case are sent; JSONObject keys are
                // case-sensitive, so both stay, one from getTaxRate and one from getFEntryTaxRate.
                jsonEntry.put("FENTRYTAXRATE", ((PurMrappEntry) listEntries.get(i)).getTaxRate());
                jsonEntry.put("FPrice", ((PurMrappEntry) listEntries.get(i)).getFPrice());
                jsonEntry.put("FTAXPRICE", ((PurMrappEntry) listEntries.get(i)).getFTaxPrice());
                jsonEntry.put("FEntryTaxRate", ((PurMrappEntry) listEntries.get(i)).getFEntryTaxRate());
                JSONObject fStockId = new JSONObject();
                fStockId.put("FNumber", ((PurMrappEntry) listEntries.get(i)).getFStockId_FNumber());
                jsonEntry.put("FStockId", fStockId);
                if (((PurMrappEntry) listEntries.get(i)).getFStockLocId() > 0) {
                    jsonEntry.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(((PurMrappEntry) listEntries.get(i)).getFStockId(), ((PurMrappEntry) listEntries.get(i)).getFStockLocId()), "FStockLocId"));
                }
                JSONObject fStockStatusId = new JSONObject();
                fStockStatusId.put("FNumber", "KCZT02_SYS");
                jsonEntry.put("FStockStatusId", fStockStatusId);
                // Source bill type comes from the receive bill form id; source bill number, order
                // number and order entry id come from the entry.
                jsonEntry.put("FSrcBillTypeId", BillQueryLauncher.getReceiveBillFormId());
                jsonEntry.put("FSrcBillNo", ((PurMrappEntry) listEntries.get(i)).getFSrcBillNo());
                jsonEntry.put("FORDERNO", ((PurMrappEntry) listEntries.get(i)).getFPOORDERNO());
                jsonEntry.put("FPOORDERENTRYID", ((PurMrappEntry) listEntries.get(i)).getFPOORDERENTRYID());
                JSONObject fPriceListEntryId = new JSONObject();
                fPriceListEntryId.put("FNumber", ((PurMrappEntry) listEntries.get(i)).getFPriceListEntry_FNumber());
                jsonEntry.put("FPriceListEntry", fPriceListEntryId);
                jsonEntry.put("FPriLstEntryId", ((PurMrappEntry) listEntries.get(i)).getFPriLstEntryId());
                // An empty tax detail object and a tax rate reference with FID "0" as a string are
                // sent for every entry.
                jsonEntry.put("FTaxDetailSubEntity", new JSONObject());
                JSONObject fTaxId = new JSONObject();
                fTaxId.put("FID", "0");
                jsonEntry.put("FTaxRateId", fTaxId);
                // The serial sub-entity is added only for a non-null, non-empty list, with one
                // FSerialNo object per serial in list order.
                if (((PurMrappEntry) listEntries.get(i)).getListSN() != null && ((PurMrappEntry) listEntries.get(i)).getListSN().size() > 0) {
                    JSONArray jsonSnArray = new JSONArray();
                    jsonEntry.put("FSerialSubEntity", jsonSnArray);
                    for (int j = 0; j <= ((PurMrappEntry) listEntries.get(i)).getListSN().size() - 1; j++) {
                        JSONObject jsonSn = new JSONObject();
                        jsonSnArray.put(jsonSn);
                        jsonSn.put("FSerialNo", ((BillEntrySN) ((PurMrappEntry) listEntries.get(i)).getListSN().get(j)).getFSN());
                    }
                }
                JSONArray jsonFEntryLink = new JSONArray();
                // MessageFormat turns "{0}_Link" with FPURMRBENTRY into FPURMRBENTRY_Link, and
                // each link field below prefixes that, e.g. FPURMRBENTRY_Link_FFlowId. The
                // variable named fMaterialId holds this key, not a material.
                fMaterialId = MessageFormat.format("{0}_Link", new Object[]{"FPURMRBENTRY"});
                jsonEntry.put(fMaterialId, jsonFEntryLink);
                JSONObject jsonLink = new JSONObject();
                jsonFEntryLink.put(jsonLink);
                jsonLink.put(MessageFormat.format("{0}_FFlowId", new Object[]{fMaterialId}), "");
                jsonLink.put(MessageFormat.format("{0}_FFlowLineId", new Object[]{fMaterialId}), "");
                jsonLink.put(MessageFormat.format("{0}_FRuleId", new Object[]{fMaterialId}), "PUR_ReceiveBill-PUR_MRB");
                jsonLink.put(MessageFormat.format("{0}_FSTableName", new Object[]{fMaterialId}), "T_PUR_ReceiveEntry");
                // The source bill id is the header FID, shared by every entry, while the source
                // row id is the entry's own FEntryID.
                jsonLink.put(MessageFormat.format("{0}_FSBillId", new Object[]{fMaterialId}), billModel.FID);
                jsonLink.put(MessageFormat.format("{0}_FSId", new Object[]{fMaterialId}), ((PurMrappEntry) listEntries.get(i)).getFEntryID());
                // Both old quantities take getFOrgAllMustQty; the current base quantity is sent as
                // 0.
                jsonLink.put(MessageFormat.format("{0}_FBASEUNITQTYOLD", new Object[]{fMaterialId}), ((PurMrappEntry) listEntries.get(i)).getFOrgAllMustQty());
                jsonLink.put(MessageFormat.format("{0}_FCARRYBASEQTYOLD", new Object[]{fMaterialId}), ((PurMrappEntry) listEntries.get(i)).getFOrgAllMustQty());
                jsonLink.put(MessageFormat.format("{0}_FBASEUNITQTY", new Object[]{fMaterialId}), Integer.valueOf(0));
            }
            // Submit and audit flags come from AppConfig and the generated-order flag is false.
            // The service result is turned into text before returning null, which onPostExecute
            // reads as success.
            this.response = AppUtils.toJsonString(AppUtils.saveBillDefault(BillQueryLauncher.getMrbFormId(), jsonSave, AppConfig.autoSubmit, AppConfig.autoAudit, bGeneratedOrder.booleanValue()));
            return null;
        } catch (Exception ex) {
            // Catches everything raised above, including parse failures and null fields, so the
            // exception reaches the listener rather than the worker thread.
            e = ex;
        }
        return e;
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground; the cast passes null through unchanged on
        // success.
        super.onPostExecute((Exception) result);
        this.listener.onHttpResponse(this.requestCode, this.response, (Exception) result);
    }
}
