/*
 * Builds and saves a return bill on a background thread. The header JSON and entries JSON are
 * parsed and turned into a "Model" object with fixed bill type "JDSCTL01_SYS" and currency
 * "PRE001", plus one FEntity element per entry. The model is sent with AppUtils.saveBillDefault to
 * ReturnMtrlLauncher.returnMtrlFormId. On success response holds the result text and
 * doInBackground returns null; any exception is returned instead, with response left empty.
 * onPostExecute hands requestCode, response and the exception to the listener on the main thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SPReturnMtrl;
import com.hj.wms.model.SPReturnMtrlEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

public final class SpReturnSubmitTask extends AsyncTask<Void, Void, Object> {
    /**
     * Parsed as the SPReturnMtrl header JSON, not used as an identifier.
     */
    public final String billId;
    public final String entriesJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String response = "";


    public SpReturnSubmitTask(String billId,
                                     String entriesJson,
                                     HttpResponseListener listener,
                                     int requestCode) {
        this.billId = billId;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Void... params) {
        Boolean bCheckExist;
        Boolean bGeneratedOrder;
        User loginUser = WmsApplication.instance.getCurrentUser();
        try {
            bCheckExist = false;
            bGeneratedOrder = false;
            // 订单头部信息
            SPReturnMtrl billModel = AppUtils.parseJsonObject(billId, SPReturnMtrl.class);
            List<SPReturnMtrlEntry> listEntries = AppUtils.parseJsonArray(entriesJson, SPReturnMtrlEntry.class);

            // 处理JsonSave域。
            JSONObject jsonSave = AppUtils.buildSaveParams(loginUser);

            // 处理Model域。
            JSONObject jsonModel = new JSONObject();
            jsonSave.put("Model", jsonModel);
            jsonModel.put("FID", 0);
            new JSONObject();
            JSONObject jsonBillTypeId = new JSONObject();
            jsonBillTypeId.put("FNumber","JDSCTL01_SYS");
            jsonModel.put("FBillType", jsonBillTypeId);
            jsonModel.put("FBillNo", "");
            JSONObject jsonFStockOrgId = new JSONObject();
            jsonFStockOrgId.put("FNumber", billModel.getFStockOrgId_FNumber());
            jsonModel.put("FStockOrgId", jsonFStockOrgId);
            // One object serves both FStockOrgId and FPrdOrgId. The same stock org number is also
            // used for the header owner and for every entry's owner and keeper, so all of them
            // always match.
            jsonModel.put("FPrdOrgId", jsonFStockOrgId);
            JSONObject jsonPurchaserId = new JSONObject();
            // The returner is keyed by FStaffNumber, not FNumber, and takes the picker number from
            // the header.
            jsonPurchaserId.put("FStaffNumber", billModel.getFPickerId_FNumber());
            jsonModel.put("FReturnerId", jsonPurchaserId);
            jsonModel.put("FOwnerTypeIdHead", "BD_OwnerOrg");
            JSONObject FOwnerIdHead = new JSONObject();
            FOwnerIdHead.put("FNumber", billModel.getFStockOrgId_FNumber());
            jsonModel.put("FOwnerIdHead", FOwnerIdHead);
            JSONObject FWorkShopId = new JSONObject();
            FWorkShopId.put("FNumber", billModel.getFDeptId_FNumber());
            jsonModel.put("FWorkShopId", FWorkShopId);
            new Date();
            // The bill date is always the current date from DataConverter, not a value from the
            // header.
            jsonModel.put("FDate", DataConverter.currentDate());
            JSONObject FCurrId = new JSONObject();
            FCurrId.put("FNumber","PRE001");
            jsonModel.put("FCurrId", FCurrId);
            jsonModel.put("FDescription", billModel.getFDescription());

            // 处理Entity域
            JSONArray jsonEntityArray = new JSONArray();
            // Attached before the loop fills it, so an empty entry list still sends an empty
            // FEntity array; a null list throws and is returned as the exception.
            jsonModel.put("FEntity", jsonEntityArray);

            for (int i = 0; i <= listEntries.size() - 1; i++) {
                JSONObject jsonEntry = new JSONObject();
                jsonEntityArray.put(jsonEntry);
                jsonEntry.put("FEntryID", Integer.valueOf(0));
                JSONObject jsonFMaterialId = new JSONObject();
                jsonFMaterialId.put("FNumber", listEntries.get(i).getFMaterialId_FNumber());
                jsonEntry.put("FMaterialId", jsonFMaterialId);
                // Lot, aux property and stock location are sent only when present: non-blank lot
                // text, a positive aux property id, a positive stock location id.
                if (!listEntries.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject jsonFLotId = new JSONObject();
                    jsonFLotId.put("FNumber", listEntries.get(i).getFLot_Text());
                    jsonEntry.put("FLot", jsonFLotId);
                }
                if (listEntries.get(i).getFAuxPropId()>0){
                    jsonEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(listEntries.get(i).getFAuxPropId()),"FAuxPropId"));
                }
                // For entries with getFIsKFPeriod true, each date is sent only when non-blank; no
                // default date is filled in, so a blank produce date leaves the key out.
                if (listEntries.get(i).getFIsKFPeriod()) {
                    if (!listEntries.get(i).getFProduceDate().trim().isEmpty()) {
                        jsonEntry.put("FProduceDate", listEntries.get(i).getFProduceDate());
                    }
                    if (!listEntries.get(i).getFExpiryDate().trim().isEmpty()) {
                        jsonEntry.put("FExpiryDate", listEntries.get(i).getFExpiryDate());
                    }
                }
                JSONObject jsonFUnitId = new JSONObject();
                // The unit comes from the store unit number, and FAppQty and FQty both carry
                // getFQty, so applied and actual quantities are always equal.
                jsonFUnitId.put("FNumber", listEntries.get(i).getFStoreUnitID_FNumber());
                jsonEntry.put("FUnitID", jsonFUnitId);
                jsonEntry.put("FAppQty", listEntries.get(i).getFQty());
                jsonEntry.put("FQty", listEntries.get(i).getFQty());
                JSONObject jsonFStockId = new JSONObject();
                jsonFStockId.put("FNumber", listEntries.get(i).getFStockId_FNumber());
                jsonEntry.put("FStockId", jsonFStockId);
                if (listEntries.get(i).getFStockLocId()>0){
                    JSONObject jsonFStockLocId = AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(listEntries.get(i).getFStockId(),listEntries.get(i).getFStockLocId()),"FStockLocId");
                    jsonEntry.put("FStockLocId", jsonFStockLocId);
                }
                // Return type is copied as given; the reason is wrapped as an FNumber reference.
                jsonEntry.put("FReturnType", listEntries.get(i).getFReturnType());
                JSONObject jsonFReturnReason = new JSONObject();
                jsonFReturnReason.put("FNumber", listEntries.get(i).getFReturnReason_FNumber());
                jsonEntry.put("FReturnReason", jsonFReturnReason);
                jsonEntry.put("FOwnerTypeId", "BD_OwnerOrg");
                JSONObject FOwnerId = new JSONObject();
                FOwnerId.put("FNumber", billModel.getFStockOrgId_FNumber());
                jsonEntry.put("FOwnerId", FOwnerId);
                jsonEntry.put("FKeeperTypeId", "BD_KeeperOrg");
                JSONObject FKeeperId = new JSONObject();
                FKeeperId.put("FNumber", billModel.getFStockOrgId_FNumber());
                jsonEntry.put("FKeeperId", FKeeperId);
                // The entry note is written under the key FEntrtyMemo.
                jsonEntry.put("FEntrtyMemo", listEntries.get(i).getFNote());
                //序列号
                if (listEntries.get(i).getListSN() != null && listEntries.get(i).getListSN().size() > 0) {
                    JSONArray jsonSnArray = new JSONArray();
                    jsonEntry.put("FSerialSubEntity", jsonSnArray);
                    for (int j = 0; j <= listEntries.get(i).getListSN().size() - 1; j++) {
                        JSONObject jsonSn = new JSONObject();
                        jsonSnArray.put(jsonSn);
                        jsonSn.put("FSerialNo", listEntries.get(i).getListSN().get(j).getFSN());
                    }
                }
            }

            // 调用API完成保存操作
            response = AppUtils.toJsonString(AppUtils.saveBillDefault(ReturnMtrlLauncher.returnMtrlFormId, jsonSave, AppConfig.autoSubmit, AppConfig.autoAudit, true));
            // Reached only after the save call above has set response; that call passes the
            // AppConfig submit and audit flags and true as its last argument. The null returned
            // here signals success to onPostExecute.
            return null;
        } catch (Exception e) {
            // Any failure while parsing, building or saving ends here; the listener then gets the
            // empty response with this exception.
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the main thread; on success the cast passes null through and the listener sees
        // no exception.
        super.onPostExecute((Exception) result);
        listener.onHttpResponse(requestCode, response, (Exception) result);
    }
}
