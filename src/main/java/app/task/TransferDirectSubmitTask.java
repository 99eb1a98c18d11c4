/*
 * Creates a new direct-transfer bill in the background from a transfer-apply bill and its scanned
 * entries. doInBackground parses the bill and entry JSON and first checks inventory through
 * InventoryQuery.verifyInventory. If that check fails, its result is serialized as the message and
 * nothing is saved. Otherwise it builds a Model with FID 0, which maps the source bill's
 * organisation to the out side and the destination organisation to the in side. Each entry gets
 * material, lot, dates, quantity, stock locations, owner and keeper, serial numbers and a link row
 * back to its source entry, and the bill is saved through AppUtils.saveBillDefault. onPostExecute
 * passes requestCode, resultMessage and any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TransferDirect;
import com.hj.wms.model.TransferDirectEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直接调拨单:提交单据
 */
public final class TransferDirectSubmitTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Despite its name, this holds the whole source transfer-apply bill as JSON; its
     * organisations, bill number and FID are copied into the new bill.
     */
    public final String billId;
    public final String entriesJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays "" unless doInBackground reaches the end, so on an exception the listener receives an
     * empty message together with that exception.
     */
    public String resultMessage = "";

    public TransferDirectSubmitTask(String billId, String entriesJson, HttpResponseListener listener, int requestCode) {
        this.billId = billId;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // 校验分录通过后,构造保存参数并调用接口。
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            boolean hasError = false;
            boolean hasFail = false;
            TransferDirect transferDirect = AppUtils.parseJsonObject(billId, TransferDirect.class);
            List<TransferDirectEntry> entries = AppUtils.parseJsonArray(entriesJson, TransferDirectEntry.class);
            String res;
            WebServiceOptResult validateResult;
            if (AppConfig.useEntryMerger) {
                validateResult = InventoryQuery.verifyInventory(entriesJson);
            } else {
                validateResult = InventoryQuery.verifyInventory(entriesJson);
            }
            // Only a successful inventory check leads to building and saving the bill; otherwise
            // the check's own result is what the listener sees.
            if (validateResult.getSuccess()) {
                JSONObject paramsObject = AppUtils.buildSaveParams(user);
                JSONObject model = new JSONObject();
                paramsObject.put("Model", model);
                // FID 0 with an empty FBillNo describes a new bill; the source bill is referenced
                // only through FSRCBILLNO and the link rows below.
                model.put("FID", 0);
                JSONObject billTypeId = new JSONObject();
                billTypeId.put("FNumber", "ZJDB01_SYS");
                model.put("FBillTypeID", billTypeId);
                model.put("FBillNo", "");
                model.put("FBizType", transferDirect.getFBusinessType());
                model.put("FTransferDirect", "GENERAL");
                model.put("FTransferBizType", transferDirect.getFTransferBizType());
                JSONObject stockOutOrgId = new JSONObject();
                // The out side takes the source bill's FStockOrgId and the in side takes
                // FDestStockOrgId; for example, with source "100" and destination "200",
                // FStockOutOrgId and FOwnerOutIdHead get "100", while FStockOrgId and FOwnerIdHead
                // get "200".
                stockOutOrgId.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                model.put("FStockOutOrgId", stockOutOrgId);
                model.put("FOwnerTypeOutIdHead", "BD_OwnerOrg");
                JSONObject ownerOutIdHead = new JSONObject();
                ownerOutIdHead.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                model.put("FOwnerOutIdHead", ownerOutIdHead);
                JSONObject stockOrgId = new JSONObject();
                stockOrgId.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                model.put("FStockOrgId", stockOrgId);
                model.put("FOwnerTypeIdHead", "BD_OwnerOrg");
                JSONObject ownerIdHead = new JSONObject();
                ownerIdHead.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                model.put("FOwnerIdHead", ownerIdHead);
                Date dtDate = new Date();
                // FDate is always the device's current date from DataConverter, never a date taken
                // from the source bill.
                String strDate = DataConverter.currentDate();
                model.put("FDate", strDate);
                JSONObject baseCurrId = new JSONObject();
                baseCurrId.put("FNumber", "PRE001");
                model.put("FBaseCurrId", baseCurrId);
                JSONArray billEntry = new JSONArray();
                model.put("FBillEntry", billEntry);
                // One FBillEntry object per parsed entry; an empty list still saves a bill with an
                // empty entry array.
                for (int i = 0; i <= entries.size() - 1; i++) {
                    JSONObject entry = new JSONObject();
                    billEntry.put(entry);
                    // Entry rows are new, so FEntryID is 0; the source entry's id is carried in
                    // the link row's FSId instead.
                    entry.put("FEntryID", 0);
                    JSONObject materialId = new JSONObject();
                    materialId.put("FNumber", entries.get(i).getFMaterialId_FNumber());
                    entry.put("FMaterialId", materialId);
                    // The same material object is used for the source and destination material, so
                    // a transfer never changes the material.
                    entry.put("FDestMaterialId", materialId);
                    // A blank or whitespace-only lot omits both FLot and FDestLot; a null lot text
                    // throws and ends the task through the outer catch.
                    if (!entries.get(i).getFLot_Text().trim().isEmpty()) {
                        JSONObject lot = new JSONObject();
                        lot.put("FNumber", entries.get(i).getFLot_Text());
                        entry.put("FLot", lot);
                        entry.put("FDestLot", lot);
                    }
                    // Aux-property ids of 0 or less mean none, and the key is left out.
                    if (entries.get(i).getFAuxPropId() > 0) {
                        entry.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entries.get(i).getFAuxPropId()), "FAuxPropId"));
                    }
                    // Only shelf-life-managed entries send dates: a blank produce date falls back
                    // to today's date, while a blank expiry date is simply omitted.
                    if (entries.get(i).getFIsKFPeriod()) {
                        if (!entries.get(i).getFProduceDate().trim().isEmpty()) {
                            entry.put("FProduceDate", entries.get(i).getFProduceDate());
                        } else {
                            Date strFree1DateTime = new Date();
                            res = DataConverter.currentDate();
                            entry.put("FProduceDate", res);
                        }
                        if (!entries.get(i).getFExpiryDate().trim().isEmpty()) {
                            entry.put("FExpiryDate", entries.get(i).getFExpiryDate());
                        }
                    }
                    entry.put("FQty", entries.get(i).getFQty());
                    JSONObject srcStockId = new JSONObject();
                    srcStockId.put("FNumber", entries.get(i).getFStockId_FNumber());
                    entry.put("FSrcStockId", srcStockId);
                    // The location lookup needs both the stock id and the location id, and it runs
                    // only when the location id is positive; the destination location below
                    // follows the same rule.
                    if (entries.get(i).getFStockLocId() > 0) {
                        entry.put("FSrcStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entries.get(i).getFStockId(), entries.get(i).getFStockLocId()), "FSrcStockLocId"));
                    }
                    entry.put("FStockOutFlag", false);
                    JSONObject destStockId = new JSONObject();
                    destStockId.put("FNumber", entries.get(i).getFDestStockId_FNumber());
                    entry.put("FDestStockId", destStockId);
                    if (entries.get(i).getFDestStockLocId() > 0) {
                        entry.put("FDestStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entries.get(i).getFDestStockId(), entries.get(i).getFDestStockLocId()), "FDestStockLocId"));
                    }
                    JSONObject srcStockStatusId = new JSONObject();
                    // The source stock status is always the same fixed code, whatever the entry
                    // holds.
                    srcStockStatusId.put("FNumber", "KCZT01_SYS");
                    entry.put("FSrcStockStatusId", srcStockStatusId);
                    entry.put("FStockInFlag", false);
                    entry.put("FOwnerTypeOutId", "BD_OwnerOrg");
                    JSONObject ownerOutId = new JSONObject();
                    ownerOutId.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                    entry.put("FOwnerOutId", ownerOutId);
                    entry.put("FKeeperTypeOutId", "BD_KeeperOrg");
                    JSONObject keeperOutId = new JSONObject();
                    keeperOutId.put("FNumber", transferDirect.getFStockOrgId_FNumber());
                    entry.put("FKeeperOutId", keeperOutId);
                    entry.put("FOwnerTypeId", "BD_OwnerOrg");
                    JSONObject ownerId = new JSONObject();
                    // The in-side owner and keeper use the destination organisation, mirroring the
                    // out-side owner and keeper built from the source organisation above.
                    ownerId.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());//对方组织
                    entry.put("FOwnerId", ownerId);
                    entry.put("FKeeperTypeId", "BD_KeeperOrg");
                    JSONObject keeperId = new JSONObject();
                    keeperId.put("FNumber", transferDirect.getFDestStockOrgId_FNumber());
                    entry.put("FKeeperId", keeperId);
                    entry.put("FNoteEntry", entries.get(i).getFNote());
                    // Every entry is marked as sourced from a transfer-apply bill under the source
                    // bill's number.
                    entry.put("FSRCBILLTYPEID", "STK_TRANSFERAPPLY");
                    entry.put("FSRCBILLNO", transferDirect.getFBillNo());//拉单源单
                    // A null or empty serial list leaves out FSerialSubEntity entirely.
                    if (entries.get(i).getListSN() != null && entries.get(i).getListSN().size() > 0) {
                        JSONArray listSN = new JSONArray();
                        entry.put("FSerialSubEntity", listSN);
                        for (int j = 0; j <= entries.get(i).getListSN().size() - 1; j++) {
                            JSONObject sn = new JSONObject();
                            listSN.put(sn);
                            sn.put("FSerialNo", entries.get(i).getListSN().get(j).getFSN());
                        }
                    }

                    // The link key becomes "FBillEntry_Link", and each link field is prefixed with
                    // it, for example "FBillEntry_Link_FRuleId"; each entry gets exactly one link
                    // row.
                    JSONArray FLink_JsonArray = new JSONArray();
                    String linkTagName = MessageFormat.format("{0}_Link", "FBillEntry");
                    entry.put(linkTagName, FLink_JsonArray);
                    JSONObject Flink_line = new JSONObject();
                    FLink_JsonArray.put(Flink_line);
                    Flink_line.put(MessageFormat.format("{0}_FFlowId", linkTagName), "");
                    Flink_line.put(MessageFormat.format("{0}_FFlowLineId", linkTagName), "");
                    Flink_line.put(MessageFormat.format("{0}_FRuleId", linkTagName), "StkTransferApply-StkTransferDirect");
                    Flink_line.put(MessageFormat.format("{0}_FSTableName", linkTagName), "T_STK_STKTRANSFERAPPENTRY");
                    // FSBillId and FSId point at the source bill and source entry, and FBASEQTYOLD
                    // carries the entry's required quantity rather than the scanned FQty.
                    Flink_line.put(MessageFormat.format("{0}_FSBillId", linkTagName), transferDirect.FID);
                    Flink_line.put(MessageFormat.format("{0}_FSId", linkTagName), entries.get(i).getFEntryID());
                    Flink_line.put(MessageFormat.format("{0}_FBASEQTYOLD", linkTagName), entries.get(i).getFMustQty());
                    Flink_line.put(MessageFormat.format("{0}_FBaseUnitQty", linkTagName), 0);  //新保存时设置为0
                }
                // Saved under the form id supplied by TransferTaskLauncher, with submission and
                // audit following the AppConfig flags.
                WebServiceOptResult result = AppUtils.saveBillDefault(TransferTaskLauncher.getTransferDirectFormId(), paramsObject, AppConfig.autoSubmit, AppConfig.autoAudit, true);
                resultMessage = AppUtils.toJsonString(result);
            } else {
                // The validation result is serialized as the same WebServiceOptResult type as a
                // save result, so the listener can read both the same way.
                resultMessage = AppUtils.toJsonString(validateResult);
            }
            return null;
        } catch (Exception e) {
            // Any parsing, lookup or save failure is returned rather than thrown, so onPostExecute
            // still runs and reports it.
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Called on the main thread; e is null when doInBackground finished normally, whether or
        // not the inventory check passed.
        listener.onHttpResponse(requestCode, resultMessage, e);
    }
}
