/*
 * Loads one page of rows for a single operation-planning bill in the background and hands them to
 * a listener as JSON. doInBackground builds a bill query from the bill id and page number and runs
 * it through the shared session client. It maps each returned row, column by column, into an
 * OperationReportEntry and serializes the list into resultJson. Any exception is returned instead
 * of thrown. onPostExecute then passes requestId, resultJson and that exception to the listener on
 * the UI thread. As with any AsyncTask, an instance can be executed only once, and every field
 * except resultJson is fixed at construction.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.OperationReportEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * The Exception result doubles as the status: null means the query and mapping finished, and a
 * non-null value is the failure caught in doInBackground.
 */
public final class OperationPlanningBillLoader extends AsyncTask<Void, Void, Exception> {

    /**
     * One-based page number: page 1 starts at row 0 of the query result.
     */
    public final int pageIndex;

    public final String billId;

    public final HttpResponseListener listener;

    public final int requestId;

    /**
     * Starts empty and is replaced only after every row has been mapped, so a failure anywhere in
     * doInBackground leaves it as an empty string when the listener is called.
     */
    public String resultJson = "";

    public OperationPlanningBillLoader(int pageIndex, String billId,
                           HttpResponseListener listener, int requestId) {
        super();
        this.pageIndex = pageIndex;
        this.billId = billId;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... args) {
        WmsApplication.getInstance().getCurrentUser();
        try {
            // Row offset for the server query. With a page size of 20, pageIndex 3 gives startRow
            // (3 - 1) * 20 = 40, so rows 40 to 59 are requested.
            int mPageSize = AppConfig.pageSize;
            int startRow = (pageIndex - 1) * mPageSize;

            List<OperationReportEntry> list = new ArrayList<>();

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("FormId", ProductionTasks.getOpPlanningFormId());
            // The order of these keys fixes the column positions in each returned row, and the
            // mapping loop below reads them strictly in that order through a running index.
            // Adding, removing or moving a key here needs the same change in the loop. The entry
            // FOperQty - FReportQty - FReTransOutQty is an expression that yields a single number,
            // not a plain field.
            jsonParams.put("FieldKeys", "FID,FBillNo,FProOrgId.FNumber,FProOrgId.FName,FProDepartmentId.FNumber,FProDepartmentId.FName,FProductId,FProductId.FNumber,FProductId.FName "
                    + ",FProductId.FSpecification,FProductId.FErpClsID,FProductId.FIsKFPeriod,FProductId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                    + ",FBomId.FNumber,FBomId.FName,FDepartmentId.FNumber,FDepartmentId.FName  "
                    + ",FRouteId.FNumber,FRouteId.FName,FMONumber,FMOEntrySeq,FMOId,FMOEntryId "
                    + ",FEntity_FEntryID,FEntity_FSeq,FSeqNumber,FSeqName,FSeqType "
                    + ",FSubEntity_FDetailID,FOperNumber "
                    + ",FShiftSliceId.FNumber,FShiftSliceId.FName,FShiftGroupId.FNumber,FShiftGroupId.FName,FResourceId.FNumber,FResourceId.FName,FEquipmentId.FNumber,FEquipmentId.FName"
                    + ",FOperQty  - FReportQty -  FReTransOutQty "
                    + ",FActivity1Id.FNumber,FActivity1Id.FName,FActivity2Id.FNumber,FActivity2Id.FName,FActivity3Id.FNumber,FActivity3Id.FName"
                    + ",FActivity4Id.FNumber,FActivity4Id.FName,FActivity5Id.FNumber,FActivity5Id.FName,FActivity6Id.FNumber,FActivity6Id.FName"
                    + ",FActivity1UnitID.FNumber,FActivity1UnitID.FName,FActivity2UnitID.FNumber,FActivity2UnitID.FName,FActivity3UnitID.FNumber,FActivity3UnitID.FName"
                    + ",FActivity4UnitID.FNumber,FActivity4UnitID.FName,FActivity5UnitID.FNumber,FActivity5UnitID.FName,FActivity6UnitID.FNumber,FActivity6UnitID.FName"
                    + ",FOperPlanStartTime,FOperPlanFinishTime "
                    + ",FPrepareStartTime,FPrepareFinishTime,FProcessStartTime,FProcessFinishTime,FRemoveStartTime,FRemoveFinishTime "
                    + ",FQCSchemeId.FNumber,FQCSchemeId.FName,FWorkCenterId.FNumber,FWorkCenterId.FName,FProcessId.FNumber,FProcessId.FName"
                    + ",FOperDescription,FIsFirstOper,FIsStoreInPoint,FOptCtrlCodeId.FReworkType,FIsFirstPieceInspect,FInspectStatus,FOptCtrlCodeId.FCheckType,FOptCtrlCodeId.FNumber,FOptCtrlCodeId.FName  ");

            // Restricts the query to the one bill whose FID equals billId, quoted after escaping,
            // together with fixed status conditions.
            jsonParams.put(
                    "FilterString",
                    " FID = '" + escapeLiteral(billId) + "' "
                            + " and FDOCUMENTSTATUS = 'C' and FCancelStatus='A' "
                            + " and FMOIsSuspend='0' and FIsOutSrc=0  ");
            // Rows are sorted by entry and detail id so the order stays the same across pages.
            jsonParams.put("OrderString", "FEntity_FEntryID ASC,FSubEntity_FDetailID ASC");
            // StartRow and Limit select the page, and TopRowCount is always sent as 2000 alongside
            // them.
            jsonParams.put("StartRow", startRow);
            jsonParams.put("Limit", mPageSize);
            jsonParams.put("TopRowCount", 2000);

            List<List<Object>> values = SessionManager.getClient().executeBillQuery(jsonParams.toString());
            // A null result is treated like no rows, so the listener then receives the
            // serialization of an empty list rather than an error.
            if (values != null) {
                for (List<Object> item : values) {

                    OperationReportEntry mEntry = new OperationReportEntry();

                    // Column cursor, advanced once per read, whose position must track the
                    // FieldKeys order. Lines that do not read from item leave it untouched: the
                    // material copies, the aux-prop lookup, the packing quantity and the
                    // inspection rule.
                    int i = 0;
                    mEntry.setFID(DataConverter.asInt(item.get(i++)));
                    mEntry.setFBillNo(DataConverter.asString(item.get(i++)));
                    mEntry.setFProOrgId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFProOrgId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFProDepartmentId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFProDepartmentId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFProductId(DataConverter.asInt(item.get(i++)));
                    mEntry.setFProductId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFProductId_FName(DataConverter.asString(item.get(i++)));

                    // The material fields are not queried separately; they mirror the product id,
                    // number and name just read.
                    mEntry.setFMaterialId(mEntry.getFProductId());
                    mEntry.setFMaterialId_FNumber(mEntry.getFProductId_FNumber());
                    mEntry.setFMaterialId_FName(mEntry.getFProductId_FName());

                    mEntry.setFMaterialId_FSpecification(DataConverter.asString(item.get(i++)));
                    mEntry.setFMaterialId_FErpClsID(DataConverter.asString(item.get(i++)));
                    mEntry.setFIsKFPeriod(DataConverter.asBoolean(item.get(i++)));
                    mEntry.setFIsBatchManage(DataConverter.asBoolean(item.get(i++)));

                    mEntry.setFLot(DataConverter.asInt(item.get(i++)));
                    mEntry.setFLot_Text(DataConverter.asString(item.get(i++)));
                    mEntry.setFMtoNo(DataConverter.asString(item.get(i++)));

                    mEntry.setFAuxPropId(DataConverter.asInt(item.get(i++)));
                    // The aux-prop number and name come from a separate AppUtils.getAuxProp call,
                    // made for each row whose id is positive; ids of zero or below get empty
                    // strings instead. This lookup runs inside the try block, so a failure in it
                    // aborts the whole page.
                    if (mEntry.getFAuxPropId() > 0) {
                        // 请求
                        AuxPropResult mModel = AppUtils.getAuxProp(mEntry
                                .getFAuxPropId());
                        mEntry.setFAuxPropId_FNumber(mModel.getFAuxPropId_FNumber());
                        mEntry.setFAuxPropId_FName(mModel.getFAuxPropId_FName());
                    } else {
                        mEntry.setFAuxPropId_FNumber("");
                        mEntry.setFAuxPropId_FName("");
                    }
                    // Packing quantity is not part of the query and is set to 1 for every entry.
                    mEntry.setFPackingQty(1d);

                    mEntry.setFBomId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFBomId_FName(DataConverter.asString(item.get(i++)));
                    // The FDepartmentId number and name are stored in the entry's workshop fields.
                    mEntry.setFWorkShopID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFWorkShopID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFRouteId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFRouteId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFMoNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFMoRowNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFMoId(DataConverter.asString(item.get(i++)));
                    mEntry.setFMoEntryId(DataConverter.asString(item.get(i++)));
                    mEntry.setFEntryID(DataConverter.asInt(item.get(i++)));
                    mEntry.setFEntrySeq(DataConverter.asInt(item.get(i++)));
                    mEntry.setFSeqNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFSeqName(DataConverter.asString(item.get(i++)));
                    mEntry.setFSeqType(DataConverter.asString(item.get(i++)));
                    mEntry.setFDetailID(DataConverter.asInt(item.get(i++)));
                    mEntry.setFOperNumber(DataConverter.asInt(item.get(i++)));

                    mEntry.setFShiftSliceId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFShiftSliceId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFShiftGroupId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFShiftGroupId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFResourceId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFResourceId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFEquipmentId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFEquipmentId_FName(DataConverter.asString(item.get(i++)));

                    // The remaining-quantity expression column feeds three fields at once. With an
                    // operation quantity of 100, 30 reported and 10 transferred out, the must,
                    // all-must and current quantities all start at 60.
                    mEntry.setFMustQty(DataConverter.asDouble(item.get(i++)));
                    mEntry.setFAllMustQty(mEntry.getFMustQty());
                    mEntry.setFQty(mEntry.getFMustQty());

                    mEntry.setFActivity1Id_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity1Id_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity2Id_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity2Id_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity3Id_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity3Id_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity4Id_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity4Id_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity5Id_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity5Id_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity6Id_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity6Id_FName(DataConverter.asString(item.get(i++)));

                    mEntry.setFActivity1UnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity1UnitID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity2UnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity2UnitID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity3UnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity3UnitID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity4UnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity4UnitID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity5UnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity5UnitID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity6UnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFActivity6UnitID_FName(DataConverter.asString(item.get(i++)));

                    // The eight time columns are converted to text in the yyyy-MM-dd HH:mm:ss
                    // pattern, and the prepare and remove columns land in the set and teardown
                    // fields.
                    mEntry.setFOperPlanStartTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFOperPlanFinishTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFSetStartTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFSetEndTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFProcessStartTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFProcessEndTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFTeardownStartTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));
                    mEntry.setFTeardownEndTime(DataConverter.formatDateAs(item.get(i++),"yyyy-MM-dd HH:mm:ss"));

                    mEntry.setFQCSchemeId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFQCSchemeId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFWorkCenterId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFWorkCenterId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFProcessId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFProcessId_FName(DataConverter.asString(item.get(i++)));

                    mEntry.setFOperDescription(DataConverter.asString(item.get(i++)));

                    // This reads the FIsFirstOper column, and the value stored here is always
                    // replaced by the inspection rule a few lines below.
                    mEntry.setFIsFirstPieceInspect(DataConverter.asBoolean(item.get(i++)));
                    mEntry.setFIsStoreInPoint(DataConverter.asBoolean(item.get(i++)));
                    mEntry.setFReworkType(DataConverter.asString(item.get(i++)));
                    // The next three columns, FIsFirstPieceInspect, FInspectStatus and the control
                    // code's FCheckType, are read into locals because they feed only the
                    // inspection rule below and are not stored directly.
                    boolean isCheck = DataConverter.asBoolean(item.get(i++));
                    String inspectStatus = DataConverter.asString(item.get(i++));
                    String checkType = DataConverter.asString(item.get(i++));

                    // An entry is flagged for first-piece inspection only when that check is
                    // enabled and no inspection status is recorded yet; the check type is then
                    // overridden with "3". Otherwise the flag is false and the queried check type
                    // is kept. For example, isCheck true with status "" yields flag true and type
                    // "3". isCheck true with any non-empty status keeps the column's type.
                    if(isCheck == true && inspectStatus.equals("")){
                        checkType = "3";
                        //首件
                        mEntry.setFIsFirstPieceInspect(true);
                    }
                    else {
                        mEntry.setFIsFirstPieceInspect(false);
                    }
                    mEntry.setFCheckType(checkType);

                    // These two columns are the last in each row, so the index ends one past the
                    // final FieldKeys entry.
                    mEntry.setFOptCtrlCodeId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFOptCtrlCodeId_FName(DataConverter.asString(item.get(i++)));
                    list.add(mEntry);
                }
            }

            // Serializing here keeps the JSON work off the UI thread, and onPostExecute only
            // forwards the string.
            resultJson = AppUtils.toJsonString(list);

            return null;
        } catch (Exception exc) {
            // Exceptions from the query, the aux-prop lookups or the column mapping all reach the
            // listener this way instead of propagating out of the task.
            return exc;
        }
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // Runs on the UI thread. The listener receives the request id given at construction, the
        // JSON (empty on failure) and the exception, which is null on success.
        listener.onHttpResponse(requestId, resultJson, result);
    }

    private static String escapeLiteral(Object value) {
        // Doubles every single quote so the value can sit inside a quoted filter literal: a'b
        // becomes a''b. A null value turns into the text null.
        return String.valueOf(value).replace("'", "''");
    }
}
