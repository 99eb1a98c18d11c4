/*
 * Builds and saves a pick bill on a background thread from header and entry JSON strings captured
 * by the constructor. doInBackground parses both strings, checks inventory for the entries and,
 * only if that check succeeds, assembles a save request with one row per entry, each row linked
 * back to its source entry, and saves it under the pick-material bill type. The save result, or
 * the failed inventory check, is serialized into resultJson. onPostExecute then hands requestId,
 * resultJson and any caught exception to the listener on the UI thread, so callers must construct
 * the task and call execute() once.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;

public final class SubPpbomSubmitTask extends AsyncTask<Void, Integer, Exception> {
    /**
     * JSON text rather than an id: parsed as one Subppbom object that supplies the header-level
     * fields.
     */
    public final String headId;
    /**
     * JSON array text: parsed into the SubppbomEntry list that becomes the bill rows, and also
     * sent as-is to the inventory check.
     */
    public final String entryBillId;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Starts empty, so if an exception is thrown before either assignment below, the listener
     * receives "" together with the exception.
     */
    public String resultJson = "";

    @Override
    public Exception doInBackground(Void[] arr) 
    {
        final com.hj.wms.model.User actif;
        // The current user is needed only to build the base save parameters.
        actif = WmsApplication.getInstance().getCurrentUser();
        Exception rtn = null;
        try {
            Boolean allNumShow;
            Boolean valueScale;
            allNumShow = false;
            valueScale = false;
            //parent pick
            com.hj.wms.model.Subppbom parH = app.json.AppUtils.parseJsonObject(headId,com.hj.wms.model.Subppbom.class);
            List<com.hj.wms.model.SubppbomEntry> parE = app.json.AppUtils.parseJsonArray(entryBillId,com.hj.wms.model.SubppbomEntry.class);
            
            
            WebServiceOptResult  workJsonResult ; 
            
            if(app.config.AppConfig.useEntryMerger) {
            	workJsonResult = InventoryQuery.verifyInventory(entryBillId);
            }
            else {
               workJsonResult = InventoryQuery.verifyInventory(entryBillId);
            }
            // Only a successful inventory check leads to building and saving the bill; otherwise
            // the check's own result is returned as JSON and nothing is saved.
            if (workJsonResult.getSuccess()) {

                    //生成新的JSON对象
                    JSONObject array = app.json.AppUtils.buildSaveParams(actif);
    
                    JSONObject Model = new JSONObject();
                    // Model is attached before being filled; org.json keeps the reference, so
                    // every later put on Model appears in the request.
                    array.put("Model", Model);
                    Model.put("FID", 0);
                    JSONObject xx = new JSONObject();
                    xx = new JSONObject();
                    xx.put("FNumber", parH.getFSubOrgId_FNumber());
                    Model.put("FStockOrgId", xx);
                    // The same object serves both organisation fields; xx is replaced by a new
                    // object before each following field so this shared one is never overwritten.
                    Model.put("FSubOrgId", xx);
                    //物料收发类型  
                    xx = new JSONObject();
                    xx.put("FNumber", "WWLLD01_SYS");
                    Model.put("FBillType", xx);
                    Model.put("FBillNo", "");
                    Date date = new Date();
                    Model.put("FDate", app.barcode.DataConverter.currentDate());
                    xx = new JSONObject();
                    xx.put("FNumber", parH.getFSupplierId_FNumber());
                    Model.put("FSupplierId", xx);
                    Model.put("FOwnerTypeId0", parH.getFParentOwnerTypeId());
                    xx = new JSONObject();
                    xx.put("FNumber", parH.getFParentOwnerId_FNumber());
                    Model.put("FOwnerId0", xx);
                    xx = new JSONObject();
                    xx.put("FNumber", "PRE001");
                    Model.put("FCurrId", xx);
                    //entry
                    JSONArray FEntity = new JSONArray();
                    Model.put("FEntity", FEntity);
                    // One FEntity row is appended per parsed entry, in list order; an empty list
                    // yields a bill with no rows.
                    for (int i = 0; i <= parE.size() - 1; i++) {
                        //子单据体
                        JSONObject item = new JSONObject();
                        FEntity.put(item);
                        // Must run before this entry's unit FNumber getters are read further down.
                        app.json.AppUtils.fillUnitInfo(parE.get(i));
                        item.put("FEntryID", 0);
                        xx = new JSONObject();
                        xx.put("FNumber", parE.get(i).getFMaterialId_FNumber());
                        item.put("FMaterialId", xx);
                        // The lot is sent only when its text is non-blank after trimming; for
                        // example "  " leaves FLot out entirely.
                        if (!parE.get(i).getFLot_Text().trim().isEmpty()) {
                            xx = new JSONObject();
                            xx.put("FNumber", parE.get(i).getFLot_Text());
                            item.put("FLot", xx);
                        }
                        item.put("FMtoNo", parE.get(i).getFMtoNo());
                        // Only a positive aux-property id triggers the lookup; 0 leaves FAuxPropId
                        // out of the row.
                        if (parE.get(i).getFAuxPropId() > 0) {
                            com.hj.wms.model.AuxPropResult auxResult = app.json.AppUtils.getAuxProp(parE.get(i).getFAuxPropId());
                            item.put("FAuxPropId", app.json.AppUtils.buildFlexFieldJson(auxResult, "FAuxPropId"));
                        }
                        //保质期管理
                        if (parE.get(i).getFIsKFPeriod()) {
                            if (!parE.get(i).getFProduceDate().trim().isEmpty()) {
                                item.put("FProduceDate", parE.get(i).getFProduceDate());
                            }
                            if (!parE.get(i).getFExpiryDate().trim().isEmpty()) {
                                item.put("FExpiryDate", parE.get(i).getFExpiryDate());
                            }
                        }
                        xx = new JSONObject();
                        xx.put("FNumber", parE.get(i).getFUnitId_FNumber());
                        item.put("FUnitID", xx);
                        xx = new JSONObject();
                        xx.put("FNumber", parE.get(i).getFStoreUnitID_FNumber());
                        item.put("FStockUnitId", xx);
                        xx = new JSONObject();
                        xx.put("FNumber", parE.get(i).getFBaseUnitId_FNumber());
                        item.put("FBaseUnitId", xx);
                        
                        // Requested quantity comes from the must quantity, the actual one from the
                        // entry's quantity.
                        item.put("FAppQty", parE.get(i).getFMustQty());
                        item.put("FActualQty", parE.get(i).getFQty());
                        xx = new JSONObject();
                        xx.put("FNumber", parE.get(i).getFStockId_FNumber());
                        item.put("FStockId", xx);
                        // As with aux properties, a stock location is looked up, by stock id and
                        // location id, only when its id is positive.
                        if (parE.get(i).getFStockLocId() > 0) {
                            item.put("FStockLocId", app.json.AppUtils.buildFlexFieldJson(app.json.AppUtils.getStockLoc(parE.get(i).getFStockId(),parE.get(i).getFStockLocId()), "FStockLocId"));
                        }
                        item.put("FEntrtyMemo", parE.get(i).getFNote());
                        // Both owner pairs of the row are copied from the header's parent owner,
                        // and the settle organisation from the header's sub-organisation.
                        item.put("FParentOwnerTypeId", parH.getFParentOwnerTypeId());
                        xx = new JSONObject();
                        xx.put("FNumber", parH.getFParentOwnerId_FNumber());
                        item.put("FParentOwnerId", xx);
                        item.put("FOwnerTypeId", parH.getFParentOwnerTypeId());
                        xx = new JSONObject();
                        xx.put("FNumber", parH.getFParentOwnerId_FNumber());
                        item.put("FOwnerId", xx);
                        xx = new JSONObject();
                        xx.put("FNumber", parH.getFSubOrgId_FNumber());
                        item.put("FSettleOrgId", xx);
                        xx = new JSONObject();
                        xx.put("FNumber", parE.get(i).getFBFLowId());
                        item.put("FBFLowId", xx);
                        item.put("FStockFlag", false);
                        item.put("FPickingStatus", 4);
                        item.put("FReserveType", 1);//预留类型
                        xx = new JSONObject();
                        xx.put("FNumber", parH.getFPMaterialID_FNumber());
                        item.put("FParentMaterialId", xx);
                        xx = new JSONObject();
                        xx.put("FNumber", parH.getFSupplierId_FNumber());
                        item.put("FSupplierId0", xx);
                        item.put("FSubReqBillNo", parH.getFSubReqBillNO());
                        //上游单据信息
                        item.put("FSrcBillType", BillTypes.getPpbomType());
                        item.put("FSrcBillNo", parE.get(i).getFBillNo());
                        item.put("FSrcInterId", parE.get(i).getFID());
                        item.put("FSrcEntryId", parE.get(i).getFEntryID());
                        item.put("FSrcEntrySeq", parE.get(i).getFReplaceGroup());
                        //上游单据信息2
                        item.put("FSubReqId", parE.get(i).getFSubReqId1());
                        item.put("FSubReqEntryId", parE.get(i).getFSubReqEntryId1());
                        item.put("FSubReqEntrySeq", parE.get(i).getFSubReqEntrySeq1());
                        item.put("FPPBomBillNo", parE.get(i).getFBillNo());
                        item.put("FPPbomEntryId", parE.get(i).getFEntryID());
                        item.put("FPOOrderBillNo", parE.get(i).getFPurOrderNo());
                        item.put("FPOOrderSeq", parE.get(i).getFPurOrderEntrySeq());
                        item.put("FOperID", parE.get(i).getFOperID());
                        JSONArray FEntity_Link = new JSONArray();
                        // Evaluates to "FEntity_Link", and the link keys below are built from it,
                        // e.g. "FEntity_Link_FFlowId" and "FEntity_Link_FSBILLID".
                        String Entity_Linkfroot = MessageFormat.format("{0}_Link", "FEntity");
                        item.put(Entity_Linkfroot, FEntity_Link);
                        JSONObject entryrules = new JSONObject();
                        // Each row carries exactly one link record tying it to its source entry
                        // and header.
                        FEntity_Link.put(entryrules);
                        //关联链
                        entryrules.put(MessageFormat.format("{0}_FFlowId", Entity_Linkfroot), parE.get(i).getFBFLowId());
                        entryrules.put(MessageFormat.format("{0}_FFlowLineId", Entity_Linkfroot), "6");
                        entryrules.put(MessageFormat.format("{0}_FRuleId", Entity_Linkfroot), "SUB_PPBOM_Pick");
                        entryrules.put(MessageFormat.format("{0}_FSTableName", Entity_Linkfroot), "T_SUB_PPBOMENTRY");
                        entryrules.put(MessageFormat.format("{0}_FSBILLID", Entity_Linkfroot), parH.FID);
                        entryrules.put(MessageFormat.format("{0}_FSID", Entity_Linkfroot), parE.get(i).getFEntryID());
                        // The old base quantity is the must quantity and the new one is 0.
                        entryrules.put(MessageFormat.format("{0}_FBASEACTUALQTYOLD", Entity_Linkfroot), parE.get(i).getFMustQty());
                        entryrules.put(MessageFormat.format("{0}_FBASEACTUALQTY", Entity_Linkfroot), 0);
                    }
                    // Replaces the inventory-check result with the save result; whether the bill
                    // is also submitted and audited follows the two AppConfig flags.
                    workJsonResult = app.json.AppUtils.saveBillDefault(BillTypes.getPickMtrlType(), array,app.config.AppConfig.autoSubmit, app.config.AppConfig.autoAudit, true);
                    resultJson = app.json.AppUtils.toJsonString(workJsonResult);
                    
            } else {
                   resultJson = app.json.AppUtils.toJsonString(workJsonResult);
                
            }


        }  // try
        catch (Exception e) {
            rtn = e;
        }

        return rtn;

    }

    @Override
    public void onPostExecute(Exception e)  {
        super.onPostExecute(e);
        listener.onHttpResponse(requestId, resultJson, e);
    }

    /**
     * Only stores its arguments; the JSON is not parsed until the task runs.
     */
    public SubPpbomSubmitTask(String headId,String entryBillId,HttpResponseListener listener, int requestId) {
        super();
        this.headId = headId;
        this.entryBillId = entryBillId;
        this.listener = listener;
        this.requestId = requestId;
    }

}
