/*
 * Loads, in the background, one page of bills of the ProdInstockSubmitter.prodInstockType form
 * that belong to the current user's stock organisation, and reports them as JSON. doInBackground
 * limits the query to two document statuses and two bill types, optionally narrowed by bill
 * number, and runs it through SessionManager's client. It maps each row to a PrdInstock and drops
 * rows whose bill number was already seen. onPostExecute passes the JSON, or an empty string with
 * the caught exception, to the listener with requestCode.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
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

public final class PrdInstockListTask extends AsyncTask<Void, Void, Exception> {

    public final int page;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;

    public PrdInstockListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public String result = "";

    @Override
    protected Exception doInBackground(Void... params) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int topCount = 2000;

            // Zero-based row offset; page 4 with a page size of 10 starts at row 30.
            int startRow = (page - 1) * AppConfig.pageSize;
            int limit = AppConfig.pageSize;
            List<PrdInstock> billList = new ArrayList<PrdInstock>();

            JSONObject param = new JSONObject();
            param.put("FormId", ProdInstockSubmitter.prodInstockType);

            // The seven keys are read back as item indices 0 to 6 below, so their order must match
            // the setters.
            String fieldKeys = "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName "
                    ;

            param.put("FieldKeys", fieldKeys);

            // Unlike the search clause, these conditions always apply, even when the keyword is
            // empty.
            StringBuilder filter = new StringBuilder();
            // 单据状态
            filter.append("  FDOCUMENTSTATUS in ( 'A','D' )  ");
            // 单据类型
            filter.append(" and FBillType in ('de29f16214744c21b374044d629595f2','23f62df80a644d05bce25d9d22c69d8f') ");
            // 所属组织为当前登录组织
            filter.append(" and FStockOrgId='" + user.getFUseOrgId() + "' ");
            // Only the bill number is searched, inside a parenthesised group joined with and.
            if (!keyword.equals("")) {
                // 转义单引号，避免拼接进过滤条件时破坏语句
                String key = keyword.replace("'", "''");
                // 单号、
                filter.append(" and ( FBillNo like '%" + key + "%' ");
                filter.append(" ) ");
            }
            param.put("FilterString", filter.toString());
            param.put("OrderString", " FID desc  ");// 排序子句
            param.put("StartRow", startRow);
            param.put("Limit", limit);
            param.put("TopRowCount", topCount);

            // /////////////查询/////////////////
            List<List<Object>> results = SessionManager.getClient().executeBillQuery(param.toString());
            // Holds each bill number already added, stored as both key and value.
            Map<String, String> customerMap = new HashMap<>();

            if (results != null) {
                // /////////////结构化数据/////////////////
                for (List<Object> item : results) {
                    PrdInstock bill = new PrdInstock();

                    // 0 FID,
                    bill.setFID(DataConverter.asInt(item.get(0)));
                    // 1 FBillNo,
                    bill.setFBillNo(DataConverter.asString(item.get(1)));
                    // 2 FDate,
                    bill.setFDate(DataConverter.formatDate(item.get(2)));
                    // 3 FStockOrgId.FNumber,
                    bill.setFStockOrgId_FNumber(DataConverter.asString(item.get(3)));
                    // 4 FStockOrgId.FName,
                    bill.setFStockOrgId_FName(DataConverter.asString(item.get(4)));
                    // 5 FCreatorId.FUserAccount,
                    bill.setFCreatorId_FNumber(DataConverter.asString(item.get(5)));
                    // 6 FCreatorId.FName
                    bill.setFCreatorId_FName(DataConverter.asString(item.get(6)));

                    // 按单号去重
                    if (!customerMap.containsKey(bill.getFBillNo())) {
                        // The first row seen for a bill number wins; for example, three rows for
                        // bill X yield one PrdInstock built from the first of them. A page can
                        // therefore hold fewer bills than the page size.
                        customerMap.put(bill.getFBillNo(), bill.getFBillNo());
                        billList.add(bill);
                    }
                }
            }
            // Becomes the JSON of an empty list when no rows come back, and is never reached if
            // anything above threw, so result stays empty.
            result = AppUtils.toJsonString(billList);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // The listener receives requestCode, the JSON or the empty text, and the exception or
        // null.
        listener.onHttpResponse(requestCode, result, error);
    }

}
