/*
 * Queries one page of asset cards with document status 'C' in the current user's organization,
 * optionally narrowed by a keyword, on a background thread, and reports the outcome to a listener
 * on the main thread. doInBackground builds the query JSON and sends it through the session
 * client. It maps each returned row into a CountingReportEntry and stores the list as JSON in
 * result, or returns any exception instead. onPostExecute then passes requestCode, result and that
 * exception (null on success) to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.CountingReportEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class AssetCardListTask extends AsyncTask<Void, Void, Object> {
    public final HttpResponseListener listener;
    /**
     * Keeps its initial value when any step throws, because it is only assigned after every row
     * has been mapped.
     */
    public String result = "";
    public final int requestCode;
    public final String keyword;
    public final int page;

    @Override
    public void onPostExecute(Object result) {
        // doInBackground returns only null on success or the caught exception, so this cast always
        // holds.
        Exception error = (Exception) result;
        super.onPostExecute(error);
        listener.onHttpResponse(requestCode, this.result, error);
    }

    @Override
    public Object doInBackground(Void... params) {
        User user = WmsApplication.instance.getCurrentUser();

        Exception error = null;
        try {
            int pageSize = AppConfig.pageSize;
            // Pages are 1-based: page 1 starts at row 0, and page 3 with a page size of 20 starts
            // at row 40.
            int startRow = (page - 1) * pageSize;

            List<CountingReportEntry> resultList = new ArrayList<>();

            JSONObject vaJsonObj = new JSONObject();
            vaJsonObj.put("FormId", AssetCardTasks.formId);

            // The key order fixes the row indexes read in the loop below, from 0 for FAlterID
            // through 11 for FBeginUseDate, so adding or reordering a key means shifting those
            // indexes.
            String fieldKeys = "FAlterID,FNumber,FName,FAssetOrgID.FNumber,FAssetOrgID.FName,FAssetTypeID.FNumber,FAssetTypeID.FName"
                    + ",FUnitID.FNumber,FUnitID.FName"
                    + ",FAssetStatusID.FNumber,FAssetStatusID.FName,FBeginUseDate ";

            vaJsonObj.put("FieldKeys", fieldKeys);

            StringBuilder sb = new StringBuilder();
            sb.append(" FDOCUMENTSTATUS = 'C'   ");

            sb.append(" and  FAssetOrgID='" + user.getFUseOrgId() + "' ");
            // keyword must not be null, because a null keyword throws here and the exception is
            // returned as the error; an empty keyword leaves only the status and organization
            // conditions.
            if (!keyword.equals(""))
            {
                // 单引号转义，防止关键字破坏过滤条件
                String escapedKeyword = keyword.replace("'", "''");
                // The keyword is matched as a substring of either the card number or the name;
                // after escaping, a keyword such as O'Neil is sent as O''Neil inside the literal.
                sb.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                sb.append(" or FName like '%" + escapedKeyword + "%' ");
                sb.append(" ) ");
            }

            String FilterString =  sb.toString();

            vaJsonObj.put("FilterString", FilterString);

            // Sorts by FAlterID descending, so page 1 holds the highest ids.
            String FOrderString = " FAlterID desc  ";
            vaJsonObj.put("OrderString", FOrderString);

            vaJsonObj.put("StartRow", startRow);
            vaJsonObj.put("Limit", pageSize);
            vaJsonObj.put("TopRowCount", 2000);

            List<List<Object>> listQueryReturn = SessionManager.getClient().executeBillQuery(vaJsonObj.toString());

            Map<String,String> mapRepeat= new HashMap<>();
            // A null response is not an error: result is then built from the empty list.
            if (listQueryReturn != null) {
                for (List<Object> currentLine : listQueryReturn) {

                    CountingReportEntry cardModelEntry =new CountingReportEntry();

                    cardModelEntry.setFID(DataConverter.asLong(currentLine.get(0)));
                    cardModelEntry.setFCardNumber(DataConverter.asString(currentLine.get(1)));
                    cardModelEntry.setFAssetName(DataConverter.asString(currentLine.get(2)));
                    cardModelEntry.setFAssetOrgId_FNumber(DataConverter.asString(currentLine.get(3)));
                    cardModelEntry.setFAssetOrgId_FName(DataConverter.asString(currentLine.get(4)));
                    cardModelEntry.setFAssetTypeId_FNumber(DataConverter.asString(currentLine.get(5)));
                    cardModelEntry.setFAssetTypeId_FName(DataConverter.asString(currentLine.get(6)));
                    cardModelEntry.setFUnitId_FNumber(DataConverter.asString(currentLine.get(7)));
                    cardModelEntry.setFUnitId_FName(DataConverter.asString(currentLine.get(8)));
                    cardModelEntry.setFASSETSTATUSID_FNumber(DataConverter.asString(currentLine.get(9)));
                    cardModelEntry.setFASSETSTATUSID_FName(DataConverter.asString(currentLine.get(10)));
                    // Only this column goes through formatDate; the others are read as plain longs
                    // or strings.
                    cardModelEntry.setFBeginUseDate(DataConverter.formatDate(currentLine.get(11)));

                    resultList.add(cardModelEntry);
                }
            }

            result = AppUtils.toJsonString(resultList);
        } catch (Exception e) {
            error = e;
        }
        return error;
    }

    /**
     * All inputs are fixed at construction, and an AsyncTask can be executed only once, so each
     * page or keyword needs a new instance.
     */
    public AssetCardListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
