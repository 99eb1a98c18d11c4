/*
 * Creates a stock transfer-out bill from JSON-encoded head and entry data on a background thread
 * and reports the outcome to a listener. The entries are first checked with
 * InventoryQuery.verifyInventory; only on success is a save model built, with header
 * organizations, transfer type and owner, and one detail per entry carrying material, lot, aux
 * property, shelf-life dates, quantity, source and destination stock and location, owner and
 * serial numbers. That model is sent through AppUtils.saveBillDefault using AppConfig's submit and
 * audit flags. On failure the verification result itself becomes the response. Either outcome is
 * serialized to result, which onPostExecute passes to the listener along with any exception.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubmitTransferOutTask extends AsyncTask<Void, Void, Exception> {

    public final String headJson;
    public final String entriesJson;

    public final HttpResponseListener listener;
    public final int requestId;
    public String result = "";

    @Override
    public Exception doInBackground(Void... voids) {

        User currentUser = WmsApplication.instance.getCurrentUser();
        Exception err;
        try {

            Boolean autoSubmit = false;
            Boolean autoAudit = false;

            /**
             * 新增调出单
             */

            TransferOut head = AppUtils.parseJsonObject(headJson, TransferOut.class);
            // Entries are parsed from the same string that is passed to verifyInventory, so the
            // check and the save see the same lines.
            List<TransferOutEntry> entryList = AppUtils.parseJsonArray(entriesJson, TransferOutEntry.class);

            WebServiceOptResult optResult = null;
            // 单据级别合并检查
            if (AppConfig.useEntryMerger) {
                optResult = InventoryQuery.verifyInventory(entriesJson);
            } else {
                // 单据表体检查
                optResult = InventoryQuery.verifyInventory(entriesJson);
            }

            // A failed check skips building the bill entirely; the verification result is returned
            // to the caller instead.
            if (optResult.getSuccess()) {

                /**
                 * 保存拼接单据
                 */
                JSONObject param = AppUtils.buildSaveParams(currentUser);

                JSONObject model = new JSONObject();
                // The model is attached before it is filled; org.json stores the reference, so
                // later puts still reach the request.
                param.put("Model", model);

                model.put("FID", 0);

                JSONObject order = new JSONObject();
                order.put("FNumber", head.getFStockOrgId_FNumber());
                model.put("FStockOrgID", order);

                order = new JSONObject();
                order.put("FNumber", head.getFDestStockOrgId_FNumber());
                model.put("FStockInOrgID", order);

                order = new JSONObject();
                order.put("FNumber", "FBDC01_SYS");
                model.put("FBillTypeID", order);

                //调拨类型
                model.put("FTransferBizType", head.getFTransferBizType());
                // Only the exact value "OverOrgTransfer" sets the inter-legal-person flag; a null
                // transfer type throws here and is reported through err.
                if (head.getFTransferBizType().equals("OverOrgTransfer")) {
                    model.put("FIsInterLegalPerson", true);//跨法人调拨
                } else {
                    model.put("FIsInterLegalPerson", false);//跨法人调拨
                }

                model.put("FBillNo", "");

                //日期
                Date date = new Date();
                // The bill date is always the current date from DataConverter, not a value from
                // the head JSON.
                model.put("FDate", DataConverter.currentDate());

                order = new JSONObject();
                order.put("FNumber", "PRE001");
                model.put("FBaseCurrID", order);

                model.put("FOwnerTypeInIdHead", "BD_OwnerOrg");

                order = new JSONObject();
                order.put("FNumber", head.getFDestStockOrgId_FNumber());
                // The destination organization serves as stock-in organization and as inbound
                // owner, both on the header and on each detail.
                model.put("FOwnerInIdHead", order);

                JSONArray detailArray = new JSONArray();
                model.put("FSTKTRSOUTENTRY", detailArray);
                for (int index = 0; index <= entryList.size() - 1; index++) {
                    JSONObject detail = new JSONObject();
                    detailArray.put(detail);

                    detail.put("FEntryID", 0);//分录内码

                    //物料
                    order = new JSONObject();
                    order.put("FNumber", entryList.get(index).getFMaterialId_FNumber());
                    detail.put("FMaterialId", order);

                    //批号
                    if (!entryList.get(index).getFLot_Text().trim().isEmpty()) {
                        // A lot is sent only when its text is non-blank, and the same object is
                        // used for both source and destination lot, so both carry the same number.
                        order = new JSONObject();
                        order.put("FNumber", entryList.get(index).getFLot_Text());
                        detail.put("FLot", order);
                        detail.put("FDESTLOT", order);// 目标批号
                    }

                    // The aux property is resolved and sent only for a positive ID; otherwise the
                    // field is left out.
                    if (entryList.get(index).getFAuxPropId() > 0) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(entryList.get(index).getFAuxPropId());
                        detail.put("FAuxPropId", AppUtils.buildFlexFieldJson(auxProp, "FAuxPropId"));
                    }

                    // With shelf life enabled, a blank production date falls back to today, and
                    // the expiry date is sent only when one was entered.
                    if (entryList.get(index).getFIsKFPeriod()) {//如果启用保质期
                        String currentDate;
                        Date serverDate = new Date();
                        if (!entryList.get(index).getFProduceDate().trim().isEmpty()) {
                            currentDate = entryList.get(index).getFProduceDate();
                        } else {
                            currentDate = DataConverter.currentDate();
                        }
                        detail.put("FProduceDate", currentDate);
                        if (!entryList.get(index).getFExpiryDate().trim().isEmpty()) {
                            detail.put("FExpiryDate", entryList.get(index).getFExpiryDate()); //有效期
                        }

                    }

                    //数量
                    detail.put("FQty", entryList.get(index).getFQty());

                    order = new JSONObject();//源库存
                    // The source stock number is always sent, even when empty, whereas a location
                    // is added only for a positive location ID.
                    order.put("FNumber", entryList.get(index).getFStockId_FNumber());
                    detail.put("FSrcStockID", order);

                    if (entryList.get(index).getFStockLocId() > 0) {//源货位
                        detail.put("FSrcStockLocId", AppUtils.buildFlexFieldJson(
                                AppUtils.getStockLoc(entryList.get(index).getFStockId(), entryList.get(index).getFStockLocId()),
                                "FSrcStockLocId"));
                    }

                    //库存状态，默认【可用】
                    order = new JSONObject();
                    // Source stock status is always this fixed code, regardless of the entry.
                    order.put("FNumber", "KCZT01_SYS");
                    detail.put("FSrcStockStatusID", order);//默认赋值为可用

                    order = new JSONObject();//目标库存
                    order.put("FNumber", entryList.get(index).getFDestStockId_FNumber());
                    detail.put("FDestStockID", order);

                    if (entryList.get(index).getFDestStockLocId() > 0) {//目标货位
                        // The destination location is resolved from the destination stock and
                        // location IDs, mirroring the source handling above.
                        detail.put("FDestStockLocId", AppUtils.buildFlexFieldJson(
                                AppUtils.getStockLoc(entryList.get(index).getFDestStockId(), entryList.get(index).getFDestStockLocId()),
                                "FDestStockLocId"));
                    }

                    detail.put("FOwnerTypeInID", "BD_OwnerOrg");//目标货主属性，目标货主类型

                    order = new JSONObject();
                    order.put("FNumber", head.getFDestStockOrgId_FNumber());
                    detail.put("FOwnerInID", order);//目标货主组织

                    detail.put("FEntryNote", entryList.get(index).getFNote());

                    // 序列号
                    if (entryList.get(index).getListSN() != null && entryList.get(index).getListSN().size() > 0) {
                        // Each serial becomes its own object under FSerialSubEntity; the list
                        // elements are cast to BillEntrySN to read the serial text.
                        JSONArray arraySN = new JSONArray();
                        detail.put("FSerialSubEntity", arraySN);
                        for (int i = 0; i <= entryList.get(index).getListSN().size() - 1; i++) {
                            JSONObject orderSN = new JSONObject();
                            arraySN.put(orderSN);
                            orderSN.put("FSerialNo", ((BillEntrySN) entryList.get(index).getListSN().get(i)).getFSN());
                        }
                    }
                }

                // Save uses AppConfig's submit and audit flags plus a final true, and the returned
                // outcome is serialized as the response.
                result = AppUtils.toJsonString(AppUtils.saveBillDefault(TransferOutHelper.TRANSFER_OUT_BILL_TYPE, param,
                        AppConfig.autoSubmit,
                        AppConfig.autoAudit,
                        true));

            } else {
                result = AppUtils.toJsonString(optResult);
            }
            // err is cleared only after both result branches finish, so any exception before this
            // point is returned instead.
            err = null;
        } catch (Exception e) {
            err = e;
        }
        return err;
    }

    @Override
    public void onPostExecute(Exception err) {
        super.onPostExecute(err);
        // The listener receives the request tag, the JSON result (or "" if nothing was written)
        // and any exception.
        listener.onHttpResponse(requestId, result, err);
    }

    /**
     * Holds the serialized head and entries until the task runs; parsing happens in
     * doInBackground, not here.
     */
    public SubmitTransferOutTask(String headJson, String entriesJson, HttpResponseListener listener, int requestId) {
        super();
        this.headJson = headJson;
        this.entriesJson = entriesJson;
        this.listener = listener;
        this.requestId = requestId;
    }
}
