/*
 * Builds and sends a save request for a pick material bill from two JSON strings, one holding the
 * header and one holding its entry rows. doInBackground parses them into SPPickMtrl and
 * SPPickMtrlEntry objects and starts from AppUtils.buildSaveParams for the current user. It then
 * fills a Model object with header fields and an FEntity array with one row per entry. Finally it
 * calls AppUtils.saveBillDefault with the AppConfig auto submit and auto audit flags, and the
 * serialized result goes to the listener with any caught exception.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.json.AppUtils;
import app.barcode.DataConverter;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.SPPickMtrl;
import com.hj.wms.model.SPPickMtrlEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import app.callback.HttpResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubmitPickMtrlTask extends AsyncTask<Void, Void, Exception> {
    public final HttpResponseListener listener;
    public final String mtrlJson;
    public final String entriesJson;
    public final int requestCode;
    public String resultJson = "";

    public SubmitPickMtrlTask(String mtrlJson, String entriesJson, HttpResponseListener listener, int requestCode) {
        this.mtrlJson = mtrlJson;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User m = WmsApplication.instance.getCurrentUser();
        try {
            Boolean bIsDefault = false;
            Boolean bIsSave = false;
            SPPickMtrl mtrl = AppUtils.parseJsonObject(mtrlJson,SPPickMtrl.class);
            List<SPPickMtrlEntry> entries =  AppUtils.parseJsonArray(entriesJson,SPPickMtrlEntry.class);
            JSONObject jContent = AppUtils.buildSaveParams(m);
            JSONObject jModel = new JSONObject();
            jContent.put("Model",jModel);
            jModel.put("FID",0);
            JSONObject jObj = new JSONObject();
            jObj = new JSONObject();
            jObj.put("FNumber","JDSCLL01_SYS");
            jModel.put("FBillType",jObj);
            jModel.put("FBillNo","");
            // This one stock org number fills FStockOrgId, FPrdOrgId, the head owner and each
            // entry's owner and keeper, so one header value drives all of them.
            jObj = new JSONObject();
            jObj.put("FNumber",mtrl.getFStockOrgId_FNumber());
            jModel.put("FStockOrgId",jObj);
            // The same JSONObject instance goes under both keys; jObj is reassigned before its
            // next use, so neither key is changed afterwards.
            jModel.put("FPrdOrgId",jObj);
            jObj = new JSONObject();
            // The picker is identified by its staff number under FStaffNumber, not by FNumber.
            jObj.put("FStaffNumber",mtrl.getFPickerId_FNumber());
            jModel.put("FPickerId",jObj);
            jModel.put("FOwnerTypeIdHead","BD_OwnerOrg");
            jObj = new JSONObject();
            jObj.put("FNumber",mtrl.getFStockOrgId_FNumber());
            jModel.put("FOwnerIdHead",jObj);
            jObj = new JSONObject();
            jObj.put("FNumber",mtrl.getFDeptId_FNumber());
            jModel.put("FWorkShopId",jObj);

            Date dtNow = new Date();
            // The bill date is always the device's current date, not a date taken from the header
            // JSON.
            jModel.put("FDate", DataConverter.currentDate());
            jObj = new JSONObject();
            jObj.put("FNumber","PRE001");
            jModel.put("FCurrId",jObj);
            jModel.put("FDescription",mtrl.getFDescription());

            JSONArray jArrEntity = new JSONArray();
            jModel.put("FEntity",jArrEntity);
            // One FEntity row is added per entry, in list order; an empty entries list sends an
            // empty FEntity array.
            for (int j = 0; j <=  entries.size() - 1; j++) {
                JSONObject jObjEntryRow = new JSONObject();
                jArrEntity.put(jObjEntryRow);
                jObjEntryRow.put("FEntryID",0);
                jObj = new JSONObject();
                jObj.put("FNumber",entries.get(j).getFMaterialId_FNumber());
                jObjEntryRow.put("FMaterialId",jObj);

                // Optional fields are added only when present: a lot when its text is not blank,
                // an aux property when its id is positive, and dates only for shelf-life materials
                // with non-blank values. The lot text and both date strings must not be null,
                // because trim is called on them.
                if (!entries.get(j).getFLot_Text().trim().isEmpty()) {
                    jObj = new JSONObject();
                    jObj.put("FNumber",entries.get(j).getFLot_Text());
                    jObjEntryRow.put("FLot",jObj);
                }
                if (entries.get(j).getFAuxPropId() > 0) {
                    AuxPropResult auxResult = AppUtils.getAuxProp(entries.get(j).getFAuxPropId());
                    jObjEntryRow.put("FAuxPropId",AppUtils.buildFlexFieldJson(auxResult,"FAuxPropId"));
                }
                if (entries.get(j).getFIsKFPeriod()) {
                    if (!entries.get(j).getFProduceDate().trim().isEmpty()) {
                        jObjEntryRow.put("FProduceDate",entries.get(j).getFProduceDate());
                    }
                    if (!entries.get(j).getFExpiryDate().trim().isEmpty()) {
                        jObjEntryRow.put("FExpiryDate",entries.get(j).getFExpiryDate());
                    }
                }
                jObj = new JSONObject();
                jObj.put("FNumber",entries.get(j).getFStoreUnitID_FNumber());
                // The unit is sent as the entry's store unit number.
                jObjEntryRow.put("FUnitID",jObj);

                // The entry's FQty is sent as both the applied and the actual quantity.
                jObjEntryRow.put("FAppQty",entries.get(j).getFQty());
                jObjEntryRow.put("FActualQty",entries.get(j).getFQty());

                jObj = new JSONObject();
                jObj.put("FNumber",entries.get(j).getFStockId_FNumber());
                jObjEntryRow.put("FStockId",jObj);

                // A stock location is sent only for a positive location id, built from the
                // looked-up location through buildFlexFieldJson.
                if (entries.get(j).getFStockLocId() > 0) {
                    StockLocResult obStockLocResult = AppUtils.getStockLoc(entries.get(j).getFStockId(), entries.get(j).getFStockLocId());
                    jObjEntryRow.put("FStockLocId",AppUtils.buildFlexFieldJson(obStockLocResult,"FStockLocId"));
                }

                jObjEntryRow.put("FOwnerTypeId","BD_OwnerOrg");
                jObj = new JSONObject();
                jObj.put("FNumber",mtrl.getFStockOrgId_FNumber());
                jObjEntryRow.put("FOwnerId",jObj);

                jObjEntryRow.put("FKeeperTypeId","BD_KeeperOrg");
                jObj = new JSONObject();
                jObj.put("FNumber",mtrl.getFStockOrgId_FNumber());
                jObjEntryRow.put("FKeeperId",jObj);
                jObjEntryRow.put("FEntrtyMemo",entries.get(j).getFNote());

                // FSerialSubEntity is added only when the serial list is non-null and non-empty.
                // Each element yields one FSerialNo.
                if (entries.get(j).getListSN() != null && entries.get(j).getListSN().size() > 0) {
                    JSONArray jArrSN = new JSONArray();
                    jObjEntryRow.put("FSerialSubEntity",jArrSN);
                    for (int snIndex = 0; snIndex <= entries.get(j).getListSN().size() - 1; snIndex++) {
                        jObj = new JSONObject();
                        jArrSN.put(jObj);
                        jObj.put("FSerialNo",entries.get(j).getListSN().get(snIndex).getFSN());
                    }
                }
            }

            // Whatever saveBillDefault returns is serialized into resultJson. Only thrown
            // exceptions reach the listener as its exception argument.
            resultJson = AppUtils.toJsonString(AppUtils.saveBillDefault(PickMtrlService.procedureName, jContent, AppConfig.autoSubmit, AppConfig.autoAudit, true));
            return null;
        } catch (Exception ex) {
            // Any failure, including a parse error in either input JSON, ends the task here with
            // resultJson still empty.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        listener.onHttpResponse(requestCode, resultJson, exception);
    }
}
