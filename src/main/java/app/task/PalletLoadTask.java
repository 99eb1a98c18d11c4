/*
 * Loads one page of entry rows for a single pallet bill, enriches each entry from its source
 * packing list, and returns the list as JSON. doInBackground makes three rounds of bill queries
 * through the shared session client. First it fetches the pallet bill's rows by FID. Then, for
 * each entry, it queries the packing-list header whose FBillNo matches the entry's FSrcBillNo.
 * Finally it queries that packing list again, and the number of rows returned becomes the entry's
 * quantity. onPostExecute passes requestCode, resultMessage and any exception to the listener, and
 * resultMessage stays empty when an exception occurs.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PalletEntry;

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

public final class PalletLoadTask extends AsyncTask<Void, Void, Exception> {
    /**
     * pageNo is 1-based and is turned into a start row below.
     */
    public final int pageNo;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String resultMessage = "";

    public PalletLoadTask(int pageNo, String billId, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.billId = billId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    // Doubles single quotes so a value cannot break out of a quoted filter literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public Exception doInBackground(Void... voids) {
        WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // Turns the 1-based page into a zero-based row offset. With pageSize 20, page 1 starts
            // at row 0 and page 3 starts at row 40.
            int startRow = (pageNo - 1) * pageSize;
            List<PalletEntry> lstModelPalletEntry = new ArrayList<PalletEntry>();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", PalletLauncher.palletListFormId);
            // This field order fixes the indexes read below, from 0 for FID to 6 for FSrcBillNo.
            // Adding or reordering fields means shifting those indexes to match.
            String FID = "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName "
                    + ",FEntity_FEntryID"
                           + ",FSrcBillNo";
            jsonObject.put("FieldKeys", "" + FID);
            // The bill id is compared as a quoted literal, so escapeQuotes doubles any quotes in
            // it first.
            String filterString = " FID = '" + escapeQuotes(this.billId) + "'  ";
            jsonObject.put("FilterString", filterString + "");
            jsonObject.put("OrderString", " ");
            jsonObject.put("StartRow", startRow);
            jsonObject.put("Limit", pageSize);
            jsonObject.put("TopRowCount", 2000);
            List<List<Object>> result  = SessionManager.getClient().executeBillQuery(jsonObject.toString());

            Map<String, Long> dicProcesser = new HashMap<String, Long>();
            if (result != null) {
                // One PalletEntry is built per returned row, and each row is one entry line of the
                // pallet bill, so header fields such as FBillNo repeat across entries.
                for (List<Object> lstEntity : result) {
                    PalletEntry modelPalletEntry = new PalletEntry();
                    modelPalletEntry.setFID(DataConverter.asInt(lstEntity.get(0)));
                    modelPalletEntry.setFBillNo(DataConverter.asString(lstEntity.get(1)));
                    modelPalletEntry.setFDate(DataConverter.formatDate(lstEntity.get(2)));
                    modelPalletEntry.setFStockOrgId_FNumber(DataConverter.asString(lstEntity.get(3)));
                    modelPalletEntry.setFStockOrgId_FName(DataConverter.asString(lstEntity.get(4)));

                    modelPalletEntry.setFEntryID(DataConverter.asInt(lstEntity.get(5)));
                    modelPalletEntry.setFSrcBillNo(DataConverter.asString(lstEntity.get(6)));



                    lstModelPalletEntry.add(modelPalletEntry);
                }
            }

            // Runs one packing-list query per entry, so entries sharing a source bill number
            // repeat the same query.
            for (int i = 0; i <= lstModelPalletEntry.size() - 1; i++) {

                jsonObject = new JSONObject();
                jsonObject.put("FormId", "PAEZ_PackingList");
                // The indexes 0 to 8 read below follow this order. Index 7 is
                // FCreatorId.FUserAccount, but it is stored through setFCreatorId_FNumber.
                FID = "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName "
                        + ",FDocumentStatus " + ",FCreatorId,FCreatorId.FUserAccount,FCreatorId.FName "
                        ;
                jsonObject.put("FieldKeys", "" + FID);
                filterString = " FBillNo = '" + escapeQuotes(lstModelPalletEntry.get(i).getFSrcBillNo()) + "'  ";
                jsonObject.put("FilterString", filterString + "");
                jsonObject.put("OrderString", " ");
                jsonObject.put("StartRow", 0);
                jsonObject.put("Limit", 1000);
                jsonObject.put("TopRowCount", 2000);
                result  = SessionManager.getClient().executeBillQuery(jsonObject.toString());
                if (result != null) {
                    for (List<Object> lstEntity : result) {
                        Packing modelPacking = new Packing();
                        modelPacking.setFID(DataConverter.asInt(lstEntity.get(0)));
                        modelPacking.setFBillNo(DataConverter.asString(lstEntity.get(1)));
                        modelPacking.setFDate(DataConverter.formatDate(lstEntity.get(2)));
                        modelPacking.setFStockOrgId_FNumber(DataConverter.asString(lstEntity.get(3)));
                        modelPacking.setFStockOrgId_FName(DataConverter.asString(lstEntity.get(4)));

                        String strFDocumentStatus = DataConverter.asString(lstEntity.get(5));
                        // Maps status codes to display labels: B, C and D each get their own
                        // label, and any other code, including an empty one, falls to the last
                        // label.
                        modelPacking.setFDocumentStatus(strFDocumentStatus.equals("B") ? "审核中" : strFDocumentStatus.equals("C") ? "已审核" : strFDocumentStatus.equals("D") ? "重新审核" : "创建");
                        modelPacking.setFCreatorId(DataConverter.asInt(lstEntity.get(6)));
                        modelPacking.setFCreatorId_FNumber(DataConverter.asString(lstEntity.get(7)));
                        modelPacking.setFCreatorId_FName(DataConverter.asString(lstEntity.get(8)));



                        // If the query returns several rows, each one replaces the previous
                        // Packing, so the entry keeps the one from the last row.
                        lstModelPalletEntry.get(i).setModelPacking(modelPacking);
                    }
                }
            }

            // This second pass asks only for the packing list's FID and entry id, so the number of
            // rows returned equals its number of entry lines.
            for (int i = 0; i <= lstModelPalletEntry.size() - 1; i++) {

                jsonObject = new JSONObject();
                jsonObject.put("FormId", "PAEZ_PackingList");
                FID = "FID"
                        + ",FEntity_FEntryID";
                jsonObject.put("FieldKeys", "" + FID);
                filterString = " FBillNo = '" + escapeQuotes(lstModelPalletEntry.get(i).getFSrcBillNo()) + "'  ";
                jsonObject.put("FilterString", filterString + "");
                jsonObject.put("OrderString", " ");
                jsonObject.put("StartRow", 0);
                jsonObject.put("Limit", 1000);
                jsonObject.put("TopRowCount", 2000);
                result  = SessionManager.getClient().executeBillQuery(jsonObject.toString());
                // FQty holds that row count as a double, not a summed quantity. For example, a
                // packing list with 12 entry rows gives 12.0.
                lstModelPalletEntry.get(i).setFQty((double)result .size());
            }

            // Serializes the enriched list; a page with no rows gives an empty JSON list.
            resultMessage = AppUtils.toJsonString(lstModelPalletEntry);

        } catch (Exception ex) {
            return ex;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        listener.onHttpResponse(requestCode, resultMessage, exception);
    }
}
