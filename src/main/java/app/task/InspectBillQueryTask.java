/*
 * Fetches one page of inspection bills for the current user's organisation on a background thread
 * and hands the rows to a listener as JSON. doInBackground builds a bill query with a status
 * filter, an organisation filter and an optional bill type and bill-number substring, runs it
 * through SessionManager's client, and maps each returned row by column position into a QMInspect.
 * The list is serialized into resultJson. onPostExecute then always calls the callback with the
 * request id, resultJson and either null or the exception caught in doInBackground.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.QMInspect;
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

public final class InspectBillQueryTask extends AsyncTask
{

    /**
     * One-based page number: page 1 starts at row 0.
     */
    public final int page;
    public final String inspectType;
    public final String keyword;
    public final HttpResponseListener callback;
    /**
     * Stays the empty string if anything throws before the list is serialized, so the callback
     * then gets "" together with the exception.
     */
    public String resultJson = "";
    public final int requestId;

    @Override
    public Object doInBackground(Object[] params)
    {
        User mUser = WmsApplication.instance.getCurrentUser();
        try {

            int pageSize = AppConfig.pageSize;
            // Example: page 3 with a page size of 20 gives skip 40, sent below as StartRow.
            int skip = (page - 1) * pageSize;
            List<QMInspect> inspects = new ArrayList<QMInspect>();
            JSONObject queryArgs = new JSONObject();
            queryArgs.put("FormId", InspectDictionary.formId);
            // The order of these keys fixes the row indexes read below: 0 FID through 7
            // FBusinessType, 8 the entry id, 9 to 11 material, 12 and 13 workshop, 14 quantity, 15
            // source bill number.
            String fields = "FID,FBillNo,FDate,FInspectOrgId.FNumber,FInspectOrgId.FName,FBillTypeID.FNumber,FBillTypeID.FName,FBusinessType "
                    + ",FEntity_FEntryID "
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                    + ",FWorkshopId.FNumber,FWorkshopId.FName"
                    + ",FInspectQty,FSrcBillNo0 ";
            queryArgs.put("FieldKeys", fields);
            StringBuilder filter = new StringBuilder();
            filter.append("  FDOCUMENTSTATUS in ( 'A','D' )  ");
            // A null current user makes this line throw inside the try, so the failure reaches the
            // callback instead of crashing the task.
            filter.append(" and FInspectOrgId='" + mUser.getFUseOrgId() + "' ");
            // Quotes are doubled so user input stays inside the filter literals
            if (!inspectType.equals("")) {
                filter.append(" and  FBillTypeID = '" + inspectType.replace("'", "''") + "' ");
            }
            // The keyword is matched anywhere in the bill number, for example "12" matches any
            // bill number containing 12.
            if (!keyword.equals("")) {
                filter.append(" and ( FBillNo like '%" + keyword.replace("'", "''") + "%' ");
                filter.append(" ) ");
            }
            queryArgs.put("FilterString", filter.toString());
            // Highest FID first, so page 1 holds the most recent bills.
            queryArgs.put("OrderString", " FID desc  ");
            queryArgs.put("StartRow", skip);
            queryArgs.put("Limit", pageSize);
            queryArgs.put("TopRowCount", 2000);
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(queryArgs.toString());
            Map<String, String> bizTypeMap = new HashMap<String, String>();
            // With null rows an empty list is still serialized, so the callback receives no error.
            if (rows != null) {
                for (List<Object> row : rows) {
                    QMInspect inspect = new QMInspect();
                    inspect.setFID(DataConverter.asInt(row.get(0)));
                    inspect.setFBillNo(DataConverter.asString(row.get(1)));
                    inspect.setFDate(DataConverter.formatDate(row.get(2)));
                    // The inspection organisation columns are stored in the stock-organisation
                    // fields of QMInspect.
                    inspect.setFStockOrgId_FNumber(DataConverter.asString(row.get(3)));
                    inspect.setFStockOrgId_FName(DataConverter.asString(row.get(4)));
                    inspect.setFBillTypeID_FNumber(DataConverter.asString(row.get(5)));
                    inspect.setFBillTypeID_FName(DataConverter.asString(row.get(6)));
                    inspect.setFBusinessType_FNumber(DataConverter.asString(row.get(7)));
                    // The business type name is only set when its code is a key in the map;
                    // otherwise it keeps QMInspect's default value.
                    if (InspectDictionary.inspectTypeNames.containsKey(
                            inspect.getFBusinessType_FNumber())) {
                        inspect.setFBusinessType_FName(InspectDictionary.inspectTypeNames.get(
                                inspect.getFBusinessType_FNumber()));
                    }
                    inspect.setFEntryID(DataConverter.asInt(row.get(8)));
                    inspect.setFEntry_FMaterialId(DataConverter.asInt(row.get(9)));
                    inspect.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(10)));
                    inspect.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(11)));
                    inspect.setFWorkshopID_FNumber(DataConverter.asString(row.get(12)));
                    inspect.setFWorkshopID_FName(DataConverter.asString(row.get(13)));
                    inspect.setFInspectQty(DataConverter.asDouble(row.get(14)));
                    inspect.setFSrcBillNo(DataConverter.asString(row.get(15)));
                    inspects.add(inspect);
                }
            }
            // Runs only after every row has been mapped, so a bad row discards the whole page.
            resultJson = AppUtils.toJsonString(inspects);

        }
        catch (Exception ex)
        {
            // Returning the exception as the task result is how it reaches onPostExecute.
            return ex;
        }
        return null;
    }

    public InspectBillQueryTask(int page, String inspectType, String keyword, HttpResponseListener callback, int requestId)
    {
        this.page = page;
        this.inspectType = inspectType;
        this.keyword = keyword;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onPostExecute(Object result)
    {
        // On success the result is null, and the cast passes null on to the callback.
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        this.callback.onHttpResponse(this.requestId, this.resultJson, ex);
    }

}
