/*
 * Builds and saves an update to a production work report on a background thread. The header JSON
 * gives the report FID and one entry id, and the entries JSON is split by FType into the employee,
 * resource and equipment sub-entities of that single entry. The payload goes to saveBillDefault
 * with all three flags false. Its result is serialised into resultJson, and onPostExecute passes
 * requestId, that JSON and any exception to the callback.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WorkEntry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrdMoRptWorkOnSubmitTask extends AsyncTask {
    public final HttpResponseListener callback;
    /**
     * Despite the name, holds a JSON array of WorkEntry objects, not bare ids; workJson holds the
     * PrdMoRptWorkEntry header.
     */
    public final String workEntryIds;
    public final String workJson;
    public String resultJson = "";
    public final int requestId;

    public PrdMoRptWorkOnSubmitTask(String headJson, String entryIds, HttpResponseListener callback, int requestId) {
        super();
        this.workJson = headJson;
        this.workEntryIds = entryIds;
        this.callback = callback;
        this.requestId = requestId;
    }

@Override
    public Object doInBackground(Object[] params) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            Boolean auditCheck = Boolean.valueOf(false);
            Boolean submitCheck = Boolean.valueOf(false);

            PrdMoRptWorkEntry prdWorkReport = AppUtils.parseJsonObject(this.workJson, PrdMoRptWorkEntry.class);
            List<WorkEntry> listModel = AppUtils.parseJsonArray(this.workEntryIds, WorkEntry.class);
            
            JSONObject param =new JSONObject();
            param.put("Creator",user.getUserCode());

            // Names each field key that the model below sets, including the three sub-entities and
            // their start and end date columns.
            JSONArray fileds = new JSONArray();
            fileds.put("FID");
            fileds.put("FEntity");
            fileds.put("FEntryID");
            fileds.put("FEmpSubEntity");
            fileds.put("FEmpinfoId");
            fileds.put("FEmpWorkStartDate");
            fileds.put("FEmpWorkEndDate");
            fileds.put("FResSubEntity");
            fileds.put("FResId");
            fileds.put("FResWorkStartDate");
            fileds.put("FResWorkEndDate");
            fileds.put("FEquipmentSubEntity");
            fileds.put("FEquipmentId");
            fileds.put("FEquWorkStartDate");
            fileds.put("FEquWorkEndDate");
            param.put("NeedUpDateFields",fileds);


            JSONObject model = new JSONObject();
            // The model is attached before it is filled; org.json stores the object itself, so the
            // later puts still appear in param.
            param.put("Model", model);

            model.put("FID", prdWorkReport.FID);

            JSONObject jsonParam = new JSONObject();

            JSONArray fEntry = new JSONArray();
            model.put("FEntity",fEntry);

            // Only one entry row is sent, keyed by the header's FEntryID, and every work entry
            // goes under it.
            JSONObject fBillEntryJson = new JSONObject();
            fEntry.put(fBillEntryJson);

            fBillEntryJson.put("FEntryID",prdWorkReport.getFEntryID());

            JSONArray fEmpSubEntity = new JSONArray();
            fBillEntryJson.put("FEmpSubEntity",fEmpSubEntity);

            int entryIndex = 0;
            // Each of the three loops keeps one FType, so an entry lands in at most one array, and
            // types other than Emp, Res and Equ are dropped. Example: types [Emp, Res, Emp] give
            // two employee rows, one resource row and an empty equipment array. A null FType
            // throws, and the exception is returned to the callback.
            for (entryIndex = 0; entryIndex <= listModel.size() - 1; entryIndex++) {
                if(listModel.get(entryIndex).getFType().equals("Emp")){
                    JSONObject fJsonParEmp = new JSONObject();
                    fEmpSubEntity.put(fJsonParEmp);
                    fJsonParEmp.put("FDetailID",listModel.get(entryIndex).getFDetailId());
                    JSONObject fEmpinfoId = new JSONObject();
                    // Employees are referenced by FStaffNumber, while resources and equipment
                    // below use FNumber.
                    fEmpinfoId.put("FStaffNumber",listModel.get(entryIndex).getFNumber());
                    fJsonParEmp.put("FEmpinfoId",fEmpinfoId);

                    fJsonParEmp.put("FEmpWorkStartDate",listModel.get(entryIndex).getFWorkStartDate());
                    fJsonParEmp.put("FEmpWorkEndDate",listModel.get(entryIndex).getFWorkEndDate());
                }
            }

            JSONArray fResSubEntity = new JSONArray();
            fBillEntryJson.put("FResSubEntity",fResSubEntity);

            for (entryIndex = 0; entryIndex <= listModel.size() - 1; entryIndex++) {
                if(listModel.get(entryIndex).getFType().equals("Res")){
                    JSONObject fJsonParRes = new JSONObject();
                    fResSubEntity.put(fJsonParRes);
                    fJsonParRes.put("FDetailID",listModel.get(entryIndex).getFDetailId());
                    JSONObject fResId = new JSONObject();
                    fResId.put("FNumber",listModel.get(entryIndex).getFNumber());
                    fJsonParRes.put("FResId",fResId);

                    fJsonParRes.put("FResWorkStartDate",listModel.get(entryIndex).getFWorkStartDate());
                    fJsonParRes.put("FResWorkEndDate",listModel.get(entryIndex).getFWorkEndDate());
                }
            }

            JSONArray fEquSubEntity = new JSONArray();
            fBillEntryJson.put("FEquipmentSubEntity",fEquSubEntity);

            for (entryIndex = 0; entryIndex <= listModel.size() - 1; entryIndex++) {
                if(listModel.get(entryIndex).getFType().equals("Equ")){
                    JSONObject fJsonParEqu = new JSONObject();
                    fEquSubEntity.put(fJsonParEqu);
                    fJsonParEqu.put("FDetailID",listModel.get(entryIndex).getFDetailId());
                    JSONObject fEquId = new JSONObject();
                    fEquId.put("FNumber",listModel.get(entryIndex).getFNumber());
                    fJsonParEqu.put("FEquipmentId",fEquId);

                    fJsonParEqu.put("FEquWorkStartDate",listModel.get(entryIndex).getFWorkStartDate());
                    fJsonParEqu.put("FEquWorkEndDate",listModel.get(entryIndex).getFWorkEndDate());
                }
            }

            // Unlike TransferOutSubmitTask, which passes AppConfig.autoSubmit, AppConfig.autoAudit
            // and true, this call passes false for all three flags.
            String resultJson=AppUtils.toJsonString(AppUtils.saveBillDefault(ProdReportOps.prdMoRptFormId,
                    param,false, false, false));
            // The local variable shadows the field, so this assignment is what makes the result
            // visible to onPostExecute.
            this.resultJson = resultJson;
            Exception noError = null;
            return noError;
        }
        catch(Exception caught) {
            Exception ex = caught;
            // Returned, not thrown, so the callback receives it with resultJson still empty.
            return ex;
        }
    }



@Override
    public void onPostExecute(Object result) {
        // Null from doInBackground means success; the callback runs on the main thread.
        Exception ex = (Exception)result;
        super.onPostExecute(ex);
        this.callback.onHttpResponse(this.requestId, this.resultJson, ex);
    }
}
