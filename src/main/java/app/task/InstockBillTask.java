/*
 * Loads one page of stock-in bill headers for the current user's stock organization and hands them
 * to a listener as a JSON list. The background step builds a bill query (form id, field keys,
 * filter, order, paging), runs it through the session client and maps each returned row into a
 * PrdInstock, keeping one row per bill number. onPostExecute then reports the request id, the JSON
 * text and any caught exception back on the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.User;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// instock page load task
public final class InstockBillTask extends AsyncTask<Void, Void, Exception> {

    /**
     * One-based page number; doInBackground turns it into the query's starting row offset.
     */
    public final int pageIndex;
    /**
     * Optional search text; an empty string leaves out the bill-number filter, and any other value
     * adds a substring match on FBillNo.
     */
    public final String billNo;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Stays empty unless the query and JSON conversion both finish, so a failed run reports ""
     * together with its exception.
     */
    public String result = "";

    public InstockBillTask(int pageIndex, String billNo, HttpResponseListener listener, int requestId) {
        super();
        this.pageIndex = pageIndex;
        this.billNo = billNo;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // Zero-based row offset for the requested page, e.g. pageIndex 3 with pageSize 20
            // gives StartRow 40.
            int limStrat = (pageIndex - 1) * pageSize;
            List<PrdInstock> instockList = new ArrayList<>();
            JSONObject  reportPar = new JSONObject();
            reportPar.put("FormId", PrdMoInStockTasks.instockBillType);
            reportPar.put("FieldKeys", "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName "
            );
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(" FBillType in ('de29f16214744c21b374044d629595f2','23f62df80a644d05bce25d9d22c69d8f') " );
        // Restricts results to the signed-in user's use organization, taken from the User fetched
        // above.
        sBuilder.append(" and  FStockOrgId='"+user.getFUseOrgId() +"' " );


            if (!this.billNo.equals("")) {
                // quotes are doubled so the search text cannot break out of the filter literal
                sBuilder.append(" and ( FBillNo like '%"+billNo.replace("'", "''") +"%' " );

                sBuilder.append(" ) " );
            }
            reportPar.put("FilterString", sBuilder.toString() );
            // Newest FID first, so when several rows share a bill number the first one kept below
            // is the one with the highest FID.
            reportPar.put("OrderString", " FID desc  ");
            reportPar.put("StartRow", limStrat);
            reportPar.put("Limit", pageSize);

            reportPar.put("TopRowCount", 2000);
            // Each row's values come back in the FieldKeys order above, which fixes the
            // get(0)..get(6) indexes used when mapping.
            List<List<Object>> items = SessionManager.getClient().executeBillQuery(reportPar.toString());

            // Tracks bill numbers already added so that only the first row for each bill number
            // enters the list.
            Map<String, String> mapBillNo = new HashMap<String, String>();
            if (items != null) {
                for (List<Object> rowData : items) {
                    PrdInstock prdInstock = new PrdInstock();
                    prdInstock.setFID(DataConverter.asLong(rowData.get(0)));
                    prdInstock.setFBillNo(DataConverter.asString(rowData.get(1)));
                    prdInstock.setFDate(DataConverter.formatDate(rowData.get(2)));
                    prdInstock.setFStockOrgId_FNumber(DataConverter.asString(rowData.get(3)));
                    prdInstock.setFStockOrgId_FName(DataConverter.asString(rowData.get(4)));
                    //PurchaseId
                    prdInstock.setFPurchaserId_FNumber(DataConverter.asString(rowData.get(5)));
                    prdInstock.setFPurchaserId_FName(DataConverter.asString(rowData.get(6)));
                    if (!mapBillNo.containsKey( prdInstock.getFBillNo())) {
                        mapBillNo.put( prdInstock.getFBillNo(), prdInstock.getFBillNo());
                        instockList.add(prdInstock);
                    }

                }
            }
            // Only reached on success; any exception thrown above skips this and leaves result
            // empty.
            result = AppUtils.toJsonString(instockList);
            return null;
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // Delivers the outcome on the UI thread; ex is null on success and the caught exception
        // otherwise.
        this.listener.onHttpResponse(this.requestId, result, ex);
    }
}
