/*
 * Builds and saves a production in-stock bill from production order lines on a background thread.
 * doInBackground parses the header from instockJson and the lines from entriesJson, then fills a
 * save request. The request holds header fields under Model, one row per entry in
 * PRD_INSTOCK__FEntity, optional serial-number sub-rows, and one link row per entry that ties it
 * back to its source order entry. The request goes to AppUtils.saveBillDefault with the configured
 * auto-submit and auto-audit flags, and the reply is kept as JSON in result. Any exception is
 * returned instead and delivered with result to the listener by onPostExecute on the main thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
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

public final class PrdMoToPrdInstockSubmitTask extends AsyncTask<Void, Void, Object> {
    public final HttpResponseListener listener;
    public final String instockJson;
    public final String entriesJson;
    /**
     * Keeps its initial value if any step throws, since it is only assigned after saveBillDefault
     * returns.
     */
    public String result = "";
    public final int requestCode;

    @Override
    public Object doInBackground(Void... voids) {
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            // Never reassigned, so every row is sent with FStockFlag false.
            Boolean stockFlag = false;
            Boolean mbuppendFlag = false;

            PrdInstock prdInstock = AppUtils.parseJsonObject(instockJson, PrdInstock.class);
            List<PrdInstockEntry> entries = AppUtils.parseJsonArray(entriesJson, PrdInstockEntry.class);

            JSONObject saveRequest = AppUtils.buildSaveParams(user);
            JSONObject modelJson = new JSONObject();
            saveRequest.put("Model", modelJson);

            modelJson.put("FID", 0);

            JSONObject tempObj = new JSONObject();

            // The same JSONObject is put under both FStockOrgId and FPrdOrgId, so both carry the
            // production organization number, and a later change to it would show in both.
            JSONObject orgObj = new JSONObject();
            orgObj.put("FNumber", prdInstock.getFPrdOrgId_FNumber());
            modelJson.put("FStockOrgId", orgObj);
            modelJson.put("FPrdOrgId", orgObj);

            JSONObject billTypeObj = new JSONObject();
            billTypeObj.put("FNumber", "SCRKD02_SYS");
            modelJson.put("FBillType", billTypeObj);

            modelJson.put("FBillNo", "");
            Date today = new Date();
            // The bill date is the device's current date from DataConverter, not a value taken
            // from the parsed header.
            modelJson.put("FDate", DataConverter.currentDate());
            modelJson.put("FOwnerTypeId0", prdInstock.getFPOwnerTypeId());

            JSONObject ownerObj = new JSONObject();
            ownerObj.put("FNumber", prdInstock.getFPOwnerId());
            modelJson.put("FOwnerId0", ownerObj);

            JSONObject workshopObj = new JSONObject();
            // WorkshopID
            workshopObj.put("FNumber", prdInstock.getFWorkshopID_FNumber());
            modelJson.put("FWorkShopId", workshopObj);

            JSONObject currObj = new JSONObject();
            currObj.put("FNumber", "PRE001");
            modelJson.put("FCurrId", currObj);

            // The array is attached to Model before it is filled; org.json keeps the reference, so
            // rows appended in the loop appear in the request, and the same holds for each row and
            // its sub-arrays.
            JSONArray FEntityArr = new JSONArray();
            String STRFEntity = "PRD_INSTOCK__FEntity";
            modelJson.put(STRFEntity, FEntityArr);


            // Each entry becomes one row, in list order; an empty list produces a bill with no
            // rows.
            for (int i = 0; i <= (entries.size() - 1); i++) {
                JSONObject FEntityObj = new JSONObject();
                FEntityArr.put(FEntityObj);

                FEntityObj.put("FEntryID", 0);

                // The entry's FEntryID ties this row to its production order line and is reused
                // below as FMoEntryId, FMOMAINENTRYID and the link FSID.
                FEntityObj.put("FSrcEntryId", entries.get(i).getFEntryID());
                FEntityObj.put("FIsNew", false);

                JSONObject FMaterialId = new JSONObject();
                FMaterialId.put("FNumber", entries.get(i).getFMaterialId_FNumber());
                FEntityObj.put("FMaterialId", FMaterialId);

                // The lot is sent only when its text is non-blank; the getter must not return
                // null, because trim would then throw and abort the whole save.
                if (!entries.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject FLot = new JSONObject();
                    FLot.put("FNumber", entries.get(i).getFLot_Text());
                    FEntityObj.put("FLot", FLot);
                }

                FEntityObj.put("FMtoNo", entries.get(i).getFMtoNo());

                // The auxiliary property, like the stock location further down, is sent only for a
                // positive id, resolved through AppUtils and wrapped as flex-field JSON.
                if (entries.get(i).getFAuxPropId() > 0) {
                    FEntityObj.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entries.get(i).getFAuxPropId()), "FAuxPropId"));
                }

                // For entries flagged by getFIsKFPeriod, a blank production date falls back to
                // today's date, while a blank expiry date is left out of the row.
                if (entries.get(i).getFIsKFPeriod()) {
                    if (!entries.get(i).getFProduceDate().trim().isEmpty()) {
                        FEntityObj.put("FProduceDate", entries.get(i).getFProduceDate());
                    } else {
                        Date currentDate =  new Date();
                        FEntityObj.put("FProduceDate", DataConverter.currentDate());
                    }
                    if (!entries.get(i).getFExpiryDate().trim().isEmpty()) {
                        FEntityObj.put("FExpiryDate", entries.get(i).getFExpiryDate());
                    }
                }

                FEntityObj.put("FCheckProduct", entries.get(i).getFCheckProduct());
                FEntityObj.put("FINSTOCKTYPE", "1");
                FEntityObj.put("FProductType", entries.get(i).getFProductType());

                JSONObject FUnitID = new JSONObject();
                FUnitID.put("FNumber", entries.get(i).getFUnitId_FNumber());
                FEntityObj.put("FUnitID", FUnitID);


                JSONObject FStockUnitId = new JSONObject();
                FStockUnitId.put("FNumber", entries.get(i).getFStoreUnitID_FNumber());
                FEntityObj.put("FStockUnitId", FStockUnitId);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FNumber", entries.get(i).getFBaseUnitId_FNumber());
                FEntityObj.put("FBaseUnitId", jsonObject);


                // fillUnitInfo runs on the entry before the conversion reads its material and unit
                // ids, so keep this call ahead of convertQty.
                AppUtils.fillUnitInfo((BillEntryModel) entries.get(i));
                // Converts the must quantity from the entry unit to the base unit; for example, if
                // one entry unit held 12 base units, a must quantity of 2 would give 24.
                double dbFBaseActualQty = AppUtils.convertQty(entries.get(i).getFMaterialId(), entries.get(i).getFUnitId(), entries.get(i).getFMustQty().doubleValue(), entries.get(i).getFBaseUnitId());

                FEntityObj.put("FMustQty", entries.get(i).getFMustQty());
                FEntityObj.put("FBaseMustQty", dbFBaseActualQty);
                // FMustQty and FBaseMustQty carry the required amount in the two units, while
                // FRealQty carries the entry's own FQty, which can differ from it.
                FEntityObj.put("FRealQty", entries.get(i).getFQty());


                JSONObject joStockId = new JSONObject();
                joStockId.put("FNumber", entries.get(i).getFStockId_FNumber());
                FEntityObj.put("FStockId", joStockId);

                if (entries.get(i).getFStockLocId() > 0) {
                    FEntityObj.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entries.get(i).getFStockId(), entries.get(i).getFStockLocId()), "FStockLocId"));
                }

                JSONObject FStockStatusId = new JSONObject();
                FStockStatusId.put("FNumber", "KCZT01_SYS");
                FEntityObj.put("FStockStatusId", FStockStatusId);

                FEntityObj.put("FCostRate", 100);

                JSONObject bflowObj = new JSONObject();
                bflowObj.put("FNumber", entries.get(i).getFBFLowId());
                FEntityObj.put("FBFLowId", bflowObj);

                FEntityObj.put("FISBACKFLUSH", true);

                FEntityObj.put("FOwnerTypeId", prdInstock.getFPOwnerTypeId());

                JSONObject FOwnerId = new JSONObject();
                FOwnerId.put("FNumber", prdInstock.getFPOwnerId());
                FEntityObj.put("FOwnerId", FOwnerId);

                JSONObject joBom = new JSONObject();
                joBom.put("FNumber", entries.get(i).getFBomId_FNumber());
                FEntityObj.put("FBomId", joBom);

                FEntityObj.put("FMoBillNo", entries.get(i).getFBillNo());
                // The header FID is used here as the order id and again as FSrcInterId and the
                // link FSBILLID, so the header parsed from instockJson must carry the source
                // order's FID.
                FEntityObj.put("FMoId", prdInstock.FID);

                FEntityObj.put("FMoEntryId", entries.get(i).getFEntryID());
                FEntityObj.put("FMoEntrySeq", entries.get(i).getFGroup());
                FEntityObj.put("FSrcBillType", PrdMoInStockTasks.getMoBillType());
                FEntityObj.put("FSrcInterId", prdInstock.FID);
                FEntityObj.put("FSrcBillNo", entries.get(i).getFBillNo());
                FEntityObj.put("FSrcEntrySeq", entries.get(i).getFGroup());


                FEntityObj.put("FReqSrc", entries.get(i).getFReqSrc());
                FEntityObj.put("FReqEntrySeq", entries.get(i).getFReqEntrySeq());

                FEntityObj.put("FReqEntryId", entries.get(i).getFReqEntryId());
                FEntityObj.put("FReqBillId", entries.get(i).getFReqBillId());
                FEntityObj.put("FReqBillNo", entries.get(i).getFReqBillNo());

                FEntityObj.put("FMOMAINENTRYID", entries.get(i).getFEntryID());

                FEntityObj.put("FStockFlag", stockFlag);
                FEntityObj.put("FQAIP", "A");
                FEntityObj.put("FMemo", entries.get(i).getFNote());

                JSONObject jsoWorkShip = new JSONObject();
                jsoWorkShip.put("FNumber", prdInstock.getFWorkshopID_FNumber());
                FEntityObj.put("FWorkShopId1", jsoWorkShip);

                FEntityObj.put("FIsFinished", false);


                // Serial numbers produce an FSerialSubEntity array with one FSerialNo object per
                // item, in list order; a null or empty list leaves the key out.
                if (entries.get(i).getListSN() != null && entries.get(i).getListSN().size() > 0) {
                    JSONArray FSerialSubEntityArr = new JSONArray();
                    FEntityObj.put("FSerialSubEntity", FSerialSubEntityArr);

                    for (int k = 0; k <= (entries.get(i).getListSN().size() - 1); k++) {
                        JSONObject FSerialSubEntityObj = new JSONObject();
                        FSerialSubEntityArr.put(FSerialSubEntityObj);
                        FSerialSubEntityObj.put("FSerialNo", entries.get(i).getListSN().get(k).getFSN());
                    }
                }

                JSONArray FEntity_LinkArr = new JSONArray();

                // MessageFormat yields "PRD_INSTOCK__FEntity_Link", and each key below is that
                // name plus a suffix, such as "PRD_INSTOCK__FEntity_Link_FRuleId"; the arguments
                // are plain strings, so no number formatting applies.
                String LinkEntity = MessageFormat.format("{0}_Link", STRFEntity);
                FEntityObj.put(LinkEntity, FEntity_LinkArr);

                // Each entry gets exactly one link row, which points at source table T_PRD_MOENTRY
                // by the header FID and the entry id.
                JSONObject FEntity_LinkObj = new JSONObject();
                FEntity_LinkArr.put(FEntity_LinkObj);

                String STRrule = MessageFormat.format("{0}_FFlowId", LinkEntity);
                FEntity_LinkObj.put(STRrule, entries.get(i).getFBFLowId());

                STRrule = MessageFormat.format("{0}_FFlowLineId", LinkEntity);
                FEntity_LinkObj.put(STRrule, "5");

                STRrule = MessageFormat.format("{0}_FRuleId", LinkEntity);
                FEntity_LinkObj.put(STRrule, "PRD_MO2INSTOCK");

                STRrule = MessageFormat.format("{0}_FSTableName", LinkEntity);
                FEntity_LinkObj.put(STRrule, "T_PRD_MOENTRY");

                STRrule = MessageFormat.format("{0}_FSBILLID", LinkEntity);
                FEntity_LinkObj.put(STRrule, prdInstock.getFID());

                STRrule = MessageFormat.format("{0}_FSID", LinkEntity);
                FEntity_LinkObj.put(STRrule, entries.get(i).getFEntryID());

                // The old base real quantity is sent as the entry's must quantity, and the new one
                // as 0.
                STRrule = MessageFormat.format("{0}_FBASEPRDREALQTYOLD", LinkEntity);
                FEntity_LinkObj.put(STRrule, entries.get(i).getFMustQty());

                STRrule = MessageFormat.format("{0}_FBASEPRDREALQTY", LinkEntity);
                FEntity_LinkObj.put(STRrule, 0);

                // This replaces the FBFLowId object put earlier in the same row, so the request
                // carries the flow id under FID rather than FNumber.
                JSONObject FBFLowId = new JSONObject();
                FBFLowId.put("FID", entries.get(i).getFBFLowId());
                FEntityObj.put("FBFLowId", FBFLowId);

            }

            // The bill type comes from PrdMoInStockTasks and the submit and audit flags from
            // AppConfig; returning null afterwards tells onPostExecute that the save succeeded.
            result = AppUtils.toJsonString(AppUtils.saveBillDefault(PrdMoInStockTasks.getInstockBillType(), saveRequest, AppConfig.autoSubmit, AppConfig.autoAudit, true));
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Null on success, otherwise the exception caught in doInBackground.
        Exception error = (Exception) result;
        super.onPostExecute(error);
        listener.onHttpResponse(requestCode, this.result, error);
    }

    /**
     * The two JSON strings are parsed only when the task runs, so malformed input reaches the
     * listener as the error rather than failing in this constructor.
     */
    public PrdMoToPrdInstockSubmitTask(String instockJson, String entriesJson, HttpResponseListener listener, int requestCode) {
        this.instockJson = instockJson;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
