/*
 * Submits one production work-report entry in the background. It reads the bill's existing entries
 * and serial numbers from the server, and rejects the submission if any scanned serial number is
 * already on the bill. Otherwise it saves that entry with a raised finish quantity and the new
 * serials. doInBackground does all the server work and either leaves the serialized result in
 * outMsg or returns the caught exception. onPostExecute then hands requestCode, outMsg and that
 * exception (null on success) to the listener, and outMsg stays empty if an exception came before
 * serialization.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.PrdRptDetailEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.Date;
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

public final class MoReportSubmitTask extends AsyncTask {
   public final HttpResponseListener listener;
   public final String actionString;
   public final String mopickEntrysJson;
   public final int requestCode;
   public String outMsg = "";

   /**
    * srcBillJson is kept as actionString, the report entry being submitted, and mopickEntrysJson
    * holds the array of scanned details. Neither is parsed until doInBackground, so malformed JSON
    * reaches the listener as the returned exception.
    */
   public MoReportSubmitTask(String srcBillJson, String mopickEntrysJson, HttpResponseListener listener, int requestCode) {
      this.actionString = srcBillJson;
      this.mopickEntrysJson = mopickEntrysJson;
      this.listener = listener;
      this.requestCode = requestCode;
   }

   @Override
   public Object doInBackground(Object[] voids) {
      User loginUser = WmsApplication.getInstance().getCurrentUser();

      try {
         // Placeholder result: the duplicate-serial branch and the save branch each replace it.
         WebServiceOptResult opt = new WebServiceOptResult(Boolean.valueOf(false), "未知错误");
         PrdMoRptWorkEntry entry = (PrdMoRptWorkEntry)AppUtils.parseJsonObject(this.actionString, PrdMoRptWorkEntry.class);
         JSONArray entrys = null;
         List<PrdRptDetailEntry> detailList = AppUtils.parseJsonArray(this.mopickEntrysJson, PrdRptDetailEntry.class);
         List<PrdInstockEntry> entrysInstock = new ArrayList();
         Map<String, String> mapSN = new HashMap();
         JSONObject queryParams = new JSONObject();
         queryParams.put("FormId", "PRD_MORPT");
         String fieldKeys = "FEntity_FENTRYID ";
         fieldKeys = fieldKeys + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName";
         fieldKeys = fieldKeys + ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ";
         fieldKeys = fieldKeys + ",FProduceDate,FExpiryDate,FFinishQty";
         queryParams.put("FieldKeys", fieldKeys);
         // The filter selects every entry row of the same bill by FID, not only the entry being
         // reported. Those rows feed both the finish-quantity base and the serial lookup below.
         String whereClause = " FID ='" + entry.getFID() + "' ";
         queryParams.put("FilterString", "" + whereClause);
         queryParams.put("OrderString", " ");
         queryParams.put("StartRow", 0);
         queryParams.put("Limit", 100);
         queryParams.put("TopRowCount", 2000);
         String json = queryParams.toString();
         List<List<Object>> dataList = SessionManager.getClient().executeBillQuery(json);
         // FFinishQty of the queried entry being submitted; the new finish quantity is built on
         // top of it.
         double materialTotal = 0.0D;
         // A null result leaves entrysInstock empty and materialTotal at 0. No serial check
         // happens then, and the finish quantity becomes just the detail count.
         if (dataList != null) {
            for(List<Object> records : dataList) {
               PrdInstockEntry moPickMtrlEntry = new PrdInstockEntry();
               moPickMtrlEntry.setFGuidID(UUID.randomUUID().toString());
               moPickMtrlEntry.setFEntryID(DataConverter.asInt(records.get(0)));
               moPickMtrlEntry.setFMaterialId(DataConverter.asInt(records.get(1)));
               moPickMtrlEntry.setFMaterialId_FNumber(DataConverter.asString(records.get(2)));
               moPickMtrlEntry.setFMaterialId_FName(DataConverter.asString(records.get(3)));
               moPickMtrlEntry.setFMaterialId_FSpecification(DataConverter.asString(records.get(4)));
               moPickMtrlEntry.setFIsSNManage(DataConverter.asBoolean(records.get(5)));
               moPickMtrlEntry.setFIsKFPeriod(DataConverter.asBoolean(records.get(6)));
               moPickMtrlEntry.setFProduceDate("");
               moPickMtrlEntry.setFExpiryDate("");
               // This produce date is provisional: the queried FProduceDate overwrites it a few
               // lines below.
               if (moPickMtrlEntry.getFIsKFPeriod()) {
                  Date _tmpProduceDate = new Date();
                  moPickMtrlEntry.setFProduceDate(DataConverter.currentDate());
               }

               moPickMtrlEntry.setFIsBatchManage(DataConverter.asBoolean(records.get(7)));
               moPickMtrlEntry.setFLot(DataConverter.asInt(records.get(8)));
               moPickMtrlEntry.setFLot_Text(DataConverter.asString(records.get(9)));
               // A batch-managed row with a blank lot text gets one generated from the current
               // date through DataConverter.formatNow.
               if (moPickMtrlEntry.getFIsBatchManage() && moPickMtrlEntry.getFLot_Text().trim().isEmpty()) {
                  Date _tmpDate = new Date();
                  moPickMtrlEntry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
               }

               moPickMtrlEntry.setFMtoNo(DataConverter.asString(records.get(10)));
               moPickMtrlEntry.setFAuxPropId(DataConverter.asInt(records.get(11)));
               // Only a positive aux property id is looked up; otherwise number and name are set
               // to empty strings rather than left unset.
               if (moPickMtrlEntry.getFAuxPropId() > 0L) {
                  AuxPropResult auxProp = AppUtils.getAuxProp(moPickMtrlEntry.getFAuxPropId());
                  moPickMtrlEntry.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                  moPickMtrlEntry.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
               } else {
                  moPickMtrlEntry.setFAuxPropId_FNumber("");
                  moPickMtrlEntry.setFAuxPropId_FName("");
               }

               moPickMtrlEntry.setFPackingQty(1.0D);
               moPickMtrlEntry.setFProduceDate(DataConverter.formatDate(records.get(12)));
               moPickMtrlEntry.setFExpiryDate(DataConverter.formatDate(records.get(13)));
               double fQty = DataConverter.asDouble(records.get(14));
               // The ids are compared by their decimal text. Only the row of the submitted entry
               // adds its FFinishQty to materialTotal, though every row is still kept in
               // entrysInstock.
               if (String.valueOf(moPickMtrlEntry.getFEntryID()).equals(String.valueOf(entry.getFEntryID()))) {
                  materialTotal += fQty;
               }
               moPickMtrlEntry.setFQty(fQty);
               entrysInstock.add(moPickMtrlEntry);
            }
         }

         // For each serial-managed row, this queries that entry's serial numbers by entry id and
         // stores them on the row. Every serial seen also goes into mapSN, which serves as the set
         // of serials already on this bill.
         for(PrdInstockEntry entryInstock : entrysInstock) {
            if (entryInstock.getFIsSNManage()) {
               JSONObject serialQuery = new JSONObject();
               serialQuery.put("FormId", "PRD_MORPT");
               String serialFieldKeys = "FSerialNo ";
               serialQuery.put("FieldKeys", serialFieldKeys);
               whereClause = " FEntity_FENTRYID  ='" + entryInstock.getFEntryID() + "' ";
               serialQuery.put("FilterString", "" + whereClause);
               serialQuery.put("OrderString", " ");
               serialQuery.put("StartRow", 0);
               serialQuery.put("Limit", 100);
               serialQuery.put("TopRowCount", 2000);
               json = serialQuery.toString();
               List<List<Object>> serialRows = SessionManager.getClient().executeBillQuery(json);
               if (serialRows != null) {
                  String k = null;
                  ArrayList<BillEntrySN> entrysSN = new ArrayList();

                  for(List<Object> records : serialRows) {
                     k = DataConverter.asString(records.get(0));
                     BillEntrySN entrySN = new BillEntrySN();
                     entrySN.setFSN(new StringBuffer(k));
                     entrysSN.add(entrySN);
                     if (!mapSN.containsKey(k)) {
                        mapSN.put(k, k);
                     }
                  }

                  entryInstock.setListSN(entrysSN);
               }
            }
         }

         // Reject serial numbers that were already reported on this bill
         boolean canReport = true;
         int i = 0;

         // The scan stops at the first detail whose non-empty serial is in mapSN. For example,
         // details with serials "", "S1" and "S2", where only S2 is in mapSN, stop at index 2, and
         // the failure message names S2.
         for(boolean isBreak = false; i <= detailList.size() - 1 && !isBreak; ++i) {
            if (!((PrdRptDetailEntry)detailList.get(i)).getFSN().equals("") && mapSN.containsKey(((PrdRptDetailEntry)detailList.get(i)).getFSN())) {
               canReport = false;
               isBreak = true;
               String sn = ((PrdRptDetailEntry)detailList.get(i)).getFSN();
               opt = new WebServiceOptResult(Boolean.valueOf(false), "序列号" + sn + "在当前汇报单已被汇报过，不能重复汇报!");
            }
         }

         // NeedUpDateFields lists the fields the save may change. IsDeleteEntry is false here,
         // while clearReportEntries sends true.
         if (canReport) {
            JSONObject param = new JSONObject();
            param.put("Creator", loginUser.getUserCode());
            JSONArray needFields = new JSONArray();
            needFields.put("FID");
            needFields.put("FWorkStatus");
            needFields.put("FEntity");
            needFields.put("FEntryID");
            needFields.put("FLot");
            needFields.put("FProduceDate");
            needFields.put("FExpiryDate");
            needFields.put("FFinishQty");
            needFields.put("FSNQty");
            needFields.put("FSerialSubEntity");
            needFields.put("FSerialNo");
            param.put("NeedUpDateFields", needFields);
            param.put("IsDeleteEntry", false);
            JSONObject postDataModel = new JSONObject();
            param.put("Model", postDataModel);
            postDataModel.put("FID", entry.FID);
            JSONObject valTemp = new JSONObject();
            entrys = new JSONArray();
            postDataModel.put("FEntity", entrys);
            JSONObject hm = new JSONObject();
            entrys.put(hm);
            // The model carries a single entity row, addressed by the submitted entry's id.
            hm.put("FEntryID", entry.getFEntryID());
            // Lot, produce date and expiry date all come from the first detail, so at least one
            // detail is required. With an empty list, get(0) throws and the exception goes to the
            // listener.
            if (!((PrdRptDetailEntry)detailList.get(0)).getFLot_Text().trim().isEmpty()) {
               valTemp = new JSONObject();
               valTemp.put("FNumber", ((PrdRptDetailEntry)detailList.get(0)).getFLot_Text());
               hm.put("FLot", valTemp);
            }

            // Dates are sent only when entry.getFIsKFPeriod() is true, and blank dates are left
            // out.
            if (entry.getFIsKFPeriod()) {
               if (!((PrdRptDetailEntry)detailList.get(0)).getFProduceDate().trim().isEmpty()) {
                  hm.put("FProduceDate", ((PrdRptDetailEntry)detailList.get(0)).getFProduceDate());
               }

               if (!((PrdRptDetailEntry)detailList.get(0)).getFExpiryDate().trim().isEmpty()) {
                  hm.put("FExpiryDate", ((PrdRptDetailEntry)detailList.get(0)).getFExpiryDate());
               }
            }

            // Each scanned detail adds one to the entry's queried quantity. For example, an entry
            // of 3 with 4 details gives 7.
            hm.put("FFinishQty", materialTotal + detailList.size());
            if (detailList.size() > 0) {
               JSONArray posArrayTwo = new JSONArray();
               hm.put("FSerialSubEntity", posArrayTwo);

               // Only details with a non-empty serial add a FSerialSubEntity row, so this array
               // can be shorter than detailList.
               for(int Ti = 0; Ti <= detailList.size() - 1; ++Ti) {
                  if (!((PrdRptDetailEntry)detailList.get(Ti)).getFSN().equals("")) {
                     JSONObject tm = new JSONObject();
                     posArrayTwo.put(tm);
                     tm.put("FSerialNo", ((PrdRptDetailEntry)detailList.get(Ti)).getFSN());
                  }
               }

               // FSNQty gets the same value as FFinishQty, and only when the first detail has a
               // serial; later details do not decide it.
               if (!((PrdRptDetailEntry)detailList.get(0)).getFSN().equals("")) {
                  hm.put("FSNQty", materialTotal + detailList.size());
               }
            }

            // Saved under the PRD_MORPT form id with both boolean flags false, the positions
            // PickMtrlInstockTask fills from AppConfig.autoSubmit and autoAudit.
            opt = AppUtils.saveBillDefault(ProdReportOps.getPrdMoRptFormId(), param, Boolean.valueOf(false), Boolean.valueOf(false), false);
         }

         // outMsg is written only on the normal path; onPostExecute reads it afterwards on the
         // main thread.
         this.outMsg = AppUtils.toJsonString(opt);
      } catch (Exception e) {
         return e;
      }

      return null;
   }

   @Override
   public void onPostExecute(Object o) {
      // doInBackground returns only null or the caught Exception, so this cast holds.
      Exception e = (Exception)o;
      super.onPostExecute(e);
      // The listener is called for success and failure alike. A null e means outMsg holds a
      // serialized result, which may itself report failure.
      this.listener.onHttpResponse(this.requestCode, this.outMsg, e);
   }
}
