/*
 * Background query that fetches one page of sale order entries still open for outbound delivery
 * and returns them as JSON. doInBackground builds a bill-query JSON (form ID, field list, filter,
 * order, paging) and sends it through the shared session client. It maps each returned row by
 * column position into a SaleOrder and serializes the list into result. onPostExecute then hands
 * requestCode, result and any caught exception to the listener on the UI thread. result stays
 * empty when the query fails, so listeners must check the exception first.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class SaleOrderToOutStockListTask extends AsyncTask<Void, Void, Exception> {
    /**
     * One-based page number; page 1 starts at row 0.
     */
    public final int pageNo;

    public final String keyword;

    public final HttpResponseListener listener;

    /**
     * Stays the empty string unless the query and all row mapping succeed.
     */
    public String result = "";

    /**
     * Passed back unchanged so the listener can tell which request this answer belongs to.
     */
    public final int requestCode;

    public SaleOrderToOutStockListTask(int pageNo,
                            String keyword,
                            HttpResponseListener listener,
                            int requestCode) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * Runs off the UI thread. Any exception is returned instead of thrown so onPostExecute can
     * report it, including the NullPointerException raised when the current user or the keyword is
     * null.
     */
    @Override
    public Exception doInBackground(Void... params) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize; // 每页大小
            // Zero-based offset of the first row: with pageSize 20, pageNo 3 gives (3 - 1) * 20 =
            // 40.
            int startRow = (pageNo - 1) * pageSize; // startRow

            List<SaleOrder> orders = new ArrayList<SaleOrder>();

            JSONObject obj = new JSONObject();
            obj.put("FormId", BillTasks.getSaleOrderBillType());
            // The order of these 48 keys fixes the column indexes read below, from FID at 0 to
            // FSettleOrgIds.FName at 47. Adding, removing or moving a key means renumbering every
            // row.get index after it.
            obj.put("FieldKeys", "FID,FBillNo,FDate,FCustId.FNumber,FCustId.FName,FStockOrgId.FNumber,FStockOrgId.FName" +
                    ",FSaleOrgId.FNumber,FSaleOrgId.FName," +
                    "FSaleDeptID.FNumber,FSaleDeptID.FName," +
                    "FSaleGroupID.FNumber,FSaleGroupID.FName," +
                    "FSalerId.FNumber,FSalerId.FName " +
                    ",FReceiveId.FNumber,FReceiveId.FName" +
                    ",FSettleId.FNumber,FSettleId.FName" +
                    ",FChargeId.FNumber,FChargeId.FName " +
                    ",FReceiveContact.FNumber,FReceiveContact.FName" +
                    ",FReceiveAddress " +
                    ",FRecConditionId.FNumber,FRecConditionId.FName" +
                    ",FSettleModeId.FNumber,FSettleModeId.FName" +
                    ",FDiscountListId.FNumber,FDiscountListId.FName " +
                    ",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FExchangeRate" +
                    ",FLocalCurrId.FNumber,FLocalCurrId.FName " +
                    ",FSettleCurrId.FNumber,FSettleCurrId.FName" +
                    ",FPriceListId.FNumber,FPriceListId.FName" +
                    ",FIsIncludedTax,FIsPriceExcludeTax " +
                    ",FNote" +
                    ",FSaleOrderEntry_FENTRYID" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FSettleOrgIds.FNumber,FSettleOrgIds.FName ");

            StringBuilder filterStr = new StringBuilder();
            filterStr.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A'  and FCancelStatus='A' ");
            filterStr.append(" and FChangeFlag != 'I' and FChangeFlag != 'D' and FMrpCloseStatus='A' and FMrpFreezeStatus='A' and FMrpTerminateStatus='A' ");
            filterStr.append(" and  FBillTypeID='eacb50844fc84a10b03d7b841f3a6278' ");
            // 基本可出可交量
            filterStr.append(" and  FStockBaseCanOutQty > 0 ");
            // Limits results to orders whose stock organization is the current user's use
            // organization; the value is concatenated into the filter as is.
            filterStr.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
            // Drops any order whose plan rows with FControlSend 'OUTSTOCK' have a summed
            // FRECADVANCEAMOUNT that differs from their summed FRecAmount.
            filterStr.append(" and  not exists (select 1 from t_sal_orderPlan a inner join  (select sum(FRECADVANCEAMOUNT) as FRecAdvanceAmount,sum(FRecAmount) as FRecAmount,FID from t_sal_OrderPlan where FControlSend='OUTSTOCK' group by FID) b on a.FID=b.FID where b.Frecadvanceamount<>b.FRecAmount and a.FId=FID )  ");
            // Keeps a row when the base can-out quantity plus the delivery allowance (max delivery
            // quantity minus base unit quantity) is positive, e.g. 0 + (105 - 100) = 5. A row with
            // a negative can-out quantity is also kept if its material has FErpClsID '6'.
            // Materials flagged for a delivery quality check are excluded for NORMAL and DRPTRANS
            // business types.
            filterStr.append(" and ((FBaseCanOutQty+(FBASEDELIVERYMAXQTY-FBASEUNITQTY) > 0 or (FBaseCanOutQty < 0 and exists (select 1 from T_BD_MaterialBase MB where MB.FErpClsID='6' and MB.FMATERIALID=FMaterialID)))  AND Not EXISTS (SELECT 1 FROM T_BD_MATERIALQUALITY B WHERE B.FCHECKDELIVERY = '1' AND B.FMATERIALID=FMaterialID AND (FBUSINESSTYPE='NORMAL' or FBUSINESSTYPE='DRPTRANS')))");

            // 加入搜索条件
            if (!keyword.equals("")) {
                // 单引号转义，防止拼接进过滤条件
                String safeKeyword = keyword.replace("'", "''");
                // Matches the escaped keyword as a substring of the bill number, the customer
                // number or name, or the material number or name; for example O'Neil is sent as
                // O''Neil. An empty keyword skips this block and lists everything the base filter
                // allows.
                filterStr.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                filterStr.append(" or FCustId.FNumber like '%" + safeKeyword + "%' ");
                filterStr.append(" or FCustId.FName like '%" + safeKeyword + "%' ");
                filterStr.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
                filterStr.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
                filterStr.append(" ) ");
            }

            obj.put("FilterString", filterStr.toString());
            // Newest FID first, so a page's contents shift when new orders are added between page
            // requests.
            obj.put("OrderString", " FID desc  ");
            // StartRow and Limit select the page; TopRowCount 2000 is sent alongside them.
            obj.put("StartRow", startRow);
            obj.put("Limit", pageSize);
            obj.put("TopRowCount", 2000);
            // 发出请求
            List<List<Object>> datas = SessionManager.getClient().executeBillQuery(obj.toString());

            SaleOrder order;
            // A null response is treated like no rows: the empty list is still serialized and no
            // exception is reported.
            if (datas != null) {
                for (List<Object> row : datas) {
                    // One SaleOrder is built per returned row, not per bill; rows that share an
                    // FID are not merged.
                    order = new SaleOrder();
                    order.setFID(DataConverter.asInt(row.get(0)));
                    order.setFBillNo(DataConverter.asString(row.get(1)));
                    order.setFDate(DataConverter.formatDate(row.get(2)));
                    order.setFCustId_FNumber(DataConverter.asString(row.get(3))); // 客户编码
                    order.setFCustId_FName(DataConverter.asString(row.get(4))); // 客户名称
                    order.setFStockOrgId_FNumber(DataConverter.asString(row.get(5)));
                    order.setFStockOrgId_FName(DataConverter.asString(row.get(6)));

                    order.setFSaleOrgId_FNumber(DataConverter.asString(row.get(7)));
                    order.setFSaleOrgId_FName(DataConverter.asString(row.get(8)));

                    order.setFSaleDeptID_FNumber(DataConverter.asString(row.get(9))); // 销售部门编码
                    order.setFSaleDeptID_FName(DataConverter.asString(row.get(10))); // 销售部名称

                    order.setFSaleGroupID_FNumber(DataConverter.asString(row.get(11))); // 销售组
                    order.setFSaleGroupID_FName(DataConverter.asString(row.get(12))); // 销售组

                    order.setFSalerId_FNumber(DataConverter.asString(row.get(13))); // 业务人员 编码
                    order.setFSalerId_FName(DataConverter.asString(row.get(14))); // 业务人员 名称

                    // Columns 15 and 16 come from FReceiveId.
                    order.setFReceiverID_FNumber(DataConverter.asString(row.get(15))); // 收货方编码
                    order.setFReceiverID_FName(DataConverter.asString(row.get(16))); // 收货方名称

                    order.setFSettleId_FNumber(DataConverter.asString(row.get(17))); // 结算方编码 也是客户
                    order.setFSettleId_FName(DataConverter.asString(row.get(18))); //  结算方

                    // Columns 19 and 20 come from FChargeId and fill the payer setters.
                    order.setFPayerID_FNumber(DataConverter.asString(row.get(19))); // 付费方编码  也是客户
                    order.setFPayerID_FName(DataConverter.asString(row.get(20))); // 付费方名称 也是客户

                    order.setFReceiverContactID_FNumber(DataConverter.asString(row.get(21))); // 收货联系人编码
                    order.setFReceiverContactID_FName(DataConverter.asString(row.get(22))); // 收货联系人名称

                    order.setFReceiveAddress(DataConverter.asString(row.get(23))); // 收货地址

                    // Columns 24 and 25 come from FRecConditionId.
                    order.setFPayConditionId_FNumber(DataConverter.asString(row.get(24))); // 付款条件
                    order.setFPayConditionId_FName(DataConverter.asString(row.get(25))); // 付款条件

                    order.setFSettleModeId_FNumber(DataConverter.asString(row.get(26))); // 结算方式
                    order.setFSettleModeId_FName(DataConverter.asString(row.get(27))); // 结算方式


                    order.setFDiscountListId_FNumber(DataConverter.asString(row.get(28))); // 折扣表
                    order.setFDiscountListId_FName(DataConverter.asString(row.get(29))); // 折扣表

                    // Columns 30 and 31 are the FExchangeTypeId number and name; column 32 is the
                    // numeric rate itself.
                    order.setFExchangeRate_FNumber(DataConverter.asString(row.get(30))); // 汇率类型编码
                    order.setFExchangeRate_FName(DataConverter.asString(row.get(31))); // 汇率类型名称

                    order.setFExchangeRate(DataConverter.asDouble(row.get(32))); // 汇率

                    order.setFLocalCurrId_FNumber(DataConverter.asString(row.get(33))); // 记账币别编码
                    order.setFLocalCurrId_FName(DataConverter.asString(row.get(34))); // 记账币别名称

                    order.setFSettleCurrId_FNumber(DataConverter.asString(row.get(35))); // 结算币别
                    order.setFSettleCurrId_FName(DataConverter.asString(row.get(36))); // 结算币别

                    order.setFPriceListId_FNumber(DataConverter.asString(row.get(37))); // 价目表编码
                    order.setFPriceListId_FName(DataConverter.asString(row.get(38))); // 价目表名称

                    order.setFIsIncludedTax(DataConverter.asBoolean(row.get(39))); // 是否含税
                    order.setFIsPriceExcludeTax(DataConverter.asBoolean(row.get(40))); // 是否价外计税

                    order.setFNote(DataConverter.asString(row.get(41)));

                    // A fresh random UUID is made on every run, so the same entry gets a different
                    // FGuidID each time it is loaded.
                    order.setFGuidID(UUID.randomUUID().toString()); // 自己生成一个不重复的新guid

                    // Columns 42 to 45 are the entry ID and the material's internal ID, number and
                    // name.
                    order.setFEntryID(DataConverter.asInt(row.get(42)));
                    order.setFEntry_FMaterialId(DataConverter.asInt(row.get(43)));
                    order.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(44)));
                    order.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(45)));

                    order.setFSettleOrgID_FNumber(DataConverter.asString(row.get(46))); // 结算组织编码
                    order.setFSettleOrgID_FName(DataConverter.asString(row.get(47))); // 结算组织名称

                    orders.add(order);
                }
            }

            // Reached only after every row has mapped; a conversion failure on any row leaves
            // result empty and returns that exception.
            result = AppUtils.toJsonString(orders);

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the UI thread; e is null on success, and result is the empty string on failure.
        listener.onHttpResponse(requestCode, result, e);
    }
}
