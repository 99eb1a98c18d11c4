/*
 * Holds static lookup tables that turn inspection-related codes into display labels, plus the
 * inspection bill form id and launch helpers. The labels are stored as Unicode escapes and are
 * looked up by string keys. Each start method builds one AsyncTask from its arguments and calls
 * execute at once, so the method returns before the work is done. Results come back through the
 * HttpResponseListener, tagged with the caller's request code.
 */
package app.task;

import app.callback.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class InspectDict
{

    /**
     * Keyed by the business-type number as a string: "1" to "10", then "20" and "21"; codes not
     * listed have no label.
     */
    public static Map<String, String> inspectTypeNames;

    static
    {
        inspectTypeNames = new HashMap<String, String>();
        inspectTypeNames.put("1", "\u91c7\u8d2d\u68c0\u9a8c");
        inspectTypeNames.put("2", "\u59d4\u5916\u68c0\u9a8c");
        inspectTypeNames.put("3", "\u4ea7\u54c1\u68c0\u9a8c");
        inspectTypeNames.put("4", "\u5e93\u5b58\u68c0\u9a8c");
        inspectTypeNames.put("5", "\u81ea\u5236\u5de5\u5e8f");
        inspectTypeNames.put("6", "\u59d4\u5916\u5de5\u5e8f");
        inspectTypeNames.put("7", "\u9000\u8d27\u68c0\u9a8c");
        inspectTypeNames.put("8", "\u53d1\u8d27\u68c0\u9a8c");
        inspectTypeNames.put("9", "\u751f\u4ea7\u7ebf\u68c0\u9a8c");
        inspectTypeNames.put("10", "\u53d7\u6258\u6750\u6599\u68c0\u9a8c");
        inspectTypeNames.put("20", "\u5176\u4ed6\u68c0\u9a8c");
        inspectTypeNames.put("21", "\u5de5\u5e8f\u5de1\u68c0");
    }
    /**
     * Keys "1" to "3" only.
     */
    public static Map<String, String> qualityConclusionNames;

    static
    {
        qualityConclusionNames = new HashMap<String, String>();
        qualityConclusionNames.put("1", "\u5408\u683c");
        qualityConclusionNames.put("2", "\u4e0d\u5408\u683c");
        qualityConclusionNames.put("3", "\u4fdd\u7559");
    }
    /**
     * Single-letter keys "A" to "J".
     */
    public static Map<String, String> lotBillStatusNames;

    static
    {
        lotBillStatusNames = new HashMap<String, String>();
        lotBillStatusNames.put("A", "\u63a5\u6536");
        lotBillStatusNames.put("B", "\u8ba9\u6b65\u63a5\u6536");
        lotBillStatusNames.put("C", "\u8fd4\u4fee");
        lotBillStatusNames.put("D", "\u62a5\u5e9f");
        lotBillStatusNames.put("E", "\u6311\u9009(\u5168\u68c0)");
        lotBillStatusNames.put("F", "\u5224\u9000");
        lotBillStatusNames.put("G", "\u4e0d\u826f");
        lotBillStatusNames.put("H", "\u6599\u5e9f");
        lotBillStatusNames.put("I", "\u5de5\u5e9f");
        lotBillStatusNames.put("J", "\u8fd4\u5de5");
    }
    /**
     * Keys "1" to "3" only.
     */
    public static Map<String, String> projectionTypeNames;

    static
    {
        projectionTypeNames = new HashMap<String, String>();
        projectionTypeNames.put("1", "\u5b9a\u91cf\u5206\u6790");
        projectionTypeNames.put("2", "\u5b9a\u6027\u5206\u6790");
        projectionTypeNames.put("3", "\u5176\u4ed6\u5206\u6790");
    }
    /**
     * Every comparison operator maps to itself, so a lookup returns the operator unchanged, and
     * "between" is included as a word.
     */
    public static Map<String, String> comboNames;

    static
    {
        comboNames = new HashMap<String, String>();
        comboNames.put("=", "=");
        comboNames.put(">", ">");
        comboNames.put(">=", ">=");
        comboNames.put("<", "<");
        comboNames.put("<=", "<=");
        comboNames.put("<>", "<>");
        comboNames.put("between", "between");
    }
    /**
     * Public and non-final, so getFormId returns whatever value was last assigned here.
     */
    public static String formId = "QM_InspectBill";

    public static void startBillQuery(String fid, int requestCode, HttpResponseListener callback)
    {
        // The fid is passed as a string and the task is run with no execute arguments.
        QMInspectLoadTask task = new QMInspectLoadTask(fid, callback, requestCode);
        task.execute(new Void[0]);
    }

    /**
     * The parameter order differs from the task constructor, which takes page, type, keyword,
     * callback, request id; the arguments are reordered here.
     */
    public static void startFilteredQuery(String inspectType, String keyword, int page, int requestId, HttpResponseListener callback)
    {
        InspectListTask task = new InspectListTask(page, inspectType, keyword, callback, requestId);
        task.execute(new Void[0]);
    }

    public static void startInspectSubmit(String inspectJson, String entryJson, int requestId, HttpResponseListener callback)
    {
        // The inspection and entry JSON strings are passed through unparsed; the task interprets
        // them.
        InspectSubmitTask task = new InspectSubmitTask(inspectJson, entryJson, callback, requestId);
        task.execute(new Void[0]);
    }

    public static String getFormId()
    {
        return formId;
    }

}
