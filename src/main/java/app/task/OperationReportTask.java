/*
 * Queries, on a background thread, the operation plan rows the logged-in user may report work on,
 * one page at a time, and returns them to the caller as a JSON string. doInBackground builds a
 * bill-query request (form id, field list, filter, order, paging), runs it through the session
 * client, maps each positional result row into an OperationReport and serializes the list into
 * resultJson. onPostExecute then passes requestId, resultJson and any caught exception to the
 * callback. Exceptions are returned rather than thrown, so resultJson stays empty whenever an
 * exception is reported.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.OperationReport;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询可报工的工序计划
 */
public final class OperationReportTask extends AsyncTask<Void, Void, Exception> {
    /**
     * One-based page number; page 1 starts at row 0.
     */
    public final int pageNo;
    /**
     * Search text matched against the bill number and the MO number. An empty string adds no
     * search clause, and a null value makes equals throw, which is returned as the task's
     * exception.
     */
    public final String keyword;
    public final HttpResponseListener callback;
    public final int requestId;
    /**
     * Written at the end of doInBackground and read in onPostExecute; it is assigned only after
     * the whole query succeeds.
     */
    public String resultJson = "";

    public OperationReportTask(int pageNo, String keyword, HttpResponseListener callback, int requestId) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        //获得登录的用户信息
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int intLimit = AppConfig.pageSize;
            // Zero-based first row of the page: with a page size of 20, page 3 starts at (3 - 1) *
            // 20 = 40.
            int intStartRow = (pageNo - 1) * intLimit;
            List<OperationReport> listData = new ArrayList<>();

            //设置查询条件，并上传查询
            JSONObject jsonPara = new JSONObject();
            // The FieldKeys order below fixes the column indexes read in the loop: FID is index 0,
            // FIsStoreInPoint is 37, and the two computed remaining-quantity expressions are 38
            // and 39. Adding or reordering a key shifts every later index.
            jsonPara.put("FormId", ProductionTasks.opPlanningFormId); //表单标识
            //需要哪些字段
            jsonPara.put("FieldKeys","FID,FBillNo,FProOrgId.FNumber,FProOrgId.FName,FProDepartmentId.FNumber,FProDepartmentId.FName,FProductId,FProductId.FNumber,FProductId.FName "
                    +",FRouteId.FNumber,FRouteId.FName,FMONumber,FMOQty "
                    + ",FEntity_FEntryID,FSeqNumber,FSeqName,FSeqType "
                    + ",FSubEntity_FDetailID,FOperNumber,FProcessOrgId.FNumber,FProcessOrgId.FName,FWorkCenterId.FNumber,FWorkCenterId.FName "
                    + ",FDepartmentId.FNumber,FDepartmentId.FName,FProcessId.FNumber,FProcessId.FName "
                    + ",FOperDescription,FOptCtrlCodeId.FNumber,FOptCtrlCodeId.FName,FIsOutSrc,FOperQty "
                    + ",FOperUnitId.FNumber,FOperUnitId.FName,FOperPlanStartTime,FOperPlanFinishTime "
                    + ",FIsFirstOper,FIsStoreInPoint "
                    + ",FOperQty  - FReportQty -  FReTransOutQty "
                    + ",FTransInQty  - FReportQty -  FReTransOutQty "
            );

            //拼接筛选条件
            StringBuilder filterString = new StringBuilder();
            // Fixed status conditions. The spaces at both ends keep each appended clause separated
            // from the previous one.
            filterString.append("  FDOCUMENTSTATUS = 'C' and FCancelStatus='A'  and FMOIsSuspend='0' and FIsOutSrc=0 and FOperStatus in ('3','4','5')  ");
            // Limits rows to the current user's organization. If there is no current user, this
            // call throws and the exception goes to the callback.
            filterString.append(" and  FProOrgId='"+user.getFUseOrgId()+"' ") ;
            // Drops operations whose control code has report mode '40'.
            filterString.append(" and  FOptCtrlCodeId in (select FId from T_ENG_OPTCTRLCODE where  FReportMode <> '40')  ");
            // Keeps only operations whose MO entry has status 3, 4 or 5.
            filterString.append(" and  FMOEntryId in (select FEntryID from T_PRD_MOENTRY_A where FStatus in(3,4,5)) ");
            //只有分配到当前员工的，才可报工
            filterString.append(" and  FWorkCenterId in (select DSP1.FWCID from T_SFC_DSPRPTPERMENTRY DSP1   inner join T_SFC_DSPRPTPERM DSP0  on DSP1.FID = DSP0.FID   where DSP0.FUSERID = "+user.getUserId()+" AND DSP1.FISCHECKED = '1')   ");
            //当报工倒冲= 生产入库倒冲时，可报数量>0；   当报工倒冲 = 无、正向倒冲时 ；可以随时报工
            filterString.append(" and  ((FOptCtrlCodeId.FReportSequenceControl ='C' and FTransInQty > 0 ) or FOptCtrlCodeId.FReportSequenceControl in ('A','B') )");
            //搜索框
            if (!keyword.equals(""))
            {
                //单引号转义，避免拼接进筛选条件时被注入
                String safeKeyword = keyword.replace("'", "''");
                // The OR pair is wrapped in parentheses so it stays inside the AND chain. With
                // quotes doubled, a keyword such as O'B becomes the pattern '%O''B%'.
                filterString.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                filterString.append(" or FMONumber like '%" + safeKeyword + "%' ");
                filterString.append(" ) ") ;
            }
            jsonPara.put("FilterString",filterString.toString());

            //排序
            jsonPara.put("OrderString", "FBillNo desc,FSeqNumber,FOperNumber  ");
            //开始行索引
            jsonPara.put("StartRow", intStartRow);

            //允许最大行数
            jsonPara.put("Limit",intLimit);

            // Overall row cap sent together with the per-page Limit.
            jsonPara.put("TopRowCount", 2000); //整体最大行数
            //把查询参数转换为字符串，并进行WebApi接口调用，得到返回的数据（List<List<Object>>）
            List<List<Object>> listValues = SessionManager.getClient().executeBillQuery(jsonPara.toString());
            HashMap<Integer, OperationReport> mapData = new HashMap<>();

            //对查询结果循环以下操作
            if (listValues != null) {

                // Each row is a positional list whose order matches FieldKeys.
                for (List<Object> item : listValues) {
                    OperationReport objData = new OperationReport();

                    // DataConverter turns each raw value into the setter's type: int, String,
                    // double, boolean or a formatted date.
                    objData.setFID(DataConverter.asInt(item.get(0)));  //FID
                    objData.setFBillNo(DataConverter.asString(item.get(1)));  //FBILLNO
                    objData.setFProOrgId_FNumber(DataConverter.asString(item.get(2)));  //生产组织
                    objData.setFProOrgId_FName(DataConverter.asString(item.get(3)));
                    objData.setFProDepartmentId_FNumber(DataConverter.asString(item.get(4)));
                    objData.setFProDepartmentId_FName(DataConverter.asString(item.get(5)));
                    objData.setFProductId(DataConverter.asInt(item.get(6)));
                    objData.setFProductId_FNumber(DataConverter.asString(item.get(7)));
                    objData.setFProductId_FName(DataConverter.asString(item.get(8)));
                    objData.setFRouteId_FNumber(DataConverter.asString(item.get(9)));
                    objData.setFRouteId_FName(DataConverter.asString(item.get(10)));
                    objData.setFMONumber(DataConverter.asString(item.get(11)));
                    objData.setFMOQty((DataConverter.asDouble(item.get(12))));
                    objData.setFEntryID(DataConverter.asInt(item.get(13)));
                    objData.setFSeqNumber(DataConverter.asInt(item.get(14)));
                    objData.setFSeqName(DataConverter.asString(item.get(15)));
                    objData.setFSeqType(DataConverter.asString(item.get(16)));

                    objData.setFDetailID(DataConverter.asInt(item.get(17)));
                    objData.setFOperNumber(DataConverter.asInt(item.get(18)));

                    objData.setFProcessOrgId_FNumber(DataConverter.asString(item.get(19)));
                    objData.setFProcessOrgId_FName(DataConverter.asString(item.get(20)));
                    objData.setFWorkCenterId_FNumber(DataConverter.asString(item.get(21)));
                    objData.setFWorkCenterId_FName(DataConverter.asString(item.get(22)));

                    objData.setFDepartmentId_FNumber(DataConverter.asString(item.get(23)));
                    objData.setFDepartmentId_FName(DataConverter.asString(item.get(24)));
                    objData.setFProcessId_FNumber(DataConverter.asString(item.get(25)));
                    objData.setFProcessId_FName(DataConverter.asString(item.get(26)));

                    objData.setFOperDescription(DataConverter.asString(item.get(27)));
                    objData.setFOptCtrlCodeId_FNumber(DataConverter.asString(item.get(28)));
                    objData.setFOptCtrlCodeId_FName(DataConverter.asString(item.get(29)));
                    // The outsourcing flag is read back even though the filter already requires
                    // FIsOutSrc=0.
                    objData.setFIsOutSrc(DataConverter.asBoolean(item.get(30)));
                    objData.setFOperQty(DataConverter.asDouble(item.get(31)));

                    objData.setFOperUnitId_FNumber(DataConverter.asString(item.get(32)));
                    objData.setFOperUnitId_FName(DataConverter.asString(item.get(33)));
                    // Plan start and finish times are stored as formatted date strings, not as
                    // date objects.
                    objData.setFOperPlanStartTime(DataConverter.formatDate(item.get(34)));  //开始时间
                    objData.setFOperPlanFinishTime(DataConverter.formatDate(item.get(35)));
                    objData.setFIsFirstOper(DataConverter.asBoolean(item.get(36)));
                    objData.setFIsStoreInPoint(DataConverter.asBoolean(item.get(37)));  //入库点

                    // Starts from the remaining planned quantity: FOperQty minus reported and
                    // re-transferred-out quantities.
                    objData.setFPQty(DataConverter.asDouble(item.get(38)));  //可报工数

                    double FInTRQty = 0.0; //按转入数量计算的可报工数
                    FInTRQty = DataConverter.asDouble(item.get(39));

                    //可报工数取两者较大值，且不小于0
                    if(objData.getFPQty() < FInTRQty){
                        // The remaining transferred-in quantity wins when it is larger: 5 from
                        // index 38 and 8 from index 39 gives 8.
                        objData.setFPQty(FInTRQty);
                    }
                    // Negative results are clamped to zero: -2 and -3 give -2 after the comparison
                    // above, which then becomes 0.
                    if(objData.getFPQty() < 0){
                        objData.setFPQty(0);
                    }

                    listData.add(objData);  //放List
                   }

            }

            //把结果转换为Json，并返回
            resultJson = AppUtils.toJsonString(listData);
            // A null return means success, and resultJson holds the page.
            return null;
        } catch (Exception ex) {
            return ex;
        }
    }


    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // ex is null on success. On failure resultJson is still "" because its assignment comes
        // last in the try block.
        callback.onHttpResponse(requestId, resultJson, ex);
    }
}
