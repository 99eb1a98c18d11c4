package app.task;

import app.callback.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单常量
 *
 */
public class FormConstants {

    /**
     * 采购订单表单类型
     */
    public static String purchaseOrderFormId = "PUR_PurchaseOrder";

    /**
     * 采购入库单
     */
    public static String stockInFormId = "STK_InStock";

    /**
     * 单据类型
     */
    public static Map<String, String> codeMap = new HashMap<>();

    static {
        // Each key maps to the type code beside it. Entries are only added here, when the class
        // loads.
        codeMap.put("83d822ca3e374b4ab01e5dd46a0062bd", "RKD01_SYS");
        codeMap.put("6d01d059713d42a28bb976c90a121142", "RKD03_SYS");
    }

    /**
     * 请求第一页
     *
     * @param billId         采购订单ID
     * @param requestCode    请求代码，接收时使用
     * @param listener       回调接口实例
     */
    public static void startRequest(String billId, int requestCode, HttpResponseListener listener) {
        // Always page 1. Use startPagedRequest for later pages.
        PurchaseOrderEntryLoader task = new PurchaseOrderEntryLoader(1, billId, listener, requestCode);
        task.execute();
    }

    /**
     * 请求指定页
     *
     * @param keyword     搜索关键字
     * @param billTypeId  单据类型
     * @param pageIndex   页码
     * @param requestCode 请求代码，接收时使用
     * @param listener    回调接口实例
     */
    public static void startPagedRequest(String keyword, String billTypeId, int pageIndex, int requestCode, HttpResponseListener listener) {
        // Arguments go in as page, bill type, keyword. Keep this order when either signature changes.
        PurchaseOrderTask task = new PurchaseOrderTask(pageIndex, billTypeId, keyword, listener, requestCode);
        task.execute();
    }

    /**
     * 请求
     *
     * @param orderJson   单据头 JSON
     * @param entriesJson 分录 JSON
     * @param requestCode 请求代码，接收时使用
     * @param listener    回调接口实例
     */
    public static void startInStockSubmit(String orderJson, String entriesJson, int requestCode, HttpResponseListener listener) {
        SubmitInStockTask task = new SubmitInStockTask(orderJson, entriesJson, listener, requestCode);
        task.execute();
    }

    /**
     * 采购订单表单类型
     */
    public static String getPurchaseOrderFormId() {
        return purchaseOrderFormId;
    }

    /**
     * Returns the shared static map itself, so a caller's put or remove changes it for every
     * reader.
     */
    public static Map<String, String> getCodeMap() {
        return codeMap;
    }

    /**
     * 采购入库单
     */
    public static String getStockInFormId() {
        return stockInFormId;
    }

}
