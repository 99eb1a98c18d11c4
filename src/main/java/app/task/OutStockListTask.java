/*
 * Loads one page of sales orders for the current user's stock organisation on a background thread
 * and returns them to a listener as JSON. doInBackground builds a bill query against
 * SalesOutOps.salesOutFormId, restricted to document statuses A and D and optionally to a keyword,
 * sorted by FID descending. It then maps each positional row into a SaleOrder and drops rows whose
 * bill number was already seen on this page. onPostExecute forwards the request id, the JSON text
 * and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 销售订单加载器
 */
public final class OutStockListTask extends AsyncTask<Void, Integer, Exception> {

    /**
     * @param pageNo   页码
     * @param filter   过滤
     * @param listener 响应监听器
     */
    public OutStockListTask(int pageNo, String filter, HttpResponseListener listener, int requestId) {
        this.pageNo = pageNo;
        this.keyword = filter;
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * 响应监听器
     */
    private final HttpResponseListener listener;

    /**
     * 页码
     */
    private final int pageNo;

    /**
     * 关键字
     */
    private final String keyword;

    /**
     * 结果
     */
    private String result = "";

    /**
     * 请求Id
     */
    private final int requestId;

    /**
     * 执行后台任务
     */
    @Override
    protected Exception doInBackground(Void... values) {

        // The user supplies the organisation filter below; if getCurrentUser returns null, the
        // dereference inside the try throws and is reported through the listener.
        User user = WmsApplication.instance.getCurrentUser();

        // Null means success; a caught exception is returned so onPostExecute can pass it on.
        Exception raisedException = null;

        try {

            int limit = AppConfig.pageSize;
            // Pages start at 1: with a page size of 20, page 2 begins at row 20.
            int start_row = (int) ((pageNo - 1) * limit);

            List<SaleOrder> elements = new ArrayList<SaleOrder>();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", SalesOutOps.salesOutFormId);
            jsonObject.put("FieldKeys", "FID,FBillNo,FDate,FCustomerID.FNumber," +
                    "FCustomerID.FName,FStockOrgId.FNumber,FStockOrgId.FName," +
                    "FSaleOrgId.FNumber," +
                    "FSaleOrgId.FName," +
                    "FSaleDeptID.FNumber," +
                    "FSaleDeptID.FName," +
                    "FSalesManID.FNumber," +
                    "FSalesManID.FName," +
                    "FCreatorId.FUserAccount," +
                    "FCreatorId.FName  " +
                    "");

            StringBuilder FilterStringBuilder = new StringBuilder();
            // Only documents in status A or D are listed, and only those whose stock organisation
            // is the user's use organisation.
            FilterStringBuilder.append(" FDOCUMENTSTATUS in ('A','D')   ");
            FilterStringBuilder.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");

            // An empty keyword adds no text condition; otherwise the escaped keyword must appear
            // anywhere in the bill number, customer number or customer name, e.g. SO1 matches
            // SO1001 and XSO12.
            if (!keyword.equals("")) {
                // 转义单引号，防止过滤条件注入
                String escapedKeyword = keyword.replace("'", "''");
                FilterStringBuilder.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                FilterStringBuilder.append(" or FCustomerID.FNumber like '%" + escapedKeyword + "%' ");
                FilterStringBuilder.append(" or FCustomerID.FName like '%" + escapedKeyword + "%' ");
                FilterStringBuilder.append(" ) ");
            }
            jsonObject.put("FilterString", FilterStringBuilder.toString());
            // Newest first by FID, so page 1 holds the highest ids.
            jsonObject.put("OrderString", " FID desc  ");
            jsonObject.put("StartRow", start_row);
            jsonObject.put("Limit", limit);
            jsonObject.put("TopRowCount", 2000);

            // Row indices follow FieldKeys: 0 FID, 1 FBillNo, 2 FDate, 3 and 4 customer, 5 and 6
            // stock org, 7 and 8 sale org, 9 and 10 sale dept, 11 and 12 salesman, 13 and 14
            // creator.
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(jsonObject.toString());
            Map<String, Object> Indexs = new HashMap<String, Object>();

            if (rows != null) {

                for (List<Object> row : rows) {
                    SaleOrder even = new SaleOrder();
                    even.setFID(DataConverter.asInt(row.get(0)));
                    even.setFBillNo(DataConverter.asString(row.get(1)));
                    even.setFDate(DataConverter.formatDate(row.get(2)));
                    even.setFCustId_FNumber(DataConverter.asString(row.get(3)));
                    even.setFCustId_FName(DataConverter.asString(row.get(4)));
                    even.setFStockOrgId_FNumber(DataConverter.asString(row.get(5)));
                    even.setFStockOrgId_FName(DataConverter.asString(row.get(6)));
                    even.setFSaleOrgId_FNumber(DataConverter.asString(row.get(7)));
                    even.setFSaleOrgId_FName(DataConverter.asString(row.get(8)));
                    even.setFSaleDeptID_FNumber(DataConverter.asString(row.get(9)));
                    even.setFSaleDeptID_FName(DataConverter.asString(row.get(10)));
                    even.setFSalerId_FNumber(DataConverter.asString(row.get(11)));
                    even.setFSalerId_FName(DataConverter.asString(row.get(12)));
                    even.setFCreatorId_FNumber(DataConverter.asString(row.get(13)));
                    even.setFCreatorId_FName(DataConverter.asString(row.get(14)));

                    // Indexs records the bill numbers already taken, so of several rows sharing
                    // one FBillNo only the first returned is kept, and a page can hold fewer
                    // orders than the limit.
                    if (!Indexs.containsKey(even.getFBillNo())) {
                        Indexs.put(even.getFBillNo(), even.getFBillNo());
                        elements.add(even);
                    }
                }
            }

            // Assigned only after all rows are mapped, so on failure the listener sees the initial
            // empty string with the exception.
            result = AppUtils.toJsonString(elements);
        } catch (Exception e) {
            raisedException = e;
        }
        return raisedException;
    }

    /**
     * 响应线程操作
     */
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);

        // Runs on the UI thread; the requestId lets the listener match this result to its call.
        listener.onHttpResponse(requestId, result, exception);
    }
}
