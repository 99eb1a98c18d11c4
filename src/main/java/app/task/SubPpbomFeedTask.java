/*
 * Creates and saves a subcontract feed bill from a PPBOM header and its entries, both passed in as
 * JSON text. doInBackground parses them, builds a save request whose Model holds header fields
 * from the PPBOM and one FEntity object per entry, each with a single link record that points back
 * to its source entry. The request is saved through AppUtils.saveBillDefault with the app's
 * auto-submit and auto-audit settings, and the serialized response is kept in result.
 * onPostExecute passes that text and any caught exception to the listener.
 */
package app.task;

import com.hj.wms.model.WebServiceOptResult;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.SubppbomEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a feed bill from a subcontract PPBOM and its entries and saves it.
 */
public final class SubPpbomFeedTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Parsed as one Subppbom; supplies organisation, supplier, owner and parent material values
     * shared by every entry.
     */
    public final String subPpbomJson;
    /**
     * Parsed as a list of SubppbomEntry; each element becomes one FEntity object, in the same
     * order.
     */
    public final String entriesJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays empty when any step throws, so the listener then gets "" with the exception.
     */
    public String result = "";

    public SubPpbomFeedTask(String subPpbomJson, String entriesJson, HttpResponseListener listener, int requestCode) {
        this.subPpbomJson   = subPpbomJson;
        this.entriesJson    = entriesJson;
        this.listener       = listener;
        this.requestCode    = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // Only used to build the common save parameters.
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            Boolean bSave = false;
            Boolean submit = false;
            Subppbom subppbom = AppUtils.parseJsonObject(subPpbomJson, Subppbom.class);
            List<SubppbomEntry> entries = AppUtils.parseJsonArray(entriesJson, SubppbomEntry.class);

            // The Model object is attached to the root before it is filled, so later puts into
            // model end up in root.
            JSONObject root = AppUtils.buildSaveParams(user);
            JSONObject model = new JSONObject();
            root.put("Model", model);

            model.put("FID", 0);
            JSONObject object = new JSONObject();
            // The same object is put under both FStockOrgId and FSubOrgId, so both carry the
            // PPBOM's sub organisation number.
            object = new JSONObject();
            object.put("FNumber", subppbom.getFSubOrgId_FNumber());
            model.put("FStockOrgId", object);
            model.put("FSubOrgId", object);

            object = new JSONObject();
            object.put("FNumber", "WWBLD01_SYS");
            model.put("FBillType", object);

            model.put("FBillNo", "");

            Date billDate = new Date();
            // The bill date is taken from DataConverter at the time the task runs, not from the
            // PPBOM.
            model.put("FDate", DataConverter.currentDate());

            object = new JSONObject();
            object.put("FNumber", subppbom.getFSupplierId_FNumber());
            model.put("FSubSupplierId", object);

            model.put("FOwnerTypeId0", subppbom.getFParentOwnerTypeId());

            object = new JSONObject();
            object.put("FNumber", subppbom.getFParentOwnerId_FNumber());
            model.put("FOwnerId0", object);

            object = new JSONObject();
            object.put("FNumber", "PRE001");
            model.put("FCurrId", object);

            JSONArray entryArr = new JSONArray();
            model.put("FEntity", entryArr);
            // Visits every index from 0 to size minus one; an empty list yields an empty FEntity
            // array and a bill with no entries.
            for (int i = 0; i <= entries.size() - 1; i++) {
                JSONObject entryObj = new JSONObject();
                entryArr.put(entryObj);

                SubppbomEntry entry = (SubppbomEntry) entries.get(i);
                // Called before any unit number is read, so whatever it sets is in place for the
                // unit objects below.
                AppUtils.fillUnitInfo(entry);
                entryObj.put("FEntryID", 0);

                JSONObject objMaterial = new JSONObject();
                objMaterial.put("FNumber", entry.getFMaterialId_FNumber());
                entryObj.put("FMaterialId", objMaterial);

                // The lot is sent only when its text is not blank; a null lot text makes trim
                // throw, and the exception is returned.
                if (!entry.getFLot_Text().trim().isEmpty()) {
                    JSONObject objLot = new JSONObject();
                    objLot.put("FNumber", entry.getFLot_Text());
                    entryObj.put("FLot", objLot);
                }

                entryObj.put("FMtoNo", entry.getFMtoNo());

                // Auxiliary property and storage location further down are sent only for positive
                // ids, each built by looking up the stored record.
                if (entry.getFAuxPropId() > 0) {
                    entryObj.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entry.getFAuxPropId()), "FAuxPropId"));
                }

                // Production and expiry dates are sent only for materials with the FIsKFPeriod
                // flag, and each only when not blank.
                if (entry.getFIsKFPeriod()) {
                    if (!entry.getFProduceDate().trim().isEmpty()) {
                        entryObj.put("FProduceDate", entry.getFProduceDate());
                    }
                    if (!entry.getFExpiryDate().trim().isEmpty()) {
                        entryObj.put("FExpiryDate", entry.getFExpiryDate());
                    }
                }

                JSONObject objUnit = new JSONObject();
                objUnit.put("FNumber", entry.getFUnitId_FNumber());
                entryObj.put("FUnitID", objUnit);

                JSONObject objStockUnit = new JSONObject();
                objStockUnit.put("FNumber", entry.getFStoreUnitID_FNumber());
                entryObj.put("FStockUnitId", objStockUnit);

                JSONObject objBaseUnit = new JSONObject();
                objBaseUnit.put("FNumber", entry.getFBaseUnitId_FNumber());
                entryObj.put("FBaseUnitId", objBaseUnit);

                // The applied quantity is the entry's must quantity and the actual quantity is its
                // scanned quantity.
                entryObj.put("FAppQty", entry.getFMustQty());
                entryObj.put("FActualQty", entry.getFQty());

                JSONObject objStock = new JSONObject();
                objStock.put("FNumber", entry.getFStockId_FNumber());
                entryObj.put("FStockId", objStock);

                if (entry.getFStockLocId() > 0) {
                    entryObj.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId()), "FStockLocId"));
                }

                JSONObject objFeedReason = new JSONObject();
                objFeedReason.put("FNumber", "BLYY01_SYS");
                entryObj.put("FFeedReasonId", objFeedReason);

                entryObj.put("FMemo", entry.getFNote());

                // Both parent owner and owner fields repeat the PPBOM header's parent owner type
                // and number.
                entryObj.put("FParentOwnerTypeId", subppbom.getFParentOwnerTypeId());

                JSONObject objPOwnerId = new JSONObject();
                objPOwnerId.put("FNumber", subppbom.getFParentOwnerId_FNumber());
                entryObj.put("FParentOwnerId", objPOwnerId);

                entryObj.put("FOwnerTypeId", subppbom.getFParentOwnerTypeId());
                JSONObject objOwnerId = new JSONObject();
                objOwnerId.put("FNumber", subppbom.getFParentOwnerId_FNumber());
                entryObj.put("FOwnerId", objOwnerId);

                JSONObject objSettleOrg = new JSONObject();
                objSettleOrg.put("FNumber", subppbom.getFSubOrgId_FNumber());
                entryObj.put("FSettleOrgId", objSettleOrg);

                JSONObject objFlow = new JSONObject();
                objFlow.put("FNumber", entry.getFBFLowId());
                entryObj.put("FBFLowId", objFlow);

                entryObj.put("FStockFlag", false);
                entryObj.put("FPickingStatus", 4);
                entryObj.put("FReserveType", 1);

                JSONObject objParentMatId = new JSONObject();
                objParentMatId.put("FNumber", subppbom.getFPMaterialID_FNumber());
                entryObj.put("FParentMaterialId", objParentMatId);

                JSONObject objSupplier = new JSONObject();
                objSupplier.put("FNumber", subppbom.getFSupplierId_FNumber());
                entryObj.put("FSupplierId", objSupplier);

                entryObj.put("FSubReqBillNo", subppbom.getFSubReqBillNO());

                entryObj.put("FSrcBillType", SubTaskLauncher.getPpBomType());

                // PPBOM bill number and entry id are written both as source bill fields and as
                // PPBOM fields.
                entryObj.put("FSrcBillNo", entry.getFBillNo());

                entryObj.put("FSrcInterId", entry.getFID());

                entryObj.put("FSrcEntryId", entry.getFEntryID());

                // The source entry sequence is taken from the entry's replace group value.
                entryObj.put("FSrcEntrySeq", entry.getFReplaceGroup());

                entryObj.put("FSubReqId", entry.getFSubReqId1());

                entryObj.put("FSubReqEntryId", entry.getFSubReqEntryId1());

                entryObj.put("FSubReqEntrySeq", entry.getFSubReqEntrySeq1());

                entryObj.put("FPPBomBillNo", entry.getFBillNo());

                entryObj.put("FPPbomEntryId", entry.getFEntryID());

                entryObj.put("FPOOrderBillNo", entry.getFPurOrderNo());

                entryObj.put("FPOOrderSeq", entry.getFPurOrderEntrySeq());

                entryObj.put("FOperID", entry.getFOperID());

                JSONArray Link_Array010 = new JSONArray();
                // Gives the key "FEntity_Link"; the formats below build keys such as
                // "FEntity_Link_FFlowId" and "FEntity_Link_FSID".
                String entity = MessageFormat.format("{0}_Link", "FEntity");
                entryObj.put(entity, Link_Array010);
                JSONObject Link_010 = new JSONObject();
                Link_Array010.put(Link_010);

                Link_010.put(MessageFormat.format("{0}_FFlowId", entity), entry.getFBFLowId());
                Link_010.put(MessageFormat.format("{0}_FFlowLineId", entity), "8");
                Link_010.put(MessageFormat.format("{0}_FRuleId", entity), "SUB_PPBOM_FEED");
                Link_010.put(MessageFormat.format("{0}_FSTableName", entity), "T_SUB_PPBOMENTRY");

                // Links to the source by the PPBOM header FID and the entry's FEntryID.
                Link_010.put(MessageFormat.format("{0}_FSBILLID", entity), subppbom.FID);
                Link_010.put(MessageFormat.format("{0}_FSID", entity), entry.getFEntryID());

                // Both link quantity values are sent as zero.
                Link_010.put(MessageFormat.format("{0}_FBASEACTUALQTYOLD", entity), 0);
                Link_010.put(MessageFormat.format("{0}_FBASEACTUALQTY", entity), 0);
            }

            // The form id comes from SubTaskLauncher, and the submit and audit flags from
            // AppConfig.
            WebServiceOptResult response = AppUtils.saveBillDefault(SubTaskLauncher.getFeedMtrlType(), root, AppConfig.autoSubmit, AppConfig.autoAudit, true);
            result = AppUtils.toJsonString(response);

        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        listener.onHttpResponse(requestCode, this.result, result);
    }
}
