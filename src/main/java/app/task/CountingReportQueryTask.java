/*
 * Runs one paged search of counting reports on a background thread and hands the result to a
 * listener on the main thread. doInBackground builds a bill-query request limited to the signed-in
 * user's asset organisation, maps each returned row into a CountingReport and stores the list as
 * JSON in response; any exception is caught and returned instead. onPostExecute then passes
 * callbackId, response and that exception to the listener, so response is still empty when the
 * query fails.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.CountingReport;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 盘点报告分页查询异步任务
 */
public final class CountingReportQueryTask extends AsyncTask<Void, Void, Exception> {
    public final int callbackId;
    public final HttpResponseListener listener;
    public final String keyword;
    public final int pageNo;
    /**
     * Starts empty and is only overwritten after the whole list is serialised, so any failure
     * leaves the listener with an empty string.
     */
    public String response = "";

    public CountingReportQueryTask(int pageNo, String keyword, HttpResponseListener listener, int callbackId) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // loggedInUser is first dereferenced inside the try below, so a null user ends as the
        // returned exception rather than an uncaught crash.
        final User loggedInUser = WmsApplication.instance.getCurrentUser();
        CountingReport countingReport;
        try {
            final int pageSize = AppConfig.pageSize;
            // Rows are counted from zero: with pageNo 3 and a page size of 20 the query starts at
            // row 40, and pageNo 1 starts at row 0.
            final int startRow = (this.pageNo - 1) * pageSize;

            List<CountingReport> uomList = new ArrayList<CountingReport>();
            JSONObject params = new JSONObject();
            params.put("FormId", CountingReportTasks.countingReportTable);
            params.put("FieldKeys", "FID,FBillNo,FCreateDate,FAssetOrgId.FNumber,FAssetOrgId.FName" +
                    ",FInventSchemeId.FBillNo,FInventSchemeId.FName,FDescription ");


            StringBuilder filterString = new StringBuilder( );
            // Only documents with status A or D are listed, and the next clause keeps them to the
            // user's asset organisation.
            filterString.append(" FDOCUMENTSTATUS in ('A','D')   ");
            filterString.append(" and  FAssetOrgId='" + loggedInUser.getFUseOrgId() + "' ");
            // keyword must not be null, because equals on it would throw and end the task with a
            // NullPointerException; an empty keyword skips the bill-number clause.
            if (!keyword.equals(""))
            {
                // 转义单引号，防止过滤条件被篡改
                String safeKeyword = keyword.replace("'", "''");
                // A substring match on bill number only: keyword AB adds the clause FBillNo like
                // '%AB%'.
                filterString.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                filterString.append(" ) ");
            }
            params.put("FilterString", filterString.toString());

            params.put("OrderString", " FID desc  ");
            params.put("StartRow", startRow);
            params.put("Limit", pageSize);
            params.put("TopRowCount", 2000);
            String jsonStringParams = params.toString();
            List<List<Object>> data = SessionManager.getClient().executeBillQuery(jsonStringParams);
            HashMap<String, Object> groups = new HashMap<String, Object>();
            // A null result leaves the list empty, so the listener gets the serialised empty list
            // with no exception.
            if (data != null) {
                // Each row's columns follow the FieldKeys order above, so index 0 is FID and index
                // 7 is FDescription; changing FieldKeys requires changing these indexes too.
                for (List row : data) {
                    countingReport = new CountingReport();
                    countingReport.setFID(DataConverter.asInt(row.get(0)));
                    countingReport.setFBillNo(DataConverter.asString(row.get(1)));
                    countingReport.setFCreateDate(DataConverter.formatDate(row.get(2)));
                    //资产组织
                    countingReport.setFAssetOrgId_FNumber(DataConverter.asString(row.get(3)));
                    countingReport.setFAssetOrgId_FName(DataConverter.asString(row.get(4)));
                    //盘点方案编号
                    countingReport.setFInventSchemeId_FBillNo(DataConverter.asString(row.get(5)));
                    //盘点方案名称
                    countingReport.setFInventSchemeId_FName(DataConverter.asString(row.get(6)));
                    
                    countingReport.setFDescription(DataConverter.asString(row.get(7)));

                    uomList.add(countingReport);
                }
            }
            response = AppUtils.toJsonString(uomList);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // Runs on the main thread after doInBackground; on success the exception passed along is
        // null.
        listener.onHttpResponse(callbackId, response, exception);
    }
}
