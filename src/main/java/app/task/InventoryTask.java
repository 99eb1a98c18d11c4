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

/**
 * Loads one page of inventory rows with positive base quantity, narrowed by whichever filter
 * fields are set, and resolves auxiliary property and stock location names for each row.
 */
public final class InventoryTask extends AsyncTask {

    public final HttpResponseListener callback;
    public final BillEntryModel filter;
    public final int pageNo;
    /**
     * Remains "" if anything in the run throws.
     */
    public String result;
    public final int requestCode;

    /**
     * Returns null on success or the exception. A null text field in the filter, or a non-numeric
     * auxiliary property ID, fails the whole page.
     */
    @Override
    public Object doInBackground(Object[] os) {
        Exception e = null;

        WmsApplication.instance.getCurrentUser();
        try {
            // Page size is fixed at 1000 here, so page 2 starts at row 1000.
            int num = 1000;
            int num2 = (this.pageNo - 1) * num;
            List inventoryList = new ArrayList();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("FormId", "STK_Inventory");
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
            jSONObject.put("FieldKeys", fieldKeys);

            StringBuilder stringBuilder2 = new StringBuilder();
            // 1=1 lets every optional condition begin with "and". Rows with zero or negative base
            // quantity are never returned.
            String string4 = " 1=1 and FBASEQTY > 0  ";

            stringBuilder2.append(string4);
            // A null filter adds no conditions. IDs of 0 or less and empty strings count as not
            // set.
            if (this.filter != null) {
                if (this.filter.getFStockOrgId() > 0) {
                    stringBuilder2.append(" and FStockOrgId='" + this.filter.getFStockOrgId() + "'  ");
                }
                // Text values get their quotes doubled so they stay inside the filter's string literals
                if (!this.filter.getFMaterialId_FNumber().isEmpty()) {
                    stringBuilder2.append(" and FMaterialId.FNumber='" + this.filter.getFMaterialId_FNumber().replace("'", "''") + "'  ");
                }
                if (this.filter.getFAuxPropId() > 0) {
                    stringBuilder2.append(" and FAuxPropId='" + this.filter.getFAuxPropId() + "'  ");
                }
                if (this.filter.getFStockId() > 0) {
                    stringBuilder2.append(" and FStockId='" + this.filter.getFStockId() + "'  ");
                }
                if (this.filter.getFStockLocId() > 0) {
                    stringBuilder2.append(" and FStockLocId='" + this.filter.getFStockLocId() + "'  ");
                }
                if (!this.filter.getFLot_Text().isEmpty()) {
                    stringBuilder2.append(" and FLot.FNumber='" + this.filter.getFLot_Text().replace("'", "''") + "'  ");
                }
                if (!this.filter.getFMtoNo().isEmpty()) {
                    stringBuilder2.append(" and FMtoNo='" + this.filter.getFMtoNo().replace("'", "''") + "'  ");
                }
            }
            String filter = stringBuilder2.toString();
            jSONObject.put("FilterString", filter);
            String orderString = " ";
            jSONObject.put("OrderString", orderString);
            jSONObject.put("StartRow", num2);
            jSONObject.put("Limit", 1000);
            jSONObject.put("TopRowCount", 2000);
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(jSONObject.toString());
            if (list != null) {
                // Row numbers restart at 0 on each page, so they index within this page only.
                int row = 0;
                for (List<Object> list2 : list) {
                    Inventory inventory = new Inventory();
                    inventory.setFInventoryID(DataConverter.asString(list2.get(0)));
                    // Owner type is not queried; every row gets the organisation owner type.
                    inventory.setFOwnerTypeId("BD_OwnerOrg");
                    inventory.setFOwnerId(DataConverter.asString(list2.get(1)));
                    inventory.setFOwnerId_FNumber(DataConverter.asString(list2.get(2)));
                    inventory.setFOwnerId_FName(DataConverter.asString(list2.get(3)));
                    inventory.setFStockId(DataConverter.asInt(list2.get(4)));
                    inventory.setFStockId_FNumber(DataConverter.asString(list2.get(5)));
                    inventory.setFStockId_FName(DataConverter.asString(list2.get(6)));
                    inventory.setFStockUnitId(DataConverter.asInt(list2.get(7)));
                    inventory.setFStockUnitId_FNumber(DataConverter.asString(list2.get(8)));
                    inventory.setFStockUnitId_FName(DataConverter.asString(list2.get(9)));
                    inventory.setFBaseUnitId(DataConverter.asInt(list2.get(10)));
                    inventory.setFBaseUnitId_FNumber(DataConverter.asString(list2.get(11)));
                    inventory.setFBaseUnitId_FName(DataConverter.asString(list2.get(12)));
                    inventory.setFMaterialId(DataConverter.asInt(list2.get(13)));
                    inventory.setFMasterId(DataConverter.asInt(list2.get(14)));
                    inventory.setFMaterialId_FNumber(DataConverter.asString(list2.get(15)));
                    inventory.setFMaterialId_FName(DataConverter.asString(list2.get(16)));
                    inventory.setFStockOrgId(DataConverter.asInt(list2.get(17)));
                    inventory.setFStockOrgId_FNumber(DataConverter.asString(list2.get(18)));
                    inventory.setFStockOrgId_FName(DataConverter.asString(list2.get(19)));
                    inventory.setFBASEQTY(DataConverter.asDouble(list2.get(20)));
                    inventory.setFAVBQty(DataConverter.asDouble(list2.get(21)));
                    // These defaults matter for the auxiliary property and stock location names,
                    // which stay empty when their lookups below are skipped. Lot, MTO number and
                    // the IDs are overwritten right after.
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
                    inventory.setFLot(DataConverter.asString(list2.get(22)));
                    inventory.setFLot_FNumber(DataConverter.asString(list2.get(23)));
                    inventory.setFMtoNo(DataConverter.asString(list2.get(24)));
                    inventory.setFAuxPropId(DataConverter.asString(list2.get(25)));
                    // Empty or "0" means no auxiliary property. Integer.parseInt throws on any
                    // other non-numeric text, and the outer catch then fails the whole page.
                    if (!inventory.getFAuxPropId().isEmpty() && !inventory.getFAuxPropId().equals("0")) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(Integer.parseInt(inventory.getFAuxPropId()));
                        inventory.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        inventory.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    }
                    inventory.setFStockLocId(DataConverter.asInt(list2.get(26)));
                    // A location ID of 0 means none. The lookup needs both the stock ID and the
                    // location ID.
                    if (inventory.getFStockLocId() != 0) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(inventory.getFStockId(), inventory.getFStockLocId());
                        inventory.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        inventory.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                    }
                    inventory.setFProduceDate(DataConverter.asString(list2.get(27)));
                    inventory.setFExpiryDate(DataConverter.asString(list2.get(28)));
                    // An unparseable date keeps its raw text rather than failing the row.
                    if (!inventory.getFProduceDate().isEmpty()) {
                        try {
                            inventory.setFProduceDate(DataConverter.formatDate((Object) inventory.getFProduceDate()));
                        } catch (Exception ex) {

                        }
                    }
                    if (!inventory.getFExpiryDate().isEmpty()) {
                        try {
                            inventory.setFExpiryDate(DataConverter.formatDate((Object) inventory.getFExpiryDate()));
                        } catch (Exception exception3) {
                        }
                    }
                    inventory.setFIsKFPeriod(DataConverter.asBoolean(list2.get(29)));
                    inventory.setFIsBatchManage(DataConverter.asBoolean(list2.get(30)));
                    inventory.setFMaterialId_FSpecification(DataConverter.asString(list2.get(31)));
                    inventory.setFExpUnit(DataConverter.asString(list2.get(32)));
                    inventory.setFExpPeriod(DataConverter.asInt(list2.get(33)));
                    // Batch dates are filled only for shelf-life, batch-managed materials that
                    // have a lot number but no production date. This runs after every column has
                    // been copied.
                    if (inventory.getFIsKFPeriod() && inventory.getFIsBatchManage() && !inventory.getFLot_FNumber().equals("") && inventory.getFProduceDate().equals("")) {
                        InventoryQuery.fillBatchDates(inventory);
                    }
                    inventory.setRow(row);
                    inventoryList.add(inventory);
                    row++;
                }
            }
            this.result = AppUtils.toJsonString(inventoryList);

        } catch (Exception exception2) {
            e = exception2;
        }

        return e;
    }

    @Override
    public void onPostExecute(Object exception) {
        super.onPostExecute(exception);
        // Runs on the main thread with the request code, the JSON or "", and the exception or
        // null.
        this.callback.onHttpResponse(this.requestCode, this.result, (Exception) exception);
    }

    /**
     * Argument order is page number, filter, listener, then request code.
     */
    public InventoryTask(int n, BillEntryModel billEntryModel, HttpResponseListener httpResponseListener, int n2) {
        this.result = "";
        this.pageNo = n;
        this.filter = billEntryModel;
        this.callback = httpResponseListener;
        this.requestCode = n2;
    }
}
