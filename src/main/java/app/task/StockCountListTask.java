/*
 * Loads one page of stock count bills for the current user's organization on a background thread,
 * optionally narrowed by a bill number substring. doInBackground builds the query, maps each row
 * to a StockCountInput and serializes the list into resultJson. onPostExecute then passes
 * requestCode, resultJson and any caught exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.json.AppUtils;
import app.barcode.DataConverter;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.StockCountInput;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.HttpResponseListener;

import org.json.JSONObject;

public final class StockCountListTask extends AsyncTask<Void, Void, Exception> {
    public final HttpResponseListener listener;
    public final String billNoKeyword;
    public final int pageNo;
    public final int requestCode;
    public String resultJson = "";

    public StockCountListTask(int pageNo, String billNoKeyword, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.billNoKeyword = billNoKeyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User m = WmsApplication.instance.getCurrentUser();
        int iPageSize = 0;
        int iStartRow = 0;
        try {
            iPageSize = AppConfig.pageSize;
            // Zero-based first row of the page: pageNo 2 with a page size of 20 gives 20.
            iStartRow = (this.pageNo - 1) * iPageSize;
            List<StockCountInput> listTemp = new ArrayList<StockCountInput>();
            JSONObject jContent = new JSONObject();
            jContent.put("FormId", StockCountLauncher.stockCountFormId);
            String FieldKeys = "";
            FieldKeys += "FID,FBillNo,FBackUpDate,FStockOrgId.FNumber,FStockOrgId.FName,FNoteHead ";
            jContent.put("FieldKeys", FieldKeys);
            String FilterString = "";
            FilterString += " FDOCUMENTSTATUS in ('A','D')   ";
            // Only bills in status A or D that belong to the current user's use org are listed.
            FilterString += " and  FStockOrgId='" + m.getFUseOrgId() + "' ";
            // billNoKeyword must not be null, because equals is called on it. An empty keyword
            // adds no bill number filter; otherwise the filter is a substring match, so PD0
            // becomes FBillNo like '%PD0%'.
            if ((!this.billNoKeyword.equals(""))) {
                // Quotes are doubled so the keyword cannot leave the string literal of the filter
                FilterString += " and ( FBillNo like '%" + billNoKeyword.replace("'", "''") + "%' ";
                FilterString += " ) ";
            }
            jContent.put("FilterString", FilterString);
            // Bills are sorted by FID, highest first, so page 1 holds the highest FIDs.
            jContent.put("OrderString", " FID desc  ");
            jContent.put("StartRow", iStartRow);
            jContent.put("Limit", iPageSize);
            jContent.put("TopRowCount", 2000);
            List<List<Object>> listDatas = SessionManager.getClient().executeBillQuery(jContent.toString());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            if (listDatas != null) {
                int i;
                for (List<Object> lOb : listDatas) {
                    StockCountInput invinput = new StockCountInput();
                    // The six columns are read by position in FieldKeys order, so both lists must
                    // change together.
                    i = 0;
                    invinput.setFID(DataConverter.asInt(lOb.get(i++)));
                    invinput.setFBillNo(DataConverter.asString(lOb.get(i++)));
                    invinput.setFBackUpDate(DataConverter.formatDate(lOb.get(i++)));
                    invinput.setFStockOrgId_FNumber(DataConverter.asString(lOb.get(i++)));
                    invinput.setFStockOrgId_FName(DataConverter.asString(lOb.get(i++)));
                    invinput.setFNoteHead(DataConverter.asString(lOb.get(i++)));
                    listTemp.add(invinput);

                }
            }

            resultJson = AppUtils.toJsonString(listTemp);
            return null;
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        listener.onHttpResponse(requestCode, resultJson, exception);
    }
}
