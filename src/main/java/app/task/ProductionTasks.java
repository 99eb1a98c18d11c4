package app.task;

import app.callback.HttpResponseListener;

/**
 * 工序计划（SFC_OperationPlanning）与工序汇报（SFC_OperationReport）的任务入口。
 */
public class ProductionTasks {
    /** 表单标识 SFC_OperationPlanning。 */
    public static String opPlanningFormId = "SFC_OperationPlanning";
    /** 表单标识 SFC_OperationReport。 */
    public static String opReportFormId = "SFC_OperationReport";

    /**
     * 从第 1 页开始查询工序计划数据。
     *
     * @param detailId    工序计划明细ID
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPlanningQuery(String detailId, int requestCode, HttpResponseListener listener) {
        // Paging always starts at 1 here. execute() is asynchronous, so this method returns before
        // any result reaches the listener.
        new OperationPlanningDetailLoader(1, detailId, listener, requestCode).execute();
    }

    /**
     * 从第 1 页开始查询工序计划单据。
     *
     * @param billId      单据ID
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPlanningBillQuery(String billId, int requestCode, HttpResponseListener listener) {
        // Same contract as runPlanningQuery: page 1, arguments passed through unchanged, result
        // delivered later through the listener.
        new OperationPlanningBillLoader(1, billId, listener, requestCode).execute();
    }

    /**
     * 按关键字分页加载工序计划列表。
     *
     * @param keyword     搜索关键字
     * @param page        页码
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPlanningPage(String keyword, int page, int requestCode, HttpResponseListener listener) {
        // The caller chooses the page. Each call creates a fresh task, since an AsyncTask instance
        // can execute only once.
        new OperationReportTask(page, keyword, listener, requestCode).execute();
    }

    /**
     * 按关键字分页加载工序计划列表（打印列表）。
     *
     * @param keyword     搜索关键字
     * @param page        页码
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runPlanningPrintPage(String keyword, int page, int requestCode, HttpResponseListener listener) {
        // The caller supplies the page number. The keyword is passed through without any check or
        // trimming.
        new OperationReportLoadTask(page, keyword, listener, requestCode).execute();
    }

    /**
     * 保存工序汇报单。
     *
     * @param entryJson    分录 JSON
     * @param employeeJson 员工 JSON
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runReportSubmit(String entryJson, String employeeJson, int requestCode, HttpResponseListener listener) {
        // entryJson and employeeJson go to the task in the order received. There is no page argument.
        new OperationReportUploadTask(entryJson, employeeJson, listener, requestCode).execute();
    }

    /** 获取 SFC_OperationPlanning 表单标识。 */
    public static String getOpPlanningFormId() {
        // Reads a non-final static field, so a reassignment anywhere changes the value every
        // caller gets.
        return opPlanningFormId;
    }

    /** 获取 SFC_OperationReport 表单标识。 */
    public static String getOpReportFormId() {
        return opReportFormId;
    }
}
