/*
 * Entry points for production work-report operations. Each start or submit method builds one
 * background task from its arguments and executes it, and the result reaches the caller only
 * through the listener. clearReportEntries instead works on the calling thread, blocking it until
 * its query and save return. It zeroes the quantities and serials of every entry of one report
 * bill in a single save.
 */
package app.task;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public class ProdReportOps {
   public static String prdMoRptFormId = "PRD_MORPT";
   public static String prdMoFormId = "PRD_MO";

   /**
    * The task constructors take the listener before the request code, so the two swap places when
    * passed on. The leading 1 is a fixed first argument.
    */
   public static void startRptLoad(long srcEntryId, int requestCode, HttpResponseListener listener) {
      PrdMoRptSyncTask task = new PrdMoRptSyncTask(1, srcEntryId, listener, requestCode);
      task.execute(new Void[0]);
   }

   public static void startRptWorkOffLoad(long billId, int requestCode, HttpResponseListener listener) {
      LoadPrdMoRptTask task = new LoadPrdMoRptTask(1, billId, listener, requestCode);
      task.execute(new Void[0]);
   }

   /**
    * loadCode is passed as the task's request code and comes back in the listener callback; the
    * same holds for startRptPost and submitPrdMoRpt.
    */
   public static void startRptWorkOnSubmit(String billJson, String entrysJson, int loadCode, HttpResponseListener listener) {
      PrdMoRptWorkOnSubmitTask task = new PrdMoRptWorkOnSubmitTask(billJson, entrysJson, listener, loadCode);
      task.execute(new Void[0]);
   }

   public static void startRptQuery(String keyword, String RecType, int pageNo, int requestCode, HttpResponseListener listener) {
      WorkEntryLoader task = new WorkEntryLoader(pageNo, RecType, keyword, listener, requestCode);
      task.execute(new Void[0]);
   }

   public static void startRptPost(String billJson, String entrysJson, int loadCode, HttpResponseListener listener) {
      SubmitWorkReportTask task = new SubmitWorkReportTask(billJson, entrysJson, listener, loadCode);
      task.execute(new Void[0]);
   }

   /**
    * Submits through MoReportSubmitTask, which checks for duplicate serials before saving.
    */
   public static void submitPrdMoRpt(String billJson, String entrysJson, int loadCode, HttpResponseListener listener) {
      MoReportSubmitTask task = new MoReportSubmitTask(billJson, entrysJson, listener, loadCode);
      task.execute(new Void[0]);
   }

   /**
    * Errors from the query or the save are only printed, and the caller then gets the initial
    * failure result. The bill id is matched as quoted text in the filter string.
    */
   public static WebServiceOptResult clearReportEntries(int billId) {
      WebServiceOptResult opt = new WebServiceOptResult(false, "未知错误");

      try {
         List<BillModel> pickMtrlEntrys = new ArrayList();
         JSONObject queryParams = new JSONObject();
         queryParams.put("FormId", "PRD_MORPT");
         String fieldKeys = "FEntity_FENTRYID,FID,FBillNo,FDate";
         queryParams.put("FieldKeys", fieldKeys);
         String whereClause = " FID = '" + billId + "'   ";
         queryParams.put("FilterString", "" + whereClause);
         queryParams.put("OrderString", " ");
         queryParams.put("StartRow", 0);
         queryParams.put("Limit", 2000);
         queryParams.put("TopRowCount", 2000);
         String json = queryParams.toString();
         List<List<Object>> dataList = SessionManager.getClient().executeBillQuery(json);
         Map<String, String> mapMaterial = new HashMap();
         // Each queried row becomes a PrdMoRptWorkEntry holding only its entry id. A null result
         // leaves the list empty, so the save carries no entity rows.
         if (dataList != null) {
            for(List<Object> records : dataList) {
               BillModel moPickMtrlEntry = new PrdMoRptWorkEntry();
               moPickMtrlEntry.setFGuidID(UUID.randomUUID().toString());
               moPickMtrlEntry.setFEntryID(DataConverter.asInt(records.get(0)));
               pickMtrlEntrys.add(moPickMtrlEntry);
            }
         }
         JSONObject params = new JSONObject();
         params.put("Creator", WmsApplication.instance.getCurrentUser().getUserCode());
         JSONArray needFields = new JSONArray();
         needFields.put("FID");
         needFields.put("FEntity");
         needFields.put("FEntryID");
         needFields.put("FQuaQty");
         needFields.put("FFinishQty");
         needFields.put("FSNQty");
         needFields.put("FSerialSubEntity");
         params.put("NeedUpDateFields", needFields);
         // IsDeleteEntry is true here, unlike the report submit, and every listed row sets
         // FQuaQty, FFinishQty and FSNQty to 0.
         params.put("IsDeleteEntry", true);
         JSONObject postDataModel = new JSONObject();
         params.put("Model", postDataModel);
         postDataModel.put("FID", billId);
         JSONObject valTemp = new JSONObject();
         JSONArray entrys = new JSONArray();
         postDataModel.put("FEntity", entrys);
         for(int i = 0; i <= pickMtrlEntrys.size() - 1; ++i) {
            JSONObject hm = new JSONObject();
            entrys.put(hm);
            hm.put("FEntryID", ((PrdMoRptWorkEntry)pickMtrlEntrys.get(i)).getFEntryID());
            hm.put("FQuaQty", 0);
            hm.put("FFinishQty", 0);
            hm.put("FSNQty", 0);
            // Each row's FSerialSubEntity is an array holding one empty object, not an empty
            // array.
            JSONArray posArrayTwo = new JSONArray();
            hm.put("FSerialSubEntity", posArrayTwo);
            JSONObject tm = new JSONObject();
            posArrayTwo.put(tm);
         }
         opt = AppUtils.saveBillDefault(prdMoRptFormId, params, Boolean.valueOf(false), Boolean.valueOf(false), false);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return opt;
   }

   public static String getPrdMoFormId() {
      return prdMoFormId;
   }

   /**
    * MoReportSubmitTask saves through this accessor.
    */
   public static String getPrdMoRptFormId() {
      return prdMoRptFormId;
   }

}
