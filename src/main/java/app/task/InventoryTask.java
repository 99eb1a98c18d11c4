/*
 * Loads one page of stock balances in the background and hands them to a listener as a JSON
 * string. doInBackground builds a bill query from the optional filter and sends it through
 * SessionManager's client. It turns each returned row into an Inventory, fills aux property names,
 * location names and dates through AppUtils, DataConverter and InventoryQuery, then serializes the
 * list into result. Android then calls onPostExecute on the main thread, which passes requestCode,
 * result and any caught exception to the callback. An AsyncTask can be executed only once, so each
 * instance runs one query.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class InventoryTask extends AsyncTask {

    public final HttpResponseListener callback;
    /**
     * Optional; when null, no clause beyond the base quantity condition is added. Numeric ids
     * count only when above zero, and text fields only when non-empty.
     */
    public final BillEntryModel filter;
    /**
     * One-based page number: page 1 starts at row 0, page 3 at row 2000.
     */
    public final int pageNo;
    /**
     * Stays "" unless the query and every row conversion succeed, so the listener gets an empty
     * string alongside a non-null exception.
     */
    public String result;
    /**
     * Passed back unchanged to the listener together with the outcome.
     */
    public final int requestCode;

    @Override
    public Object doInBackground(Object[] params) {
        // Stays null on success; it is the task's return value, which AsyncTask delivers to
        // onPostExecute.
        Exception e = null;

        WmsApplication.instance.getCurrentUser();
        try {
            // Used only to compute the start row; the Limit sent below is the literal 1000, so the
            // two must change together for pages to line up.
            int pageSize = 1000;
            int startRow = (this.pageNo - 1) * pageSize;
            List inventoryList = new ArrayList();
            JSONObject queryJson = new JSONObject();
            queryJson.put("FormId", "STK_Inventory");
            // The column order here fixes the row indexes read below: 34 columns, from FID at
            // index 0 to FMaterialId.FExpPeriod at 33. Inserting or moving a key shifts every
            // later get() call.
            String fieldKeys = new StringBuilder()
                    .append("FID,FOwnerId,FOwnerId.FNumber,FOwnerId.FName")
                    .append(",FStockId,FStockId.FNumber,FStockId.FName")
                    .append(",FStockUnitId,FStockUnitId.FNumber,FStockUnitId.FName")
                    .append(",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName")
                    .append(",FMaterialId,FMaterialId.FMasterId,FMaterialId.FNumber,FMaterialId.FName")
                    .append(",FStockOrgId,FStockOrgId.FNumber,FStockOrgId.FName")
                    .append(",FBASEQTY,FAVBQty")
                    .append(",FLot,FLot.FNumber")
                    .append(",FMtoNo")
                    .append(",FAuxPropId")
                    .append(",FStockLocId")
                    .append(",FProduceDate,FExpiryDate")
                    .append(",FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FMaterialId.FSpecification")
                    .append(",FMaterialId.FExpUnit,FMaterialId.FExpPeriod")
                    .toString();
            queryJson.put("FieldKeys", fieldKeys);

            StringBuilder filterBuilder = new StringBuilder();
            // Every query keeps only rows with positive base quantity, and the 1=1 lets each
            // optional clause start with and. For example, a filter with FStockId 5 and lot text
            // A1 yields the conditions FBASEQTY > 0 and FStockId='5' and FLot.FNumber='A1'.
            filterBuilder.append(" 1=1 and FBASEQTY > 0  ");
            if (this.filter != null) {
                // Numeric ids are written inside quotes like the text values; zero or a negative
                // value means no restriction on that field.
                if (this.filter.getFStockOrgId() > 0) {
                    filterBuilder.append(" and FStockOrgId='" + this.filter.getFStockOrgId() + "'  ");
                }
                // Text values get their quotes doubled so they stay inside the filter's string literals
                if (!this.filter.getFMaterialId_FNumber().isEmpty()) {
                    filterBuilder.append(" and FMaterialId.FNumber='" + this.filter.getFMaterialId_FNumber().replace("'", "''") + "'  ");
                }
                if (this.filter.getFAuxPropId() > 0) {
                    filterBuilder.append(" and FAuxPropId='" + this.filter.getFAuxPropId() + "'  ");
                }
                if (this.filter.getFStockId() > 0) {
                    filterBuilder.append(" and FStockId='" + this.filter.getFStockId() + "'  ");
                }
                if (this.filter.getFStockLocId() > 0) {
                    filterBuilder.append(" and FStockLocId='" + this.filter.getFStockLocId() + "'  ");
                }
                if (!this.filter.getFLot_Text().isEmpty()) {
                    filterBuilder.append(" and FLot.FNumber='" + this.filter.getFLot_Text().replace("'", "''") + "'  ");
                }
                if (!this.filter.getFMtoNo().isEmpty()) {
                    filterBuilder.append(" and FMtoNo='" + this.filter.getFMtoNo().replace("'", "''") + "'  ");
                }
            }
            queryJson.put("FilterString", filterBuilder.toString());
            queryJson.put("OrderString", " ");
            queryJson.put("StartRow", startRow);
            queryJson.put("Limit", 1000);
            queryJson.put("TopRowCount", 2000);
            // Each returned row is a list of column values in FieldKeys order. A null list leaves
            // inventoryList empty, so result becomes the JSON of an empty list.
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(queryJson.toString());
            if (rows != null) {
                // Zero-based position within this page only; the first record of every page gets
                // row 0 again.
                int row = 0;
                for (List<Object> rowData : rows) {
                    Inventory inventory = new Inventory();
                    inventory.setFInventoryID(DataConverter.asString(rowData.get(0)));
                    // The owner type is the same constant for every record; it has no column.
                    inventory.setFOwnerTypeId("BD_OwnerOrg");
                    inventory.setFOwnerId(DataConverter.asString(rowData.get(1)));
                    inventory.setFOwnerId_FNumber(DataConverter.asString(rowData.get(2)));
                    inventory.setFOwnerId_FName(DataConverter.asString(rowData.get(3)));
                    inventory.setFStockId(DataConverter.asInt(rowData.get(4)));
                    inventory.setFStockId_FNumber(DataConverter.asString(rowData.get(5)));
                    inventory.setFStockId_FName(DataConverter.asString(rowData.get(6)));
                    inventory.setFStockUnitId(DataConverter.asInt(rowData.get(7)));
                    inventory.setFStockUnitId_FNumber(DataConverter.asString(rowData.get(8)));
                    inventory.setFStockUnitId_FName(DataConverter.asString(rowData.get(9)));
                    inventory.setFBaseUnitId(DataConverter.asInt(rowData.get(10)));
                    inventory.setFBaseUnitId_FNumber(DataConverter.asString(rowData.get(11)));
                    inventory.setFBaseUnitId_FName(DataConverter.asString(rowData.get(12)));
                    inventory.setFMaterialId(DataConverter.asInt(rowData.get(13)));
                    inventory.setFMasterId(DataConverter.asInt(rowData.get(14)));
                    inventory.setFMaterialId_FNumber(DataConverter.asString(rowData.get(15)));
                    inventory.setFMaterialId_FName(DataConverter.asString(rowData.get(16)));
                    inventory.setFStockOrgId(DataConverter.asInt(rowData.get(17)));
                    inventory.setFStockOrgId_FNumber(DataConverter.asString(rowData.get(18)));
                    inventory.setFStockOrgId_FName(DataConverter.asString(rowData.get(19)));
                    inventory.setFBASEQTY(DataConverter.asDouble(rowData.get(20)));
                    inventory.setFAVBQty(DataConverter.asDouble(rowData.get(21)));
                    // Selection quantity starts at zero for every record. The lot, MTO and aux
                    // property id defaults are replaced from the row just below, but the aux
                    // property and location numbers and names stay empty unless their lookups run.
                    inventory.setFSelectQty(0.0d);
                    inventory.setFLot("0");
                    inventory.setFLot_FNumber("");
                    inventory.setFMtoNo("");
                    inventory.setFAuxPropId("0");
                    inventory.setFAuxPropId_FNumber("");
                    inventory.setFAuxPropId_FName("");
                    inventory.setFStockLocId(0);
                    inventory.setFStockLocId_FNumber("");
                    inventory.setFStockLocId_FName("");
                    inventory.setFLot(DataConverter.asString(rowData.get(22)));
                    inventory.setFLot_FNumber(DataConverter.asString(rowData.get(23)));
                    inventory.setFMtoNo(DataConverter.asString(rowData.get(24)));
                    inventory.setFAuxPropId(DataConverter.asString(rowData.get(25)));
                    // Only an aux property id other than empty or "0" triggers a lookup. The id
                    // must parse as an int, or the NumberFormatException ends the whole page
                    // through the outer catch.
                    if (!inventory.getFAuxPropId().isEmpty() && !inventory.getFAuxPropId().equals("0")) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(Integer.parseInt(inventory.getFAuxPropId()));
                        inventory.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        inventory.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    }
                    // Location id 0 means none: no lookup is made, and the location number and
                    // name stay empty. Otherwise the lookup is keyed by both the stock id and the
                    // location id, once per row.
                    inventory.setFStockLocId(DataConverter.asInt(rowData.get(26)));
                    if (inventory.getFStockLocId() != 0) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(inventory.getFStockId(), inventory.getFStockLocId());
                        inventory.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        inventory.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                    }
                    inventory.setFProduceDate(DataConverter.asString(rowData.get(27)));
                    inventory.setFExpiryDate(DataConverter.asString(rowData.get(28)));
                    // Dates are reformatted only when non-empty. If formatDate throws, the raw
                    // server string is kept and the row still loads; the same holds for the expiry
                    // date.
                    if (!inventory.getFProduceDate().isEmpty()) {
                        try {
                            inventory.setFProduceDate(DataConverter.formatDate(inventory.getFProduceDate()));
                        } catch (Exception ex) {

                        }
                    }
                    if (!inventory.getFExpiryDate().isEmpty()) {
                        try {
                            inventory.setFExpiryDate(DataConverter.formatDate(inventory.getFExpiryDate()));
                        } catch (Exception ignored) {
                        }
                    }
                    inventory.setFIsKFPeriod(DataConverter.asBoolean(rowData.get(29)));
                    inventory.setFIsBatchManage(DataConverter.asBoolean(rowData.get(30)));
                    inventory.setFMaterialId_FSpecification(DataConverter.asString(rowData.get(31)));
                    inventory.setFExpUnit(DataConverter.asString(rowData.get(32)));
                    inventory.setFExpPeriod(DataConverter.asInt(rowData.get(33)));
                    // Only records that are both shelf-life and batch managed, have a lot number,
                    // and got no production date from the row are handed to
                    // InventoryQuery.fillBatchDates.
                    if (inventory.getFIsKFPeriod() && inventory.getFIsBatchManage() && !inventory.getFLot_FNumber().equals("") && inventory.getFProduceDate().equals("")) {
                        InventoryQuery.fillBatchDates(inventory);
                    }
                    inventory.setRow(row);
                    inventoryList.add(inventory);
                    row++;
                }
            }
            // Runs only after every row succeeds; any exception above skips it, so result keeps
            // its empty default.
            this.result = AppUtils.toJsonString(inventoryList);

        } catch (Exception ex) {
            e = ex;
        }

        return e;
    }

    @Override
    public void onPostExecute(Object exception) {
        super.onPostExecute(exception);
        // exception is null on success, and casting null to Exception is allowed. The listener
        // therefore sees either (requestCode, JSON, null) or (requestCode, "", exception).
        this.callback.onHttpResponse(this.requestCode, this.result, (Exception) exception);
    }

    /**
     * Sets result to "" before the task runs, so a failed query never hands null to the listener.
     */
    public InventoryTask(int pageNo, BillEntryModel filter, HttpResponseListener callback, int requestCode) {
        this.result = "";
        this.pageNo = pageNo;
        this.filter = filter;
        this.callback = callback;
        this.requestCode = requestCode;
    }
}
