/*
 * Saves one production work report on a worker thread, recording who and what worked on one report
 * entry. The report header and a list of work entries are parsed from JSON. A single FEntity row
 * is built for the header's entry id, holding three sub-entity arrays: employee, resource and
 * equipment. Each work entry is placed into one array according to its FType. The body is saved
 * through AppUtils.saveBillDefault under ProdReportOps.prdMoRptFormId with all three flags false,
 * and the result or exception goes to the listener.
 */
package app.task;

import com.hj.wms.model.WebServiceOptResult;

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

public final class SubmitWorkReportTask extends AsyncTask {
  public String result = "";

  /**
   * JSON of a single PrdMoRptWorkEntry giving the report's FID and the entry id to update.
   */
  public final String workJson;

  /**
   * JSON array of WorkEntry items. Each item's FType decides which sub-entity array it joins.
   */
  public final String entriesJson;

  public final HttpResponseListener listener;

  public final int requestCode;

  public SubmitWorkReportTask(String workJson, String entriesJson, HttpResponseListener listener,
      int requestCode) {
    this.workJson = workJson;
    this.entriesJson = entriesJson;
    this.listener = listener;
    this.requestCode = requestCode;
  }

  @Override
  public Object doInBackground(Object[] params) {

    Exception caught = null;
    User user = WmsApplication.instance.getCurrentUser();
    try {
      JSONObject bodyJSON;
      JSONArray entityJsonArr;

      Boolean debug = false;
      Boolean direction = false;
      PrdMoRptWorkEntry prdreport =
          AppUtils.parseJsonObject(workJson, PrdMoRptWorkEntry.class);
      List<WorkEntry> entries =
          AppUtils.parseJsonArray(entriesJson, WorkEntry.class);
      bodyJSON = new JSONObject();
      bodyJSON.put("Creator", user.getUserCode());
      // Only fields named here are updated. The list covers the status, the entry, and the key and
      // date fields of all three sub-entities.
      JSONArray needUpDateFieldsJArr = new JSONArray();
      needUpDateFieldsJArr.put("FID");
      needUpDateFieldsJArr.put("FWorkStatus");
      needUpDateFieldsJArr.put("FEntity");
      needUpDateFieldsJArr.put("FEntryID");
      needUpDateFieldsJArr.put("FEmpSubEntity");
      needUpDateFieldsJArr.put("FEmpinfoId");
      needUpDateFieldsJArr.put("FEmpWorkStartDate");
      needUpDateFieldsJArr.put("FEmpWorkEndDate");
      needUpDateFieldsJArr.put("FResSubEntity");
      needUpDateFieldsJArr.put("FResId");
      needUpDateFieldsJArr.put("FResWorkStartDate");
      needUpDateFieldsJArr.put("FResWorkEndDate");
      needUpDateFieldsJArr.put("FEquipmentSubEntity");
      needUpDateFieldsJArr.put("FEquipmentId");
      needUpDateFieldsJArr.put("FEquWorkStartDate");
      needUpDateFieldsJArr.put("FEquWorkEndDate");

      bodyJSON.put("NeedUpDateFields", needUpDateFieldsJArr);

      JSONObject model = new JSONObject();
      bodyJSON.put("Model", model);
      model.put("FID", prdreport.FID);
      // Every submit sets the work status to the fixed code "B".
      model.put("FWorkStatus", "B");

      JSONObject FEntityJSON = new JSONObject();
      entityJsonArr = new JSONArray();
      model.put("FEntity", entityJsonArr);
      // Exactly one entity row is sent, so all work entries attach to the header's single
      // FEntryID.
      JSONObject FEntityDetail = new JSONObject();
      entityJsonArr.put(FEntityDetail);
      FEntityDetail.put("FEntryID", prdreport.getFEntryID());

      JSONArray empsubjson = new JSONArray();
      FEntityDetail.put("FEmpSubEntity", empsubjson);
      // Three separate passes filter the same list by type. Example: types Emp, Emp, Res give two
      // employee rows, one resource row and an empty equipment array, which is still sent. An
      // entry with any other FType lands in no array.
      for (int i = 0; i <= entries.size() - 1; i++) {
        if (entries.get(i).getFType().equals("Emp")) {
          JSONObject arrayitem = new JSONObject();
          empsubjson.put(arrayitem);
          // FDetailID names the existing sub-entity row the entry refers to.
          arrayitem.put("FDetailID", entries.get(i).getFDetailId());
          JSONObject FEmpInfoId = new JSONObject();
          // Employees are identified by FStaffNumber, while resources and equipment use FNumber.
          FEmpInfoId.put("FStaffNumber", entries.get(i).getFNumber());
          arrayitem.put("FEmpinfoId", FEmpInfoId);
          arrayitem.put("FEmpWorkStartDate", entries.get(i).getFWorkStartDate());
          arrayitem.put("FEmpWorkEndDate", entries.get(i).getFWorkEndDate());
        }
      }
      JSONArray ressubjson = new JSONArray();
      FEntityDetail.put("FResSubEntity", ressubjson);
      for (int i = 0; i <= entries.size() - 1; i++) {
        if (entries.get(i).getFType().equals("Res")) {
          JSONObject arrayitem = new JSONObject();
          ressubjson.put(arrayitem);
          arrayitem.put("FDetailID", entries.get(i).getFDetailId());
          JSONObject FResId = new JSONObject();
          FResId.put("FNumber", entries.get(i).getFNumber());
          arrayitem.put("FResId", FResId);
          arrayitem.put("FResWorkStartDate", entries.get(i).getFWorkStartDate());
          arrayitem.put("FResWorkEndDate", entries.get(i).getFWorkEndDate());
        }
      }

      JSONArray equsubjson = new JSONArray();
      FEntityDetail.put("FEquipmentSubEntity", equsubjson);
      for (int i = 0; i <= entries.size() - 1; i++) {
        if (entries.get(i).getFType().equals("Equ")) {
          JSONObject arrayitem = new JSONObject();
          equsubjson.put(arrayitem);
          arrayitem.put("FDetailID", entries.get(i).getFDetailId());
          JSONObject FEquId = new JSONObject();
          FEquId.put("FNumber", entries.get(i).getFNumber());
          arrayitem.put("FEquipmentId", FEquId);
          arrayitem.put("FEquWorkStartDate", entries.get(i).getFWorkStartDate());
          arrayitem.put("FEquWorkEndDate", entries.get(i).getFWorkEndDate());
        }
      }

      // All three flags are false here, unlike SubmitPurchaseOrderTask, which passes its
      // submitFlag and true.
      WebServiceOptResult resultJson = AppUtils.saveBillDefault(ProdReportOps.prdMoRptFormId, bodyJSON,
          false, false,
          false);
      result = AppUtils.toJsonString(resultJson);
    } catch (Exception e) {
      caught = e;
    }
    return caught;
  }

  @Override
  public void onPostExecute(Object obj) {
    Exception caught = (Exception) obj;
    super.onPostExecute(caught);
    // result is "" whenever caught is non-null.
    listener.onHttpResponse(requestCode, result, caught);
  }
}
