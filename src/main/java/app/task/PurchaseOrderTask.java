/*
 * Fetches one page of purchase order entry lines for the signed-in user's receiving organization
 * in the background, narrowed by bill type and an optional keyword, and delivers them to a
 * listener as a JSON string. doInBackground builds the bill query, runs it through
 * SessionManager's client, maps each row to a PurchaseOrder and serializes the list into result.
 * onPostExecute then passes requestCode, result and any caught exception to the callback on the
 * main thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class PurchaseOrderTask extends AsyncTask {

    public final HttpResponseListener callback;
    public final int requestCode;
    /**
     * One-based: with a page size of 20, page 3 starts at row 40.
     */
    public final int pageNo;
    /**
     * Always added as an equality clause; it must not be null, since replace is called on it.
     */
    public final String billTypeId;
    /**
     * An empty string adds no keyword clause; any other value is matched as a substring in five
     * columns.
     */
    public final String keyword;

    /**
     * Stays "" unless the query and every row conversion succeed.
     */
    public String result;

    @Override
    public Object doInBackground(Object[] params) {
        Exception returnVal = null;

        // Read before the try block; its FUseOrgId limits the query to orders whose receive
        // organization it names.
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int page = this.pageNo;
            // The same AppConfig.pageSize sets both the start row and the Limit, so pages line up
            // as long as it is unchanged between calls.
            int pageSize = AppConfig.pageSize;
            int startRow = (page - 1) * pageSize;
            List<PurchaseOrder> orderList = new ArrayList();
            JSONObject query = new JSONObject();
            query.put("FormId", FormConstants.purchaseOrderFormId);
            StringBuilder filterBuilder = new StringBuilder();
            // Each key becomes one column of every returned row, in this order: 45 columns, from
            // FID at index 0 through FMaterialId.FName at 44. The entry id and material keys make
            // each row one order entry rather than one order.
            String fieldKeys = new StringBuilder().append("FID,FBillNo,FBillTypeID,FDate,FSupplierId.FNumber,FSupplierId.FName")
                    .append(",FReceiveOrgId.FNumber,FReceiveOrgId.FName,FPurchaseOrgId.FNumber,FPurchaseOrgId.FName")
                    .append(",FPurchaseDeptId.FNumber,FPurchaseDeptId.FName")
                    .append(",FPurchaserGroupId.FNumber,FPurchaserGroupId.FName")
                    .append(",FPurchaserId.FNumber,FPurchaserId.FName ")
                    .append(",FProviderId.FNumber,FProviderId.FName")
                    .append(",FSettleId.FNumber,FSettleId.FName,FChargeId.FNumber,FChargeId.FName")
                    .append(",FPayConditionId.FNumber,FPayConditionId.FName,FSettleModeId.FNumber,FSettleModeId.FName,FDiscountListId.FNumber,FDiscountListId.FName ")
                    .append(",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FExchangeRate,FLocalCurrId.FNumber,FLocalCurrId.FName ")
                    .append(",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax,FISPRICEEXCLUDETAX ")
                    .append(",FProviderContactId.FCONTACTNUMBER,FProviderContactId.FName ")
                    .append(",FPOOrderEntry_FEntryID").append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName")
                    .toString();
            query.put("FieldKeys", fieldKeys);

            // Fixed conditions on the document, close, cancel, MRP and change-flag status fields,
            // applied to every query regardless of bill type or keyword.
            String statusFilter = " FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FCancelStatus='A' and FMRPFreezeStatus='A'  and FMRPCloseStatus='A' and FMRPTerminateStatus='A' and FChangeFlag !='I' ";

            filterBuilder.append(statusFilter).append(" and  FBillTypeID='" + this.billTypeId.replace("'", "''") + "' ");
            // Keeps only entries whose FBaseDeliveryMaxQty is greater than both FBASESTOCKINQTY
            // and FBASEJOINQTY.
            filterBuilder.append(" and  (FBaseDeliveryMaxQty>FBASESTOCKINQTY) AND (FBaseDeliveryMaxQty > FBASEJOINQTY)      ");
            StringBuilder keywordBuilder = new StringBuilder();
            filterBuilder.append(" and  FReceiveOrgId='" + user.getFUseOrgId() + "' ");
            if (!this.keyword.equals("")) {
                // Quotes are doubled so the keyword stays inside the filter's string literals
                String safeKeyword = this.keyword.replace("'", "''");
                // All five LIKE tests share one parenthesized OR group, which is ANDed to the
                // rest. For example, keyword M01 gives and ( FBillNo like '%M01%' or
                // FSupplierId.FNumber like '%M01%' ... or FMaterialId.FName like '%M01%' ).
                String keywordFilter = keywordBuilder.append(" and ( FBillNo like '%").append(safeKeyword).append("%' ").append(" or FSupplierId.FNumber like '%").append(safeKeyword).append("%' ").append(" or FSupplierId.FName like '%").append(safeKeyword).append("%' ").append(" or FMaterialId.FNumber like '%").append(safeKeyword).append("%' ").append(" or FMaterialId.FName like '%").append(safeKeyword).append("%' ").append(" ) ").toString();
                filterBuilder.append(keywordFilter);
            }
            String filter = filterBuilder.toString();
            query.put("FilterString", filter);
            // Sorted by FID descending, so higher bill ids come first and the entries of one bill
            // stay adjacent.
            query.put("OrderString", " FID desc  ");
            query.put("StartRow", startRow);
            query.put("Limit", pageSize);
            query.put("TopRowCount", 2000);
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(query.toString());
            if (list != null) {
                for (List<Object> row : list) {
                    PurchaseOrder purchaseOrder = new PurchaseOrder();
                    purchaseOrder.setFID(DataConverter.asInt(row.get(0)));
                    purchaseOrder.setFBillNo(DataConverter.asString(row.get(1)));
                    purchaseOrder.setFBillTypeID(DataConverter.asString(row.get(2)));
                    // Unlike the dates in InventoryTask, this one is parsed with no local catch,
                    // so a value that formatDate rejects ends the whole page through the outer
                    // catch.
                    purchaseOrder.setFDate(DataConverter.formatDate(row.get(3)));
                    purchaseOrder.setFSupplierId_FNumber(DataConverter.asString(row.get(4)));
                    purchaseOrder.setFSupplierId_FName(DataConverter.asString(row.get(5)));
                    purchaseOrder.setFReceiveOrgId_FNumber(DataConverter.asString(row.get(6)));
                    purchaseOrder.setFReceiveOrgId_FName(DataConverter.asString(row.get(7)));
                    purchaseOrder.setFPurchaseOrgId_FNumber(DataConverter.asString(row.get(8)));
                    purchaseOrder.setFPurchaseOrgId_FName(DataConverter.asString(row.get(9)));
                    purchaseOrder.setFPurchaseDeptId_FNumber(DataConverter.asString(row.get(10)));
                    purchaseOrder.setFPurchaseDeptId_FName(DataConverter.asString(row.get(11)));
                    purchaseOrder.setFPurchaserGroupId_FNumber(DataConverter.asString(row.get(12)));
                    purchaseOrder.setFPurchaserGroupId_FName(DataConverter.asString(row.get(13)));
                    purchaseOrder.setFPurchaserId_FNumber(DataConverter.asString(row.get(14)));
                    purchaseOrder.setFPurchaserId_FName(DataConverter.asString(row.get(15)));
                    purchaseOrder.setFProviderId_FNumber(DataConverter.asString(row.get(16)));
                    purchaseOrder.setFProviderId_FName(DataConverter.asString(row.get(17)));
                    purchaseOrder.setFSettleId_FNumber(DataConverter.asString(row.get(18)));
                    purchaseOrder.setFSettleId_FName(DataConverter.asString(row.get(19)));
                    purchaseOrder.setFChargeId_FNumber(DataConverter.asString(row.get(20)));
                    purchaseOrder.setFChargeId_FName(DataConverter.asString(row.get(21)));
                    // The stock organization has no column of its own; it copies the receive
                    // organization's number and name.
                    purchaseOrder.setFStockOrgId_FNumber(purchaseOrder.getFReceiveOrgId_FNumber());
                    purchaseOrder.setFStockOrgId_FName(purchaseOrder.getFReceiveOrgId_FName());
                    purchaseOrder.setFPayConditionId_FNumber(DataConverter.asString(row.get(22)));
                    purchaseOrder.setFPayConditionId_FName(DataConverter.asString(row.get(23)));
                    purchaseOrder.setFSettleModeId_FNumber(DataConverter.asString(row.get(24)));
                    purchaseOrder.setFSettleModeId_FName(DataConverter.asString(row.get(25)));
                    purchaseOrder.setFDiscountListId_FNumber(DataConverter.asString(row.get(26)));
                    purchaseOrder.setFDiscountListId_FName(DataConverter.asString(row.get(27)));
                    purchaseOrder.setFExchangeRate_FNumber(DataConverter.asString(row.get(28)));
                    purchaseOrder.setFExchangeRate_FName(DataConverter.asString(row.get(29)));
                    purchaseOrder.setFExchangeRate(DataConverter.asDouble(row.get(30)));
                    purchaseOrder.setFLocalCurrId_FNumber(DataConverter.asString(row.get(31)));
                    purchaseOrder.setFLocalCurrId_FName(DataConverter.asString(row.get(32)));
                    purchaseOrder.setFSettleCurrId_FNumber(DataConverter.asString(row.get(33)));
                    purchaseOrder.setFSettleCurrId_FName(DataConverter.asString(row.get(34)));
                    purchaseOrder.setFPriceListId_FNumber(DataConverter.asString(row.get(35)));
                    purchaseOrder.setFPriceListId_FName(DataConverter.asString(row.get(36)));
                    purchaseOrder.setFIsIncludedTax(DataConverter.asBoolean(row.get(37)));
                    purchaseOrder.setFIsPriceExcludeTax(DataConverter.asBoolean(row.get(38)));
                    purchaseOrder.setFProviderContactId_FNumber(DataConverter.asString(row.get(39)));
                    purchaseOrder.setFProviderContactId_FName(DataConverter.asString(row.get(40)));
                    // Each object gets a fresh random UUID, so entries of the same bill, which
                    // share FID, get different GUIDs, and running the same query again yields new
                    // ones.
                    purchaseOrder.setFGuidID(UUID.randomUUID().toString());
                    purchaseOrder.setFEntryID(DataConverter.asInt(row.get(41)));
                    purchaseOrder.setFEntry_FMaterialId(DataConverter.asInt(row.get(42)));
                    purchaseOrder.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(43)));
                    purchaseOrder.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(44)));
                    orderList.add(purchaseOrder);

                }
            }
            this.result = AppUtils.toJsonString(orderList);

        } catch (Exception exception) {
            // result keeps "" when this path is taken.
            returnVal = exception;
        }

        return returnVal;

    }

    @Override
    public void onPostExecute(Object exception) {
        super.onPostExecute(exception);
        // exception is null on success, so the listener receives either (requestCode, JSON, null)
        // or (requestCode, "", exception).
        this.callback.onHttpResponse(this.requestCode, this.result, (Exception) exception);
    }

    public PurchaseOrderTask(int pageNo, String billTypeId, String keyword, HttpResponseListener callback, int requestCode) {
        this.result = "";
        this.pageNo = pageNo;
        this.billTypeId = billTypeId;
        this.keyword = keyword;
        this.callback = callback;
        this.requestCode = requestCode;
    }
}
