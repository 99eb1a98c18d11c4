/*
 * Runs on a background thread to write edited production material-list entries back to the server.
 * It parses a header and an entry array from JSON, turns each entry into a partial-update model
 * and saves it under BillTaskLauncher.formId. doInBackground builds the request and stores the
 * server reply as a JSON string in result. onPostExecute then hands requestId, result and any
 * caught exception to the listener on the main thread. If any step throws, result stays empty and
 * the exception is the only sign of failure.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

/**
 * 更新用料清单分录的仓库、仓位、批号、日期、实发数量和序列号并保存
 */
public final class PrdppbomSubmitTask extends AsyncTask {
    /**
     * Header JSON, parsed as a Prdppbom; only its FID is read, and it becomes the model's FID.
     */
    public final String json;
    /**
     * JSON array parsed as PrdppbomEntry items; each item becomes one row of the FEntity array.
     */
    public final String entriesJson;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Passed as both the second and the third argument of saveBillDefault.
     */
    public final boolean validate;
    /**
     * Server reply as JSON; stays "" when anything in doInBackground throws before the save
     * returns.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] params) {
        User user = WmsApplication.instance.getCurrentUser();
        Exception e = null;
        try {

            Boolean isCheck = false, forAll = false;

            Prdppbom entity = AppUtils.parseJsonObject(json, Prdppbom.class);
            List<PrdppbomEntry> entities = AppUtils.parseJsonArray(entriesJson, PrdppbomEntry.class);
            JSONObject jsonObj = new JSONObject();

            // The current user's code is sent as the request's Creator.
            jsonObj.put("Creator", user.getUserCode());
            JSONArray array = new JSONArray();
            array.put("FID");
            array.put("FEntity");
            array.put("FEntryID");
            array.put("FStockId");
            array.put("FStockLocId");
            array.put("FProduceDate");
            array.put("FExpiryDate");
            array.put("FLot");
            array.put("FActualQty");
            array.put("FEntrtyMemo");
            array.put("FSerialSubEntity");
            array.put("FSerialNo");
            // Names the fields this save updates, including the collection keys FEntity and
            // FSerialSubEntity that wrap the entry and serial values below.
            jsonObj.put("NeedUpDateFields", array);
            array = new JSONArray();
            jsonObj.put("NeedReturnFields", array);
            // These flags are sent as the strings "true" and "false", not as JSON booleans.
            jsonObj.put("IsDeleteEntry", "false");
            jsonObj.put("SubSystemId", "");
            jsonObj.put("IsVerifyBaseDataField", "false");
            jsonObj.put("IsEntryBatchFill", "false");
            jsonObj.put("ValidateFlag", "true");
            JSONObject model = new JSONObject();
            // Model is attached before it is filled; the request keeps the same object, so later
            // puts on model and on the entry array still reach it.
            jsonObj.put("Model", model);
            model.put("FID", entity.getFID());
            array = new JSONArray();
            model.put("FEntity", array);

            JSONObject t = new JSONObject();
            for (int i = 0; i <= entities.size() - 1; i++) {
                t = new JSONObject();
                array.put(t);
                // Called on each entry before any of its fields are read.
                AppUtils.fillUnitInfo(entities.get(i));
                t.put("FEntryID", ((PrdppbomEntry) entities.get(i)).getFEntryID());

                // A lot is sent only when the lot text is not blank, and it is sent by number.
                if (!((PrdppbomEntry) entities.get(i)).getFLot_Text().trim().isEmpty()) {
                    JSONObject lot = new JSONObject();
                    lot.put("FNumber", ((PrdppbomEntry) entities.get(i)).getFLot_Text());
                    t.put("FLot", lot);
                }
                t.put("FMtoNo", ((PrdppbomEntry) entities.get(i)).getFMtoNo());
                // Auxiliary properties are looked up and sent only for ids above zero; zero or
                // negative means none is sent.
                if (((PrdppbomEntry) entities.get(i)).getFAuxPropId() > 0) {
                    AuxPropResult auxProp = AppUtils.getAuxProp(((PrdppbomEntry) entities.get(i)).getFAuxPropId());
                    JSONObject auxPropObj = AppUtils.buildFlexFieldJson(auxProp, "FAuxPropId");
                    t.put("FAuxPropId", auxPropObj);
                }


                // Dates are sent only for entries whose FIsKFPeriod flag is set, and each date
                // only when it is not blank.
                if (((PrdppbomEntry) entities.get(i)).getFIsKFPeriod()) {
                    if (!((PrdppbomEntry) entities.get(i)).getFProduceDate().trim().isEmpty()) {
                        t.put("FProduceDate", ((PrdppbomEntry) entities.get(i)).getFProduceDate());
                    }
                    if (!((PrdppbomEntry) entities.get(i)).getFExpiryDate().trim().isEmpty()) {
                        t.put("FExpiryDate", ((PrdppbomEntry) entities.get(i)).getFExpiryDate());
                    }
                }

                // The stock is always sent by number, even when that number is empty.
                JSONObject stock = new JSONObject();
                stock.put("FNumber", ((PrdppbomEntry) entities.get(i)).getFStockId_FNumber());
                t.put("FStockId", stock);
                // A location is built from both the stock id and the location id, and only when
                // the location id is above zero.
                if (((PrdppbomEntry) entities.get(i)).getFStockLocId() > 0) {
                    t.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(((PrdppbomEntry) entities.get(i)).getFStockId(), ((PrdppbomEntry) entities.get(i)).getFStockLocId()), "FStockLocId"));
                }
                // The quantity the user entered (FQty) is sent as the actual quantity.
                t.put("FActualQty", ((PrdppbomEntry) entities.get(i)).getFQty());
                t.put("FEntrtyMemo", ((PrdppbomEntry) entities.get(i)).getFNote());

                // The serial sub-entity is added only when the entry has at least one serial; each
                // serial becomes one object holding FSerialNo.
                if (((PrdppbomEntry) entities.get(i)).getListSN() != null &&
                        ((PrdppbomEntry) entities.get(i)).getListSN().size() > 0) {
                    //处理snlist
                    JSONArray snList = new JSONArray();
                    t.put("FSerialSubEntity", snList);
                    for (int p = 0; p <= ((PrdppbomEntry) entities.get(i)).getListSN().size() - 1; p++) {
                        JSONObject sn = new JSONObject();
                        snList.put(sn);
                        sn.put("FSerialNo", ((BillEntrySN) ((PrdppbomEntry) entities.get(i)).getListSN().get(p)).getFSN());
                    }
                }
            }

            // The save runs synchronously on this worker thread, and its reply is serialized into
            // result for onPostExecute.
            result = AppUtils.toJsonString(AppUtils.saveBillDefault(BillTaskLauncher.formId, jsonObj, validate, validate, true));

        } catch (Exception e1) {
            e = e1;
        }
        // Null on success; otherwise it is the exception caught while building or saving.
        return e;
    }

    @Override
    public void onPostExecute(Object object) {
        // doInBackground returns either null or an Exception, so this cast holds.
        Exception e = (Exception) object;
        super.onPostExecute(e);

        listener.onHttpResponse(requestId, result, e);
    }

    /**
     * json is the header object and entriesJson the entry array; both are parsed only later, in
     * doInBackground.
     */
    public PrdppbomSubmitTask(String json, String entriesJson, boolean validate, HttpResponseListener instance, int requestId) {
        this.json = json;
        this.entriesJson = entriesJson;
        this.validate = validate;
        listener = instance;
        this.requestId = requestId;
    }
}
