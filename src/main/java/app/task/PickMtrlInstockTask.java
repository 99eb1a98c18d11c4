/*
 * Builds and saves a new stock-in bill in the background from a picked-material header and its
 * entry list, with one entity row per entry and its serial numbers attached. doInBackground parses
 * both JSON strings, fills the save model and calls AppUtils.saveBillDefault. It then leaves the
 * serialized result in outMsg or returns the exception, and onPostExecute passes requestCode,
 * outMsg and that exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.SPPickMtrl;
import com.hj.wms.model.SPPickMtrlEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

public final class PickMtrlInstockTask extends AsyncTask {
   public final HttpResponseListener listener;
   public final String actionString;
   public final String pickMtrlEntrysJson;
   public final int requestCode;
   public String outMsg = "";

   public PickMtrlInstockTask(String billJson, String entrysJson, HttpResponseListener listener, int requestCode) {
      this.actionString = billJson;
      this.pickMtrlEntrysJson = entrysJson;
      this.listener = listener;
      this.requestCode = requestCode;
   }

   @Override
   public Object doInBackground(Object[] voids) {
      User loginUser = WmsApplication.instance.getCurrentUser();

      try {
         Boolean doSubmitAudit = false;
         Boolean needSplitLines = false;
         SPPickMtrl postData = AppUtils.parseJsonObject(this.actionString, SPPickMtrl.class);
         List<SPPickMtrlEntry> pickMtrlEntrys = AppUtils.parseJsonArray(this.pickMtrlEntrysJson, SPPickMtrlEntry.class);
         // params comes from AppUtils.buildSaveParams for the logged-in user; this method adds
         // only the Model to it.
         JSONObject params = AppUtils.buildSaveParams(loginUser);
         JSONObject postDataModel = new JSONObject();
         params.put("Model", postDataModel);
         // Header and rows are sent with zero ids and an empty bill number, whereas
         // MoReportSubmitTask sends the ids of existing rows.
         postDataModel.put("FID", 0);
         JSONObject valTemp = new JSONObject();
         JSONObject valTemp2 = new JSONObject();
         valTemp2.put("FNumber", "JDSCRK01_SYS");
         postDataModel.put("FBillType", valTemp2);
         postDataModel.put("FBillNo", "");
         valTemp2 = new JSONObject();
         valTemp2.put("FNumber", postData.getFStockOrgId_FNumber());
         // The same JSON object is put under both FStockOrgId and FPrdOrgId, so both carry the
         // stock org number.
         postDataModel.put("FStockOrgId", valTemp2);
         postDataModel.put("FPrdOrgId", valTemp2);
         postDataModel.put("FOwnerTypeId0", "BD_OwnerOrg");
         valTemp2 = new JSONObject();
         valTemp2.put("FNumber", postData.getFStockOrgId_FNumber());
         postDataModel.put("FOwnerId0", valTemp2);
         Date _tmpPickDate = new Date();
         postDataModel.put("FDate", DataConverter.currentDate());
         valTemp2 = new JSONObject();
         valTemp2.put("FNumber", "PRE001");
         postDataModel.put("FCurrId", valTemp2);
         postDataModel.put("FDescription", postData.getFDescription());
         JSONArray entrys = new JSONArray();
         postDataModel.put("SP_InStock__FEntity", entrys);

         // One entity row per picked entry, in list order. An empty list yields a model with no
         // rows that is still sent.
         for(int i = 0; i <= pickMtrlEntrys.size() - 1; ++i) {
            JSONObject hm = new JSONObject();
            entrys.put(hm);
            hm.put("FEntryID", 0);
            hm.put("FInStockType", "1");
            valTemp2 = new JSONObject();
            valTemp2.put("FNumber", pickMtrlEntrys.get(i).getFMaterialId_FNumber());
            hm.put("FMaterialId", valTemp2);
            // Optional fields are added only when present: a non-blank lot text here, a positive
            // aux property or stock location id below, and non-blank dates when getFIsKFPeriod()
            // is true.
            if (!pickMtrlEntrys.get(i).getFLot_Text().trim().isEmpty()) {
               valTemp2 = new JSONObject();
               valTemp2.put("FNumber", pickMtrlEntrys.get(i).getFLot_Text());
               hm.put("FLot", valTemp2);
            }

            if (pickMtrlEntrys.get(i).getFAuxPropId() > 0L) {
               hm.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(pickMtrlEntrys.get(i).getFAuxPropId()), "FAuxPropId"));
            }

            if (pickMtrlEntrys.get(i).getFIsKFPeriod()) {
               if (!pickMtrlEntrys.get(i).getFProduceDate().trim().isEmpty()) {
                  hm.put("FProduceDate", pickMtrlEntrys.get(i).getFProduceDate());
               }

               if (!pickMtrlEntrys.get(i).getFExpiryDate().trim().isEmpty()) {
                  hm.put("FExpiryDate", pickMtrlEntrys.get(i).getFExpiryDate());
               }
            }

            valTemp2 = new JSONObject();
            valTemp2.put("FNumber", pickMtrlEntrys.get(i).getFStoreUnitID_FNumber());
            hm.put("FUnitID", valTemp2);
            // Must and real quantity are both the picked quantity, and the unit is the entry's
            // store unit.
            hm.put("FMustQty", pickMtrlEntrys.get(i).getFQty());
            hm.put("FRealQty", pickMtrlEntrys.get(i).getFQty());
            valTemp2 = new JSONObject();
            valTemp2.put("FNumber", pickMtrlEntrys.get(i).getFStockId_FNumber());
            hm.put("FStockId", valTemp2);
            if (pickMtrlEntrys.get(i).getFStockLocId() > 0L) {
               hm.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(pickMtrlEntrys.get(i).getFStockId(), pickMtrlEntrys.get(i).getFStockLocId()), "FStockLocId"));
            }

            // FWorkShopId1 is a header field but is set inside the loop, each pass writing the
            // same department number. With no entries it is never set.
            valTemp2 = new JSONObject();
            valTemp2.put("FNumber", postData.getFDeptId_FNumber());
            postDataModel.put("FWorkShopId1", valTemp2);
            // Owner and keeper are both the stock org, typed as BD_OwnerOrg and BD_KeeperOrg.
            hm.put("FOwnerTypeId", "BD_OwnerOrg");
            valTemp2 = new JSONObject();
            valTemp2.put("FNumber", postData.getFStockOrgId_FNumber());
            hm.put("FOwnerId", valTemp2);
            hm.put("FKeeperTypeId", "BD_KeeperOrg");
            valTemp2 = new JSONObject();
            valTemp2.put("FNumber", postData.getFStockOrgId_FNumber());
            hm.put("FKeeperId", valTemp2);
            hm.put("FMemo", pickMtrlEntrys.get(i).getFNote());
            // Serials are added only when the entry's list is non-null and non-empty; each
            // BillEntrySN becomes one FSerialNo row.
            if (pickMtrlEntrys.get(i).getListSN() != null && pickMtrlEntrys.get(i).getListSN().size() > 0) {
               JSONArray posArrayTwo = new JSONArray();
               hm.put("FSerialSubEntity", posArrayTwo);

               for(int Ti = 0; Ti <= pickMtrlEntrys.get(i).getListSN().size() - 1; ++Ti) {
                  JSONObject tm = new JSONObject();
                  posArrayTwo.put(tm);
                  tm.put("FSerialNo", ((BillEntrySN)pickMtrlEntrys.get(i).getListSN().get(Ti)).getFSN());
               }
            }
         }

         // The form id is InStockSubmitter.procedureName, and the two flags come from
         // AppConfig.autoSubmit and AppConfig.autoAudit.
         WebServiceOptResult opt = AppUtils.saveBillDefault(InStockSubmitter.procedureName, params, AppConfig.autoSubmit, AppConfig.autoAudit, true);
         this.outMsg = AppUtils.toJsonString(opt);
      } catch (Exception e) {
         return e;
      }

      return null;
   }

   @Override
   public void onPostExecute(Object o) {
      // doInBackground returns only null or an Exception, so the cast holds and e is null on
      // success.
      Exception e = (Exception)o;
      super.onPostExecute(e);
      this.listener.onHttpResponse(this.requestCode, this.outMsg, e);
   }
}
