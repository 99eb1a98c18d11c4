/*
 * Static entry points that start PurReturnEntryLoadTask, PurInStockListTask and
 * PurInStockToPurMrbSubmitTask with the caller's listener and request id. The class also exposes
 * two form ids and a fixed id-to-code map.
 */
package app.task;

import java.util.HashMap;
import java.util.Map;

import app.callback.HttpResponseListener;

public class FormTasks {
    public static String stockInFormId = "STK_InStock";
    public static String mrbFormId = "PUR_MRB";

    public static void startFirstPageLoad(String billId, int requestId, HttpResponseListener callBack) {
        // Always passes 1 as the task's first argument.
        new PurReturnEntryLoadTask(1, billId, callBack, requestId).execute(new Void[0]);
    }

    public static void startPagedLoad(String keyword, String billTypeId, int page, int requestId, HttpResponseListener callBack) {
        // The task takes page, billTypeId and keyword, which is a different order from this
        // method's parameters.
        new PurInStockListTask(page, billTypeId, keyword, callBack, requestId).execute(new Void[0]);
    }

    public static void startMrbSubmit(String billJson, String entriesJson, int requestId, HttpResponseListener callBack) {
        new PurInStockToPurMrbSubmitTask(billJson, entriesJson, callBack, requestId).execute(new Void[0]);
    }

    /**
     * 返回ID到编码的对应表。
     */
    public static Map getIdToNameMap() {
        // Returns the static map itself, so entries one caller adds are seen by every other
        // caller.
        return idToNameMap;
    }


    public static Map<String, String> idToNameMap = new HashMap<>();

    static {
        idToNameMap.put("a1ff32276cd9469dad3bf2494366fa4f", "TLD01_SYS");
        idToNameMap.put("0a2c1694596d440882adb080a7a8ca1b", "TLD04_SYS");
    }

    public static String getStockInFormId() {
        return stockInFormId;
    }

    public static String getMrbFormId() {
        return mrbFormId;
    }
}
