/*
 * Builds a save request for an existing bill from two JSON strings on a background thread, then
 * hands the server reply to a listener. doInBackground parses the bill header and its entry list
 * and assembles the save payload. The payload holds an update-field list, the header FID and one
 * FInStockEntry object per entry. It passes the payload to AppUtils.saveBillDefault and stores the
 * serialized result in resultJson. Exceptions are returned instead of thrown, so onPostExecute
 * calls the listener with requestCode, resultJson and that exception, or null on success.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

/** 保存单据 */
public final class PurchaseOrderSubmitTask extends AsyncTask<Void, String, Exception> {

    /**
     * Bill header as JSON, parsed into a PurchaseOrder; of the header, only its FID is written
     * into the payload.
     */
    public final String billJson;
    public final String entryJson;
    /**
     * Passed as both the second and the third argument of saveBillDefault.
     */
    public final boolean isSubmitCheck;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Starts as "" so the listener gets an empty string, not null, when parsing or saving throws
     * first.
     */
    public String resultJson = "";

    public PurchaseOrderSubmitTask(String billJson, String entryJson, boolean isSubmitCheck, HttpResponseListener listener, int requestCode) {
        this.billJson = billJson;
        this.entryJson = entryJson;
        this.isSubmitCheck = isSubmitCheck;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {

        // Read outside the try, but getUserCode is only called inside it, so a null user reaches
        // the listener as the returned NullPointerException.
        User user = WmsApplication.instance.getCurrentUser();

        final Boolean billKfPeriod=false;
        final Boolean enableMTO=false;

        try {
            // Both parse calls sit inside the try, so malformed JSON in either string is reported
            // through the listener.
            PurchaseOrder billModel = AppUtils.parseJsonObject(billJson, PurchaseOrder.class);
            List<PurchaseOrderEntry> listEntry = AppUtils.parseJsonArray(entryJson, PurchaseOrderEntry.class);


            JSONObject saveClient = new JSONObject();
            saveClient.put("Creator", user.getUserCode());
            // Field keys the save is told to update: the header FID, the entry collection and its
            // per-entry keys, and the serial sub-entity with its serial number.
            JSONArray NeedUpDateFields = new JSONArray();
            NeedUpDateFields.put("FID");
            NeedUpDateFields.put("FInStockEntry");
            NeedUpDateFields.put("FEntryID");
            NeedUpDateFields.put("FStockId");
            NeedUpDateFields.put("FStockLocId");
            NeedUpDateFields.put("FAuxPropId");
            NeedUpDateFields.put("FProduceDate");
            NeedUpDateFields.put("FExpiryDate");
            NeedUpDateFields.put("FLot");
            NeedUpDateFields.put("FRealQty");
            NeedUpDateFields.put("FNote");
            NeedUpDateFields.put("FSerialSubEntity");
            NeedUpDateFields.put("FSerialNo");


            saveClient.put("NeedUpDateFields", NeedUpDateFields);
            JSONArray NeedReturnFields = new JSONArray();
            saveClient.put("NeedReturnFields", NeedReturnFields);
            // Every option is sent as the string "true" or "false", not as a JSON boolean.
            saveClient.put("IsDeleteEntry", "true");
            saveClient.put("SubSystemId", "");
            saveClient.put("IsVerifyBaseDataField", "false");
            saveClient.put("IsEntryBatchFill", "false");
            saveClient.put("ValidateFlag", "true");
            JSONObject Model = new JSONObject();//具体单据

            //单据主档案赋值
            saveClient.put("Model", Model);
            Model.put("FID", billModel.getFID());

            JSONArray FInStockEntry = new JSONArray();
            Model.put("FInStockEntry", FInStockEntry);
            JSONObject stockEntry = new JSONObject();
            // Each entry gets a fresh object that is appended to FInStockEntry before it is
            // filled; the later puts still show up because the array holds that same object.
            for (int i = 0; i <= listEntry.size() - 1; i++) {

                stockEntry = new JSONObject();
                FInStockEntry.put(stockEntry);

                AppUtils.fillUnitInfo(listEntry.get(i));

                stockEntry.put("FEntryID", listEntry.get(i).getFEntryID());

                // A lot goes out as a nested object with FNumber only when the lot text is
                // non-blank, so an entry with lot "  " sends no FLot at all.
                if (!listEntry.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject FLot = new JSONObject();
                    FLot.put("FNumber", listEntry.get(i).getFLot_Text());
                    stockEntry.put("FLot", FLot);

                }

                stockEntry.put("FMtoNo", listEntry.get(i).getFMtoNo());

                // An aux property id of 0 or less sends no FAuxPropId; a positive id is looked up
                // and wrapped by buildFlexFieldJson under that key.
                if (listEntry.get(i).getFAuxPropId() > 0) {
                    stockEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(
                            AppUtils.getAuxProp(listEntry.get(i).getFAuxPropId()),
                            "FAuxPropId"
                    ));

                }

                // Dates are only sent for entries flagged FIsKFPeriod, and each date only when
                // non-blank. A filled production date therefore still goes out when the expiry
                // date is blank.
                if (listEntry.get(i).getFIsKFPeriod()) {
                    if (!listEntry.get(i).getFProduceDate().trim().isEmpty()) {
                        stockEntry.put("FProduceDate", listEntry.get(i).getFProduceDate());
                    }
                    if (!listEntry.get(i).getFExpiryDate().trim().isEmpty()) {
                        stockEntry.put("FExpiryDate", listEntry.get(i).getFExpiryDate());
                    }
                }

                // The stock is always sent by number, while the location is added only for a
                // positive id and is looked up with both the stock id and the location id.
                JSONObject FStockId = new JSONObject();
                FStockId.put("FNumber", listEntry.get(i).getFStockId_FNumber());
                stockEntry.put("FStockId", FStockId);
                if (listEntry.get(i).getFStockLocId() > 0) {
                    stockEntry.put("FStockLocId", AppUtils.buildFlexFieldJson(
                            AppUtils.getStockLoc(listEntry.get(i).getFStockId(), listEntry.get(i).getFStockLocId())
                            , "FStockLocId"));
                }

                // The entry's FQty is sent under the key FRealQty.
                stockEntry.put("FRealQty", listEntry.get(i).getFQty());
                stockEntry.put("FNote", listEntry.get(i).getFNote());

                // The serial sub-entity is only built for a non-null, non-empty list; each serial
                // becomes its own object with a single FSerialNo.
                if (listEntry.get(i).getListSN() != null && listEntry.get(i).getListSN().size() > 0) {
                    //SNmodule
                    JSONObject FSerialNoSub;
                    JSONArray FSerialSubEntity = new JSONArray();
                    stockEntry.put("FSerialSubEntity", FSerialSubEntity);

                    for (int j = 0; j <= listEntry.get(i).getListSN().size() - 1; j++) {
                        FSerialNoSub = new JSONObject();
                        FSerialSubEntity.put(FSerialNoSub);
                        FSerialNoSub.put("FSerialNo", listEntry.get(i).getListSN().get(j).getFSN());//序列号
                    }
                }

            }


            // isSubmitCheck is passed twice with a final true, and the returned object is
            // serialized back to JSON for the listener.
            resultJson = AppUtils.toJsonString(
                    AppUtils.saveBillDefault(StockInLauncher.formId, saveClient, isSubmitCheck, isSubmitCheck, true));

        } catch (Exception e) {
            // Returning the exception keeps it for onPostExecute instead of crashing the
            // background thread.
            return e;
        }

        return null;

    }


    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // Runs after doInBackground; a null result means the save call and its serialization both
        // finished.
        listener.onHttpResponse(requestCode, resultJson, result);
    }
}
