/*
 * Fetches, in the background, the serial numbers that match one bill entry, excluding those
 * already chosen, and reports them to a callback as JSON. doInBackground builds a filter from the
 * current user's organization and the entry's material, lot, stock and location. It appends an
 * exclusion for the selected serials, runs the query through the shared session client and
 * serializes the id and number of each row into result. Exceptions are returned rather than
 * thrown, and onPostExecute forwards requestId, the JSON and the exception together.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class SerialNumberLoader extends AsyncTask<Void, Void, Exception> {

    public final int pageIndex;

    public final BillEntryModel entry;

    /**
     * Raw list whose elements are cast to BillEntrySN when the exclusion clause is built. Any
     * other element type raises a ClassCastException, which is returned as the task's error.
     */
    public final List selectedSerials;

    public final HttpResponseListener callback;

    public final int requestId;

    public String result = "";

    public SerialNumberLoader(int pageIndex,
                       BillEntryModel entry, List selectedSerials,
                       HttpResponseListener callback, int requestId) {
        super();
        this.pageIndex = pageIndex;
        this.entry = entry;
        this.selectedSerials = selectedSerials;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... args) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            // Page size is fixed at 1000 here instead of coming from configuration, so page 2
            // starts at row 1000.
            int mPageSize = 1000;
            int startRow = (pageIndex - 1) * mPageSize;

            List<BillEntrySN> list = new ArrayList<>();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("FormId", SerialTasks.serialMainFormId);

            jsonParams.put("FieldKeys", "FSERIALID,FNumber ");

            // Organization, stock status and material are always filtered. Lot and stock number
            // are added only when non-empty, and location only when its id is positive.
            StringBuilder builder = new StringBuilder();
            // 组织
            builder.append(" FOrgId='" + user.getFUseOrgId() + "' and FStockStatus='1'  ");
            // 物料
            builder.append(" and FMATERIALID.FNumber='"
                    + escapeLiteral(entry.getFMaterialId_FNumber()) + "'  ");
            // 批号
            if (!entry.getFLot_Text().isEmpty()) {
                builder.append(" and FLot.FNumber='" + escapeLiteral(entry.getFLot_Text())
                        + "'  ");
            }
            // 仓库
            if (!entry.getFStockId_FNumber().isEmpty()) {
                builder.append(" and FStockId.FNumber='"
                        + escapeLiteral(entry.getFStockId_FNumber()) + "'  ");
            }
            // 仓位
            if (entry.getFStockLocId() > 0) {
                builder.append(" and FStockLocId='" + entry.getFStockLocId()
                        + "'  ");
            }
            // 排除已录入序列号
            if (selectedSerials != null && selectedSerials.size() > 0) {
                builder.append(" and FNumber not in (");
                // Quoted serials are joined with a comma before every item except the first, so
                // two selected serials A and B produce not in ('A','B' ). The clause is skipped
                // entirely for a null or empty list.
                for (int i=0; i<= selectedSerials.size() -1; i++){
                    String serialLiteral = "";
                    if(i==0) {
                        serialLiteral = "'" + escapeLiteral(((BillEntrySN)selectedSerials.get(i)).getFSN().toString()) + "'";
                    }
                    else{
                        serialLiteral = ",'" + escapeLiteral(((BillEntrySN)selectedSerials.get(i)).getFSN().toString()) + "'";
                    }
                    builder.append(serialLiteral);
                }
                builder.append(" ) ");
            }

            jsonParams.put("FilterString", builder.toString());
            jsonParams.put("OrderString", " FSERIALID  ");
            jsonParams.put("StartRow", startRow);
            jsonParams.put("Limit", mPageSize);
            jsonParams.put("TopRowCount", 2000);

            List<List<Object>> values = SessionManager.getClient().executeBillQuery(jsonParams.toString());
            // With a null result the JSON stays an empty string, unlike an empty result, which
            // yields a serialized empty list.
            if (values != null) {

                for (List<Object> item : values) {
                    BillEntrySN mEntry = new BillEntrySN();
                    int i = 0;
                    mEntry.setFID(DataConverter.asInt(item.get(i++)));
                    // FID receives the FSERIALID column, and the serial number is wrapped in a
                    // StringBuffer, matching the getFSN().toString() call used when excluding.
                    mEntry.setFSN(new StringBuffer(DataConverter.asString(item
                            .get(i++))));
                    list.add(mEntry);
                }

                result = AppUtils.toJsonString(list);
            }
            return null;
        } catch (Exception exc) {
            return exc;
        }
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The parameter named result is the exception, while this.result is the JSON field; both
        // go to the callback with the request id.
        callback.onHttpResponse(requestId, this.result, result);
    }

    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
