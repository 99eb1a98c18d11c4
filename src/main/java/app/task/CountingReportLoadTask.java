/*
 * Loads every entry row of one counting report bill in the background and delivers the rows to a
 * listener as a JSON string. doInBackground builds a bill-query request with a fixed column list
 * and a filter on the bill id, and runs it through the session client. It maps each returned row
 * by column position onto a CountingReportEntry, then serializes the list into result. Blank
 * initial-count department, user, position and checker values are filled from the book values or
 * from the current user. onPostExecute then passes requestId, result and any caught exception to
 * the listener, so callers see result only through that callback.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.CountingReportEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 获取盘点单
 */
public final class CountingReportLoadTask extends AsyncTask {
    /**
     * Matched against FID in the filter, so only entries of this one bill come back.
     */
    public final String billId;
    public final HttpResponseListener listener;
    /**
     * Passed back to the listener unchanged, so one listener can tell several loads apart.
     */
    public final int requestId;
    public final int pageNo;
    /**
     * Written on the background thread and read in onPostExecute; it stays the empty string when
     * an exception is thrown before serialization.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] params) {
        // Fetched before the query because rows with no initial checker are stamped with this
        // user's code and name.
        User user = WmsApplication.instance.getCurrentUser();
        Exception e = null;
        try {

            int pageSize = AppConfig.pageSize;
            int startRow = (pageNo - 1) * pageSize;
            List<CountingReportEntry> entities = new ArrayList<>();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("FormId", CountingReportTasks.countingReportTable);
            // Column order here fixes the index read by item.get below: FBookQty is the fifteenth
            // key, so it is read as item.get(14). Adding or removing a key shifts every later
            // index.
            jsonObj.put("FieldKeys", "FID,FEntity_FENTRYID,FBillNo,FOwnerOrgId.FNumber,FOwnerOrgId.FName,FAssetTypeId.FNumber,FAssetTypeId.FName,FCardNumber,FAssetName,FAssetNumber,FAssetUnitId.FNumber,FAssetUnitId.FName,FASSETSTATUSID.FNumber,FASSETSTATUSID.FName "
                    + ",FBookQty,FBookUseDeptid.FNumber,FBookUseDeptid.FName,FBookUserId.FNumber,FBookUserId.FName,FBookPositionId.FNumber,FBookPositionId.FName"
                    + ",FInitQty,FVariance,FInitUseDeptId.FNumber,FInitUseDeptId.FName,FInitUserId.FNumber,FInitUserId.FName,FInitPositionId.FNumber,FInitPositionId.FName,FInitCheckerId.FUserAccount,FInitCheckerId.FName,FInitDate,FIsReinventory"
                    + ",FReQty,FReUseDeptId.FNumber,FReUseDeptId.FName,FReUserId.FNumber,FReUserId.FName,FRePositionId.FNumber,FRePositionId.FName,FReCheckerId.FUserAccount,FReCheckerId.FName,FReDate,FEntryDescription,FIsDealPosition,FIsDealDept"

            );
            // Doubling each single quote keeps a quote in the bill id inside the string literal
            // instead of ending it, e.g. ab'c becomes 'ab''c'.
            String strWhere = " FID = '" + String.valueOf(billId).replace("'", "''") + "'   ";

            jsonObj.put("FilterString", "" + strWhere);
            jsonObj.put("OrderString", " ");
            // The query fetches rows from 0 up to 2000 in a single call.
            jsonObj.put("StartRow", 0);
            jsonObj.put("Limit", 2000);
            jsonObj.put("TopRowCount", 2000);

            // Each returned row is a list of column values in FieldKeys order; a null result is
            // treated as no rows.
            List<List<Object>> data = SessionManager.getClient().executeBillQuery(jsonObj.toString());

            CountingReportEntry entityModel;
            new HashMap<>();
            if (data != null) {
                for (List<Object> item : data) {
                    entityModel = new CountingReportEntry();
                    // A fresh random GUID gives each entry its own client-side key, which differs
                    // on every load of the same bill.
                    entityModel.setFGuidID(UUID.randomUUID().toString());
                    entityModel.setFID(DataConverter.asLong(item.get(0)));
                    entityModel.setFENTRYID(DataConverter.asInt(item.get(1)));
                    entityModel.setFBillNo(DataConverter.asString(item.get(2)));
                    entityModel.setFOwnerOrgId_FNumber(DataConverter.asString(item.get(3)));
                    entityModel.setFOwnerOrgId_FName(DataConverter.asString(item.get(4)));
                    entityModel.setFAssetTypeId_FNumber(DataConverter.asString(item.get(5)));
                    entityModel.setFAssetTypeId_FName(DataConverter.asString(item.get(6)));
                    entityModel.setFCardNumber(DataConverter.asString(item.get(7)));
                    entityModel.setFAssetName(DataConverter.asString(item.get(8)));
                    entityModel.setFAssetNumber(DataConverter.asString(item.get(9)));
                    entityModel.setFAssetUnitId_FNumber(DataConverter.asString(item.get(10)));
                    entityModel.setFAssetUnitId_FName(DataConverter.asString(item.get(11)));
                    entityModel.setFASSETSTATUSID_FNumber(DataConverter.asString(item.get(12)));
                    entityModel.setFASSETSTATUSID_FName(DataConverter.asString(item.get(13)));


                    // Indexes 14 to 20 hold the book block: quantity, department, user and
                    // position.
                    entityModel.setFBookQty(DataConverter.asDouble(item.get(14)));
                    entityModel.setFBookUseDeptid_FNumber(DataConverter.asString(item.get(15)));
                    entityModel.setFBookUseDeptid_FName(DataConverter.asString(item.get(16)));
                    entityModel.setFBookUserId_FNumber(DataConverter.asString(item.get(17)));
                    entityModel.setFBookUserId_FName(DataConverter.asString(item.get(18)));
                    entityModel.setFBookPositionId_FNumber(DataConverter.asString(item.get(19)));
                    entityModel.setFBookPositionId_FName(DataConverter.asString(item.get(20)));


                    entityModel.setFInitQty(DataConverter.asDouble(item.get(21)));
                    entityModel.setFVariance(DataConverter.asDouble(item.get(22)));
                    // Variance is recomputed from the two quantities, so a book quantity of 10 and
                    // an initial quantity of 8 give 2, and an initial count above the book
                    // quantity gives a negative value.
                    entityModel.setFVariance(entityModel.getFBookQty() - entityModel.getFInitQty());
                    entityModel.setFInitUseDeptId_FNumber(DataConverter.asString(item.get(23)));
                    entityModel.setFInitUseDeptId_FName(DataConverter.asString(item.get(24)));
                    // A blank initial department falls back to the book department, copying number
                    // and name together so both come from the same source.
                    if (entityModel.getFInitUseDeptId_FNumber().trim().isEmpty()) {
                        entityModel.setFInitUseDeptId_FNumber(entityModel.getFBookUseDeptid_FNumber());
                        entityModel.setFInitUseDeptId_FName(entityModel.getFBookUseDeptid_FName());
                    }
                    entityModel.setFInitUserId_FNumber(DataConverter.asString(item.get(25)));
                    entityModel.setFInitUserId_FName(DataConverter.asString(item.get(26)));
                    // Same fallback for the user: a blank initial user takes the book user.
                    if (entityModel.getFInitUserId_FNumber().trim().isEmpty()) {
                        entityModel.setFInitUserId_FNumber(entityModel.getFBookUserId_FNumber());
                        entityModel.setFInitUserId_FName(entityModel.getFBookUserId_FName());
                    }
                    entityModel.setFInitPositionId_FNumber(DataConverter.asString(item.get(27)));
                    entityModel.setFInitPositionId_FName(DataConverter.asString(item.get(28)));
                    // Same fallback for the position.
                    if (entityModel.getFInitPositionId_FNumber().trim().isEmpty()) {
                        entityModel.setFInitPositionId_FNumber(entityModel.getFBookPositionId_FNumber());
                        entityModel.setFInitPositionId_FName(entityModel.getFBookPositionId_FName());
                    }

                    entityModel.setFInitCheckerId_FNumber(DataConverter.asString(item.get(29)));
                    entityModel.setFInitCheckerId_FName(DataConverter.asString(item.get(30)));
                    // A blank initial checker is filled with the logged-in user's code and name
                    // rather than a book value.
                    if (entityModel.getFInitCheckerId_FNumber().trim().isEmpty()) {
                        entityModel.setFInitCheckerId_FNumber(user.getUserCode());
                        entityModel.setFInitCheckerId_FName(user.getUserName());
                    }
                    // A date that fails to convert becomes an empty string, so one bad date does
                    // not abort loading the whole bill.
                    try {
                        entityModel.setFInitDate(DataConverter.formatDate(item.get(31)));
                    } catch (Exception ex) {
                        entityModel.setFInitDate("");
                    }
                    entityModel.setFIsReinventory(DataConverter.asBoolean(item.get(32)));

                    // Indexes 33 to 45 hold the re-count block; unlike the initial block, blank
                    // values here are kept as they are.
                    entityModel.setFReQty(DataConverter.asDouble(item.get(33)));
                    entityModel.setFReUseDeptId_FNumber(DataConverter.asString(item.get(34)));
                    entityModel.setFReUseDeptId_FName(DataConverter.asString(item.get(35)));
                    entityModel.setFReUserId_FNumber(DataConverter.asString(item.get(36)));
                    entityModel.setFReUserId_FName(DataConverter.asString(item.get(37)));
                    entityModel.setFRePositionId_FNumber(DataConverter.asString(item.get(38)));
                    entityModel.setFRePositionId_FName(DataConverter.asString(item.get(39)));
                    entityModel.setFReCheckerId_FNumber(DataConverter.asString(item.get(40)));
                    entityModel.setFReCheckerId_FName(DataConverter.asString(item.get(41)));
                    try {
                        entityModel.setFReDate(DataConverter.formatDate(item.get(42)));
                    } catch (Exception ex) {
                        entityModel.setFReDate("");
                    }
                    entityModel.setFEntryDescription(DataConverter.asString(item.get(43)));
                    entityModel.setFIsDealPosition(DataConverter.asBoolean(item.get(44)));
                    entityModel.setFIsDealDept(DataConverter.asBoolean(item.get(45)));
                    entities.add(entityModel);
                }
            }

            // Serialization runs only after every row is mapped; an exception in any row skips it
            // and leaves result empty.
            result = AppUtils.toJsonString(entities);
        } catch (Exception ex) {
            e = ex;
        }

        // Returns null on success or the caught exception, which AsyncTask passes to
        // onPostExecute.
        return e;
    }

    @Override
    public void onPostExecute(Object o) {
        Exception e = (Exception) o;
        super.onPostExecute(e);
        // Runs on the main thread per AsyncTask; the listener gets the exception, or null,
        // together with result.
        listener.onHttpResponse(requestId, result, e);
    }

    /**
     * Only stores the arguments; no work starts until the caller executes the task.
     */
    public CountingReportLoadTask(int pageNo, String billId, HttpResponseListener listener, int requestId) {
        this.pageNo = pageNo;
        this.billId = billId;
        this.listener = listener;
        this.requestId = requestId;
    }
}
