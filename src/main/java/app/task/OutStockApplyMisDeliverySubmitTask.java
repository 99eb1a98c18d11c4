/*
 * Builds and saves a new bill from a source outbound-application bill: the header JSON and entry
 * JSON are parsed, inventory is checked against the raw entry JSON, and only a successful check
 * leads to a save request. The save request's Model holds header fields plus one FEntity row per
 * entry, each row linked back to its source entry. The save result, or the failed check result, is
 * serialized into resultJson on the background thread. onPostExecute then hands requestId,
 * resultJson and any caught exception to the listener; exceptions are returned, not thrown.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.MisDelivery;
import com.hj.wms.model.MisDeliveryEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

/**
 * 提交其他出库单任务
 */
public final class OutStockApplyMisDeliverySubmitTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Header JSON, parsed into MisDelivery; its FID and FBillNo identify the source bill in each
     * row's link and FSrcBillNo.
     */
    public final String billJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Assigned only once, as the last step of a successful doInBackground, so it is still ""
     * whenever an exception is returned.
     */
    public String resultJson = "";

    public OutStockApplyMisDeliverySubmitTask(String billJson, String entryJson, 
                                  HttpResponseListener listener, int requestId) {
        this.billJson = billJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // The user is read before the try block and is used only to build the base save
        // parameters.
        User user = WmsApplication.instance.getCurrentUser();
        
        try {
            WebServiceOptResult result;
            Boolean autoSubmit = false;
            Boolean autoAudit = false;
            
            MisDelivery misDelivery = AppUtils.parseJsonObject(billJson, MisDelivery.class);
            List<MisDeliveryEntry> listMisDeliveryEntry = AppUtils.parseJsonArray(
                    entryJson, MisDeliveryEntry.class);
            
            // Inventory is verified from the raw entry JSON before any request is built; if the
            // check fails, its own result becomes the response and nothing is saved.
            if (AppConfig.useEntryMerger) {
                result = InventoryQuery.verifyInventory(entryJson);
            } else {
                result = InventoryQuery.verifyInventory(entryJson);
            }
            
            String finalResult;
            if (result.getSuccess()) {
                JSONObject saveParams = AppUtils.buildSaveParams(user);
                JSONObject modelObj = new JSONObject();
                saveParams.put("Model", modelObj);
                // FID 0 and an empty FBillNo are sent, so the model carries no existing bill id or
                // number.
                modelObj.put("FID", 0);
                
                JSONObject item = new JSONObject();
                item.put("FNumber", "QTCKD01_SYS");
                modelObj.put("FBillTypeID", item);
                modelObj.put("FBillNo", "");
                
                modelObj.put("FStockDirect", "GENERAL");
                modelObj.put("FBizType", "0");
                
                item = new JSONObject();
                item.put("FNumber", misDelivery.getFStockOrgId_FNumber());
                // The same object is stored under both FStockOrgId and FPickOrgId, so both name
                // the header's stock organization. item is reassigned to a fresh object before its
                // next use, so this shared instance is never changed afterwards.
                modelObj.put("FStockOrgId", item);
                modelObj.put("FPickOrgId", item);
                
                // The header owner is an organization, and it is the same stock organization
                // number.
                modelObj.put("FOwnerTypeIdHead", "BD_OwnerOrg");
                item = new JSONObject();
                item.put("FNumber", misDelivery.getFStockOrgId_FNumber());
                modelObj.put("FOwnerIdHead", item);
                
                item = new JSONObject();
                item.put("FNumber", misDelivery.getFStockDeptId_FNumber());
                modelObj.put("FDeptId", item);
                
                item = new JSONObject();
                // The picker is identified by the key FStaffNumber rather than FNumber.
                item.put("FStaffNumber", misDelivery.getFPickerId_FNumber());
                modelObj.put("FPickerId", item);
                
                item = new JSONObject();
                item.put("FNumber", misDelivery.getFCustId_FNumber());
                modelObj.put("FCustId", item);
                
                Date sysDate = new Date();
                // FDate is the current date from DataConverter, not a date taken from the parsed
                // header.
                modelObj.put("FDate", DataConverter.currentDate());
                
                item = new JSONObject();
                item.put("FNumber", "PRE001");
                modelObj.put("FBaseCurrId", item);
                
                modelObj.put("FNote", misDelivery.getFNote());
                
                JSONArray itemArray = new JSONArray();
                modelObj.put("FEntity", itemArray);
                
                // One FEntity row per parsed entry, in list order; an empty list yields an empty
                // FEntity array and the save is still attempted.
                for (int idx = 0; idx <= listMisDeliveryEntry.size() - 1; idx++) {
                    JSONObject subItem = new JSONObject();
                    itemArray.put(subItem);
                    
                    subItem.put("FEntryID", 0);
                    
                    item = new JSONObject();
                    item.put("FNumber", 
                            listMisDeliveryEntry.get(idx).getFMaterialId_FNumber());
                    subItem.put("FMaterialId", item);
                    
                    // The lot is sent only when its trimmed text is non-empty, so a blank value
                    // such as "  " omits FLot entirely.
                    if (!listMisDeliveryEntry.get(idx).getFLot_Text().trim().isEmpty()) {
                        item = new JSONObject();
                        item.put("FNumber", 
                                listMisDeliveryEntry.get(idx).getFLot_Text());
                        subItem.put("FLot", item);
                    }
                    
                    // An aux property id of 0 or less omits the field; otherwise the property is
                    // looked up and formatted as flex-field JSON under the FAuxPropId key.
                    if (listMisDeliveryEntry.get(idx).getFAuxPropId() > 0L) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(
                                listMisDeliveryEntry.get(idx).getFAuxPropId());
                        JSONObject itemAux = AppUtils.buildFlexFieldJson(auxProp, "FAuxPropId");
                        subItem.put("FAuxPropId", itemAux);
                    }
                    
                    // Production and expiry dates are sent only for entries flagged FIsKFPeriod,
                    // and each date only when it is non-blank.
                    if (listMisDeliveryEntry.get(idx).getFIsKFPeriod()) {
                        if (!listMisDeliveryEntry.get(idx).getFProduceDate().trim().isEmpty()) {
                            subItem.put("FProduceDate",
                                    listMisDeliveryEntry.get(idx).getFProduceDate());
                        }
                        if (!listMisDeliveryEntry.get(idx).getFExpiryDate().trim().isEmpty()) {
                            subItem.put("FExpiryDate", 
                                    listMisDeliveryEntry.get(idx).getFExpiryDate());
                        }
                    }
                    
                    item = new JSONObject();
                    item.put("FNumber",
                            listMisDeliveryEntry.get(idx).getFBaseUnitId_FNumber());
                    subItem.put("FBaseUnitId", item);
                    // FQty carries the entry's entered quantity, while the link record below
                    // carries FMustQty as the old base quantity.
                    subItem.put("FQty", listMisDeliveryEntry.get(idx).getFQty());
                    
                    item = new JSONObject();
                    item.put("FNumber", 
                            listMisDeliveryEntry.get(idx).getFStockId_FNumber());
                    subItem.put("FStockId", item);
                    
                    // A location is resolved only when its id is positive, and the lookup needs
                    // both the warehouse id and the location id.
                    if (listMisDeliveryEntry.get(idx).getFStockLocId() > 0L) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(
                                listMisDeliveryEntry.get(idx).getFStockId(),
                                listMisDeliveryEntry.get(idx).getFStockLocId());
                        item = AppUtils.buildFlexFieldJson(stockLoc, "FStockLocId");
                        subItem.put("FStockLocId", item);
                    }
                    
                    // Each row's owner and keeper are both the header's stock organization,
                    // matching the header owner.
                    subItem.put("FOwnerTypeId", "BD_OwnerOrg");
                    item = new JSONObject();
                    item.put("FNumber", misDelivery.getFStockOrgId_FNumber());
                    subItem.put("FOwnerId", item);
                    
                    subItem.put("FKeeperTypeId", "BD_KeeperOrg");
                    item = new JSONObject();
                    item.put("FNumber", misDelivery.getFStockOrgId_FNumber());
                    subItem.put("FKeeperId", item);
                    subItem.put("FEntryNote", listMisDeliveryEntry.get(idx).getFNote());

                    // The source bill type and number tie each row to the bill it is drawn from.
                    subItem.put("FSrcBillTypeId", OutStockTasks.outStockApplyFormId);
                    subItem.put("FSrcBillNo", misDelivery.getFBillNo());
                    
                    // 序列号录入支持
                    if (listMisDeliveryEntry.get(idx).getListSN() != null) {
                        // A serial sub-entity is added only when the list is non-null and
                        // non-empty, with one FSerialNo object per serial in list order.
                        if (listMisDeliveryEntry.get(idx).getListSN().size() > 0) {
                            JSONArray itemSNArray = new JSONArray();
                            subItem.put("FSerialSubEntity", itemSNArray);
                            
                            for (int snIdx = 0; 
                                    snIdx <= listMisDeliveryEntry.get(idx).getListSN().size() - 1; 
                                    snIdx++) {
                                JSONObject itemSN = new JSONObject();
                                itemSNArray.put(itemSN);
                                itemSN.put("FSerialNo",
                                        listMisDeliveryEntry.get(idx).getListSN().get(snIdx).getFSN());
                            }
                        }
                    }

                    JSONArray itemLinkArray = new JSONArray();
                    // fEntityLink is "FEntity_Link", so each key below becomes, for example,
                    // "FEntity_Link_FRuleId".
                    String fEntityLink = MessageFormat.format("{0}_Link", "FEntity");
                    subItem.put(fEntityLink, itemLinkArray);

                    JSONObject itemLink = new JSONObject();
                    // Each row gets exactly one link record.
                    itemLinkArray.put(itemLink);

                    itemLink.put(MessageFormat.format("{0}_FFlowId", fEntityLink), "");
                    itemLink.put(MessageFormat.format("{0}_FFlowLineId", fEntityLink), "");
                    itemLink.put(MessageFormat.format("{0}_FRuleId", fEntityLink),
                            "STK_OutStockApplyToSTK_MisDelivery");
                    itemLink.put(MessageFormat.format("{0}_FSTableName", fEntityLink),
                            "T_STK_OUTSTOCKAPPLYENTRY");
                    // FSBillId is the source header's FID and FSID the entry's FEntryID, which
                    // together point at the exact source entry line.
                    itemLink.put(MessageFormat.format("{0}_FSBillId", fEntityLink),
                            misDelivery.FID);
                    itemLink.put(MessageFormat.format("{0}_FSID", fEntityLink),
                            listMisDeliveryEntry.get(idx).getFEntryID());
                    itemLink.put(MessageFormat.format("{0}_FBASEQTYOLD", fEntityLink),
                            listMisDeliveryEntry.get(idx).getFMustQty());
                }
                
                // The bill is saved under misDeliveryFormId, and the auto-submit and auto-audit
                // flags come from AppConfig.
                WebServiceOptResult saveResult = AppUtils.saveBillDefault(
                        OutStockTasks.misDeliveryFormId, saveParams, 
                        AppConfig.autoSubmit, AppConfig.autoAudit, true);
                
                finalResult = AppUtils.toJsonString(saveResult);
            } else {
                finalResult = AppUtils.toJsonString(result);
            }
            
            // Nothing is written to resultJson until every step has succeeded.
            resultJson = finalResult;
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // The listener is called on both paths; a non-null exception comes with resultJson still
        // "".
        listener.onHttpResponse(requestId, resultJson, exception);
    }
}
