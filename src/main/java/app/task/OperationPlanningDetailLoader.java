/*
 * Loads one page of operation planning detail rows for a single sub-entity detail ID on a
 * background thread and hands them to a listener as JSON. doInBackground builds a bill query from
 * a form ID, a fixed field list and a filter that limits rows to the current user's organization,
 * the work centers they are granted and a set of status values. It then reads each returned row
 * column by column into an OperationReportEntry and serializes the list into result. Exceptions
 * are caught and returned rather than thrown, and onPostExecute passes requestCode, result and
 * that exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.OperationReportEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 生产任务加载器
 */
public final class OperationPlanningDetailLoader extends AsyncTask<Void, Void, Exception> {

    /**
     * page is 1-based and turns into the query's start row. The four values are stored in final
     * fields that doInBackground and onPostExecute read later.
     */
    public OperationPlanningDetailLoader(int page, String entryID, HttpResponseListener listener, int requestCode) {
        super();
        this.page = page;
        this.detailId = entryID;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * Holds the serialized entry list once doInBackground succeeds. If an exception is thrown
     * before serialization, it stays an empty string and the listener receives that.
     */
    public String result = "";
    @Override
    public Exception doInBackground(Void... params) {
        Exception eResult = null;
        // Supplies the organization ID and user ID used in the filter. Those calls run inside the
        // try, so a failure there is returned as the task's exception.
        User CurrUser = WmsApplication.getInstance().getCurrentUser();
        try {
            int PageSize = AppConfig.pageSize;
            // Converts the 1-based page to a 0-based row offset. For example, page 3 with a page
            // size of 20 gives nStart = 40.
            int nStart = (page - 1) * PageSize;

            List<OperationReportEntry> entries = new ArrayList<OperationReportEntry>();
            JSONObject jsonRequestReportLoad = new JSONObject();
            jsonRequestReportLoad.put("FormId", ProductionTasks.getOpPlanningFormId());

            // The order of these keys fixes each column's index in the returned rows, and the
            // reads below depend on it. The two arithmetic expressions produce columns 42 and 43:
            // operation quantity, and transferred-in quantity, each minus reported and
            // re-transferred-out quantity.
            String strFieldKeys = "FID,FBillNo,FProOrgId.FNumber,FProOrgId.FName,FProDepartmentId.FNumber,FProDepartmentId.FName,FProductId,FProductId.FNumber,FProductId.FName " +
                    ",FProductId.FSpecification,FProductId.FErpClsID,FProductId.FIsKFPeriod,FProductId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                    ",FBomId.FNumber,FBomId.FName,FDepartmentId.FNumber,FDepartmentId.FName  " +
                    ",FRouteId.FNumber,FRouteId.FName,FMONumber,FMOEntrySeq,FMOId,FMOEntryId " +
                    ",FEntity_FEntryID,FEntity_FSeq,FSeqNumber,FSeqName,FSeqType " +
                    ",FSubEntity_FDetailID,FOperNumber " +
                    ",FShiftSliceId.FNumber,FShiftSliceId.FName,FShiftGroupId.FNumber,FShiftGroupId.FName,FResourceId.FNumber,FResourceId.FName,FEquipmentId.FNumber,FEquipmentId.FName" +
                    ",FOperQty  - FReportQty -  FReTransOutQty " +
                    ",FTransInQty  - FReportQty -  FReTransOutQty " +
                    ",FActivity1Id.FNumber,FActivity1Id.FName,FActivity2Id.FNumber,FActivity2Id.FName,FActivity3Id.FNumber,FActivity3Id.FName" +
                    ",FActivity4Id.FNumber,FActivity4Id.FName,FActivity5Id.FNumber,FActivity5Id.FName,FActivity6Id.FNumber,FActivity6Id.FName" +
                    ",FActivity1UnitID.FNumber,FActivity1UnitID.FName,FActivity2UnitID.FNumber,FActivity2UnitID.FName,FActivity3UnitID.FNumber,FActivity3UnitID.FName" +
                    ",FActivity4UnitID.FNumber,FActivity4UnitID.FName,FActivity5UnitID.FNumber,FActivity5UnitID.FName,FActivity6UnitID.FNumber,FActivity6UnitID.FName" +
                    ",FOperPlanStartTime,FOperPlanFinishTime,FPrepareStartTime,FPrepareFinishTime,FProcessStartTime,FProcessFinishTime,FRemoveStartTime,FRemoveFinishTime " +
                    ",FQCSchemeId.FNumber,FQCSchemeId.FName,FWorkCenterId.FNumber,FWorkCenterId.FName,FProcessId.FNumber,FProcessId.FName" +
                    ",FOperDescription,FIsFirstOper,FIsStoreInPoint,FOptCtrlCodeId.FReworkType,FIsFirstPieceInspect,FInspectStatus,FOptCtrlCodeId.FCheckType,FOptCtrlCodeId.FNumber,FOptCtrlCodeId.FName  ";
            jsonRequestReportLoad.put("FieldKeys", strFieldKeys);
            // 单引号转义，防止过滤条件被注入
            String strFilter = " FSubEntity_FDetailID = '"+String.valueOf(detailId).replace("'", "''")+"' ";

            // Limits results to the production organization that is the current user's use
            // organization.
            String strAndFocusTenantIdCondition = " and  FProOrgId='"+CurrUser.getFUseOrgId()+"' ";
            // Keeps only work centers that appear in the permission entry rows for the current
            // user ID with FISCHECKED = '1'.
            String strWorkCenterIdCondition = " and  FWorkCenterId in (select DSP1.FWCID from T_SFC_DSPRPTPERMENTRY DSP1  " +
                    " " +
                    "inner join T_SFC_DSPRPTPERM DSP0  on DSP1.FID = DSP0.FID  " +
                    " " +
                    "where DSP0.FUSERID = "+CurrUser.getUserId()+" AND DSP1.FISCHECKED = '1')   ";
            // Adds fixed status conditions: document status 'C', cancel status 'A', not suspended,
            // not outsourced, and operation status 3, 4 or 5. It also requires a control code
            // whose report mode is not '40' and an MO entry in status 3, 4 or 5. Sequence control
            // 'C' additionally needs a transferred-in quantity above zero, while 'A' and 'B' pass
            // without it.
            strFilter += " and FDOCUMENTSTATUS = 'C' and FCancelStatus='A'  and FMOIsSuspend='0' and FIsOutSrc=0 and FOperStatus in ('3','4','5')  " +
                    strAndFocusTenantIdCondition +
                    " and  FOptCtrlCodeId in (select FId from T_ENG_OPTCTRLCODE where  FReportMode <> '40') " +
                    "  and  FMOEntryId in (select FEntryID from T_PRD_MOENTRY_A where FStatus in(3,4,5)) " +
                    strWorkCenterIdCondition +
                    " and  ((FOptCtrlCodeId.FReportSequenceControl ='C' and FTransInQty > 0 ) or FOptCtrlCodeId.FReportSequenceControl in ('A','B') )";


            jsonRequestReportLoad.put("FilterString", strFilter);
            // A blank OrderString leaves row order to the server. StartRow and Limit page the
            // result, and TopRowCount stays at 2000 whatever page is asked for.
            jsonRequestReportLoad.put("OrderString", " ");
            jsonRequestReportLoad.put("StartRow", nStart);
            jsonRequestReportLoad.put("Limit", PageSize);
            jsonRequestReportLoad.put("TopRowCount", 2000);
            // Each returned row is a list of values in FieldKeys order. A null response leaves
            // entries empty, and the empty list is still serialized.
            List<List<Object>> response = SessionManager.getClient().executeBillQuery(jsonRequestReportLoad.toString());

            if (response != null) {
                for (List<Object> row : response) {
                    OperationReportEntry entry = new OperationReportEntry();
                    boolean isFirstPieceInspect = false;
                    // i is a running column cursor, and every read advances it by one. Adding or
                    // removing a field key means adding or removing a read at the same position.
                    // The trailing numbers show the index each read expects.
                    int i=0;
                    entry.setFID(DataConverter.asInt(row.get(i++)));//0

                    entry.setFBillNo(DataConverter.asString(row.get(i++)));//1

                    entry.setFProOrgId_FNumber(DataConverter.asString(row.get(i++)));//2
                    entry.setFProOrgId_FName(DataConverter.asString(row.get(i++)));//3

                    entry.setFProDepartmentId_FNumber(DataConverter.asString(row.get(i++)));//4
                    entry.setFProDepartmentId_FName(DataConverter.asString(row.get(i++)));//5

                    entry.setFProductId(DataConverter.asInt(row.get(i++)));//6
                    entry.setFProductId_FNumber(DataConverter.asString(row.get(i++)));//7
                    entry.setFProductId_FName(DataConverter.asString(row.get(i++)));//8



                    // Material ID, number and name copy the product values just read.
                    // Specification and ERP class come straight from columns 9 and 10.
                    entry.setFMaterialId(entry.getFProductId());
                    entry.setFMaterialId_FNumber(entry.getFProductId_FNumber());
                    entry.setFMaterialId_FName(entry.getFProductId_FName());
                    entry.setFMaterialId_FSpecification(DataConverter.asString(row.get(i++)));//9
                    entry.setFMaterialId_FErpClsID(DataConverter.asString(row.get(i++)));//10

                    entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(i++)));//11
                    entry.setFIsBatchManage(DataConverter.asBoolean(row.get(i++)));//12
                    entry.setFLot(DataConverter.asInt(row.get(i++)));//13
                    entry.setFLot_Text(DataConverter.asString(row.get(i++)));//14
                    entry.setFMtoNo(DataConverter.asString(row.get(i++)));//15
                    entry.setFAuxPropId(DataConverter.asInt(row.get(i++)));//16

                    // The aux property lookup runs once for each row with a positive FAuxPropId.
                    // Zero or negative IDs get empty number and name instead.
                    if(entry.getFAuxPropId()>0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    }
                    else
                    {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }
                    // Packing quantity is always fixed at 1 for these entries.
                    entry.setFPackingQty(1d);

                    entry.setFBomId_FNumber(DataConverter.asString(row.get(i++)));
                    entry.setFBomId_FName(DataConverter.asString(row.get(i++)));

                    // The workshop fields are filled from the FDepartmentId columns 19 and 20.
                    entry.setFWorkShopID_FNumber(DataConverter.asString(row.get(i++)));
                    entry.setFWorkShopID_FName(DataConverter.asString(row.get(i++)));

                    entry.setFRouteId_FNumber(DataConverter.asString(row.get(i++)));
                    entry.setFRouteId_FName(DataConverter.asString(row.get(i++)));

                    entry.setFMoNumber(DataConverter.asString(row.get(i++)));
                    // The MO row number takes FMOEntrySeq (column 24). The entry ID and sequence
                    // below come from FEntity_FEntryID and FEntity_FSeq (27, 28), and the detail
                    // ID from FSubEntity_FDetailID (32).
                    entry.setFMoRowNumber(DataConverter.asString(row.get(i++)));
                    entry.setFMoId(DataConverter.asString(row.get(i++)));
                    entry.setFMoEntryId(DataConverter.asString(row.get(i++)));
                    entry.setFEntryID(DataConverter.asInt(row.get(i++)));
                    entry.setFEntrySeq(DataConverter.asInt(row.get(i++)));
                    entry.setFSeqNumber(DataConverter.asString(row.get(i++)));
                    entry.setFSeqName(DataConverter.asString(row.get(i++)));
                    entry.setFSeqType(DataConverter.asString(row.get(i++)));
                    entry.setFDetailID(DataConverter.asInt(row.get(i++)));
                    entry.setFOperNumber(DataConverter.asInt(row.get(i++)));

                    entry.setFShiftSliceId_FNumber(DataConverter.asString(row.get(i++)));//34
                    entry.setFShiftSliceId_FName(DataConverter.asString(row.get(i++)));//35

                    entry.setFShiftGroupId_FNumber(DataConverter.asString(row.get(i++)));//36
                    entry.setFShiftGroupId_FName(DataConverter.asString(row.get(i++)));//37

                    entry.setFResourceId_FNumber(DataConverter.asString(row.get(i++)));//38
                    entry.setFResourceId_FName(DataConverter.asString(row.get(i++)));//39

                    entry.setFEquipmentId_FNumber(DataConverter.asString(row.get(i++)));//40
                    entry.setFEquipmentId_FName(DataConverter.asString(row.get(i++)));//41


                    // The required quantity becomes the larger of columns 42 and 43, floored at
                    // zero. For example, 100 - 30 - 0 = 70 and 50 - 30 - 0 = 20 give 70, while -5
                    // and -10 give -5, which is then raised to 0. The all-must quantity and the
                    // default quantity both start from this value.
                    entry.setFMustQty(DataConverter.asDouble(row.get(i++)));//工序数量 42
                    double dTransOutQty = DataConverter.asDouble(row.get(i++));//43

                    if(entry.getFMustQty()<dTransOutQty)
                        entry.setFMustQty(dTransOutQty);
                    if(entry.getFMustQty()<0)
                        entry.setFMustQty(0d);
                    entry.setFAllMustQty(entry.getFMustQty());
                    entry.setFQty( entry.getFMustQty());

                    entry.setFActivity1Id_FNumber(DataConverter.asString(row.get(i++)));//44
                    entry.setFActivity1Id_FName(DataConverter.asString(row.get(i++)));//45


                    entry.setFActivity2Id_FNumber(DataConverter.asString(row.get(i++)));//46
                    entry.setFActivity2Id_FName(DataConverter.asString(row.get(i++)));//47

                    entry.setFActivity3Id_FNumber(DataConverter.asString(row.get(i++)));//48
                    entry.setFActivity3Id_FName(DataConverter.asString(row.get(i++)));//49

                    entry.setFActivity4Id_FNumber(DataConverter.asString(row.get(i++)));//50
                    entry.setFActivity4Id_FName(DataConverter.asString(row.get(i++)));//51


                    entry.setFActivity5Id_FNumber(DataConverter.asString(row.get(i++)));//52
                    entry.setFActivity5Id_FName(DataConverter.asString(row.get(i++)));//53

                    entry.setFActivity6Id_FNumber(DataConverter.asString(row.get(i++)));//54
                    entry.setFActivity6Id_FName(DataConverter.asString(row.get(i++)));//55

                    entry.setFActivity1UnitID_FNumber(DataConverter.asString(row.get(i++)));//56
                    entry.setFActivity1UnitID_FName(DataConverter.asString(row.get(i++)));//57


                    entry.setFActivity2UnitID_FNumber(DataConverter.asString(row.get(i++)));//58
                    entry.setFActivity2UnitID_FName(DataConverter.asString(row.get(i++)));//59
                    entry.setFActivity3UnitID_FNumber(DataConverter.asString(row.get(i++)));//60
                    entry.setFActivity3UnitID_FName(DataConverter.asString(row.get(i++)));//61
                    entry.setFActivity4UnitID_FNumber(DataConverter.asString(row.get(i++)));//62
                    entry.setFActivity4UnitID_FName(DataConverter.asString(row.get(i++)));//63


                    entry.setFActivity5UnitID_FNumber(DataConverter.asString(row.get(i++)));//64
                    entry.setFActivity5UnitID_FName(DataConverter.asString(row.get(i++)));//65
                    entry.setFActivity6UnitID_FNumber(DataConverter.asString(row.get(i++)));//66
                    entry.setFActivity6UnitID_FName(DataConverter.asString(row.get(i++)));//67

                    // Columns 68 to 75 are formatted with the same pattern. They map in pairs to
                    // planned, preparation (stored as Set), process, and removal (stored as
                    // Teardown) start and finish times.
                    entry.setFOperPlanStartTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));//68
                    entry.setFOperPlanFinishTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));//69
                    entry.setFSetStartTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));
                    entry.setFSetEndTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));
                    entry.setFProcessStartTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));
                    entry.setFProcessEndTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));
                    entry.setFTeardownStartTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));
                    entry.setFTeardownEndTime(DataConverter.formatDateAs(row.get(i++), "yyyy-MM-dd HH:mm:ss"));

                    entry.setFQCSchemeId_FNumber(DataConverter.asString(row.get(i++)));//76
                    entry.setFQCSchemeId_FName(DataConverter.asString(row.get(i++)));//77

                    entry.setFWorkCenterId_FNumber(DataConverter.asString(row.get(i++)));//78
                    entry.setFWorkCenterId_FName(DataConverter.asString(row.get(i++)));//79


                    entry.setFProcessId_FNumber(DataConverter.asString(row.get(i++)));//80
                    entry.setFProcessId_FName(DataConverter.asString(row.get(i++)));//81

                    entry.setFOperDescription(DataConverter.asString(row.get(i++)));//82

                    entry.setFIsFirstPieceInspect(DataConverter.asBoolean(row.get(i++)));//83

                    entry.setFIsStoreInPoint(DataConverter.asBoolean(row.get(i++)));
                    entry.setFReworkType(DataConverter.asString(row.get(i++)));

                    // bCheck is column 86 (FIsFirstPieceInspect), strFCheckType is column 87
                    // (FInspectStatus), and strFCheckName is column 88
                    // (FOptCtrlCodeId.FCheckType).
                    boolean bCheck = DataConverter.asBoolean(row.get(i++));//86
                    String strFCheckType = DataConverter.asString(row.get(i++));//87
                    String strFCheckName = DataConverter.asString(row.get(i++));
                    // When column 86 is true and column 87 is an empty string, the check type
                    // becomes "3" and the first-piece flag becomes true. In every other case the
                    // check type keeps the column 88 value and the flag stays false.
                    if(bCheck==true )
                    {
                        if(strFCheckType.equals(""))
                        {
                            strFCheckName = "3";
                            isFirstPieceInspect = true;
                        }
                    }
                    entry.setFCheckType(strFCheckName);
                    entry.setFIsFirstPieceInspect(isFirstPieceInspect);

                    // These are the last two columns, 89 and 90, so the cursor ends at 91 reads
                    // per row.
                    entry.setFOptCtrlCodeId_FNumber(DataConverter.asString(row.get(i++)));//89
                    entry.setFOptCtrlCodeId_FName(DataConverter.asString(row.get(i++)));//90


                    entries.add(entry);




                }
            }
            // Serialization runs even when no rows matched, so a successful run always replaces
            // the initial empty string.
            result = AppUtils.toJsonString(entries);
        } catch (Exception e) {
            // The exception is handed to onPostExecute as the task result instead of propagating
            // off the worker thread.
            eResult = e;

        }
        return eResult;
    }

    /**
     * These are assigned only in the constructor and stay fixed for the life of the task.
     */
    public final int page;
    public final int requestCode;
    public final String detailId;
    public final HttpResponseListener listener;

    @Override
    public void onPostExecute(Exception error) {
        // Runs on the UI thread after doInBackground. The listener receives requestCode to
        // identify this request, the JSON or empty result, and a null error on success.
        super.onPostExecute(error);
        // Pass result data to listener
        listener.onHttpResponse(requestCode, result,  error);


    }
}
