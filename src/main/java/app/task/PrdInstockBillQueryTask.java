/*
 * Runs one paged bill-header query on a background thread and returns the rows as a JSON string
 * through the listener. doInBackground builds the request (form id, field list, a filter on two
 * bill types and the current user's organisation, plus an optional bill-number keyword), sends it
 * through the session client, turns each row into a PrdInstock while dropping repeated bill
 * numbers, and serializes the list. onPostExecute then passes the request code, the JSON and any
 * caught exception to the callback, so the listener is called on success and on failure.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class PrdInstockBillQueryTask extends AsyncTask<Void, Void, Exception>
{

    /**
     * Must not be null: the equals check below would then throw inside the try, and the task would
     * report that exception instead of results.
     */
    public final String billNoKeyword;

    public final int requestCode;
    public final int pageNo;


    /**
     * Stays "" when the query fails, so the listener then receives an empty string together with
     * the exception.
     */
    public String resultJson = ""; //返回json
    public final HttpResponseListener callback; //回调
    public PrdInstockBillQueryTask(int pageNo, String billNoKeyword, HttpResponseListener callback, int requestCode)
    {
        this.pageNo = pageNo;
        this.billNoKeyword = billNoKeyword;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params)
    {
        User user = WmsApplication.instance.getCurrentUser();
        try
        {
            final int limit = AppConfig.pageSize ;
            // pageNo counts from 1; for example, with a pageSize of 20, page 3 gives start 40, and
            // page 1 gives start 0.
            int start = (pageNo-1)*limit ;

            List<PrdInstock>  entryList = new ArrayList<PrdInstock>();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("FormId", SfcOptRptToPrdInStockLauncher.getInstockFormId() );

            StringBuilder fieldKeys = new StringBuilder();
            fieldKeys.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName ");
            jsonObj.put("FieldKeys", fieldKeys.toString() );

            StringBuilder filter = new StringBuilder();

            // Only two fixed bill-type ids are accepted, and rows are limited to the current
            // user's organisation.
            filter.append(" FBillType in ('de29f16214744c21b374044d629595f2','23f62df80a644d05bce25d9d22c69d8f') " );
            filter.append(" and  FStockOrgId='"+user.getFUseOrgId()+"' " );

            if(!billNoKeyword.equals(""))
            {
                // Doubling single quotes keeps the keyword inside the quoted literal; the
                // surrounding % signs make it a substring match on the bill number.
                filter.append(" and ( FBillNo like '%"+this.billNoKeyword.replace("'", "''")+"%' " );
                filter.append(" ) " );
            }
            jsonObj.put("FilterString", filter.toString());
            jsonObj.put("OrderString",  " FID desc  "  );
            jsonObj.put("StartRow", start); //开始行，索引从0开始
            jsonObj.put("Limit", limit);

            jsonObj.put("TopRowCount", 2000);
            List<List<Object>> result = SessionManager.getClient().executeBillQuery(jsonObj.toString()) ;

            // Used as a set of bill numbers already seen; it is local to this call, so repeats are
            // removed within one page only, not across pages.
            Map<String, String> billNoMap = new HashMap<String, String>();

            //循环记录
            if(result !=null)
            {
                for(List<Object> listData : result)
                {
                    PrdInstock entity = new PrdInstock();
                    // The column indexes follow the order of FieldKeys above, so adding or moving
                    // a field means shifting every index after it.
                    entity.setFID(DataConverter.asLong(listData.get(0)));
                    entity.setFBillNo(DataConverter.asString(listData.get(1)));
                    entity.setFDate(DataConverter.formatDate(listData.get(2)));
                    entity.setFStockOrgId_FNumber(DataConverter.asString(listData.get(3)));
                    entity.setFStockOrgId_FName(DataConverter.asString(listData.get(4)));
                    // Columns 5 and 6 hold the creator's account and name from the field list;
                    // they are stored through the purchaser setters.
                    entity.setFPurchaserId_FNumber(DataConverter.asString(listData.get(5)));
                    entity.setFPurchaserId_FName(DataConverter.asString(listData.get(6)));
                    // Only the first row for each bill number is kept; later rows with the same
                    // number are skipped.
                    if( billNoMap.containsKey(entity.getFBillNo()))
                    {
                        continue;
                    }
                    else
                    {
                        billNoMap.put(entity.getFBillNo(),entity.getFBillNo());
                        entryList.add(entity);
                    }


                }
            }

            resultJson = AppUtils.toJsonString(entryList);
            return null; //返回null则表示没有错误
        }
        catch(Exception e)
        {
            return e; //有错误
        }


    }

    @Override
    public void onPostExecute(Exception e)
    {
        // AsyncTask runs this on the UI thread after doInBackground, so the callback may touch
        // views.
        super.onPostExecute(e);

        //回调
        callback.onHttpResponse(requestCode,resultJson,e);
    }
}
