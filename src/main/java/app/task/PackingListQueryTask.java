/*
 * Logs in with a fresh ErpClient using the current user's database id, user code and decrypted
 * password, then reads one page of packing bills for the user's stock organisation. The bills are
 * optionally filtered by bill number. Each row's status code is turned into a display label, and
 * only the first row for each bill number is kept. The list is serialised into result for the
 * listener, and a failed login is returned as the error without a query being run.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.barcode.DesCipher;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.http.ErpClient;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Packing;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

 public final class PackingListQueryTask extends AsyncTask<Void, Void, Exception> 
 {
     public final int pageIndex;
     public final String keyword;
     
     public final HttpResponseListener listener;
     public final int requestId;
     public String result = "";

     public PackingListQueryTask(int pageIndex, String keyword, HttpResponseListener listener, int requestId) {
         this.pageIndex = pageIndex;
         this.keyword = keyword;
         this.listener = listener;
         this.requestId = requestId;
     }

     @Override
     public Exception doInBackground(Void... params) {
         Exception exception = null;
         User curUser = WmsApplication.instance.getCurrentUser();
         try {
        	 int pageSize = AppConfig.pageSize;
             int rowFrom = (pageIndex - 1) * pageSize;
             List<Packing> objectList = new ArrayList<Packing>();
             
             // The stored password is decrypted because the login call needs it in plain form.
             String pwd = DesCipher.decrypt(curUser.getPassword(), DesCipher.DEFAULT_KEY);
             ErpClient client = new ErpClient(AppConfig.getServerUrl());
             // Only a LoginResultType of 1 counts as success. Any other value returns an
             // exception, leaving result empty, and onPostExecute still notifies the listener.
             if (new JSONObject(client.login(curUser.getDBid(), curUser.getUserCode(), pwd, AppConfig.languageId)).getInt("LoginResultType") != 1) 
             {
                 return new Exception("Login failed");
             }
    	 
    	 
             JSONObject obj = new JSONObject();
             obj.put("FormId", PackingListTasks.formId);
             obj.put("FieldKeys", "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName "
 			+ ",FDocumentStatus "
 			+ ",FCreatorId,FCreatorId.FUserAccount,FCreatorId.FName "
 			);
             StringBuilder builder = new StringBuilder();
		     // Every query is limited to the user's own stock organisation, with or without a
		     // keyword.
		     builder.append(" FStockOrgId='" + curUser.getFUseOrgId() + "' ");
  
             if (!keyword.equals(""))
	         {
		         // quotes doubled so the keyword stays inside the filter literal
		         String escapedKeyword = keyword.replace("'", "''");
		         builder.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
		         builder.append(" ) ");
	         }

             obj.put("FilterString", builder.toString());
             obj.put("OrderString", " FID desc  ");
             obj.put("StartRow", rowFrom);
             obj.put("Limit", pageSize);
             obj.put("TopRowCount", 2000);
             
             List<List<Object>> details = client.executeBillQuery(obj.toString());
             // Used as a set of bill numbers that have already been seen on this page.
             Map billNoMap = new HashMap();
             
             if (details != null) 
             {
                 for (List<Object> detail : details) 
                 {
                	 Packing item = new Packing();
                     item.setFID(DataConverter.asInt(detail.get(0)));
                     item.setFBillNo(DataConverter.asString(detail.get(1)));
                     item.setFDate(DataConverter.formatDate(detail.get(2)));                   
                     
                     item.setFStockOrgId_FNumber(DataConverter.asString(detail.get(3)));
                     item.setFStockOrgId_FName(DataConverter.asString(detail.get(4))); 
                     
                     String fDocumentStatus = DataConverter.asString(detail.get(5));
                     // B, C and D each get their own label. Every other code, including an empty
                     // one, falls through to the last label.
                     if (fDocumentStatus.equals("B")) {
                         fDocumentStatus = "审核中";
                     } else if (fDocumentStatus.equals("C")) {
                     	fDocumentStatus = "已审核";
                     } else if (fDocumentStatus.equals("D")) {
                     	fDocumentStatus = "重新审核";
                     } else {
                     	fDocumentStatus = "创建";
                     }
                     
                     item.setFDocumentStatus(fDocumentStatus);
                     item.setFCreatorId(DataConverter.asInt(detail.get(6)));
                     item.setFCreatorId_FNumber(DataConverter.asString(detail.get(7)));
                     item.setFCreatorId_FName(DataConverter.asString(detail.get(8)));
                    
                     // Rows come in FID-descending order, so for each bill number the row with the
                     // highest FID is kept; this check covers only the current page.
                     if (billNoMap.containsKey(item.getFBillNo())) 
                     { 
                     }
                     else 
                     {
                    	 billNoMap.put(item.getFBillNo(), item.getFBillNo());
                         objectList.add(item);
                     }
                 }
             }
             // An empty page serialises to an empty list rather than leaving result blank.
             result = AppUtils.toJsonString(objectList);
         } 
         catch (Exception ex) {
             exception = ex;
         }
         return exception;
     }

     @Override
     public void onPostExecute(Exception error) {
         super.onPostExecute(error);
         listener.onHttpResponse(requestId, result, error);
     }
 }
