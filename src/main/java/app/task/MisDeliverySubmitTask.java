/*
 * Runs in the background to turn a delivery header and its entry lines, both given as JSON, into a
 * save request for the bill form named by MisDeliveryLauncher.formId. doInBackground first checks
 * stock with InventoryQuery.verifyInventory on the raw entry JSON. Only if that check succeeds
 * does it build the Model object and call AppUtils.saveBillDefault with the AppConfig submit and
 * audit flags. The save result or the failed check result is serialized into the shared result
 * field, and onPostExecute hands that string and any caught exception to the listener under the
 * caller's requestCode.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.MisDelivery;
import com.hj.wms.model.MisDeliveryEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

public final class MisDeliverySubmitTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Starts empty and is set only at the end of a successful run, so when anything throws the
     * listener receives "" together with a non-null exception.
     */
    public String result = "";
    public final String deliveryJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestCode;

    public MisDeliverySubmitTask(String deliveryJson, String entryJson, HttpResponseListener listener, int requestCode) {
        this.deliveryJson = deliveryJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // The user is read once up front; buildSaveParams later uses it to set up the payload.
        User user = WmsApplication.instance.getCurrentUser();

        try {
            Boolean isMaterialMap = false;
            Boolean isOwnerAllow = false;

            // 填单
            MisDelivery delivery = AppUtils.parseJsonObject(deliveryJson, MisDelivery.class);
            List<MisDeliveryEntry> entries = AppUtils.parseJsonArray(entryJson, MisDeliveryEntry.class);

            // The stock check takes the unparsed entry JSON string, not the entry list parsed just
            // above.
            WebServiceOptResult optResult;
            if (AppConfig.useEntryMerger) {
            optResult = InventoryQuery.verifyInventory(entryJson);
            }
            else {
            optResult = InventoryQuery.verifyInventory(entryJson);
            }

            String ret;
            // A failed check skips building entirely, and the check result itself becomes the
            // output. The listener then sees it with a null exception and must read its success
            // flag to tell the cases apart.
            if (optResult.getSuccess()) {
                JSONObject payload = AppUtils.buildSaveParams(user);

                //Model
                JSONObject model = new JSONObject();
                payload.put("Model", model);
                model.put("FID", 0);
                //单据类型
                JSONObject stringBPID = new JSONObject();
                JSONObject FBillTypeID = new JSONObject();
                FBillTypeID.put("FNumber", "QTCKD01_SYS");
                model.put("FBillTypeID", FBillTypeID);

                //单据编号
                model.put("FBillNo", "");

                //出库类型
                model.put("FStockDirect", "GENERAL");
                //业务类型
                model.put("FBizType", "0");

                // One JSONObject instance is put under both FStockOrgId and FPickOrgId, so both
                // carry the header's stock org number. The owner uses a separate object holding
                // the same number.
                JSONObject org = new JSONObject();
                org.put("FNumber", delivery.getFStockOrgId_FNumber());
                //库存组织
                model.put("FStockOrgId", org);
                //领用组织
                model.put("FPickOrgId", org);

                //货主类型
                model.put("FOwnerTypeIdHead", "BD_OwnerOrg");
                //货主
                JSONObject owner = new JSONObject();
                owner.put("FNumber", delivery.getFStockOrgId_FNumber());
                model.put("FOwnerIdHead", owner);
                // 部门
                JSONObject dept = new JSONObject();
                dept.put("FNumber", delivery.getFDeptId_FNumber());
                model.put("FDeptId", dept);
                //领料人
                JSONObject picker = new JSONObject();
                picker.put("FNumber", delivery.getFPickerId_FNumber());
                model.put("FPickerId", picker);
                //客户
                JSONObject cust = new JSONObject();
                cust.put("FNumber", delivery.getFCustId_FNumber());
                model.put("FCustId", cust);

                Date date = new Date();
                String bizDate = DataConverter.currentDate();
                //日期
                model.put("FDate", bizDate);
                JSONObject currency = new JSONObject();
                //币别
                currency.put("FNumber", "PRE001");
                model.put("FBaseCurrId", currency);

                //备注
                model.put("FNote", delivery.getFNote());


                JSONArray arrayEntity = new JSONArray();
                model.put("FEntity", arrayEntity);

                // Each entry becomes one FEntity row. The row is added to the array before it is
                // filled, which works because the array holds the reference, so later puts still
                // show up. Every row is sent with FEntryID 0.
                for (int i = 0; i <= entries.size() - 1; i++) {

                    JSONObject entity = new JSONObject();
                    arrayEntity.put(entity);

                    entity.put("FEntryID", 0);
                    JSONObject material = new JSONObject();
                    material.put("FNumber", entries.get(i).getFMaterialId_FNumber());
                    entity.put("FMaterialId", material);

                    // A lot text that is empty or only whitespace leaves FLot out of the row
                    // instead of sending a blank number.
                    if (!entries.get(i).getFLot_Text().trim().isEmpty()) {
                        JSONObject lot = new JSONObject();
                        lot.put("FNumber", entries.get(i).getFLot_Text());
                        entity.put("FLot", lot);
                    }

                    // The aux property and the stock location are each looked up and sent only
                    // when their id is positive. An id of 0 leaves the field out.
                    if (entries.get(i).getFAuxPropId() > 0) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(entries.get(i).getFAuxPropId());
                        entity.put("FAuxPropId", AppUtils.buildFlexFieldJson(auxProp, "FAuxPropId"));
                    }
                    // Production and expiry dates are sent only when getFIsKFPeriod is true, and
                    // each only when it is not blank.
                    if (entries.get(i).getFIsKFPeriod()) {
                        if (!entries.get(i).getFProduceDate().trim().isEmpty()) {
                            entity.put("FProduceDate", entries.get(i).getFProduceDate());
                        }
                        if (!entries.get(i).getFExpiryDate().trim().isEmpty()) {
                            entity.put("FExpiryDate", entries.get(i).getFExpiryDate());
                        }
                    }

                    // The number sent under FUnitID comes from the entry's store unit, and FQty is
                    // sent in that unit.
                    JSONObject storeUnit = new JSONObject();
                    storeUnit.put("FNumber", entries.get(i).getFStoreUnitID_FNumber());
                    entity.put("FUnitID", storeUnit);

                    entity.put("FQty", entries.get(i).getFQty());

                    JSONObject stock = new JSONObject();
                    stock.put("FNumber", entries.get(i).getFStockId_FNumber());
                    entity.put("FStockId", stock);
                    if (entries.get(i).getFStockLocId() > 0) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(entries.get(i).getFStockId(), entries.get(i).getFStockLocId());
                        entity.put("FStockLocId", AppUtils.buildFlexFieldJson(stockLoc, "FStockLocId"));
                    }

                    // Owner and keeper on every row reuse the header's stock org number, matching
                    // the header owner.
                    entity.put("FOwnerTypeId", "BD_OwnerOrg");
                    JSONObject entryOwner = new JSONObject();
                    entryOwner.put("FNumber", delivery.getFStockOrgId_FNumber());
                    entity.put("FOwnerId", entryOwner);

                    entity.put("FKeeperTypeId", "BD_KeeperOrg");
                    JSONObject entryKeeper = new JSONObject();
                    entryKeeper.put("FNumber", delivery.getFStockOrgId_FNumber());
                    entity.put("FKeeperId", entryKeeper);
                    entity.put("FEntryNote", entries.get(i).getFNote());

                    // FSerialSubEntity is added only for a non-null, non-empty serial list, with
                    // one object holding FSerialNo per serial in list order.
                    if (entries.get(i).getListSN() != null && entries.get(i).getListSN().size() > 0) {
                        JSONArray arraySN = new JSONArray();
                        entity.put("FSerialSubEntity", arraySN);
                        for (int k = 0; k <= entries.get(i).getListSN().size() - 1; k++) {
                            JSONObject subEntry = new JSONObject();
                            arraySN.put(subEntry);
                            subEntry.put("FSerialNo", entries.get(i).getListSN().get(k).getFSN());
                        }
                    }
                } // for entity

                //提交或审核
                WebServiceOptResult submitResult = AppUtils.saveBillDefault(MisDeliveryLauncher.formId, payload, AppConfig.autoSubmit, AppConfig.autoAudit, true);
                // The save result object is serialized as returned, and its success or failure is
                // left for the listener to read.
                ret = AppUtils.toJsonString(submitResult);
            } else {
                ret = AppUtils.toJsonString(optResult);
            }
            result = ret;
        } catch (Exception e) {
            // Exceptions are returned rather than thrown, so onPostExecute receives them on the UI
            // thread.
            return e;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the UI thread. The requestCode passed in lets one listener tell apart the
        // several tasks it started.
        listener.onHttpResponse(requestCode, result, e);
    }
}
