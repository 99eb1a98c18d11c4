/*
 * Builds a bill query from the current user's organization, fixed status and bill type conditions,
 * a positive remaining quantity and an optional keyword, and runs it through the SessionManager
 * client. Each returned row is mapped onto a PurMrapp by column position and the list is
 * serialized into result. fetchData runs inside doInBackground and returns its exception instead
 * of throwing, and onPostExecute forwards the outcome to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * Loads one page of lines for the form PurchaseTasks.mrAppFormId as a JSON list. The callback always
 * gets requestCode, the JSON text (empty on failure) and the exception, or null on success.
 */
public final class PurMrappListTask extends AsyncTask<Void, Void, Exception> {
   /**
    * Page numbers start at 1; page 1 starts at row 0.
    */
   public final int page;
   /**
    * equals is called on the keyword, so it has to be non-null; an empty string skips the keyword
    * clause.
    */
   public final String keyword;
   public final HttpResponseListener callback;
   public final int requestCode;
   public String result;

   public PurMrappListTask(int page, String keyword, HttpResponseListener callback, int requestCode) {
      this.result = "";
      this.page = page;
      this.keyword = keyword;
      this.callback = callback;
      this.requestCode = requestCode;
   }

   @Override
   public Exception doInBackground(Void... voids) {
      return fetchData();
   }

   @Override
   public void onPostExecute(Exception e) {
      super.onPostExecute(e);
      this.callback.onHttpResponse(this.requestCode, this.result, e);
   }

   private Exception fetchData() {
      User user = WmsApplication.instance.getCurrentUser();

      try {
         // Example with a page size of 20: page 3 gives offset 40, so StartRow 40 with Limit 20
         // requests the 41st to 60th rows.
         int offset = (page - 1) * AppConfig.pageSize;
         List<PurMrapp> itemList = new ArrayList<>();

         JSONObject payload = new JSONObject();
         payload.put("FormId", PurchaseTasks.mrAppFormId);
         // The order of these keys fixes the column indexes read below: index 0 is FID, 30 is
         // FEntity_FENTRYID and 31 to 33 are the material id, number and name. Adding or moving a
         // key shifts every later index.
         payload.put("FieldKeys", "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName " +
                 ", FExchangeTypeId.FNumber,FExchangeTypeId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName " +
                 ",FPriceListId.FNumber,FPriceListId.FName,FISPRICEEXCLUDETAX,FBusinessType,FRMTYPE,FRMMODE,FREPLENISHMODE,FRMLOC,FRMREASON.FNUMBER,FRMREASON.FDATAVALUE,FRemarks " +
                 ",FRequireOrgId.FNumber,FRequireOrgId.FName,FAPPORGID.FNumber,FAPPORGID.FName,FPURCHASEORGID.FNumber,FPURCHASEORGID.FName " +
                 ",FSettleTypeId.FNumber,FSettleTypeId.FName,FAPPDEPTID.FNumber,FAPPDEPTID.FName " +
                 ",FEntity_FENTRYID " +
                 ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
         StringBuilder whereBuilder=new StringBuilder();
         // The fixed clauses keep rows with document status 'C', the given bill type id and the
         // user's application organization; the last clause keeps only lines whose base unit
         // quantity still exceeds FBASEMRJOINQTY.
         whereBuilder.append(" FDOCUMENTSTATUS = 'C'  " );
         whereBuilder.append(" and  FBillTypeID='51dba534927743e7b855272723d1561e' " );
         whereBuilder.append(" and  FAPPORGID='"+user.getFUseOrgId()+"' " );
         whereBuilder.append(" and  (FBASEUNITQTY-FBASEMRJOINQTY>0  )");

         if(!this.keyword .equals("")){
            // 单引号转义，防止过滤条件被注入
            String escapedKeyword = keyword.replace("'", "''");

            // The keyword matches by substring against bill number, supplier number and name, and
            // material number and name, grouped in one parenthesized OR so it is ANDed with the
            // fixed clauses. Example: O'Neil becomes O''Neil inside '%...%'.
            whereBuilder.append(" and ( FBillNo like '%"+escapedKeyword+"%' ");
            whereBuilder.append(" or FSupplierId.FNumber like '%"+escapedKeyword+"%' ");
            whereBuilder.append(" or FSupplierId.FName like '%"+escapedKeyword+"%' ");
            whereBuilder.append(" or FMaterialId.FNumber like '%"+escapedKeyword+"%' ");
            whereBuilder.append(" or FMaterialId.FName like '%"+escapedKeyword+"%' ");
            whereBuilder.append(" ) " );
         }

         payload.put("FilterString",whereBuilder.toString());


         // Newest FID comes first; StartRow and Limit pick the page and TopRowCount is sent as
         // 2000.
         payload.put("OrderString", " FID desc  ");
         payload.put("StartRow", offset);
         payload.put("Limit", AppConfig.pageSize);
         payload.put("TopRowCount", 2000);
         List<List<Object>> rows = SessionManager.getClient().executeBillQuery(payload.toString());
         new HashMap<String, Integer>();
         // A null query result leaves the list empty, so the callback gets an empty serialized
         // list with a null exception rather than an error.
         if (rows != null) {

            for (List<Object> row : rows) {
               PurMrapp item = new PurMrapp() ;
               item.setFID(DataConverter.asInt(row.get(0)));
               item.setFBillNo(DataConverter.asString(row.get(1)));
               item.setFDate(DataConverter.formatDate(row.get(2)));
               item.setFSupplierId_FNumber(DataConverter.asString(row.get(3)));

               item.setFSupplierId_FName(DataConverter.asString(row.get(4)));
               item.setFExchangeRate_FNumber(DataConverter.asString(row.get(5)));
               item.setFExchangeRate_FName(DataConverter.asString(row.get(6)));
               item.setFLocalCurrId_FNumber(DataConverter.asString(row.get(7)));
               item.setFLocalCurrId_FName(DataConverter.asString(row.get(8)));

               item.setFPriceListId_FNumber(DataConverter.asString(row.get(9)));
               item.setFPriceListId_FName(DataConverter.asString(row.get(10)));
               item.setFIsPriceExcludeTax(DataConverter.asBoolean(row.get(11)));
               item.setFBusinessType(DataConverter.asString(row.get(12)));
               item.setFRMTYPE(DataConverter.asString(row.get(13)));
               item.setFRMMODE(DataConverter.asString(row.get(14)));
               item.setFREPLENISHMODE(DataConverter.asString(row.get(15)));
               item.setFRMLOC(DataConverter.asString(row.get(16)));
               item.setFRMREASON_FNumber(DataConverter.asString(row.get(17)));
               item.setFRMREASON_FName(DataConverter.asString(row.get(18)));

               item.setFRemarks(DataConverter.asString(row.get(19)));
               item.setFRequireOrgId_FNumber(DataConverter.asString(row.get(20)));
               item.setFRequireOrgId_FName(DataConverter.asString(row.get(21)));
               // Columns 22 and 23 come from FAPPORGID but are stored through the
               // stock-organization setters; columns 5 and 6 likewise come from FExchangeTypeId
               // and go to the exchange-rate setters.
               item.setFStockOrgId_FNumber(DataConverter.asString(row.get(22)));
               item.setFStockOrgId_FName(DataConverter.asString(row.get(23)));
               item.setFPurchaseOrgId_FNumber(DataConverter.asString(row.get(24)));
               item.setFPurchaseOrgId_FName(DataConverter.asString(row.get(25)));

               item.setFSettleTypeId_FNumber(DataConverter.asString(row.get(26)));
               item.setFSettleTypeId_FName(DataConverter.asString(row.get(27)));
               item.setFAPPDEPTID_FNumber(DataConverter.asString(row.get(28)));
               item.setFAPPDEPTID_FName(DataConverter.asString(row.get(29)));
               // FGuidID is a fresh random UUID per row, so the same line gets a different id each
               // time the page is loaded.
               item.setFGuidID(UUID.randomUUID().toString());


               // Header columns are copied onto every item, so each item stands for one returned
               // row carrying its own entry id and material.
               item.setFEntryID(DataConverter.asInt(row.get(30)));
               item.setFEntry_FMaterialId(DataConverter.asInt(row.get(31)));
               item.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(32)));
               item.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(33)));


               itemList.add(item);
            }
         }

         result = AppUtils.toJsonString(itemList);
         return null;
      } catch (Exception e) {
         // result is only assigned after all rows are mapped, so it is still "" when this
         // exception is returned.
         return e;
      }
   }
}
