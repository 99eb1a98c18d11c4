/*
 * Checks on a background thread whether any assembly-box bill already records the given bill
 * number as its source, optionally ignoring one bill number, and reports the outcome as JSON.
 * doInBackground builds one bill query, runs it through the shared session client and stores the
 * serialized result object in resultMessage. onPostExecute then passes requestCode, that message
 * and any caught exception to the listener on the main thread. If the query throws, resultMessage
 * stays empty.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.WebServiceOptResult;

import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class CrossPackCheckTask extends AsyncTask<Void, Void, Exception> {
    public final String billNo;
    public final String excludeBillNo;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String resultMessage = "";

    public CrossPackCheckTask(String billNo, String excludeBillNo, HttpResponseListener listener, int requestCode) {
        this.billNo = billNo;
        this.excludeBillNo = excludeBillNo;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    // Doubles single quotes so a value cannot break out of a quoted filter literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public Exception doInBackground(Void... voids) {
        WmsApplication.instance.getCurrentUser();
        try {
            // The check starts out as a success and is replaced only when the query returns a row,
            // so a null or empty result means it passes.
            WebServiceOptResult optResult = new WebServiceOptResult(true, "验证成功");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", AssemblyBoxLauncher.assemblyBoxForm);
            String FID = "FBillNo ";
            jsonObject.put("FieldKeys", "" + FID);
            // For example, billNo "B1" with excludeBillNo "B2" gives FSourceBillNo='B1' and
            // FBillNo !='B2'. A null or empty excludeBillNo leaves only the first condition.
            String filterString = " FSourceBillNo='" + escapeQuotes(billNo) + "' ";
            if (excludeBillNo != null && !excludeBillNo.equals("")) {
                filterString += " and FBillNo !='" + escapeQuotes(excludeBillNo) + "' ";
            }
            jsonObject.put("FilterString", filterString);
            jsonObject.put("OrderString", "  ");
            jsonObject.put("StartRow", 0);
            jsonObject.put("Limit", 100);
            jsonObject.put("TopRowCount", 2000);
            List<List<Object>> result = SessionManager.getClient().executeBillQuery(jsonObject.toString());
            if (result != null) {
                // Each matching row overwrites optResult, so with several rows the failure message
                // names the bill number from the last row's first column.
                for (List<Object> lstEntity : result) {
                    optResult = new WebServiceOptResult(false, "验证失败:箱号(" + billNo + ")已经被其他箱号(" + DataConverter.asString(lstEntity.get(0)) + ")使用，不允许交叉装箱");
                }
            }

            resultMessage = AppUtils.toJsonString(optResult);
        } catch (Exception ex) {
            // The exception is returned rather than thrown so that onPostExecute can hand it to
            // the listener.
            return ex;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        listener.onHttpResponse(requestCode, resultMessage, exception);
    }
}
