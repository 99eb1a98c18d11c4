/*
 * Builds a stock count loss bill from JSON text and saves it to the ERP server on a background
 * thread. The constructor's billId is parsed as the StockCountLoss header and entryKey as an array
 * of StockCountLossEntry rows. doInBackground fills a Model object inside the parameters from
 * AppUtils.buildSaveParams, using fixed header codes, the header's stock organization as owner,
 * and one FBillEntry object per entry. AppUtils.saveBillDefault sends it with the configured
 * auto-submit and auto-audit flags. The response, converted to JSON text, becomes result, which
 * onPostExecute passes to the listener along with any caught exception.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.StockCountLoss;
import com.hj.wms.model.StockCountLossEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.barcode.DataConverter;
import app.json.AppUtils;

public final class StockCountLossUploadTask extends AsyncTask<Void, Integer, Exception> {

    /**
     * Holds the header as JSON text, parsed into a StockCountLoss in doInBackground; lossEntryKey
     * likewise holds the entry array as JSON text.
     */
    public final String lossId;
    public final String lossEntryKey;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Set only after the save call returns, so it stays "" whenever parsing, building or saving
     * throws.
     */
    public String result = "";

    public StockCountLossUploadTask(String billId, String entryKey,
                                    HttpResponseListener callback, int id) {
        lossId = billId;
        lossEntryKey = entryKey;
        listener = callback;
        requestCode = id;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User theUser = WmsApplication.instance.getCurrentUser();
        List<StockCountLossEntry> listLossEntry;
        StockCountLoss stockCountLoss;
        JSONObject jsonTop;
        try {
            Boolean mustCheck = false;
            Boolean mustAudit = false;
            stockCountLoss = AppUtils.parseJsonObject(lossId,
                    StockCountLoss.class);
            listLossEntry = AppUtils.parseJsonArray(lossEntryKey, StockCountLossEntry.class);
            jsonTop = AppUtils
                    .buildSaveParams(theUser);
            JSONObject jsonModel = new JSONObject();
            jsonTop.put("Model", jsonModel);

            // No existing key is sent: FID is 0 here, and each entry's FEntryID is 0 below.
            jsonModel.put("FID", 0);

            JSONObject jsonSubObj = new JSONObject();
            jsonSubObj.put("FNumber", "PK01_SYS");
            jsonModel.put("FBillTypeID", jsonSubObj);

            jsonModel.put("FBillNo", "");
            jsonModel.put("FBusinessType", "NORMAL");
            jsonModel.put("FSourceType", "0");

            jsonSubObj = new JSONObject();
            // The header's stock organization number fills FStockOrgId, FOwnerIdHead, and each
            // entry's FOwnerId and FKeeperId.
            jsonSubObj.put("FNumber", stockCountLoss.getFStockOrgId_FNumber());
            jsonModel.put("FStockOrgId", jsonSubObj);

            jsonModel.put("FOwnerTypeIdHead", "BD_OwnerOrg");

            jsonSubObj = new JSONObject();
            jsonSubObj.put("FNumber", stockCountLoss.getFStockOrgId_FNumber());
            jsonModel.put("FOwnerIdHead", jsonSubObj);

            Date eDate = new Date();
            // The bill date is the current date from DataConverter, not a date from the parsed
            // header.
            jsonModel.put("FDate", DataConverter.currentDate());

            jsonSubObj = new JSONObject();
            jsonSubObj.put("FNumber", "PRE001");
            jsonModel.put("FBaseCurrId", jsonSubObj);

            jsonModel.put("FNoteHead", stockCountLoss.getFNote());

            //entry
            JSONArray jsonArrEntry = new JSONArray();
            // The array is attached before it is filled; org.json keeps the reference, so entries
            // added in the loop appear in the model.
            jsonModel.put("FBillEntry", jsonArrEntry);

            for (int i = 0; i <= listLossEntry.size() - 1; i++) {
                JSONObject jsonItemEntry = new JSONObject();
                jsonArrEntry.put(jsonItemEntry);
                jsonItemEntry.put("FEntryID", 0);   //pk

                jsonSubObj = new JSONObject();
                jsonSubObj.put("FNumber", listLossEntry.get(i).getFMaterialId_FNumber());
                jsonItemEntry.put("FMaterialId", jsonSubObj);

                //AUXPROPID LOT FPRODUCEDATE FEXPIRYDATE
                if (!listLossEntry.get(i).getFLot_Text().trim().isEmpty()) {
                    jsonSubObj = new JSONObject();
                    jsonSubObj.put("FNumber", listLossEntry.get(i).getFLot_Text());
                    jsonItemEntry.put("FLot", jsonSubObj);
                }

                //辅助属性
                if (listLossEntry.get(i).getFAuxPropId() > 0) {
                    jsonItemEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(
                            AppUtils.getAuxProp(listLossEntry.get(i).getFAuxPropId()), "FAuxPropId"));
                }

                //保质期
                if (listLossEntry.get(i).getFIsKFPeriod()) {
                    if (!listLossEntry.get(i).getFProduceDate().trim().isEmpty()) {
                        jsonItemEntry.put("FProduceDate", listLossEntry.get(i).getFProduceDate());
                    }
                    if (!listLossEntry.get(i).getFExpiryDate().trim().isEmpty()) {
                        jsonItemEntry.put("FExpiryDate", listLossEntry.get(i).getFExpiryDate());
                    }
                }

                //单位 主单位
                jsonSubObj = new JSONObject();
                // The entry's FStoreUnitID number is sent as FUnitID.
                jsonSubObj.put("FNumber", listLossEntry.get(i).getFStoreUnitID_FNumber());
                jsonItemEntry.put("FUnitID", jsonSubObj);

                //仓库
                jsonSubObj = new JSONObject();
                jsonSubObj.put("FNumber", listLossEntry.get(i).getFStockId_FNumber());
                jsonItemEntry.put("FStockId", jsonSubObj);

                //仓位
                if (listLossEntry.get(i).getFStockLocId() > 0) {
                    jsonItemEntry.put("FStockLocId",
                            AppUtils.buildFlexFieldJson(
                                    AppUtils.getStockLoc(listLossEntry.get(i).getFStockId(),
                                            listLossEntry.get(i).getFStockLocId()), "FStockLocId"));

                }

                jsonItemEntry.put("FOwnerTypeId", "BD_OwnerOrg");
                jsonSubObj = new JSONObject();
                jsonSubObj.put("FNumber", stockCountLoss.getFStockOrgId_FNumber());
                jsonItemEntry.put("FOwnerId", jsonSubObj);

                jsonItemEntry.put("FKeeperTypeId", "BD_KeeperOrg");

                jsonSubObj = new JSONObject();
                jsonSubObj.put("FNumber", stockCountLoss.getFStockOrgId_FNumber());
                jsonItemEntry.put("FKeeperId", jsonSubObj);

                // The same FQty value is sent as both counted and base counted quantity, so no
                // unit conversion is applied here.
                jsonItemEntry.put("FCountQty", listLossEntry.get(i).getFQty());
                jsonItemEntry.put("FBaseCountQty", listLossEntry.get(i).getFQty());

                jsonItemEntry.put("Fnote", listLossEntry.get(i).getFNote());

                //库存状态
                jsonSubObj = new JSONObject();
                // Every entry gets the same fixed stock status code and FStockInFlag false.
                jsonSubObj.put("FNumber", "KCZT01_SYS");
                jsonItemEntry.put("FStockStatusId", jsonSubObj);

                jsonItemEntry.put("FStockInFlag", false);

            }

            //执行保存操作
            String response = AppUtils.toJsonString(
                    AppUtils.saveBillDefault(StockCountLossHelper.STOCK_COUNT_LOSS_BILL_TYPE,
                            jsonTop, AppConfig.autoSubmit, AppConfig.autoAudit, true));
            result = response;

        } catch (Exception e) {
            // Exceptions from parsing, lookups or the save are returned, not thrown, and reach the
            // listener through onPostExecute.
            return e;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // this.result is the save response text; the parameter result is the exception, which is
        // null on success.
        listener.onHttpResponse(requestCode, this.result, result);
    }

}
