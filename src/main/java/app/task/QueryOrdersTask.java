/*
 * Loads one page of bills of form StockInLauncher.formId for the current user's stock
 * organisation, optionally narrowed by a keyword, and reports them as JSON. doInBackground builds
 * the query JSON, calls executeBillQuery, maps each row to a PurchaseOrder, drops repeated bill
 * numbers and stores the serialised list in resultText. onPostExecute then passes requestCode,
 * resultText and any caught exception to the listener. On failure, resultText stays "" and the
 * exception is passed along.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单分页查询任务
 */
public final class QueryOrdersTask extends AsyncTask<Void, Integer, Exception> {
    final int pageIndex;
    final String keyword;
    final HttpResponseListener listener;
    final int requestCode;
    String resultText = "";

    /**
     * 表单加载任务
     *
     * @param pageIndex   页
     * @param keyword     关键字
     * @param listener    监听器
     * @param requestCode 请求代码
     */
    public QueryOrdersTask(int pageIndex, String keyword, HttpResponseListener listener, int requestCode) {
        super();
        this.pageIndex = pageIndex;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    protected Exception doInBackground(Void... params) {
        Exception exception = null;
        User loginUser = WmsApplication.instance.getCurrentUser();
        try {
            // 每页显示的记录数
            int pageSize = AppConfig.pageSize;
            // pageIndex is 1-based. For example, pageIndex 3 with pageSize 20 gives startRow 40.
            int startRow = (pageIndex - 1) * pageSize;

            List list = new ArrayList();
            JSONObject jsonFilterString = new JSONObject();
            jsonFilterString.put("FormId", StockInLauncher.formId);
            jsonFilterString.put("FieldKeys", "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName,FStockOrgId.FNumber,FStockOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName ");
            /**********查询条件构造***********/
            StringBuilder filter = new StringBuilder();
            // Only bills whose document status is A or D are returned.
            filter.append("  FDOCUMENTSTATUS in ( 'A','D' )  ");
            filter. append(" and FStockOrgId='" + loginUser.getFUseOrgId() + "' ");
            // keyword must not be null. An empty keyword adds no search condition.
            if (!keyword.equals("")) {
                // 单引号转义，防止拼接出错
                String safeKeyword = keyword.replace("'", "''");
                filter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                filter.append(" or FSupplierId.FNumber like '%" + safeKeyword + "%' ");
                filter.append(" or FSupplierId.FName like '%" + safeKeyword + "%' ");
                filter.append(" ) ");
            }
            jsonFilterString.put("FilterString", filter.toString());
            jsonFilterString.put("OrderString", " FID desc  ");
            jsonFilterString.put("StartRow", startRow);
            jsonFilterString.put("Limit", pageSize);
            jsonFilterString.put("TopRowCount", 2000); //总的返回记录数
            // 调用webservice查询并返回结果
            List<List<Object>> jsonResult = SessionManager.getClient().executeBillQuery(jsonFilterString.toString());
            //过滤重复
            Map map = new HashMap();
            // A null result leaves the list empty, so an empty list is serialised rather than an
            // error being raised.
            if (jsonResult != null) {
                for (List<Object> itemList : jsonResult) {
                    PurchaseOrder purOrder = new PurchaseOrder();
                    // Row indexes follow the FieldKeys order above, 0 = FID through 8 =
                    // FCreatorId.FName. FCreatorId.FUserAccount at index 7 is stored through
                    // setFCreatorId_FNumber. Changing FieldKeys requires changing these indexes
                    // too.
                    purOrder.setFID(DataConverter.asInt(itemList.get(0)));
                    purOrder.setFBillNo(DataConverter.asString(itemList.get(1)));
                    purOrder.setFDate(DataConverter.formatDate(itemList.get(2)));
                    purOrder.setFSupplierId_FNumber(DataConverter.asString(itemList.get(3)));
                    purOrder.setFSupplierId_FName(DataConverter.asString(itemList.get(4)));
                    purOrder.setFStockOrgId_FNumber(DataConverter.asString(itemList.get(5)));
                    purOrder.setFStockOrgId_FName(DataConverter.asString(itemList.get(6)));
                    purOrder.setFCreatorId_FNumber(DataConverter.asString(itemList.get(7)));
                    purOrder.setFCreatorId_FName(DataConverter.asString(itemList.get(8)));

                    // Only the first row for each bill number is kept. Duplicates are detected
                    // within this page only, not across pages.
                    if (!map.containsKey(purOrder.getFBillNo())) {
                        map.put(purOrder.getFBillNo(), purOrder.getFBillNo());
                        list.add(purOrder);
                    }
                }
            }
            resultText = AppUtils.toJsonString(list);
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }

    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // The listener is called on both success and failure, so it must check the exception
        // before using resultText.
        listener.onHttpResponse(requestCode, resultText, exception);
    }
}
