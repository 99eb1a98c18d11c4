/*
 * Loads one page of STK_InStock bills off the UI thread. The query is limited to the user's stock
 * org and can match a keyword against the bill number or the supplier number and name, newest FID
 * first. Each row is mapped by position into a PurchaseOrder model, keeping the first row per bill
 * number. The list is serialized to resultJson, which onPostExecute passes with requestCode and
 * any exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.json.AppUtils;
import app.net.SessionManager;
import app.barcode.DataConverter;
import app.callback.HttpResponseListener;

/**
 * 加载分页
 */
public final class StkInStockListTask extends AsyncTask<Void, Void, Exception> {


    /**
     * 1-based: page 1 gives startRow 0, and page 3 with a page size of 20 gives 40.
     */
    public final int page;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays "" when doInBackground returns an exception.
     */
    public String resultJson = "";


    @Override
    public Exception doInBackground(Void... voids) {
        User user = WmsApplication.instance.getCurrentUser();
        try{
            int startRow;
            int limit = AppConfig.pageSize;
            startRow = (page - 1) * limit;
            List<PurchaseOrder> models = new ArrayList<>();


            JSONObject parameters = new JSONObject();
            parameters.put("FormId", "STK_InStock");
            // Column order fixes the indices in the loop: FID 0 through creator name 8.
            parameters.put("FieldKeys", "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName,"
                    + "FPurchaseOrgId.FNumber,FPurchaseOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName ");

            StringBuilder filter = new StringBuilder();
            // Always present, so the optional keyword clause can begin with "and". The org id is
            // concatenated unescaped inside quotes.
            filter.append("  FStockOrgId='" + user.getFUseOrgId() + "' ");
            // An empty keyword skips the text filter; a null one makes equals throw, and the
            // exception is caught and returned.
            if (!keyword.equals("")) {
                //转义单引号
                String escapedKeyword = keyword.replace("'", "''");
                filter.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                filter.append(" or FSupplierId.FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FSupplierId.FName like '%" + escapedKeyword + "%' ");
                filter.append(" ) ");
            }
            parameters.put("FilterString", filter.toString()); //过滤
            parameters.put("OrderString", " FID desc  ");
            parameters.put("StartRow", startRow);
            parameters.put("Limit", limit);
            parameters.put("TopRowCount", 2000);


            //服务端处理数据
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(parameters.toString());
            Map<String, String> distinct = new HashMap<>();
            if (list != null) {
                for (List<Object> item : list) {
                    PurchaseOrder model = new PurchaseOrder();
                    model.setFID(DataConverter.asInt(item.get(0)));
                    model.setFBillNo(DataConverter.asString(item.get(1)));
                    model.setFDate(DataConverter.formatDate(item.get(2)));
                    model.setFSupplierId_FNumber(DataConverter.asString(item.get(3)));
                    model.setFSupplierId_FName(DataConverter.asString(item.get(4)));
                    model.setFPurchaseOrgId_FNumber(DataConverter.asString(item.get(5)));
                    model.setFPurchaseOrgId_FName(DataConverter.asString(item.get(6)));

                    // The creator's user account and name at indices 7–8 are stored in the
                    // purchaser number and name fields.
                    model.setFPurchaserId_FNumber(DataConverter.asString(item.get(7)));
                    model.setFPurchaserId_FName(DataConverter.asString(item.get(8)));

                    // The stock org is copied from the purchase org rather than read from a
                    // column.
                    model.setFStockOrgId_FNumber(model.getFPurchaseOrgId_FNumber());
                    model.setFStockOrgId_FName(model.getFPurchaseOrgId_FName());

                    //模拟where
                    if (!distinct.containsKey(model.getFBillNo())) {
                        distinct.put(model.getFBillNo(), model.getFBillNo());
                        models.add(model);
                    }
                }
            }

            resultJson = AppUtils.toJsonString(models);
            return null;
        }catch (Exception ex){
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the UI thread. On success the listener gets the JSON and a null exception; on
        // failure it gets "" and the exception.
        listener.onHttpResponse(requestCode, resultJson, e);
    }

    public StkInStockListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
