/*
 * Looks up the most recent packing record for one serial number on a background thread and reports
 * it to a listener as JSON. doInBackground queries the trace form filtered on FSN, ordered by
 * descending FID and limited to one row. It maps at most that first row onto a PackingEntry,
 * filling fields the query does not return with empty or zero defaults. The resulting list of zero
 * or one entries is serialized into result, and onPostExecute passes it to the listener with
 * requestCode and any caught exception.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PackingEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 按序列号加载装箱记录
 */
public final class TraceEntryLoader extends AsyncTask<Void, Void, Exception> {

    /**
     * page feeds the start-row calculation, and serialNumber is the only filter value.
     */
    public TraceEntryLoader(int page, String serialNumber, HttpResponseListener listener, int requestCode) {
        super();
        this.page = page;
        this.serialNumber = serialNumber;
        this.listener = listener;
        this.requestCode = requestCode;;
    }

    /**
     * Left as an empty string when an exception occurs before serialization.
     */
    public String result = "";
    @Override
    public Exception doInBackground(Void... params) {
        Exception eResult = null;
        WmsApplication.instance.getCurrentUser();
        try {
            int PageSize = AppConfig.pageSize;
            // Page 1 starts at row 0. With descending FID order and a limit of one, that row is
            // the newest match.
            int nStart = (page - 1) * PageSize;

            List<PackingEntry> entries = new ArrayList<PackingEntry>();
            JSONObject jsonRequestReportLoad = new JSONObject();
            jsonRequestReportLoad.put("FormId", TraceHelper.getTraceFormId());

            // Column indices follow this order: FID 0 through the stock organization name 4,
            // material 5 to 10, and lot 11 and 12. Then come produce and expiry dates 13 and 14,
            // quantities 15 and 16, unit 17 to 19, base unit 20 to 22, and FSN 23.
            String strFieldKeys = "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName " +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text " +
                    ",FProduceDate,FExpiryDate" +
                    ",FQTY,FBaseQty" +
                    ",FUnitId,FUnitId.FNumber,FUnitId.FName" +
                    ",FBaseUnitID,FBaseUnitID.FNumber,FBaseUnitID.FName" +
                    ",FSN";


            jsonRequestReportLoad.put("FieldKeys", strFieldKeys);


            // 单引号转义，防止过滤条件被注入
            String strFilter = " FSN = '"+String.valueOf(serialNumber).replace("'", "''")+"'  ";

            jsonRequestReportLoad.put("FilterString", strFilter);
            // Sorting by FID descending with Limit and TopRowCount of 1 returns only the
            // highest-FID record for the serial number.
            jsonRequestReportLoad.put("OrderString", " FID desc ");
            jsonRequestReportLoad.put("StartRow", nStart);
            jsonRequestReportLoad.put("Limit", 1);
            jsonRequestReportLoad.put("TopRowCount", 1);
            List<List<Object>> response = SessionManager.getClient().executeBillQuery(jsonRequestReportLoad.toString());
            Map<Long,Long> values = new HashMap<Long, Long>();
            if (response != null) {
                Iterator<List<Object>> itr = response.iterator();
                // An if rather than a loop maps only the first row, so entries holds at most one
                // element.
                if (itr.hasNext()) {
                    List<Object> row = itr.next();
                    PackingEntry entry = new PackingEntry();
                    int i=0;
                    entry.setFID(DataConverter.asInt(row.get(i++)));//0
                    entry.setFBillNo(DataConverter.asString(row.get(i++)));//1
                    entry.setFDate(DataConverter.formatDate(row.get(i++)));//2
                    entry.setFStockOrgId_FNumber(DataConverter.asString(row.get(i++)));//3
                    entry.setFStockOrgId_FName(DataConverter.asString(row.get(i++)));//4


                    // The source bill ID and number point back to the packing record itself.
                    entry.setFSBillId(entry.getFID());
                    entry.setFSrcBillNo(entry.getFBillNo());

                    entry.setFMaterialId(DataConverter.asInt(row.get(i++)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(row.get(i++)));
                    entry.setFMaterialId_FName(DataConverter.asString(row.get(i++)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(row.get(i++)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(i++)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(row.get(i++)));

                    entry.setFLot(DataConverter.asInt(row.get(i++)));
                    entry.setFLot_Text(DataConverter.asString(row.get(i++)));

                    // MTO number, aux property, note, stock and location are not queried, so they
                    // get empty strings or 0.
                    entry.setFMtoNo("");


                    entry.setFAuxPropId(0);
                    entry.setFAuxPropId_FNumber("");
                    entry.setFAuxPropId_FName("");



                    entry.setFProduceDate(DataConverter.formatDate(row.get(i++)));
                    entry.setFExpiryDate(DataConverter.formatDate(row.get(i++)));


                    // FQTY (column 15) sets both the required and the default quantity. FBaseQty
                    // (column 16) becomes the base unit quantity.
                    entry.setFMustQty(DataConverter.asDouble(row.get(i++)));
                    entry.setFQty( entry.getFMustQty());

                    entry.setFBaseUnitQty(DataConverter.asDouble(row.get(i++)));

                    // Packing quantity is fixed at 1, as in the other loaders.
                    entry.setFPackingQty(1d);

                    entry.setFUnitId(DataConverter.asInt(row.get(i++)));
                    entry.setFUnitId_FNumber(DataConverter.asString(row.get(i++)));
                    entry.setFUnitId_FName(DataConverter.asString(row.get(i++)));


                    entry.setFBaseUnitId(DataConverter.asInt(row.get(i++)));//20
                    entry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(i++)));//21
                    entry.setFBaseUnitId_FName(DataConverter.asString(row.get(i++)));//22


                    entry.setFNote("");
                    entry.setFStockId(0);
                    entry.setFStockId_FNumber("");
                    entry.setFStockId_FName("");
                    entry.setFStockLocId(0);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");


                    // The FSN value from column 23 is appended to the entry's serial list. The
                    // packing bill number is appended to its box serial list.
                    entry.getFSNS().append(DataConverter.asString(row.get(i++)));
                    entry.getFBOXSN().append(entry.getFBillNo());



                    entries.add(entry);

                }
            }
            // An empty or null response still yields a serialized empty list.
            result = AppUtils.toJsonString(entries);
        } catch (Exception e) {
            // Returned as the task result, which onPostExecute forwards to the listener.
            eResult = e;

        }
        return eResult;
    }

    public final int page;
    public final int requestCode;
    public final String serialNumber;
    public final HttpResponseListener listener;

    @Override
    public void onPostExecute(Exception error) {
        // Runs on the UI thread once the query finishes and forwards requestCode, result and the
        // error, which is null on success.
        super.onPostExecute(error);
        // Pass result data to listener
        listener.onHttpResponse(requestCode, result,  error);


    }
}
