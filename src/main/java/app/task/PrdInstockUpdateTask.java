/*
 * Runs off the UI thread to update the entries of an existing bill, whose header is parsed as a
 * Prdppbom, by sending only a fixed list of fields per entry: stock, location, lot, dates, real
 * quantity, memo and serial numbers. doInBackground builds the update request itself, names those
 * fields in NeedUpDateFields, and addresses each row by its existing FEntryID under the header's
 * FID. It saves through saveBillDefault with verifyFlag used for both the submit and the audit
 * arguments, then stores the serialized reply in result. onPostExecute passes that string, the
 * request code and any caught exception to the listener.
 */
package app.task;

import com.hj.wms.model.StockLocResult;

import com.hj.wms.model.AuxPropResult;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生产投料单
 *
 */
public final class PrdInstockUpdateTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Header JSON parsed as a Prdppbom; only its FID is put into the request.
     */
    public final String billId;
    public final String entriesJson;
    /**
     * Passed to saveBillDefault twice, once in the submit position and once in the audit position.
     */
    public final boolean verifyFlag;
    /**
     * Stays "" when doInBackground throws before the save, so the listener then gets an empty
     * string together with the exception.
     */
    public String result = "";
    public final HttpResponseListener listener;
    public final int requestCode;

    /**
     * @param billId      单据JSON
     * @param entriesJson 分录列表
     * @param verifyFlag  审核标志
     * @param listener    监听器
     * @param requestCode 请求码
     */
    public PrdInstockUpdateTask(String billId, String entriesJson, boolean verifyFlag,
            HttpResponseListener listener, int requestCode) {
        super();
        this.billId = billId;
        this.entriesJson = entriesJson;
        this.verifyFlag = verifyFlag;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // The current user's code is sent as the request's Creator.
        User mLoginUser = WmsApplication.instance.getCurrentUser();
        try {
            Boolean noChangeBillNo = false;
            Boolean bPriceByUnit = false;
            Prdppbom prdppbom = AppUtils.parseJsonObject(billId, Prdppbom.class);
            List<PrdppbomEntry> lsPrdppbomEntries =
                    AppUtils.parseJsonArray(entriesJson, PrdppbomEntry.class);
            // The request object is assembled here, and NeedUpDateFields names the fields this
            // update sends: the header id, the entity and entry id, and each field the loop
            // writes.
            JSONObject paramObj = new JSONObject();
            paramObj.put("Creator", mLoginUser.getUserCode());
            JSONArray arrField = new JSONArray();
            arrField.put("FID");
            arrField.put("FEntity");
            arrField.put("FEntryID");
            arrField.put("FStockId");
            arrField.put("FStockLocId");
            arrField.put("FProduceDate");
            arrField.put("FExpiryDate");
            arrField.put("FLot");
            arrField.put("FRealQty");
            arrField.put("FMemo");
            arrField.put("FSerialSubEntity");
            arrField.put("FSerialNo");
            paramObj.put("NeedUpDateFields", arrField);
            JSONArray arrReturn = new JSONArray();
            paramObj.put("NeedReturnFields", arrReturn);
            // These switches are sent as the strings "true"/"false", not as JSON booleans.
            paramObj.put("IsDeleteEntry", "false");
            paramObj.put("SubSystemId", "");
            paramObj.put("IsVerifyBaseDataField", "false");
            paramObj.put("IsEntryBatchFill", "false");
            paramObj.put("ValidateFlag", "true");
            JSONObject model = new JSONObject();
            paramObj.put("Model", model);
            // The header is identified by its existing FID, and each row below by its existing
            // FEntryID, so the request refers to rows that already exist.
            model.put("FID", prdppbom.getFID());

            JSONArray arrEntity = new JSONArray();
            model.put("FEntity", arrEntity);
            JSONObject material = new JSONObject();
            // One row object per entry in list order; with an empty list, an empty FEntity array
            // is sent.
            for (int i = 0; i <= lsPrdppbomEntries.size() - 1; i++) {
                JSONObject prdppbomEntry = new JSONObject(); // 分录
                arrEntity.put(prdppbomEntry);
                AppUtils.fillUnitInfo(lsPrdppbomEntries.get(i));
                prdppbomEntry.put("FEntryID", lsPrdppbomEntries.get(i).getFEntryID());
                // The lot is sent only when its text is non-blank after trimming; the dates below
                // are sent only when FIsKFPeriod is set and each date is non-blank.
                if (!lsPrdppbomEntries.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject fLotObj = new JSONObject();
                    fLotObj.put("FNumber", lsPrdppbomEntries.get(i).getFLot_Text());
                    prdppbomEntry.put("FLot", fLotObj); // 批次
                }
                prdppbomEntry.put("FMtoNo", lsPrdppbomEntries.get(i).getFMtoNo()); // 计划跟踪号,
                // 辅助属性,
                if (lsPrdppbomEntries.get(i).getFAuxPropId() > 0) {
                    AuxPropResult jsonAssistantModel = AppUtils.getAuxProp(lsPrdppbomEntries.get(i).getFAuxPropId());
                    prdppbomEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(jsonAssistantModel, "FAuxPropId"));
                }

                if (lsPrdppbomEntries.get(i).getFIsKFPeriod() == true) {
                    if (!lsPrdppbomEntries.get(i).getFProduceDate().trim().isEmpty()) {
                        prdppbomEntry.put("FProduceDate", lsPrdppbomEntries.get(i).getFProduceDate()); // 生产日期
                    }
                    if (!lsPrdppbomEntries.get(i).getFExpiryDate().trim().isEmpty()) {
                        prdppbomEntry.put("FExpiryDate", lsPrdppbomEntries.get(i).getFExpiryDate()); // 保质期至
                    }
                }
                // material is reassigned to a new object for each row, so no two rows share the
                // same stock object.
                material = new JSONObject(); // 仓库代码
                material.put("FNumber", lsPrdppbomEntries.get(i).getFStockId_FNumber());
                prdppbomEntry.put("FStockId", material); // 仓库代码,
                /**********仓位***********/
                if (lsPrdppbomEntries.get(i).getFStockLocId() > 0) {
                    StockLocResult jsonAssistantModel = AppUtils.getStockLoc(
                            lsPrdppbomEntries.get(i).getFStockId(),
                            lsPrdppbomEntries.get(i).getFStockLocId());
                    prdppbomEntry.put("FStockLocId", AppUtils.buildFlexFieldJson(jsonAssistantModel, "FStockLocId"));
                }

                // 实发数量
                prdppbomEntry.put("FRealQty", lsPrdppbomEntries.get(i).getFQty());
                // 备注
                prdppbomEntry.put("FMemo", lsPrdppbomEntries.get(i).getFNote());

                // Serial numbers are sent only when the list is non-null and non-empty, each
                // converted with String.valueOf.
                if (lsPrdppbomEntries.get(i).getListSN() != null &&
                        lsPrdppbomEntries.get(i).getListSN().size() > 0) {
                    // 序列号列表
                    JSONArray FEntityArrayDoorPlate = new JSONArray();
                    prdppbomEntry.put("FSerialSubEntity", FEntityArrayDoorPlate);
                    for (int j = 0; j <= lsPrdppbomEntries.get(i).getListSN().size() - 1; j++) {
                        JSONObject FEntityDoorPlateDetail = new JSONObject();
                        FEntityArrayDoorPlate.put(FEntityDoorPlateDetail);
                        String snString = String.valueOf(lsPrdppbomEntries.get(i).getListSN().get(j).getFSN());
                        FEntityDoorPlateDetail.put("FSerialNo", snString);
                    }
                }

            }
            // The form id comes from ProdInstockSubmitter.prodInstockType, and the reply is
            // serialized into result for the listener.
            result = AppUtils.toJsonString(AppUtils.saveBillDefault(ProdInstockSubmitter.prodInstockType,
                    paramObj, verifyFlag, verifyFlag, true));
        } catch (Exception error) {
            return error;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        listener.onHttpResponse(requestCode, result, e);
    }


}
