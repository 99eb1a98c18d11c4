/*
 * Saves a new detail bill built from one production report entry, on a background thread.
 * doInBackground parses billJson as the source report entry and entriesJson as the detail rows. It
 * builds a save model with the user's organisation, today's date, bill type HBMX001 and one
 * FEntity row per detail entry. Each row is linked back to the source report entry through an
 * FEntity_Link record. The model is saved through AppUtils.saveBillDefault using the detail report
 * form id and the global auto-submit and auto-audit settings. The serialized save result, or the
 * caught exception, goes to the callback in onPostExecute.
 */
package app.task;

import app.config.AppConfig;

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
import app.json.AppUtils;

public final class PrdMoRptToRptDetailSubmitTask extends AsyncTask
{

    /**
     * Filled from the constructor's entryJson argument; entriesJson below is filled from
     * detailJson.
     */
    public final String billJson;
    public final String entriesJson;
    public final HttpResponseListener callback;
    public String resultJson = "";
    public final int requestId;

    @Override
    public Object doInBackground(Object[] params)
    {
        User user = WmsApplication.instance.getCurrentUser();
        try {

            Boolean ok = false;
            Boolean autoSubmit;
            autoSubmit = false;
            PrdMoRptWorkEntry bill = AppUtils.parseJsonObject(billJson,
                    PrdMoRptWorkEntry.class);
            List<PrdRptDetailEntry> entries = AppUtils.parseJsonArray(entriesJson,
                    PrdRptDetailEntry.class);
            // The model and each entry object are attached to their parents first and filled
            // afterwards. This works because org.json stores the object itself, so later puts
            // appear in saveArgs.
            JSONObject saveArgs = AppUtils.buildSaveParams(user);
            JSONObject model = new JSONObject();
            saveArgs.put("Model", model);
            model.put("FID", 0);
            JSONObject person = new JSONObject();
            JSONObject org = new JSONObject();
            org.put("FNumber", user.getFUseOrgId_FNumber());
            model.put("FStockOrgId", org);
            model.put("FBillNo", "");
            Date now = new Date();
            model.put("FDate", DataConverter.currentDate());
            JSONObject billType = new JSONObject();
            billType.put("FNumber", "HBMX001");
            model.put("FBillType", billType);
            JSONArray entryArray = new JSONArray();
            model.put("FEntity", entryArray);

            // Runs once per detail entry; an empty list saves a bill with an empty FEntity, and a
            // null list throws into the catch.
            for (int row = 0; row <= entries.size() - 1; row++) {
                AppUtils.fillUnitInfo(entries.get(row));
                JSONObject entryObj = new JSONObject();
                entryArray.put(entryObj);
                entryObj.put("FEntryID", 0);
                JSONObject mat = new JSONObject();
                mat.put("FNumber", entries.get(row).getFMaterialId_FNumber());
                entryObj.put("FMaterialId", mat);
                // A lot reference is sent only for non-blank lot text; a null lot text throws.
                if (!entries.get(row).getFLot_Text().trim().isEmpty()) {
                    JSONObject lot = new JSONObject();
                    lot.put("FNumber", entries.get(row).getFLot_Text());
                    entryObj.put("FLot", lot);
                }
                // The auxiliary property is sent only for a positive id, converted to flex-field
                // JSON.
                if (entries.get(row).getFAuxPropId() > 0) {
                    entryObj.put("FAuxPropId",
                            AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entries.get(row).getFAuxPropId()),
                            "FAuxPropId"));
                }
                // Dates are sent only for shelf-life entries. A blank production date falls back
                // to today, and an expiry date is sent only when one is given.
                if (entries.get(row).getFIsKFPeriod()) {
                    if (!entries.get(row).getFProduceDate().trim().isEmpty()) {
                        entryObj.put("FProduceDate", entries.get(row).getFProduceDate());
                    } else {
                        now = new Date();
                        entryObj.put("FProduceDate", DataConverter.currentDate());
                    }
                    if (!entries.get(row).getFExpiryDate().trim().isEmpty()) {
                        entryObj.put("FExpiryDate", entries.get(row).getFExpiryDate());
                    }
                }
                entryObj.put("FQty", entries.get(row).getFQty());
                entryObj.put("FSN", entries.get(row).getFSN());
                entryObj.put("FNote", entries.get(row).getFNote());
                // The source bill type comes from ReportLauncher and the source bill number from
                // the report entry, the same for every row.
                entryObj.put("FSRCBILLTYPEID", ReportLauncher.getReportId());
                entryObj.put("FSRCBILLNO", bill.getFBillNo());
                // Link back to the source report entry
                JSONArray linkArr = new JSONArray();
                // This evaluates to "FEntity_Link", so the keys below become names such as
                // "FEntity_Link_FRuleId".
                String prefix = MessageFormat.format("{0}_Link", "FEntity");
                entryObj.put(prefix, linkArr);
                JSONObject linkObj = new JSONObject();
                linkArr.put(linkObj);
                linkObj.put(MessageFormat.format("{0}_FFlowId", prefix), "");
                linkObj.put(MessageFormat.format("{0}_FFlowLineId", prefix), "5");
                linkObj.put(MessageFormat.format("{0}_FRuleId", prefix), "PAEZ_RPT2DETAIL");
                linkObj.put(MessageFormat.format("{0}_FSTableName", prefix), "T_PRD_MORPTENTRY");
                // Every detail row points to the same source bill id and source entry id, both
                // taken from the one report entry.
                linkObj.put(MessageFormat.format("{0}_FSBILLID", prefix), bill.FID);
                linkObj.put(MessageFormat.format("{0}_FSID", prefix), bill.getFEntryID());
                // The entry quantity goes into FQtyOld, while the link's FQty is sent as 0.
                linkObj.put(MessageFormat.format("{0}_FQtyOld", prefix), entries.get(row).getFQty());
                linkObj.put(MessageFormat.format("{0}_FQty", prefix), 0);
            }

            // The save targets the detail report form id from ReportLauncher; the submit and audit
            // choices come from AppConfig.
            resultJson = AppUtils.toJsonString(AppUtils.saveBillDefault(ReportLauncher.getDetailReportId(), saveArgs,
                    AppConfig.autoSubmit, AppConfig.autoAudit, true));

        } catch (Exception ex) {
            // Any failure while parsing, building or saving is returned here, and resultJson stays
            // "".
            return ex;
        }

        return null;
    }

    public PrdMoRptToRptDetailSubmitTask(String entryJson, String detailJson, HttpResponseListener callback,
            int requestId)
    {
        this.billJson = entryJson;
        this.entriesJson = detailJson;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onPostExecute(Object result)
    {
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        callback.onHttpResponse(requestId, resultJson, ex);
    }

}
