/*
 * Holds static entry points for the sales-return screens. Each start method creates one background
 * task and executes it at once, with results delivered to the listener under the given request id.
 * The two string fields hold the return-notice and return-stock form ids.
 */
package app.task;

import app.callback.HttpResponseListener;

public class ReturnBillLauncher {
    //销售退货申请单：SAL_RETURNNOTICE
    //销售退货单：SAL_RETURNSTOCK
    public  static String returnNoticeType = "SAL_RETURNNOTICE";
    public  static  String returnStockType = "SAL_RETURNSTOCK";

    //获取过滤出来的单据入口
    public static void startBillTask(String filter, int pageNo, int requestCode, HttpResponseListener listener) {
        // The loader takes pageNo before filter, which is the reverse of this method's order, and
        // the listener before the request code.
        new SalReturnNoticePageLoader(pageNo, filter, listener, requestCode).execute(new Void[0]);
    }
    //加载单据分录
    public static void startNoticeTask(String fid, int requestId, HttpResponseListener listener) {
        new SalReturnNoticeTask(1, fid, listener, requestId).execute(new Void[0]);
    }

    //保存单据
    public static void startReturnSubmit(String mainData, String entryData, int requestId, HttpResponseListener listener) {
        new SalReturnNoticeSubmitTask(mainData, entryData, listener, requestId).execute(new Void[0]);
    }

    public static String getReturnNoticeType() {
        return returnNoticeType;
    }

    public static String getReturnStockType() {
        return returnStockType;
    }
}
