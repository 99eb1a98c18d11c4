/*
 * Builds a new production report detail bill from three JSON inputs and saves it in the
 * background. entryJson is the source report line, which supplies the bill number and ids used to
 * link back to it, detailJson holds the line being saved, and detailsJson holds one sub-entry per
 * element. The save model gets one FEntity row with an FSubEntity array and a single FEntity_Link
 * row, and is then passed to AppUtils.saveBillDefault with the submit and audit flags from
 * AppConfig. The save response is serialized into resultJson, or the exception is returned, and
 * onPostExecute hands both to the callback.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.PrdRptDetailEntry;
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

/**
 * 生产汇报明细保存异步任务
 */
public final class ProdReportSaveTask extends AsyncTask<Void, Void, Object> {

    /**
     * Source report: provides FSRCBILLNO and the link's source bill id and entry id.
     */
    public final String entryJson;
    /**
     * Parsed into the same model class as entryJson, but supplies the values of the saved line:
     * material, lot, aux property, dates, quantity, serial number and note.
     */
    public final String detailJson;
    /**
     * A JSON array of PrdRptDetailEntry; each element becomes one FSubEntity row.
     */
    public final String detailsJson;
    public final HttpResponseListener callback;
    public final int requestCode;
    public String resultJson = "";

    public ProdReportSaveTask(String entryJson, String detailJson, String detailsJson,
                             HttpResponseListener callback, int requestCode) {
        this.entryJson = entryJson;
        this.detailJson = detailJson;
        this.detailsJson = detailsJson;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Void[] params) {
        User user = WmsApplication.instance.getCurrentUser();

        try {
            Boolean isAddNewSuccess = false;
            Boolean savePu = false;

            // Parsing happens inside the try, so malformed JSON is reported through the callback
            // rather than thrown.
            PrdMoRptWorkEntry prdMoRptWorkEntry = AppUtils.parseJsonObject(entryJson, PrdMoRptWorkEntry.class);
            PrdMoRptWorkEntry prdMoRptWorkEntry_entry = AppUtils.parseJsonObject(detailJson, PrdMoRptWorkEntry.class);
            List<PrdRptDetailEntry> detailList = AppUtils.parseJsonArray(detailsJson, PrdRptDetailEntry.class);

            JSONObject saveObj = AppUtils.buildSaveParams(user);
            JSONObject modelObj = new JSONObject();

            saveObj.put("Model", modelObj);
            // Ids are 0 throughout the model because none of them are taken from an existing bill
            // of this form.
            modelObj.put("FID", 0);

            JSONObject oProperty = new JSONObject();
            JSONObject oFOrgData = new JSONObject();
            // The organization is sent by number, taken from the current user.
            oFOrgData.put("FNumber", user.getFUseOrgId_FNumber());
            modelObj.put("FStockOrgId", oFOrgData);

            modelObj.put("FBillNo", "");

            Date date = new Date();
            modelObj.put("FDate", DataConverter.currentDate());

            JSONObject billNo = new JSONObject();
            billNo.put("FNumber" ,"HBMX001");
            modelObj.put("FBillType", billNo);

            JSONArray fEntity = new JSONArray();
            modelObj.put("FEntity", fEntity);

            JSONObject fEntityItem  = new JSONObject();
            fEntity.put(fEntityItem);
            fEntityItem.put("FEntryID", 0);

            JSONObject fMaterialID = new JSONObject();
            fMaterialID.put("FNumber", prdMoRptWorkEntry_entry.getFMaterialId_FNumber());
            fEntityItem.put("FMaterialId", fMaterialID);

            // A lot is sent only when its text is not blank; otherwise the FLot key is omitted.
            if (!prdMoRptWorkEntry_entry.getFLot_Text().trim().isEmpty()) {
                JSONObject FLot = new JSONObject();
                FLot.put("FNumber", prdMoRptWorkEntry_entry.getFLot_Text());
                fEntityItem.put("FLot", FLot);
            }

            if (prdMoRptWorkEntry_entry.getFAuxPropId() > 0) {
                // The aux-property id is resolved by lookup and converted into a flex-field object
                // stored under FAuxPropId.
                fEntityItem.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(prdMoRptWorkEntry_entry.getFAuxPropId()), "FAuxPropId"));
            }

            // Dates are sent only for shelf-life-managed materials: a blank produce date falls
            // back to today's date, and a blank expiry date is omitted.
            if (prdMoRptWorkEntry_entry.getFIsKFPeriod()) {
                String produceDate;
                if (!prdMoRptWorkEntry_entry.getFProduceDate().trim().isEmpty()) {
                    produceDate = prdMoRptWorkEntry_entry.getFProduceDate();
                } else {
                    Date currentDate = new Date();
                    produceDate = DataConverter.currentDate();
                }
                fEntityItem.put("FProduceDate", produceDate);

                if (!prdMoRptWorkEntry_entry.getFExpiryDate().trim().isEmpty()) {
                    fEntityItem.put("FExpiryDate", prdMoRptWorkEntry_entry.getFExpiryDate());
                }
            }

            fEntityItem.put("FQty", prdMoRptWorkEntry_entry.getFQty());
            fEntityItem.put("FSN", prdMoRptWorkEntry_entry.getFSN());
            fEntityItem.put("FNote", prdMoRptWorkEntry_entry.getFNote());

            // The source bill type comes from ReportLauncher and the source number from the
            // entryJson report.
            fEntityItem.put("FSRCBILLTYPEID", ReportLauncher.getReportId());
            fEntityItem.put("FSRCBILLNO", prdMoRptWorkEntry.getFBillNo());

            // 明细子单
            JSONArray fSubEntityArray = new JSONArray();
            fEntityItem.put("FSubEntity", fSubEntityArray);
            // Runs once per detail element; an empty list leaves FSubEntity as an empty array.
            for (int i = 0; i <= detailList.size()-1; i++ ) {
                JSONObject fSubEntityItem  = new JSONObject();
                fSubEntityArray.put(fSubEntityItem);

                fSubEntityItem.put("FDetailID", 0);

                JSONObject FMaterialId2 = new JSONObject();
                FMaterialId2.put("FNumber", detailList.get(i).getFMaterialId_FNumber());
                fSubEntityItem.put("FMaterialId2", FMaterialId2);

                // Same lot and date rules as the main line, using the keys with suffix 2.
                if (!detailList.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject FLot2 = new JSONObject();
                    FLot2.put("FNumber", detailList.get(i).getFLot_Text());
                    fSubEntityItem.put("FLot2", FLot2);
                }

                // 启用保质期管理时，设置生产日期和有效日期
                if (detailList.get(i).getFIsKFPeriod()) {

                    String produceDate2;
                    if (!detailList.get(i).getFProduceDate().trim().isEmpty()) {
                        produceDate2 = detailList.get(i).getFProduceDate();
                    } else {
                        Date currentDate = new Date();
                        produceDate2 = DataConverter.currentDate();
                    }
                    fSubEntityItem.put("FProduceDate2", produceDate2);

                    // 有效日期
                    if (!detailList.get(i).getFExpiryDate().trim().isEmpty()) {
                        fSubEntityItem.put("FExpiryDate2", detailList.get(i).getFExpiryDate());
                    }
                }

                fSubEntityItem.put("FQty2", detailList.get(i).getFQty());
                fSubEntityItem.put("FSN2", detailList.get(i).getFSN());

            }

            //关联上下游单据
            JSONArray fLinkArray = new JSONArray();
            String FEntity_Link =  "FEntity";
            // MessageFormat yields "FEntity_Link", and every link key below is built from it, for
            // example "FEntity_Link_FRuleId".
            String upEntityKey = MessageFormat.format("{0}_Link", FEntity_Link); // "FEntity_Link"
            fEntityItem.put(upEntityKey, fLinkArray);
            JSONObject fSubEntityItem = new JSONObject();
            // Exactly one link row is added, tying the single FEntity row to the source report
            // line.
            fLinkArray.put(fSubEntityItem);
            fSubEntityItem.put(MessageFormat.format("{0}_FFlowId", upEntityKey), "");           //流程实例Id
            fSubEntityItem.put(MessageFormat.format("{0}_FFlowLineId", upEntityKey), "5");      //流程线Id
            fSubEntityItem.put(MessageFormat.format("{0}_FRuleId", upEntityKey), "PAEZ_RPT2DETAIL");
            fSubEntityItem.put(MessageFormat.format("{0}_FSTableName", upEntityKey), "T_PRD_MORPTENTRY");
            // Source bill id is the report's FID and source row id its FEntryID, both from
            // entryJson.
            fSubEntityItem.put(MessageFormat.format("{0}_FSBILLID", upEntityKey), prdMoRptWorkEntry.FID);       // 内码
            fSubEntityItem.put(MessageFormat.format("{0}_FSID", upEntityKey), prdMoRptWorkEntry.getFEntryID()); // 内码
            // FQtyOld carries the reported quantity from detailJson, while FQty is sent as 0.
            fSubEntityItem.put(MessageFormat.format("{0}_FQtyOld", upEntityKey), prdMoRptWorkEntry_entry.getFQty());     // 汇报数量
            fSubEntityItem.put(MessageFormat.format("{0}_FQty", upEntityKey), 0);   //生成数量

            // 保存
            Object policyEntryObj = AppUtils.saveBillDefault(ReportLauncher.getDetailReportId(), saveObj, AppConfig.autoSubmit, AppConfig.autoAudit, true);
            // The save response is serialized as returned, without inspecting whether the save
            // succeeded.
            resultJson = AppUtils.toJsonString(policyEntryObj);

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result means success, so the callback gets a null exception with the response
        // JSON.
        callback.onHttpResponse(requestCode, resultJson, (Exception) result);
    }
}
