/*
 * Builds a save request for one operation report bill on a background thread and passes the
 * server's reply to a listener on the UI thread. doInBackground parses the entry JSON and the
 * employee JSON array. It fills a Model with header fields, one FEntity row linked back to its
 * source planning line, and one FSubEntity row per employee. It then saves through
 * AppUtils.saveBillDefault with the AppConfig submit and audit flags and serializes the reply into
 * result. onPostExecute hands requestCode, result and any caught exception to the callback.
 */
package app.task;

import com.hj.wms.model.WebServiceOptResult;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.EmpInfo;
import com.hj.wms.model.OperationReportEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

/**
 * The AsyncTask result is the caught exception rather than a thrown one, so a failure on the
 * worker thread still reaches onPostExecute and the callback on the UI thread.
 */
public final class OperationReportUploadTask extends AsyncTask<Void, Void, Exception> {
   public final String entryJson;
   public final String employeeJson;
   public final HttpResponseListener callback;
   public final int requestCode;
   /**
    * Written in doInBackground and read in onPostExecute; it starts as the empty string so the
    * callback receives "" instead of null when the save fails.
    */
   public String result;


   /**
    * entryJson is the JSON of an OperationReportEntry, and employeeJson is a JSON array of EmpInfo.
    */
   public OperationReportUploadTask(String entryJson, String employeeJson, HttpResponseListener callback, int requestCode) {
      this.result = "";
      this.entryJson = entryJson;
      this.employeeJson = employeeJson;
      this.callback = callback;
      this.requestCode = requestCode;
   }

   @Override
   public Exception doInBackground(Void... voids) {
      // The current user is read once and only used by AppUtils.buildSaveParams to build the outer
      // request parameters that wrap the Model.
      User user = WmsApplication.getInstance().getCurrentUser();
      int i;
      Boolean isSave = false;
      Boolean isOut = false;
      try {
         //解析传入的分录实体
         OperationReportEntry operationReportEntry = AppUtils.parseJsonObject(this.entryJson, OperationReportEntry.class);
         //员工分录
         List empinfoList = AppUtils.parseJsonArray(employeeJson, EmpInfo.class);
         //组建用于保存的参数对象
         JSONObject params = AppUtils.buildSaveParams(user);
         //设置model
         JSONObject model = new JSONObject();
         // Model is attached to params before it is filled; the JSONObject keeps the reference, so
         // the later puts into model still appear when params is serialized.
         params.put("Model", model);
         //设置id
         model.put("FID", 0);
         JSONObject node = new JSONObject();
         //设置主业务组织
         node = new JSONObject();
         // Reference fields are sent as nested objects of the form {"FNumber": code}, identifying
         // the referenced record by its code; the same pattern repeats for every reference field
         // below.
         node.put("FNumber", operationReportEntry.getFProOrgId_FNumber());
         model.put("FPrdOrgId", node);
         //设置生产车间
         node = new JSONObject();
         node.put("FNumber", operationReportEntry.getFWorkShopID_FNumber());
         model.put("FWorkShopID", node);
         //设置单据类型
         node = new JSONObject();
         // The bill type is a fixed code and is not taken from the entry.
         node.put("FNumber", "GXHB01_SYS");
         model.put("FBillTypeID", node);
         //设置单据编号
         model.put("FBillNo", "");
         //设置日期
         Date now = new Date();
         // The bill date comes from DataConverter.currentDate() on the device, not from any date
         // carried by the entry.
         model.put("FDate", DataConverter.currentDate());
         //设置单据生成类型
         model.put("FBillGenType", "C");
         //设置备注
         model.put("FDescription", operationReportEntry.getFNote());
         //分录信息
         JSONArray entity = new JSONArray();
         // FEntity holds exactly one row: the node created next is added to the array first and
         // filled afterwards, which works because the array keeps the reference.
         model.put("FEntity", entity);

         node = new JSONObject();
         entity.put(node);
         //分录id
         node.put("FEntryID", 0);
         //类型
         node.put("FPrdType", "1");
         //设置物料
         JSONObject refObject = new JSONObject();
         // refObject is replaced with a new object before each use, so the material reference and
         // the lot reference stay separate objects.
         refObject.put("FNumber", operationReportEntry.getFMaterialId_FNumber());
         node.put("FMaterialId", refObject);

         //设置批号，非必填项
         if (!operationReportEntry.getFLot_Text().trim().isEmpty()) {
            // FLot is only sent when the lot text has non-blank content; a blank lot leaves the
            // key out of the row entirely instead of sending an empty reference.
            refObject = new JSONObject();
            refObject.put("FNumber", operationReportEntry.getFLot_Text());
            node.put("FLot", refObject);
         }

         //设置计划跟踪号
         node.put("FMtoNo", operationReportEntry.getFMtoNo());
         //辅助属性
         if(operationReportEntry.getFAuxPropId()>0) {
            // The auxiliary property is only sent for an id above zero; the id is resolved through
            // AppUtils.getAuxProp and wrapped by buildFlexFieldJson under the FAuxPropId key,
            // while zero or negative ids omit the field.
            node.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(operationReportEntry.getFAuxPropId()), "FAuxPropId"));
         }
         //设置合格数量
         node.put("FQuaQty", operationReportEntry.getFQuaQty());
         //设置不良品数量
         node.put("FProcessFailQty", operationReportEntry.getFFailQty());
         //设置报工不合格数量
         node.put("FMaterialFailQty", operationReportEntry.getFMaterialFailQty());
         //返工数量
         node.put("FReworkQty", operationReportEntry.getFReworkQty());
         //设置待检数量
         if (operationReportEntry.getFCheckType().equals("3")) {
            // Only for check type "3" is the waiting-inspection quantity sent, as qualified plus
            // process-failed plus rework; material-failed quantity is left out. Example: 8
            // qualified, 1 failed and 1 rework give FWaitCheckQty 10.
            node.put("FWaitCheckQty", operationReportEntry.getFQuaQty() + operationReportEntry.getFFailQty() + operationReportEntry.getFReworkQty());
         }

         //设置班次
         JSONObject numberObject = new JSONObject();
         // Each reference below gets a fresh numberObject; reusing one instance would make every
         // field share one JSON object holding only the last code written.
         numberObject.put("FNumber", operationReportEntry.getFShiftSliceId_FNumber());
         node.put("FShiftSliceId", numberObject);

         //设置班组
         numberObject = new JSONObject();
         numberObject.put("FNumber",  operationReportEntry.getFShiftGroupId_FNumber());
         node.put("FShiftGroupId", numberObject);
         //设置资源
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFResourceId_FNumber());
         node.put("FResourceId", numberObject);
         //设置设备
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFEquipmentId_FNumber());
         node.put("FEquipmentId", numberObject);
         //设置准备活动
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity1Id_FNumber());
         node.put("FActivity1Id", numberObject);

         //设置加工活动
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity2Id_FNumber());
         node.put("FActivity2Id", numberObject);

         //设置拆卸活动
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity3Id_FNumber());
         node.put("FActivity3Id", numberObject);

         //设置准备活动员工
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity4Id_FNumber());
         node.put("FActivity4Id", numberObject);

         //设置机器活动人工
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity5Id_FNumber());
         node.put("FActivity5Id", numberObject);

         //设置拆卸活动人工
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity6Id_FNumber());
         node.put("FActivity6Id", numberObject);

         //设置准备活动单位
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity1UnitID_FNumber());
         node.put("FActivity1UnitID", numberObject);
         //设置加工活动单位
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity2UnitID_FNumber());
         node.put("FActivity2UnitID", numberObject);
         //设置拆卸活动单位
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity3UnitID_FNumber());
         node.put("FActivity3UnitID", numberObject);

         //设置准备活动员工单位
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity4UnitID_FNumber());
         node.put("FActivity4UnitID", numberObject);
         //设置机器活动单位
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity5UnitID_FNumber());
         node.put("FActivity5UnitID", numberObject);

         //设置拆卸活动人工单位
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFActivity6UnitID_FNumber());
         node.put("FActivity6UnitID", numberObject);
         //设备准备开始时间
         node.put("FSetStartTime", operationReportEntry.getFSetStartTime());
         //设定准备结束时间
         node.put("FSetEndTime", operationReportEntry.getFSetEndTime());
         //加工开始时间
         node.put("FProcessStartTime", operationReportEntry.getFProcessStartTime());
         //加工结束时间
         node.put("FProcessEndTime", operationReportEntry.getFProcessEndTime());
         //拆卸准备开始时间
         node.put("FTeardownStartTime", operationReportEntry.getFTeardownStartTime());
         //拆卸准备结束时间
         node.put("FTeardownEndTime", operationReportEntry.getFTeardownEndTime());
         //原始单据类型
         node.put("FSourceBillType", "SFC_OperationPlanning");
         //原始单据编号
         node.put("FSourceBillNo", operationReportEntry.getFBillNo());
         //内码
         node.put("FSrcInterId", operationReportEntry.getFID());
         // Together with FSrcInterId these locate the source planning line; FOptPlanId and
         // FOptPlanSeqId below repeat the same FID and FEntryID values under the plan-specific
         // keys.
         node.put("FSrcEntrySeq", operationReportEntry.getFEntrySeq());
         node.put("FSrcEntryId", operationReportEntry.getFEntryID());
         node.put("FMoId", operationReportEntry.getFMoId());
         //生产订单分录Id
         node.put("FMoEntryId", operationReportEntry.getFMoEntryId());
         //工序计划Id
         node.put("FOptPlanId", operationReportEntry.getFID());
         //操作行id
         node.put("FOptPlanSeqId", operationReportEntry.getFEntryID());
         //工序计划工序Id
         node.put("FOptPlanOptId", operationReportEntry.getFDetailID());
         //项目代号
         node.put("FProjectNo", operationReportEntry.getFProjectNo());
         // The cost rate is always sent as zero.
         node.put("FCostRate", 0.0D);
         //入库组织
         numberObject = new JSONObject();
         // Stock-in organization, owner and the order's production organization below all reuse
         // the entry's production organization code, the same value as the header FPrdOrgId.
         numberObject.put("FNumber",  operationReportEntry.getFProOrgId_FNumber());
         node.put("FStockInOrgId", numberObject);
         //设置生产订单号
         node.put("FMoNumber", operationReportEntry.getFMoNumber());
         //设置生产订单行号
         node.put("FMoRowNumber", operationReportEntry.getFMoRowNumber());
         //设置序列
         node.put("FSeqType", operationReportEntry.getFSeqType());
         //所有者类型
         node.put("FOwnerTypeId", "BD_OwnerOrg");
         //所有者
         numberObject = new JSONObject();
         // Because the owner type is fixed to BD_OwnerOrg, the owner is given as an organization
         // code.
         numberObject.put("FNumber", operationReportEntry.getFProOrgId_FNumber());
         node.put("FOwnerId", numberObject);
         //BOm
         numberObject = new JSONObject();
         numberObject.put("FNumber",  operationReportEntry.getFBomId_FNumber());
         node.put("FBomId", numberObject);
         //计划号
         node.put("FOptPlanNo", operationReportEntry.getFBillNo());
         //工艺路线
         numberObject = new JSONObject();
         numberObject.put("FNumber",  operationReportEntry.getFRouteId_FNumber());
         node.put("FRouteId", numberObject);
         //生产组织
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFProOrgId_FNumber());
         node.put("FMoPrdOrgId", numberObject);
         //生产部门
         numberObject = new JSONObject();
         numberObject.put("FNumber", operationReportEntry.getFProDepartmentId_FNumber());
         node.put("FMoPrdDept", numberObject);
         //设置生产属性创建类型
         node.put("FOptBillCreatType", "A");
         //设置检验方案
         numberObject = new JSONObject();
         numberObject.put("FNumber",  operationReportEntry.getFQCSchemeId_FNumber());
         node.put("FQCSchemeId", numberObject);
         //设置工作中心
         numberObject = new JSONObject();
         numberObject.put("FNumber",  operationReportEntry.getFWorkCenterId_FNumber());
         node.put("FWorkCenterId", numberObject);
         //设置作业
         numberObject = new JSONObject();
         numberObject.put("FNumber",  operationReportEntry.getFProcessId_FNumber());
         node.put("FProcessId", numberObject);
         //首件检查
         node.put("FIsFirstPieceInspect", operationReportEntry.isFIsFirstPieceInspect());
         //返工类型
         node.put("FReworkType", operationReportEntry.getFReworkType());

         //检验类型
         node.put("FCheckType", operationReportEntry.getFCheckType());
         //序列号
         node.put("FSeqNumber", operationReportEntry.getFSeqNumber());
         //序列号
         node.put("FRefOptSeq", operationReportEntry.getFSeqNumber());
         //序号
         node.put("FOperNumber", operationReportEntry.getFOperNumber());
         //操作内码
         node.put("FRefOptNumber", operationReportEntry.getFOperNumber());
         //关联关系
         JSONArray root = new JSONArray();
         // linkKey evaluates to "FEntity_Link", and each link field name is built by prefixing it,
         // for example "FEntity_Link_FRuleId".
         String linkKey = MessageFormat.format("{0}_Link", "FEntity");
         // The link array holds a single entry that ties this row to its source through a fixed
         // rule id and table name plus the entry's FID and FEntryID; both old base quantities are
         // taken from the must-report quantity.
         node.put(linkKey, root);
         JSONObject link = new JSONObject();
         root.put(link);
         //流程图ID
         link.put(MessageFormat.format("{0}_FFlowId", linkKey), "");
         //流程图路线
         link.put(MessageFormat.format("{0}_FFlowLineId", linkKey), "0");
         //转换规则Id
         link.put(MessageFormat.format("{0}_FRuleId", linkKey), "SFC_OPRTPLAN2OPTRRPT");
         //源单表名
         link.put(MessageFormat.format("{0}_FSTableName", linkKey), "T_SFC_OPERPLANNINGSEQ");
         //源单内码
         link.put(MessageFormat.format("{0}_FSBILLID", linkKey), operationReportEntry.FID);
         //源单分录内码
         link.put(MessageFormat.format("{0}_FSID", linkKey), operationReportEntry.getFEntryID());

         //转换后下游单据的基本单位必报数量
         link.put(MessageFormat.format("{0}_FBASEQUAQTYOLD", linkKey), operationReportEntry.getFMustQty());
         //基本单位完工数量
         link.put(MessageFormat.format("{0}_FBASEFINISHQTYOLD", linkKey), operationReportEntry.getFMustQty());
         //合格品数量（基本单位）
         link.put(MessageFormat.format("{0}_FBASEQUAQTY", linkKey), 0);

         // FSubEntity is added to the row before the null check, so with a null or empty employee
         // list it is sent as an empty array.
         JSONArray subentity = new JSONArray();
         node.put("FSubEntity", subentity);
         if (empinfoList != null) {

            // One FSubEntity row per employee in list order; the raw List is cast to EmpInfo on
            // each access. For an empty list size() - 1 is -1, so the loop does not run.
            for (i = 0; i <= empinfoList.size() - 1; i++) {
                JSONObject empRow = new JSONObject();
                subentity.put(empRow);
                JSONObject staff = new JSONObject();
                // The employee reference uses the key FStaffNumber, unlike the FNumber key used by
                // the other references.
                staff.put("FStaffNumber",((EmpInfo) empinfoList.get(i)).getFNumber());
                empRow.put("FEmpinfoId", staff );
                empRow.put("FEmpQty", ((EmpInfo) empinfoList.get(i)).getFEmpQty() );
                empRow.put("FWorkStartDate", ((EmpInfo) empinfoList.get(i)).getFWorkStartDate() );
                empRow.put("FWorkEndDate", ((EmpInfo) empinfoList.get(i)).getFWorkEndDate());
                empRow.put("FWorkHour", ((EmpInfo) empinfoList.get(i)).getFWorkHour());
            }
         }


         //保存单据
         WebServiceOptResult saveResult = AppUtils.saveBillDefault(ProductionTasks.getOpReportFormId(), params, AppConfig.autoSubmit, AppConfig.autoAudit, true);
         // saveBillDefault receives the form id from ProductionTasks, the request, the AppConfig
         // auto-submit and auto-audit flags and a final true; its WebServiceOptResult is
         // serialized into result and the task reports success with a null exception.
         this.result = AppUtils.toJsonString(saveResult);
         return null;
      } catch (Exception ex) {

         // result is only assigned after the save returns and serializes, so on any failure in
         // parsing, building or saving it is still "".
         return ex;
      }
   }

   @Override
   public void onPostExecute(Exception e) {
      super.onPostExecute(e);
      // Runs on the UI thread after doInBackground; e is null on success and the caught exception
      // otherwise.
      this.callback.onHttpResponse(this.requestCode, this.result, e);
   }
}
