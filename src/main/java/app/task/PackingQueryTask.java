/*
 * Looks up the record in the inspection form whose serial number equals serialNo and whose
 * document status is A or D, and returns it as JSON to a listener. doInBackground runs the bill
 * query through the session client, maps the first row by position onto a PackingEntry, and
 * serializes a list of zero or one element into resultJson. onPostExecute passes requestCode,
 * resultJson and any caught exception to the callback on the UI thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class PackingQueryTask extends AsyncTask {
   public final String serialNo;
   public final HttpResponseListener callback;
   public final int requestCode;
   public String resultJson = "";

   @Override
   public Object doInBackground(Object[] objects) {
      User currentUser = WmsApplication.instance.getCurrentUser();
      Exception taskException = null;
      try {
         List results = new ArrayList();
         JSONObject queryBody = new JSONObject();
         queryBody.put("FormId", InspectDictionary.formId);
         queryBody.put("FieldKeys", "FID, FEntity_FEntryID,FPolicyDetail_FDetailID,FInspectOrgId.FNumber,FInspectOrgId.FName " +
                 ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName,FSerialId.FNumber");
         // 单引号转义，防止拼接进过滤条件
         String safeSerialNo = serialNo == null ? null : serialNo.replace("'", "''");
         String queryFilter = " and FSerialId.FNumber = '" + safeSerialNo + "'  ";
         // The serial condition starts with and, so it has to follow the status clause in this
         // concatenation.
         queryBody.put("FilterString", "  FDOCUMENTSTATUS in ( 'A','D' )  " + queryFilter);
         queryBody.put("OrderString", " FID desc  ");
         queryBody.put("StartRow", 0);
         queryBody.put("Limit", 2000);
         queryBody.put("TopRowCount", 2000);

         List<List<Object>> queryRows = SessionManager.getClient().executeBillQuery(queryBody.toString());
         Map<String, Object> extraData = new HashMap();
         if (queryRows != null) {
            for (List<Object> row : queryRows) {
               // The inspection org columns are stored through the FStockOrgId setters, and the
               // serial number column through setFSN.
               PackingEntry entity = new PackingEntry();
               //（1）FID
               int rowIndex = 0;
               entity.setFID(DataConverter.asInt(row.get(rowIndex++)));
               //（2）FEntryID
               entity.setFEntryID(DataConverter.asInt(row.get(rowIndex++)));
               //（3）装箱单分录ID
               entity.setFDetailID(DataConverter.asInt(row.get(rowIndex++)));
               //（4）FStockOrgId
               entity.setFStockOrgId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（5）FStockOrgId
               entity.setFStockOrgId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（6）FMaterialId
               entity.setFMaterialId(DataConverter.asInt(row.get(rowIndex++)));
               //（7）FMaterialId
               entity.setFMaterialId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（8）FMaterialId
               entity.setFMaterialId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（9）FSN
               entity.setFSN(DataConverter.asString(row.get(rowIndex++)));

               results.add(entity);
               // 只取第一条（按 FID 倒序，即最新的一条）
               break;
            }
         }
         // An empty list here means no record matched the serial number.
         resultJson = AppUtils.toJsonString(results);
      } catch (Exception e) {
         taskException = e;
      }
      return taskException;
   }

   @Override
   public void onPostExecute(Object result) {
      Exception taskException = (Exception) result;
      super.onPostExecute(taskException);
      // resultJson is still empty when the query threw.
      callback.onHttpResponse(requestCode, resultJson, taskException);
   }

   public PackingQueryTask(String serialNo, HttpResponseListener callback, int requestCode) {
      this.serialNo = serialNo;
      this.callback = callback;
      this.requestCode = requestCode;
   }
}
