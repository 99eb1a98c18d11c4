/*
 * Loads one page of outbound delivery-apply rows for the current user's stock organization,
 * optionally narrowed by a keyword, and returns them as JSON to a listener. doInBackground builds
 * a bill query from the form, field keys, filter, order and paging. It runs the query through the
 * session client, maps each returned row by position onto a MisDelivery, and serializes the list
 * into resultJson. onPostExecute runs on the UI thread and hands requestCode, resultJson and any
 * caught exception to the callback. Because the query includes entry-level fields, one bill with
 * several entries comes back as several items sharing the same FID.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.MisDelivery;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * @description: 出库单据——分页加载主表
 */
public final class DeliveryQueryTask extends AsyncTask {
   public final int page;
   public final String keyword;
   public final HttpResponseListener callback;
   public final int requestCode;
   public String resultJson = "";

   @Override
   public Object doInBackground(Object[] objects) {
      User currentUser = WmsApplication.instance.getCurrentUser();
      Exception taskException = null;
      try {
         // Page is 1-based: page 1 starts at row 0 and page 3 at 2 × pageSize; page 0 would give a
         // negative start row.
         int startRow = (page - 1) * AppConfig.pageSize;
         List results = new ArrayList();
         JSONObject queryBody = new JSONObject();
         queryBody.put("FormId", OutStockTasks.outStockApplyFormId);
         // The order of these keys fixes the column order of every returned row, which the mapping
         // loop below reads by position, so adding or moving a key means changing those reads too.
         queryBody.put("FieldKeys", "FID,FBillNo,FDate,FCustId.FNumber,FCustId.FName,FStockOrgId.FNumber,FStockOrgId.FName,FDeptId.FNumber,FDeptId.FName,FPickerId.FNumber,FPickerId.FName,FNOTE" +
                 ",F_PAEZ_Assistant.FNumber ,F_PAEZ_Assistant.FDataValue ,F_PAEZ_Assistant1.FNumber ,F_PAEZ_Assistant1.FDataValue,F_PAEZ_Text4 " +
                 ",FEntity_FEntryID" +
                 ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
         StringBuilder queryFilter = new StringBuilder("");
         queryFilter.append("  FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FCancelStatus= 'A'  ");
         queryFilter.append(" and  FStockOrgId='" + currentUser.getFUseOrgId() + "' ");
         // Keeps only bills with quantity still to ship: base 10, joined 10 and returned 2 gives 2
         // and is kept; base 10, joined 10 and returned 0 gives 0 and is dropped.
         queryFilter.append(" and  ( FBaseQty - FNormalJoinBaseQty + FReturnBaseQty ) >0 and FBusinessEnd='A' and FBUSINESSCLOSED='A' "); // 单据尚未出库完毕
         // Requires the entry's material to share a master record with a material used in the
         // bill's stock organization.
         queryFilter.append(" and (  EXISTS (SELECT 1 FROM T_BD_MATERIAL ma1 INNER JOIN T_BD_MATERIAL ma2 ON ma1.FMASTERID = ma2.FMASTERID WHERE ma1.FUSEORGID = t1.FSTOCKORGID AND ma2.FMATERIALID = t1.FMATERIALID ) ) ");
         // An empty keyword adds no condition; a null keyword throws here and reaches the callback
         // as the exception.
         if (!keyword.equals("")) {
            // 单引号转义，防止拼接进过滤条件
            String safeKeyword = keyword.replace("'", "''");
            // Doubling quotes turns O'Brien into O''Brien so the text stays inside the quoted like
            // pattern; the same keyword is matched against bill number, customer, material and lot
            // text.
            queryFilter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
            queryFilter.append(" or FCustId.FNumber like '%" + safeKeyword + "%' ");
            queryFilter.append(" or FCustId.FName like '%" + safeKeyword + "%' ");
            queryFilter.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
            queryFilter.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
            queryFilter.append(" or FLot_Text like '%" + safeKeyword + "%' ");
            queryFilter.append(" ) ");
         }
         queryBody.put("FilterString", queryFilter.toString());
         queryBody.put("OrderString", " FID desc  ");
         queryBody.put("StartRow", startRow);
         queryBody.put("Limit", AppConfig.pageSize);
         queryBody.put("TopRowCount", 2000);

         // A null result is treated like no rows, so resultJson then holds an empty list.
         List<List<Object>> queryRows = SessionManager.getClient().executeBillQuery(queryBody.toString());
         if (queryRows != null) {
            for (List<Object> row : queryRows) {
               // Each row becomes its own entity with a newly generated GUID, and the department
               // columns are stored through the FStockDeptId setters.
               MisDelivery entity = new MisDelivery();
               //（1）FID
               int rowIndex = 0;
               entity.setFID(DataConverter.asInt(row.get(rowIndex++)));
               //（2）FBillNo
               entity.setFBillNo(DataConverter.asString(row.get(rowIndex++)));
               //（3）FDate
               entity.setFDate(DataConverter.formatDate(row.get(rowIndex++)));
               //（4）FCustId代码
               entity.setFCustId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（5）FCustId名称
               entity.setFCustId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（6）FStockOrgId
               entity.setFStockOrgId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（7）FStockOrgId
               entity.setFStockOrgId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（8）FStockDeptId
               entity.setFStockDeptId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（9）FStockDeptId
               entity.setFStockDeptId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（10）FPickerId
               entity.setFPickerId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（11）FPickerId
               entity.setFPickerId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（12）FNote
               entity.setFNote(DataConverter.asString(row.get(rowIndex++)));
               //（GUID）
               entity.setFGuidID(UUID.randomUUID().toString());
               // 跳过 F_PAEZ_Assistant、F_PAEZ_Assistant1、F_PAEZ_Text4 共五列
               rowIndex += 5;
               //（EntryID）
               entity.setFEntryID(DataConverter.asInt(row.get(rowIndex++)));
               //（FMaterialId）
               entity.setFEntry_FMaterialId(DataConverter.asInt(row.get(rowIndex++)));
               //（FMaterialId）
               entity.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（FMaterialId）
               entity.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(rowIndex++)));
               results.add(entity);
            }
         }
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
      // On failure resultJson is still the empty string, while a successful query with no rows
      // gives an empty JSON list, so listeners need the exception to tell the two apart.
      callback.onHttpResponse(requestCode, resultJson, taskException);
   }

   public DeliveryQueryTask(int page, String keyword, HttpResponseListener callback, int requestCode) {
      this.page = page;
      this.keyword = keyword;
      this.callback = callback;
      this.requestCode = requestCode;
   }
}
