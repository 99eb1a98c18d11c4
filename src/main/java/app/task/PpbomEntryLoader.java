/*
 * Loads one page of entries for a single bill through a bill query and hands them back as a JSON
 * string. The constructor stores the page, bill id, callback and request id. doInBackground builds
 * the query and maps each returned row by column position into a PrdppbomEntry. It then makes a
 * second pass that runs one extra query per serial-number-managed entry to attach its serials. The
 * JSON lands in the result field, which onPostExecute passes with any caught exception to the
 * listener under the request id.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The AsyncTask result type is an Exception, so failures are carried to the callback instead of
 * escaping the background thread.
 */
public final class PpbomEntryLoader extends AsyncTask<Void, Integer, Exception> {
    public final String billId;
    public final int page;
    public final int requestId;
    /**
     * Written only by doInBackground after both passes succeed; it starts empty, so the listener
     * receives an empty string together with the error when loading fails.
     */
    public String result = "";
    public final HttpResponseListener callback;

    @Override
    public Exception doInBackground(Void... params) {
        // Runs before any query is built or sent.
        WmsApplication.instance.prepareRequest();
        Exception ex = null;

        try {
            // Page numbers are one-based: page 1 starts at row 0, and page 3 with a page size of
            // 20 starts at row 40.
            int startRow = (int)((this.page - 1) * AppConfig.pageSize);
            int limit = (int)AppConfig.pageSize;
            int offset = startRow;
            StringBuilder sb = new StringBuilder();
            List<PrdppbomEntry> liPbe = new ArrayList();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("FormId", BillTaskLauncher.formId);
            // The column order here fixes the indexes read below: FID is index 0, FEntity_FENTRYID
            // index 5, FAppQty 23, FActualQty 24 and FStockLocId 28, so inserting or moving a key
            // shifts every later get call.
            sb.append("FID,");
            sb.append("FBillNo,");
            sb.append("FDate,");
            sb.append("FPrdOrgId.FNumber,");
            sb.append("FPrdOrgId.FName");
            sb.append(",FEntity_FENTRYID");
            sb.append(",FMaterialId");
            sb.append(",FMaterialId.FNumber");
            sb.append(",FMaterialId.FName");
            sb.append(",FMaterialId.FSpecification");
            sb.append(",FMaterialId.FIsSNManage");
            sb.append(",FMaterialId.FIsKFPeriod");
            sb.append(",FMaterialId.FIsBatchManage");
            sb.append(",FLot");
            sb.append(",FLot_Text");
            sb.append(",FMtoNo");
            sb.append(",FAuxPropId ");
            sb.append(",FProduceDate");
            sb.append(",FExpiryDate");
            sb.append(",FBaseUnitId");
            sb.append(",FUnitID");
            sb.append(",FUnitID.FNumber");
            sb.append(",FUnitID.FName");
            sb.append(",FAppQty");
            sb.append(",FActualQty ");
            sb.append(",FStockId");
            sb.append(",FStockId.FNumber");
            sb.append(",FStockId.FName");
            sb.append(",FStockLocId ");
            jsonParams.put("FieldKeys", sb.toString());
            // Single quotes in the bill id are doubled so a value such as a'b stays inside the
            // quoted literal; String.valueOf turns a null id into the text null.
            String sqlWhere = "  FID = '" + String.valueOf(this.billId).replace("'", "''") + "' ";
            jsonParams.put("FilterString", "" + sqlWhere);
            jsonParams.put("OrderString", " ");
            jsonParams.put("StartRow", offset);
            jsonParams.put("Limit", limit);
            jsonParams.put("TopRowCount", 2000);
            List<List<Object>> liData = SessionManager.getClient().executeBillQuery(jsonParams.toString());
            Map<String, Object> mapRow = new HashMap<>();

            // A null result from the client is treated like no rows, leaving the entry list empty.
            if (liData != null) {
                Iterator iterator = liData.iterator();

                while (iterator.hasNext()) {
                    List<Object> rowData = (List<Object>)iterator.next();
                    PrdppbomEntry prdppbomEntry = new PrdppbomEntry();

                    prdppbomEntry.setFID(DataConverter.asInt(rowData.get(0)));
                    prdppbomEntry.setFBillNo(DataConverter.asString(rowData.get(1)));
                    prdppbomEntry.setFDate(DataConverter.formatDate(rowData.get(2)));
                    prdppbomEntry.setFPrdOrgId_FNumber(DataConverter.asString(rowData.get(3)));
                    prdppbomEntry.setFPrdOrgId_FName(DataConverter.asString(rowData.get(4)));
                    // A fresh random GUID is assigned per row, so the same entry gets a different
                    // FGuidID on every load.
                    prdppbomEntry.setFGuidID(UUID.randomUUID().toString());
                    prdppbomEntry.setFEntryID(DataConverter.asInt(rowData.get(5)));
                    prdppbomEntry.setFMaterialId(DataConverter.asInt(rowData.get(6)));
                    prdppbomEntry.setFMaterialId_FNumber(DataConverter.asString(rowData.get(7)));
                    prdppbomEntry.setFMaterialId_FName(DataConverter.asString(rowData.get(8)));
                    prdppbomEntry.setFMaterialId_FSpecification(DataConverter.asString(rowData.get(9)));
                    prdppbomEntry.setFIsSNManage(DataConverter.asBoolean(rowData.get(10)));
                    prdppbomEntry.setFIsKFPeriod(DataConverter.asBoolean(rowData.get(11)));
                    prdppbomEntry.setFIsBatchManage(DataConverter.asBoolean(rowData.get(12)));
                    prdppbomEntry.setFLot(DataConverter.asInt(rowData.get(13)));
                    prdppbomEntry.setFLot_Text(DataConverter.asString(rowData.get(14)));
                    prdppbomEntry.setFMtoNo(DataConverter.asString(rowData.get(15)));
                    prdppbomEntry.setFAuxPropId(DataConverter.asInt(rowData.get(16)));
                    // The aux-property flag comes from the material id alone, independent of
                    // whether this row carries an aux property id.
                    prdppbomEntry.setFIsAuxProp(AppUtils.isAuxPropMaterial(prdppbomEntry.getFMaterialId()));

                    // Only a positive aux property id triggers a lookup; zero or negative leaves
                    // both number and name as empty strings rather than null.
                    if (prdppbomEntry.getFAuxPropId() > 0L) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(prdppbomEntry.getFAuxPropId());
                        prdppbomEntry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        prdppbomEntry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        prdppbomEntry.setFAuxPropId_FNumber("");
                        prdppbomEntry.setFAuxPropId_FName("");
                    }

                    // The packing quantity is fixed at 1 for every entry.
                    prdppbomEntry.setFPackingQty((double)1);
                    prdppbomEntry.setFProduceDate(DataConverter.formatDate(rowData.get(17)));
                    prdppbomEntry.setFExpiryDate(DataConverter.formatDate(rowData.get(18)));
                    // FBaseUnitId is read but not used
                    DataConverter.asInt(rowData.get(19));
                    prdppbomEntry.setFUnitId(DataConverter.asInt(rowData.get(20)));
                    prdppbomEntry.setFUnitId_FNumber(DataConverter.asString(rowData.get(21)));
                    prdppbomEntry.setFUnitId_FName(DataConverter.asString(rowData.get(22)));
                    prdppbomEntry.setFMustQty(DataConverter.asDouble(rowData.get(23)));
                    prdppbomEntry.setFQty(DataConverter.asDouble(rowData.get(24)));
                    // Remaining quantity is the applied quantity minus the actual quantity: 10
                    // applied and 4 actual gives 6.
                    prdppbomEntry.setFNoPickedQty(prdppbomEntry.getFMustQty() - prdppbomEntry.getFQty());
                    prdppbomEntry.setFAllMustQty(prdppbomEntry.getFMustQty());
                    prdppbomEntry.setFStockId(DataConverter.asInt(rowData.get(25)));
                    prdppbomEntry.setFStockId_FNumber(DataConverter.asString(rowData.get(26)));
                    prdppbomEntry.setFStockId_FName(DataConverter.asString(rowData.get(27)));
                    prdppbomEntry.setFStockLocId(DataConverter.asInt(rowData.get(28)));
                    prdppbomEntry.setFStockLocId_FNumber("");
                    prdppbomEntry.setFStockLocId_FName("");

                    // A positive location id triggers a lookup by both stock and location ids and
                    // marks the entry as location-enabled; otherwise number and name keep the
                    // empty defaults set just above.
                    if (prdppbomEntry.getFStockLocId() > 0L) {
                        StockLocResult stockLocResult = AppUtils.getStockLoc(prdppbomEntry.getFStockId(), prdppbomEntry.getFStockLocId());
                        prdppbomEntry.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                        prdppbomEntry.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                        prdppbomEntry.setFIsOpenLocation(true);
                    } else {
                        prdppbomEntry.setFIsOpenLocation(false);
                    }

                    liPbe.add(prdppbomEntry);
                }
            }

            // Serials are fetched in a second pass after every row is mapped, with one extra query
            // per serial-managed entry.
            Iterator entryIterator = liPbe.iterator();

            while (entryIterator.hasNext()) {
                PrdppbomEntry prdppbomEntry = (PrdppbomEntry)entryIterator.next();

                if (prdppbomEntry.getFIsSNManage()) {
                    JSONObject jsonParamsSN = new JSONObject();
                    jsonParamsSN.put("FormId", BillTaskLauncher.formId);
                    // Reuses the field-key builder; clearing it drops the main query's keys, which
                    // were already copied into jsonParams.
                    sb.setLength(0);
                    sb.append("FSerialNo ");
                    jsonParamsSN.put("FieldKeys", sb.toString());
                    // Filters by entry id alone, with a fixed window of up to 2000 rows from row 0
                    // regardless of the requested page.
                    String sqlSN = "  FEntity_FENTRYID = '" + prdppbomEntry.getFEntryID() + "' ";
                    jsonParamsSN.put("FilterString", "" + sqlSN);
                    jsonParamsSN.put("OrderString", " ");
                    jsonParamsSN.put("StartRow", 0);
                    jsonParamsSN.put("Limit", 2000);
                    jsonParamsSN.put("TopRowCount", 2000);
                    List<List<Object>> liDataSN = SessionManager.getClient().executeBillQuery(jsonParamsSN.toString());
                    ArrayList<BillEntrySN> liSN = new ArrayList();

                    if (liDataSN != null) {
                        Iterator snIterator = liDataSN.iterator();

                        while (snIterator.hasNext()) {
                            List<Object> objects = (List<Object>)snIterator.next();
                            String itemSN = DataConverter.asString(objects.get(0));

                            // Blank serial strings are skipped, so they neither appear in the list
                            // nor count toward the quantity.
                            if (!itemSN.equals("")) {
                                BillEntrySN billEntrySN = new BillEntrySN();
                                billEntrySN.setFSN(new StringBuffer(itemSN));
                                liSN.add(billEntrySN);
                            }
                        }
                    }

                    prdppbomEntry.setListSN(liSN);
                    // For serial-managed entries the quantity becomes the number of non-blank
                    // serials, replacing FActualQty: three serials give 3.0 and none give 0.0.
                    // FNoPickedQty keeps the value computed earlier from FActualQty.
                    prdppbomEntry.setFQty((double)0 + (double)liSN.size());
                }
            }

            // Reached only when both passes finish; any exception from a query, a JSON put or a
            // row conversion jumps to the catch and leaves result unchanged.
            this.result = AppUtils.toJsonString(liPbe);
            return ex;
        } catch (Exception e) {
            ex = e;
            return ex;
        }
    }

    @Override
    public void onPostExecute(final Exception error) {
        super.onPostExecute(error);
        // Runs on the UI thread after doInBackground; the error is null on success, and requestId
        // lets one listener tell concurrent loads apart.
        this.callback.onHttpResponse(this.requestId, this.result, error);
    }

    /**
     * Page comes first here, unlike in the fields; it is expected to be one-based.
     */
    public PpbomEntryLoader(int page, String billId, HttpResponseListener callback, int requestId) {
        this.page = page;
        this.billId = billId;
        this.callback = callback;
        this.requestId = requestId;
    }
}
