/*
 * Builds a direct-transfer bill from a header JSON string and an entry-list JSON string on a
 * background thread, then reports the outcome to a listener on the main thread. doInBackground
 * first asks InventoryQuery.verifyInventory to check the entries. Only when that check succeeds
 * does it assemble a save request, with header fields from the parsed header and one FBillEntry
 * row per parsed entry, and pass it to AppUtils.saveBillDefault; otherwise the serialized check
 * result becomes the response. The response is kept in the result field and any exception is
 * returned, so onPostExecute can hand both to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.TransferDirect;
import com.hj.wms.model.TransferDirectEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single-use background task; the four constructor values are fixed, and result is the only state
 * written while it runs.
 */
public final class NoSourceTransferDirectSubmitTask extends AsyncTask<Void, Void, Exception> {
    public final String billJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Starts as an empty string and is assigned only after a response is built, so on any
     * exception the listener receives "" rather than null.
     */
    public String result = "";

    public NoSourceTransferDirectSubmitTask(String billJson, String entryJson, HttpResponseListener listener, int requestId) {
        this.billJson = billJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // Read outside the try block; the user is used only to build the save parameters.
        User user = WmsApplication.instance.getCurrentUser();
        Exception exception;
        try {
            Boolean.valueOf(false);
            Boolean.valueOf(false);
            // A malformed header or entry string throws here and is reported to the listener
            // through the catch below.
            TransferDirect transferDirect = AppUtils.parseJsonObject(billJson, TransferDirect.class);
            List<TransferDirectEntry> entryList = AppUtils.parseJsonArray(entryJson, TransferDirectEntry.class);
            WebServiceOptResult checkResult;
            // The check runs on the raw entry JSON string, not on the parsed list; its outcome
            // decides whether anything is saved at all.
            if (AppConfig.useEntryMerger) {
                checkResult = InventoryQuery.verifyInventory(entryJson);
            } else {
                checkResult = InventoryQuery.verifyInventory(entryJson);
            }
            String response;
            if (checkResult.getSuccess()) {
                JSONObject saveParams = AppUtils.buildSaveParams(user);
                JSONObject model = new JSONObject();
                // org.json stores the reference, so fields added to model afterwards still end up
                // inside saveParams.
                saveParams.put("Model", model);
                model.put("FID", 0);
                new JSONObject();
                // Each reference field is a small object holding only FNumber; the variable gets a
                // fresh object before each use so fields already placed are not changed.
                JSONObject numberObject = new JSONObject();
                numberObject.put("FNumber", "ZJDB01_SYS");
                model.put("FBillTypeID", numberObject);
                model.put("FBillNo", "");
                model.put("FBizType", "NORMAL");
                model.put("FTransferDirect", "GENERAL");
                model.put("FTransferBizType", transferDirect.getFTransferBizType());
                // Inbound organisation and owner take the destination organisation number, while
                // the outbound ones below take the source organisation number.
                numberObject = new JSONObject();
                numberObject.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                model.put("FStockOrgId", numberObject);
                model.put("FOwnerTypeIdHead", "BD_OwnerOrg");
                numberObject = new JSONObject();
                numberObject.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                model.put("FOwnerIdHead", numberObject);
                numberObject = new JSONObject();
                numberObject.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                model.put("FStockOutOrgId", numberObject);
                model.put("FOwnerTypeOutIdHead", "BD_OwnerOrg");
                numberObject = new JSONObject();
                numberObject.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                model.put("FOwnerOutIdHead", numberObject);
                new Date();
                // The bill date is always the device's current date, not a date from the header.
                model.put("FDate", DataConverter.currentDate());
                numberObject = new JSONObject();
                numberObject.put("FNumber", "PRE001");
                model.put("FBaseCurrId", numberObject);
                JSONArray entryArray = new JSONArray();
                model.put("FBillEntry", entryArray);
                // One FBillEntry row per parsed entry; an empty list still saves a header with an
                // empty FBillEntry array.
                for (int i = 0; i <= entryList.size() - 1; i++) {
                    JSONObject entryObject = new JSONObject();
                    entryArray.put(entryObject);
                    entryObject.put("FEntryID", 0);
                    JSONObject valueObject = new JSONObject();
                    valueObject.put("FNumber", entryList.get(i).getFMaterialId_FNumber());
                    entryObject.put("FMaterialId", valueObject);
                    // Sharing one object for source and destination material is possible because
                    // valueObject is reassigned before it is filled again.
                    entryObject.put("FDestMaterialId", valueObject);
                    // The lot is sent, for both sides, only when its text is not blank; a null lot
                    // text throws here and fails the whole submit.
                    if (!entryList.get(i).getFLot_Text().trim().isEmpty()) {
                        valueObject = new JSONObject();
                        valueObject.put("FNumber", entryList.get(i).getFLot_Text());
                        entryObject.put("FLot", valueObject);
                        entryObject.put("FDestLot", valueObject);
                    }
                    // An id of 0 or below means no auxiliary property, so the field is omitted.
                    if (entryList.get(i).getFAuxPropId() > 0L) {
                        entryObject.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entryList.get(i).getFAuxPropId()), "FAuxPropId"));
                    }
                    // When getFIsKFPeriod() is true, a produce date is always sent, the entry's
                    // own if not blank or otherwise today's; an expiry date is added only when not
                    // blank.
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
                    entryObject.put("FQty", entryList.get(i).getFQty());
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", entryList.get(i).getFStockId_FNumber());
                    entryObject.put("FSrcStockId", valueObject);
                    // The source location is looked up from the pair of stock id and location id,
                    // then wrapped as flex-field JSON under the same key.
                    if (entryList.get(i).getFStockLocId() > 0L) {
                        entryObject.put("FSrcStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entryList.get(i).getFStockId(), entryList.get(i).getFStockLocId()), "FSrcStockLocId"));
                    }
                    entryObject.put("FStockOutFlag", false);
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", entryList.get(i).getFDestStockId_FNumber());
                    entryObject.put("FDestStockId", valueObject);
                    if (entryList.get(i).getFDestStockLocId() > 0L) {
                        entryObject.put("FDestStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entryList.get(i).getFDestStockId(), entryList.get(i).getFDestStockLocId()), "FDestStockLocId"));
                    }
                    // The source stock status is a fixed constant for every row.
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", "KCZT01_SYS");
                    entryObject.put("FSrcStockStatusId", valueObject);
                    entryObject.put("FStockInFlag", false);
                    // Per-row owner and keeper match the header: outbound ones use the source
                    // organisation, inbound ones the destination organisation.
                    entryObject.put("FOwnerTypeOutId", "BD_OwnerOrg");
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                    entryObject.put("FOwnerOutId", valueObject);
                    entryObject.put("FKeeperTypeOutId", "BD_KeeperOrg");
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                    entryObject.put("FKeeperOutId", valueObject);
                    entryObject.put("FOwnerTypeId", "BD_OwnerOrg");
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                    entryObject.put("FOwnerId", valueObject);
                    entryObject.put("FKeeperTypeId", "BD_KeeperOrg");
                    valueObject = new JSONObject();
                    valueObject.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                    entryObject.put("FKeeperId", valueObject);
                    entryObject.put("FNoteEntry", entryList.get(i).getFNote());
                    // Serial numbers are sent only when the list is non-null and non-empty; each
                    // becomes one object carrying FSerialNo.
                    if (entryList.get(i).getListSN() != null && entryList.get(i).getListSN().size() > 0) {
                        JSONArray snArray = new JSONArray();
                        entryObject.put("FSerialSubEntity", snArray);
                        for (int j = 0; j <= entryList.get(i).getListSN().size() - 1; j++) {
                            JSONObject snObject = new JSONObject();
                            snArray.put(snObject);
                            snObject.put("FSerialNo", ((BillEntrySN) entryList.get(i).getListSN().get(j)).getFSN());
                        }
                    }
                }
                // The form id comes from TransferDirectLauncher, and the submit and audit switches
                // come from AppConfig.
                response = AppUtils.toJsonString(AppUtils.saveBillDefault(
                        TransferDirectLauncher.formId,
                        saveParams, AppConfig.autoSubmit, AppConfig.autoAudit, true));
            } else {
                response = AppUtils.toJsonString(checkResult);
            }
            // Reached only on success; the exception path leaves result at its initial empty
            // string.
            result = response;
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
