/*
 * Creates a transfer-out bill from transfer-apply entries on a background thread. The entries are
 * first checked with InventoryQuery.verifyInventory, and only a successful check leads to building
 * the bill. The bill's header organisations come from the first entry, and each row carries
 * material, lot, quantity, source and destination stock and a link back to its apply entry. The
 * bill is saved under the transfer-out form id with the AppConfig submit and audit flags. Either
 * the save result or the failed check is serialised into resultJson for the callback.
 */
package app.task;

import com.hj.wms.model.StockLocResult;

import com.hj.wms.model.AuxPropResult;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransferOutSubmitTask extends AsyncTask {
    public final HttpResponseListener callback;
    public final String entryIds;
    /**
     * outJson holds the TransferOut header, read for its business type and FID; entryIds holds a
     * JSON array of TransferOutEntry objects.
     */
    public final String outJson;
    public String resultJson = "";
    public final int requestId;

    public TransferOutSubmitTask(String outJson, String entryIds, HttpResponseListener callback, int requestId) {
        super();
        this.outJson = outJson;
        this.entryIds = entryIds;
        this.callback = callback;
        this.requestId = requestId;
    }

@Override
    public Object doInBackground(Object[] params)
   {
       User user = WmsApplication.getInstance().getCurrentUser();
       try {
           Boolean auditCheck = Boolean.valueOf(false);
           Boolean submitCheck = Boolean.valueOf(false);

           TransferOut transferOut = AppUtils.parseJsonObject(this.outJson, TransferOut.class);
           List<TransferOutEntry> listModel = AppUtils.parseJsonArray(this.entryIds, TransferOutEntry.class);
           // Entries are validated first; both settings of AppConfig.useEntryMerger run the same
           // inventory check and nothing is merged here. A failed result becomes resultJson and
           // nothing is saved. listModel is parsed from entryIds as given.
           WebServiceOptResult optResult = AppConfig.useEntryMerger ? InventoryQuery.verifyInventory(this.entryIds) : InventoryQuery.verifyInventory(this.entryIds);

           if(optResult.getSuccess()) {
               JSONObject param = AppUtils.buildSaveParams(user);
               JSONObject model = new JSONObject();
               param.put("Model", model);

               // FID 0 and an empty FBillNo are sent for the new bill, and each row below gets
               // FEntryID 0.
               model.put("FID", 0);
               JSONObject jsonParam;

               JSONObject stockOrgId = new JSONObject();
               jsonParam = new JSONObject();
               // Header organisations come from the first entry only; an empty entry list makes
               // get(0) throw, and that exception goes to the callback.
               jsonParam.put("FNumber", listModel.get(0).getFStockOrgId_FNumber());
               model.put("FStockOrgID", jsonParam);
               JSONObject stockInOrgID = new JSONObject();
               stockInOrgID.put("FNumber", listModel.get(0).getFDestStockOrgId_FNumber());
               model.put("FStockInOrgID", stockInOrgID);

               JSONObject fBillTypeID = new JSONObject();
               // The bill type, and below it the base currency and source stock status, are fixed
               // numbers, not taken from the input.
               fBillTypeID.put("FNumber", "FBDC01_SYS");
               model.put("FBillTypeID", fBillTypeID);
               model.put("FTransferBizType", transferOut.getFTransferBizType());

               // Only the business type "OverOrgTransfer" marks the bill as inter-legal-person;
               // any other value sets false, and a null type throws.
               if (transferOut.getFTransferBizType().equals("OverOrgTransfer")) {
                   model.put("FIsInterLegalPerson", true);
               } else {
                   model.put("FIsInterLegalPerson", false);
               }
               model.put("FBillNo", "");

               Date curDate = new Date();
               model.put("FDate", DataConverter.currentDate());
               JSONObject fBaseCurrID = new JSONObject();
               fBaseCurrID.put("FNumber", "PRE001");
               model.put("FBaseCurrID", fBaseCurrID);

               // The head owner is the destination stock organisation of the first entry; each row
               // repeats this with its own destination organisation.
               model.put("FOwnerTypeInIdHead", "BD_OwnerOrg");
               JSONObject ownerInIdHead = new JSONObject();
               ownerInIdHead.put("FNumber", listModel.get(0).getFDestStockOrgId_FNumber());
               model.put("FOwnerInIdHead", ownerInIdHead);


                JSONArray billEntryItem = new JSONArray();
                model.put("FSTKTRSOUTENTRY", billEntryItem);

               int entryIndex = 0;
               for (entryIndex = 0; entryIndex <= listModel.size() - 1; entryIndex++) {
                   // fillUnitInfo is called on each entry before any of its fields are copied into
                   // the row.
                   AppUtils.fillUnitInfo(listModel.get( entryIndex));

                   JSONObject billEntryObj = new JSONObject();
                   billEntryItem.put(billEntryObj);

                   billEntryObj.put("FEntryID", 0);

                   JSONObject materialId = new JSONObject();
                   materialId.put("FNumber", listModel.get(entryIndex).getFMaterialId_FNumber());
                   billEntryObj.put("FMaterialId", materialId);

                   // A blank lot text sends no lot; otherwise the same object is used for FLot and
                   // FDESTLOT, so the source and destination lot numbers match.
                   if (!listModel.get(entryIndex).getFLot_Text().trim().isEmpty()) {
                       JSONObject fLotId = new JSONObject();
                       fLotId.put("FNumber", listModel.get(entryIndex).getFLot_Text());
                       billEntryObj.put("FLot", fLotId);
                       billEntryObj.put("FDESTLOT", fLotId);
                   }

                   // The aux property, source location and destination location are sent only for
                   // ids above zero; each is looked up and turned into flex-field JSON under its
                   // own key.
                   if (listModel.get(entryIndex).getFAuxPropId() > 0) {
                       AuxPropResult jAuxProp = AppUtils.getAuxProp(listModel.get(entryIndex).getFAuxPropId());
                       JSONObject jAuxPropJson = AppUtils.buildFlexFieldJson(jAuxProp, "FAuxPropId");
                       billEntryObj.put("FAuxPropId", jAuxPropJson);
                   }

                   // Dates go out only for entries with FIsKFPeriod set: a blank produce date is
                   // replaced by the current date, while a blank expiry date is left out.
                   if (listModel.get(entryIndex).getFIsKFPeriod()) {
                       if (!listModel.get(entryIndex).getFProduceDate().trim().isEmpty()) {
                           billEntryObj.put("FProduceDate", listModel.get(entryIndex).getFProduceDate());
                       } else {
                           Date date = new Date();
                           billEntryObj.put("FProduceDate", DataConverter.currentDate());
                       }
                       if (!listModel.get(entryIndex).getFExpiryDate().trim().isEmpty()) {
                           billEntryObj.put("FExpiryDate", listModel.get(entryIndex).getFExpiryDate());
                       }
                   }

                   JSONObject unitID = new JSONObject();
                   unitID.put("FNumber", listModel.get(entryIndex).getFUnitId_FNumber());
                   billEntryObj.put("FUnitID", unitID);

                   billEntryObj.put("FQty", listModel.get(entryIndex).getFQty());

                   JSONObject srcStockID = new JSONObject();
                   srcStockID.put("FNumber", listModel.get(entryIndex).getFStockId_FNumber());
                   billEntryObj.put("FSrcStockID", srcStockID);

                   if (listModel.get(entryIndex).getFStockLocId() > 0) {
                       // The location lookup takes both the stock id and the location id.
                       StockLocResult jStockSrcLoc = AppUtils.getStockLoc(listModel.get(entryIndex).getFStockId(), listModel.get(entryIndex).getFStockLocId());
                       JSONObject jStockSrcLocJson = AppUtils.buildFlexFieldJson(jStockSrcLoc, "FSrcStockLocId");
                       billEntryObj.put("FSrcStockLocId", jStockSrcLocJson);
                   }
                   JSONObject srcStockStatusID = new JSONObject();
                   srcStockStatusID.put("FNumber", "KCZT01_SYS");
                   billEntryObj.put("FSrcStockStatusID", srcStockStatusID);

                   JSONObject destStockID = new JSONObject();
                   destStockID.put("FNumber", listModel.get(entryIndex).getFDestStockId_FNumber());
                   billEntryObj.put("FDestStockID", destStockID);

                   if (listModel.get(entryIndex).getFDestStockLocId() > 0) {
                       StockLocResult jDestStockLoc = AppUtils.getStockLoc(listModel.get(entryIndex).getFDestStockId(), listModel.get(entryIndex).getFDestStockLocId());
                       JSONObject jStockDestLocJson = AppUtils.buildFlexFieldJson(jDestStockLoc, "FDestStockLocId");
                       billEntryObj.put("FDestStockLocId", jStockDestLocJson);
                   }

                   billEntryObj.put("FOwnerTypeInID", "BD_OwnerOrg");

                   JSONObject ownerInID = new JSONObject();
                   ownerInID.put("FNumber", listModel.get(entryIndex).getFDestStockOrgId_FNumber());
                   billEntryObj.put("FOwnerInID", ownerInID);

                   // The source bill type is the transfer-apply form id, STK_TRANSFERAPPLY unless
                   // that static has been reassigned.
                   billEntryObj.put("FSrcBillTypeId", TransferTasks.getTransferApplyFormId());
                   billEntryObj.put("FSrcBillNo", listModel.get(entryIndex).getFSrcBillNo());
                   billEntryObj.put("FSrcBillDate", listModel.get(entryIndex).getFDate());
                   billEntryObj.put("FEntryNote", listModel.get(entryIndex).getFNote());


                   // A null or empty serial list adds no FSerialSubEntity; otherwise one object
                   // with FSerialNo is added per serial.
                   if (listModel.get(entryIndex).getListSN() != null && listModel.get(entryIndex).getListSN().size() > 0) {
                       JSONArray itemSNSub = new JSONArray();
                       billEntryObj.put("FSerialSubEntity", itemSNSub);

                       for (int i = 0; i <= listModel.get(entryIndex).getListSN().size() - 1; i++) {
                           JSONObject snEntry = new JSONObject();
                           itemSNSub.put(snEntry);
                           snEntry.put("FSerialNo", listModel.get(entryIndex).getListSN().get(i).getFSN());
                       }
                   }

                   JSONArray stkTransferLink = new JSONArray();
                   // MessageFormat fills {0}, giving the key FSTKTSTKRANSFEROUTENTRY_Link; each
                   // link field below is that key plus a suffix, such as
                   // FSTKTSTKRANSFEROUTENTRY_Link_FRuleId.
                   String keyStkTransferLink = MessageFormat.format("{0}_Link", "FSTKTSTKRANSFEROUTENTRY");
                   billEntryObj.put(keyStkTransferLink, stkTransferLink);
                   JSONObject stkTransferFlow = new JSONObject();
                   stkTransferLink.put(stkTransferFlow);

                   stkTransferFlow.put(keyStkTransferLink + "_FFlowId", "");
                   stkTransferFlow.put(keyStkTransferLink + "_FFlowLineId", "");
                   // The link names the apply-to-out rule and the source table, with the header
                   // FID as the source bill and the entry's FEntryID as the source row.
                   stkTransferFlow.put(keyStkTransferLink + "_FRuleId", "STK_TRANSFERAPPLY-STK_TRANSFEROUT");
                   stkTransferFlow.put(keyStkTransferLink + "_FSTableName", "T_STK_STKTRANSFERAPPENTRY");
                   stkTransferFlow.put(keyStkTransferLink + "_FSBillId", transferOut.FID);
                   stkTransferFlow.put(keyStkTransferLink + "_FSId", listModel.get(entryIndex).getFEntryID());
                   // The old base quantity is the entry's must quantity, while the new base
                   // quantity is sent as 0.
                   stkTransferFlow.put(keyStkTransferLink + "_FBaseQtyOld", listModel.get(entryIndex).getFMustQty());
                   stkTransferFlow.put(keyStkTransferLink + "_FBaseQty", 0);
               }

               // Unlike the production report save, this passes AppConfig.autoSubmit and
               // AppConfig.autoAudit, with true as the last flag.
               String resultJson = AppUtils.toJsonString(AppUtils.saveBillDefault(TransferTasks.getTransferOutFormId(), param, AppConfig.autoSubmit, AppConfig.autoAudit, true));

               this.resultJson = resultJson;
            }
            else{
                // A failed check skips the save; the callback receives a null exception, with the
                // check result serialised as resultJson.
                this.resultJson = AppUtils.toJsonString(optResult);
           }

           Exception noError = null;
           return noError;
       }
       catch(Exception caught) {
           Exception ex = caught;

            // resultJson is assigned only at the end of each branch, so on any exception the
            // callback gets an empty string alongside it.
            return ex;
       }
   }

@Override  public void onPostExecute(Object result) {

    // doInBackground returns only null or an Exception, so the cast holds; null means success.
    Exception ex = (Exception) result;
    super.onPostExecute(ex);

        this.callback.onHttpResponse(this.requestId, this.resultJson, ex);
    }
}
