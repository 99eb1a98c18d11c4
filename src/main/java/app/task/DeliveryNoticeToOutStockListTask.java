/*
 * Loads one page of approved delivery-notice lines from the current user's delivery organisation
 * that can still be shipped, as a background task. doInBackground builds a bill-query request from
 * a form id, a field list, a filter, an order and paging values. It runs the request through
 * SessionManager's client, maps each returned row by column position onto a SaleOrder and
 * serialises the list to JSON in result. onPostExecute then hands result and any caught exception
 * to the listener together with requestCode. All inputs are fixed at construction, and as an
 * AsyncTask each instance can be executed only once.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SaleOrder;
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

/**
 * Failures are returned as the Exception result instead of being thrown, so the caller learns of
 * success (null) or failure through the same onPostExecute path.
 */
public final class DeliveryNoticeToOutStockListTask extends AsyncTask<Void, Void, Exception> {

    /**
     * One-based page number; page 1 maps to row offset 0.
     */
    public final int page;
    /**
     * Search text matched against the bill number, customer and material. An empty string adds no
     * search clause. It must not be null: equals is called on it inside the try, and the exception
     * that follows becomes the task's error.
     */
    public final String keyword;
    public final HttpResponseListener listener;
    /**
     * Passed back unchanged to the listener, so one listener can tell several running requests
     * apart.
     */
    public final int requestCode;

    public DeliveryNoticeToOutStockListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * JSON text of the mapped rows. It stays an empty string when the query or the mapping throws,
     * because it is assigned only after the loop finishes.
     */
    public String result = "";

    @Override
    protected Exception doInBackground(Void... params) {
        // The user is fetched outside the try but read only inside it, when the organisation
        // filter is built. A failure at that point still comes back as the task's error.
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int topCount = 2000;

            // Row offset is (page - 1) times AppConfig.pageSize; for example, page 3 with a page
            // size of 20 starts at row 40.
            int startRow = (page - 1) * AppConfig.pageSize;
            int limit = AppConfig.pageSize;
            List<SaleOrder> billList = new ArrayList<SaleOrder>();

            JSONObject param = new JSONObject();
            param.put("FormId", SalesBillSubmitter.deliveryNoticeType);

            // The key order defines the row layout. The 59 keys map to item indices 0 to 58 in the
            // loop below, so inserting or removing a key shifts every later index and its setter.
            String fieldKeys = "FID,FBillNo,FDate,FCustomerID.FNumber,FCustomerID.FName,FSaleOrgId.FNumber,FSaleOrgId.FName,FSaleDeptID.FNumber,FSaleDeptID.FName,FSaleGroupID.FNumber,FSaleGroupID.FName,FSalesManID.FNumber,FSalesManID.FName "
                    + ",FDeliveryOrgID.FNumber,FDeliveryOrgID.FName,FDeliveryDeptID.FNumber,FDeliveryDeptID.FName,FStockerGroupID.FNumber,FStockerGroupID.FName,FStockerID.FNumber,FStockerID.FName "
                    + ",FReceiverID.FNumber,FReceiverID.FName,FSettleID.FNumber,FSettleID.FName,FPayerID.FNumber,FPayerID.FName,FSettleOrgID.FNumber,FSettleOrgID.FName "
                    + ",FCarrierID.FNumber,FCarrierID.FName,FCarriageNO "
                    + ",FReceiverContactID.FNumber,FReceiverContactID.FName,FReceiveAddress "
                    + ",FRECEIPTCONDITIONID.FNumber,FRECEIPTCONDITIONID.FName,FSettleTypeID.FNumber,FSettleTypeID.FName,FDiscountListId.FNumber,FDiscountListId.FName "
                    + ",FOwnerTypeIdHead ,FOwnerIdHead.FNumber,FOwnerIdHead.FName"
                    + ",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FExchangeRate,FLocalCurrId.FNumber,FLocalCurrId.FName "
                    + ",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax,FIsPriceExcludeTax "
                    + ",FEntity_FEntryID"
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName";

            param.put("FieldKeys", fieldKeys);

            // Clauses are joined with 'and' and padded with spaces so they stay separate once
            // concatenated. The final composite clause admits a row only if no linked order plan
            // with FControlSend 'OUTSTOCK' has a summed advance amount that differs from its
            // summed receivable amount. When FCHECKDELIVERY is '1', some qualified or unqualified
            // quantity must also remain; a null or '0' flag skips that check. For example,
            // qualified 5 - joined 2 - delivery-checked 3 + transferred-out 0 = 0, so the
            // unqualified side must then be positive.
            StringBuilder filter = new StringBuilder();
            // 审批状态（已审核）、
            filter.append("  FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FCancelStatus= 'A'  ");
            // 单据类型
            filter.append(" and  FBillTypeID='193822715afc48aa9fa6d6beca7700ab' ");
            // 所属组织为当前登录组织
            filter.append(" and  FDeliveryOrgID='" + user.getFUseOrgId() + "' ");
            // Keeps only lines whose base quantity exceeds the joined outbound base quantity: 10
            // and 4 leaves 6 and the line stays, while 10 and 10 leaves 0 and the line is dropped.
            filter.append(" and (FBaseUnitQty  -  FBASEJOINOUTQTY) > 0 ");
            // 行业务关闭状态
            filter.append(" and FCLOSESTATUS_MX= 'A'  ");
            // 排除预收款金额与应收金额不一致的订单，并校验发货检验数量
            filter.append(" and ((not exists (select 1 from t_sal_orderPlan a inner join "
                    + "                                (select sum(FRECADVANCEAMOUNT) as FRecAdvanceAmount,sum(FRecAmount) as FRecAmount,FID "
                    + "                              from t_sal_OrderPlan "
                    + "                               where FControlSend='OUTSTOCK' "
                    + "                              group by FID) b on a.FID=b.FID "
                    + "                               inner join t_sal_order d on d.FID=a.FID "
                    + "                              inner join t_sal_deliverynoticeentry c on d.Fbillno=c.ForderNo and d.FDOCUMENTSTATUS ='C' "
                    + "                                where b.Frecadvanceamount<>b.FRecAmount and c.FId=FID )) AND "
                    + "                                (" +
                    "ISNULL(FCHECKDELIVERY,'0') = '0'" +
                    "  OR " +
                    "                                (ISNULL(FCHECKDELIVERY,'0') = '1'  AND " +
                    "                                ((FQualifiedQty - FJoinQualifiedQty - FJoinDeliChkQty + " +
                    "FDeliChkTranOutQty) > 0 OR (FUQCanSaleQty - FJoinUnqualifiedQty - FJoinDeliChkUQQty + FDeliChkTranOutUQQty) > 0))))");


            // The keyword becomes a contains-style like pattern on five fields; for example, A1
            // becomes like '%A1%'.
            if (!keyword.equals("")) {
                // 转义单引号，避免拼接进过滤条件时破坏语句
                String key = keyword.replace("'", "''");
                // 单号、
                filter.append(" and ( FBillNo like '%" + key + "%' ");
                // 客户代码
                filter.append(" or FCustomerID.FNumber like '%" + key + "%' ");
                // 客户名称、
                filter.append(" or FCustomerID.FName like '%" + key + "%' ");
                // 商品代码
                filter.append(" or FMaterialId.FNumber like '%" + key + "%' ");
                // 商品名称、
                filter.append(" or FMaterialId.FName like '%" + key + "%' ");
                // Closing the group keeps the five or-alternatives inside one parenthesised
                // condition, so a match on any of them cannot bypass the status and organisation
                // clauses joined by and.
                filter.append(" ) ");
            }
            param.put("FilterString", filter.toString());
            // Rows come back in descending FID order, and StartRow and Limit take the page out of
            // that ordering.
            param.put("OrderString", " FID desc  ");// 排序子句
            // StartRow is the offset computed above and Limit is one page size, so consecutive
            // page numbers request adjacent slices.
            param.put("StartRow", startRow);
            param.put("Limit", limit);
            param.put("TopRowCount", topCount);

            // /////////////查询/////////////////
            List<List<Object>> results = SessionManager.getClient().executeBillQuery(param.toString());

            // A null query result is handled like an empty one: the loop is skipped and result
            // becomes the JSON of an empty list.
            if (results != null) {
                // /////////////结构化数据/////////////////
                for (List<Object> item : results) {
                    // Each row becomes its own SaleOrder with no de-duplication, so rows that
                    // share an FID or bill number produce separate objects, each with its own
                    // random FGuidID.
                    SaleOrder bill = new SaleOrder();

                    // 0 FID,
                    bill.setFID(DataConverter.asInt(item.get(0)));
                    // 1 FBillNo,
                    bill.setFBillNo(DataConverter.asString(item.get(1)));
                    // 2 FDate,
                    bill.setFDate(DataConverter.formatDate(item.get(2)));
                    // 3 FCustomerID.FNumber,
                    bill.setFCustId_FNumber(DataConverter.asString(item.get(3)));
                    // 4 FCustomerID.FName,
                    bill.setFCustId_FName(DataConverter.asString(item.get(4)));
                    // 5 FSaleOrgId.FNumber,
                    bill.setFSaleOrgId_FNumber(DataConverter.asString(item.get(5)));
                    // 6 FSaleOrgId.FName,
                    bill.setFSaleOrgId_FName(DataConverter.asString(item.get(6)));
                    // 7 FSaleDeptID.FNumber,
                    bill.setFSaleDeptID_FNumber(DataConverter.asString(item.get(7)));
                    // 8 FSaleDeptID.FName,
                    bill.setFSaleDeptID_FName(DataConverter.asString(item.get(8)));
                    // 9 FSaleGroupID.FNumber,
                    bill.setFSaleGroupID_FNumber(DataConverter.asString(item.get(9)));
                    // 10 FSaleGroupID.FName,
                    bill.setFSaleGroupID_FName(DataConverter.asString(item.get(10)));
                    // 11 FSalesManID.FNumber,
                    bill.setFSalerId_FNumber(DataConverter.asString(item.get(11)));
                    // 12 FSalesManID.FName,
                    bill.setFSalerId_FName(DataConverter.asString(item.get(12)));
                    // 13 FDeliveryOrgID.FNumber,
                    bill.setFDeliveryOrgID_FNumber(DataConverter.asString(item.get(13)));
                    // 14 FDeliveryOrgID.FName,
                    bill.setFDeliveryOrgID_FName(DataConverter.asString(item.get(14)));
                    // 15 FDeliveryDeptID.FNumber,
                    bill.setFDeliveryDeptID_FNumber(DataConverter.asString(item.get(15)));
                    // 16 FDeliveryDeptID.FName,
                    bill.setFDeliveryDeptID_FName(DataConverter.asString(item.get(16)));
                    // 17 FStockerGroupID.FNumber,
                    bill.setFStockerGroupID_FNumber(DataConverter.asString(item.get(17)));
                    // 18 FStockerGroupID.FName,
                    bill.setFStockerGroupID_FName(DataConverter.asString(item.get(18)));
                    // 19 FStockerID.FNumber,
                    bill.setFStockerID_FNumber(DataConverter.asString(item.get(19)));
                    // 20 FStockerID.FName,
                    bill.setFStockerID_FName(DataConverter.asString(item.get(20)));
                    // 库存组织取发货组织
                    bill.setFStockOrgId_FNumber(bill.getFDeliveryOrgID_FNumber());
                    // These copies read back the delivery-organisation values set from indices 13
                    // and 14, so they must stay after those setters.
                    bill.setFStockOrgId_FName(bill.getFDeliveryOrgID_FName());
                    // 21 FReceiverID.FNumber,
                    bill.setFReceiverID_FNumber(DataConverter.asString(item.get(21)));
                    // 22 FReceiverID.FName,
                    bill.setFReceiverID_FName(DataConverter.asString(item.get(22)));
                    // 23 FSettleID.FNumber,
                    bill.setFSettleId_FNumber(DataConverter.asString(item.get(23)));
                    // 24 FSettleID.FName,
                    bill.setFSettleId_FName(DataConverter.asString(item.get(24)));
                    // 25 FPayerID.FNumber,
                    bill.setFPayerID_FNumber(DataConverter.asString(item.get(25)));
                    // 26 FPayerID.FName,
                    bill.setFPayerID_FName(DataConverter.asString(item.get(26)));
                    // 27 FSettleOrgID.FNumber,
                    bill.setFSettleOrgID_FNumber(DataConverter.asString(item.get(27)));
                    // 28 FSettleOrgID.FName,
                    bill.setFSettleOrgID_FName(DataConverter.asString(item.get(28)));
                    // 29 FCarrierID.FNumber,
                    bill.setFCarrierID_FNumber(DataConverter.asString(item.get(29)));
                    // 30 FCarrierID.FName,
                    bill.setFCarrierID_FName(DataConverter.asString(item.get(30)));
                    // 31 FCarriageNO,
                    bill.setFCarriageNO(DataConverter.asString(item.get(31)));
                    // 32 FReceiverContactID.FNumber,
                    bill.setFReceiverContactID_FNumber(DataConverter.asString(item.get(32)));
                    // 33 FReceiverContactID.FName,
                    bill.setFReceiverContactID_FName(DataConverter.asString(item.get(33)));
                    // 34 FReceiveAddress,
                    bill.setFReceiveAddress(DataConverter.asString(item.get(34)));
                    // 35 FRECEIPTCONDITIONID.FNumber,
                    bill.setFPayConditionId_FNumber(DataConverter.asString(item.get(35)));
                    // 36 FRECEIPTCONDITIONID.FName,
                    bill.setFPayConditionId_FName(DataConverter.asString(item.get(36)));
                    // 37 FSettleTypeID.FNumber,
                    bill.setFSettleModeId_FNumber(DataConverter.asString(item.get(37)));
                    // 38 FSettleTypeID.FName,
                    bill.setFSettleModeId_FName(DataConverter.asString(item.get(38)));
                    // 39 FDiscountListId.FNumber,
                    bill.setFDiscountListId_FNumber(DataConverter.asString(item.get(39)));
                    // 40 FDiscountListId.FName,
                    bill.setFDiscountListId_FName(DataConverter.asString(item.get(40)));
                    // 41 FOwnerTypeIdHead ,
                    bill.setFOwnerTypeIdHead(DataConverter.asString(item.get(41)));
                    // 42 FOwnerIdHead.FNumber,
                    bill.setFOwnerIdHead_FNumber(DataConverter.asString(item.get(42)));
                    // 43 FOwnerIdHead.FName,
                    bill.setFOwnerIdHead_FName(DataConverter.asString(item.get(43)));
                    // 44 FExchangeTypeId.FNumber,
                    bill.setFExchangeRate_FNumber(DataConverter.asString(item.get(44)));
                    // 45 FExchangeTypeId.FName,
                    bill.setFExchangeRate_FName(DataConverter.asString(item.get(45)));
                    // 46 FExchangeRate,
                    bill.setFExchangeRate(DataConverter.asDouble(item.get(46)));
                    // 47 FLocalCurrId.FNumber,
                    bill.setFLocalCurrId_FNumber(DataConverter.asString(item.get(47)));
                    // 48 FLocalCurrId.FName,
                    bill.setFLocalCurrId_FName(DataConverter.asString(item.get(48)));
                    // 49 FSettleCurrId.FNumber,
                    bill.setFSettleCurrId_FNumber(DataConverter.asString(item.get(49)));
                    // 50 FSettleCurrId.FName,
                    bill.setFSettleCurrId_FName(DataConverter.asString(item.get(50)));
                    // 51 FPriceListId.FNumber,
                    bill.setFPriceListId_FNumber(DataConverter.asString(item.get(51)));
                    // 52 FPriceListId.FName,
                    bill.setFPriceListId_FName(DataConverter.asString(item.get(52)));
                    // 53 FIsIncludedTax,
                    bill.setFIsIncludedTax(DataConverter.asBoolean(item.get(53)));
                    // 54 FIsPriceExcludeTax
                    bill.setFIsPriceExcludeTax(DataConverter.asBoolean(item.get(54)));

                    // 随机生成FGuidID
                    bill.setFGuidID(UUID.randomUUID().toString());

                    // 55 FEntity_FEntryID
                    bill.setFEntryID(DataConverter.asInt(item.get(55)));
                    // 56 FMaterialId
                    bill.setFEntry_FMaterialId(DataConverter.asInt(item.get(56)));
                    // 57 FMaterialId.FNumber,
                    bill.setFEntry_FMaterialId_FNumber(DataConverter.asString(item.get(57)));
                    // 58 FMaterialId.FName
                    bill.setFEntry_FMaterialId_FName(DataConverter.asString(item.get(58)));

                    billList.add(bill);
                }
            }
            // Reached only after every row has been mapped. An exception in any row, such as a row
            // shorter than 59 columns failing in get, skips this line and leaves result empty.
            result = AppUtils.toJsonString(billList);
        } catch (Exception e) {
            // The exception is returned, not rethrown, and arrives as the error argument of
            // onPostExecute.
            return e;
        }
        // A null return marks success for onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // Runs on the UI thread after doInBackground. The listener gets the JSON text and a null
        // error on success, or an empty result and the caught exception on failure.
        listener.onHttpResponse(requestCode, result, error);
    }

}
