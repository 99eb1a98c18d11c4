/*
 * Queries one page of apply bills for the current user's organisation on a background thread,
 * optionally narrowed by a bill-number substring, and turns each returned row into an
 * SCMSApplyGools with readable status labels. Rows are read by column position, so the FieldKeys
 * list and the indices below must stay in step. Duplicate bill numbers within the page are
 * dropped. The remaining rows are serialised into resultJson, and onPostExecute hands requestId,
 * that JSON and any caught exception to the callback.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.barcode.DataConverter;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SCMSApplyGools;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ApplyBillQueryTask extends AsyncTask {
    public final HttpResponseListener callback;
    public final String billNoFilter;
    public final int pageIndex;
    public String resultJson;
    public final int requestId;

    public ApplyBillQueryTask(int pageIndex, String billNoFilter, HttpResponseListener callback, int requestId) {
        super();
        // Starts empty so the callback receives an empty string when the query fails before the
        // result is serialised.
        this.resultJson = "";
        this.pageIndex = pageIndex;
        this.billNoFilter = billNoFilter;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public Object doInBackground(Object[] params) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // pageIndex is 1-based: with pageIndex 3 and a page size of 20, startRow is (3 - 1) *
            // 20 = 40, and pageIndex 1 gives 0.
            int startRow = (this.pageIndex - 1) * pageSize;
            List<SCMSApplyGools> listModel = new ArrayList<SCMSApplyGools>();

            JSONObject param = new JSONObject();
            param.put("FormId", ApplyGoodsLauncher.formId);

            StringBuilder fieldKeysBuilder = new StringBuilder();
            // The column order here fixes the row indices read below: 0 FID, 1 FBillNo, 2
            // FAppDate, 3 and 4 the organisation number and name, 5 FGoodsStatus, 6
            // FDocumentStatus, and 7 to 9 the creator id, account and name.
            fieldKeysBuilder.append("FID,FBillNo,FAppDate,FApplicationOrgId.FNumber,FApplicationOrgId.FName ");
            fieldKeysBuilder.append(",FGoodsStatus ");
            fieldKeysBuilder.append(",FDocumentStatus ");
            fieldKeysBuilder.append(",FCreatorId,FCreatorId.FUserAccount,FCreatorId.FName ");
            param.put("FieldKeys", fieldKeysBuilder.toString());

            StringBuilder filterBuilder = new StringBuilder();
            filterBuilder.append(" FApplicationOrgId='" + user.getFUseOrgId() + "' ");//字符串
            // billNoFilter must not be null; an empty string skips the bill-number condition, so
            // every bill of the organisation is returned.
            if (!this.billNoFilter.equals("")) {
                // quotes are doubled so the typed bill number stays inside the string literal
                filterBuilder.append(" and ( FBillNo like '%" + this.billNoFilter.replace("'", "''") + "%' ");
                filterBuilder.append(" ) ");
            }

            param.put("FilterString", filterBuilder.toString());
            // Newest bills (highest FID) come first, so the first row met for a bill number below
            // is the one kept.
            param.put("OrderString", " FID desc  ");
            int fidColumn = 0;

            param.put("StartRow", startRow);
            param.put("Limit", pageSize);
            param.put("TopRowCount", 2000);

            String queryJson = param.toString();
            // Each row is a list of values in FieldKeys order; a null result skips the loop and
            // leaves an empty list for resultJson.
            List<List<Object>> barcodeDataList = SessionManager.getClient().executeBillQuery(queryJson);

            // Used as a set of bill numbers seen so far; it only removes duplicates within this
            // page, not across pages.
            Map<String,String> distinctBillNos=new HashMap<String,String>();
            if(barcodeDataList != null) {
                for(List<Object> barcodeRow: barcodeDataList) {
                    SCMSApplyGools applyGools = new SCMSApplyGools();
                    applyGools.setFID(DataConverter.asInt(barcodeRow.get(fidColumn)));

                    String billNo = DataConverter.asString(barcodeRow.get(1));
                    applyGools.setFBillNo(billNo);
                    Object appDateValue = barcodeRow.get(2);
                    String appDate = DataConverter.formatDate(appDateValue);
 
                    applyGools.setFDate(appDate);
                    applyGools.setFStockOrgId_FNumber(DataConverter.asString(barcodeRow.get(3)));
                    applyGools.setFStockOrgId_FName(DataConverter.asString(barcodeRow.get(4)));

                    String fGoodsStatus = DataConverter.asString(barcodeRow.get(5));
                    applyGools.setFGoodsStatus(fGoodsStatus);

                    // The first label is set before the checks so that a goods status outside A to
                    // E keeps it.
                    applyGools.setFGoodsStatus_FName("申请中");
                    if(applyGools.getFGoodsStatus().equals("A")){
                        applyGools.setFGoodsStatus_FName("申请中");
                    }
                    else if(applyGools.getFGoodsStatus().equals("B")){
                        applyGools.setFGoodsStatus_FName("部分发货");
                    }
                    else if(applyGools.getFGoodsStatus().equals("C")){
                        applyGools.setFGoodsStatus_FName("发货");
                    }
                    else if(applyGools.getFGoodsStatus().equals("D")){
                        applyGools.setFGoodsStatus_FName("部分收货");
                    }
                    else if(applyGools.getFGoodsStatus().equals("E")){
                        applyGools.setFGoodsStatus_FName("收货");
                    }

                    String fDocumentStatus = DataConverter.asString(barcodeRow.get(6));

                    // The raw code is replaced by a label: B, C and D have their own labels, and
                    // any other value, including an empty one, falls to the creation label, so
                    // FDocumentStatus holds display text, not the code.
                    if(fDocumentStatus.equals("B")){
                        fDocumentStatus = "审核中";
                    }
                    else if(fDocumentStatus.equals("C")){
                        fDocumentStatus = "已审核";
                    }
                    else if(fDocumentStatus.equals("D")){
                        fDocumentStatus = "重新审核";
                    }
                    else
                    {
                        fDocumentStatus = "创建";
                    }
 
                    applyGools.setFDocumentStatus(fDocumentStatus);

                    applyGools.setFCreatorId(DataConverter.asInt(barcodeRow.get(7))); // creator
                    applyGools.setFCreatorId_FNumber(DataConverter.asString(barcodeRow.get(8))); // creator number
                    applyGools.setFCreatorId_FName(DataConverter.asString(barcodeRow.get(9))); // creator name

                    if(!distinctBillNos.containsKey(applyGools.getFBillNo())) {
                        distinctBillNos.put(applyGools.getFBillNo(), applyGools.getFBillNo());
                        listModel.add(applyGools);
                    }
                }
            }

            this.resultJson = AppUtils.toJsonString(listModel);

            Exception noError = null;
            return noError;
        }
        catch(Exception caught) {
            Exception ex = caught;
            // Exceptions are returned rather than thrown, so they reach the callback on the main
            // thread instead of ending the worker.
            return ex;
        }
    }


    @Override  public void onPostExecute(Object result) {
        // doInBackground returns only null or an Exception, so the cast holds and null means
        // success.
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        callback.onHttpResponse(this.requestId, resultJson, ex);
    }
}
