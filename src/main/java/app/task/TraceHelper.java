/*
 * Static entry points for tracing: the two start methods each create and execute an AsyncTask, one
 * for a scanned barcode and one for a keyword page of trace records. getCustomerName looks up a
 * customer name by sales outbound bill number on the calling thread and keeps answers in a shared
 * static map.
 */
package app.task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.net.SessionManager;

/**
 * 追溯操作
 */
public class TraceHelper {

    public static String traceFormId = "PAEZ_TraceList";//追溯单表单


    /**
     * Maps bill number to customer name; entries are only added, never removed, and only after a
     * query returned at least one row, so a bill with no rows is queried again on every call.
     */
    public static Map<String, String> customerNameCache = new HashMap<>();

    /**
     * 输入条码，进行追溯
     *
     * @param barcode
     * @param requestCode
     * @param callback
     */
    public static void startTrace(String barcode, int requestCode, HttpResponseListener callback) {
        // A barcode trace always requests page 1.
        TraceEntryLoader task = new TraceEntryLoader(1, barcode, callback, requestCode);
        task.execute();
    }
    //获取追溯记录
    public static void startTraceList(String _keyword, int page, int requestCode, HttpResponseListener callback) {
        TraceListTask task = new TraceListTask(page, _keyword, callback, requestCode);
        task.execute();
    }

    public static String getTraceFormId() {
        return traceFormId;
    }

    //根据出库单号 查出物料的客户信息
    public static String getCustomerName(String fBillNo) {
        String result = "";
        // A cached answer returns before any query; otherwise the query runs on the calling
        // thread.
        if(customerNameCache.containsKey(fBillNo)){
            return customerNameCache.get(fBillNo);
        }
        try {
            // 构造请求参数
            JSONObject payload = new JSONObject();
            payload.put("FormId", "SAL_OUTSTOCK");
            payload.put("FieldKeys", "FCustomerID.FName " );
            // 单引号转义，防止过滤条件被注入
            String escapedBillNo = fBillNo == null ? null : fBillNo.replace("'", "''");
            String whereBuilder = "" ;
            whereBuilder += "  FBillNo='" +escapedBillNo+"' ";

            payload.put("FilterString", whereBuilder.toString());
            payload.put("OrderString", "  ");
            payload.put("StartRow", 0);
            payload.put("Limit", 100);
            payload.put("TopRowCount", 100);
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(payload.toString());
            new HashMap<String, Integer>();
            if (rows != null) {
                // With several rows, only the first row's name is returned and cached, so this
                // call and later calls return the same name.
                for (List<Object> row : rows) {
                    // 客户名称
                    result = DataConverter.asString(row.get(0));
                    if(!customerNameCache.containsKey(fBillNo)){
                        customerNameCache.put(fBillNo,result) ;
                    }
                    break;
                }
            }
        } catch (Exception e) {

        }
        // A failed query or empty result returns "" and caches nothing.
        return result;
    }
}
