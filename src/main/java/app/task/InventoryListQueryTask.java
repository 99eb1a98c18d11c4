/*
 * Loads one page of stock rows in the background. It builds a JSON query whose filter string comes
 * from a search filter, a free-text keyword or a parsed barcode, runs it through the session
 * client's bill query, and maps each returned row to an Inventory. Available quantity is then
 * taken either from the base quantity or from a WMS stock service call, matched back by row
 * number. The final list is serialized into resultJson, and onPostExecute hands requestCode, that
 * string and any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.GetInvStockDetailArg;
import com.hj.wms.model.GetInvStockResult;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.InventorySearchFilter;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.BarCodeHelper;
import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class InventoryListQueryTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Assigned only as the last step of doInBackground, so any failure leaves it as the empty
     * string when the listener reads it.
     */
    public String resultJson = "";
    public final int pageNo;
    /**
     * Must be non-null: doInBackground calls equals and startsWith on it directly.
     */
    public final String keyword;
    /**
     * May be null; it is only consulted when keyword is empty.
     */
    public final InventorySearchFilter filter;
    public final HttpResponseListener listener;
    public final int requestCode;

    public InventoryListQueryTask(int pageNo, String keyword, InventorySearchFilter filter, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.filter = filter;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    // Doubles single quotes so a value cannot end its literal inside the filter string
    private static String escapeSql(String value) {
        // For example, a lot text of AB'12 becomes AB''12; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public Exception doInBackground(Void... params) {
        WmsApplication.getInstance().getCurrentUser();
        // The same page size feeds both StartRow and Limit, so pages never overlap.
        int pageSize = 25;

        List<Inventory> inventories;
        List<Inventory> newList;
        List<GetInvStockDetailArg> getInvStockDetailArgList;
        try {
            // pageNo is 1-based: page 1 starts at row 0, and page 3 starts at (3-1)*25 = 50.
            int startRow = (pageNo - 1) * pageSize;
            inventories = new ArrayList<>();
            newList = new ArrayList<>();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("FormId", "STK_Inventory");
            // The order of these keys fixes the column indexes read in the mapping loop: 34
            // columns, 0 FID through 33 FExpPeriod. Inserting or moving a key shifts every later
            // obj.get index.
            jsonObj.put("FieldKeys", "FID,FOwnerId,FOwnerId.FNumber,FOwnerId.FName,FStockId,FStockId.FNumber,FStockId.FName,FStockUnitId,FStockUnitId.FNumber,FStockUnitId.FName,FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FMaterialId,FMaterialId.FMasterId,FMaterialId.FNumber,FMaterialId.FName,FStockOrgId,FStockOrgId.FNumber,FStockOrgId.FName,FBASEQTY,FAVBQty" +
                    ",FLot,FLot.FNumber" +
                    ",FMtoNo" +
                    ",FAuxPropId" +
                    ",FStockLocId" +
                    ",FProduceDate,FExpiryDate" +
                    ",FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FMaterialId.FSpecification" +
                    ",FMaterialId.FExpUnit,FMaterialId.FExpPeriod");
            StringBuilder filterString = new StringBuilder();
            // The constant clause lets every later condition begin with " and", and the quantity
            // test keeps zero-stock rows out of every mode.
            filterString.append(" 1=1 and FBASEQTY > 0  ");
            // There are three modes: an empty keyword uses the filter fields, a keyword starting
            // with "(" is parsed as a barcode, and any other keyword becomes a LIKE search.
            if (keyword.equals("")) {
                if (filter != null) {
                    // Numeric ids are added only when positive and text fields only when
                    // non-empty, so 0 or "" means no constraint. The text getters must not return
                    // null because isEmpty is called on them.
                    if (filter.getFStockOrgId() > 0) {
                        filterString.append(" and FStockOrgId='" + filter.getFStockOrgId() + "'  ");
                    }
                    if (filter.getFOwnerId() > 0) {
                        filterString.append(" and FOwnerId='" + filter.getFOwnerId() + "'  ");
                    }
                    if (!filter.getFMaterialId_FNumber().isEmpty()) {
                        filterString.append(" and FMaterialId.FNumber='" + escapeSql(filter.getFMaterialId_FNumber()) + "'  ");
                    }
                    if (filter.getFAuxPropId() > 0) {
                        filterString.append(" and FAuxPropId='" + filter.getFAuxPropId() + "'  ");
                    }
                    if (filter.getFStockId() > 0) {
                        filterString.append(" and FStockId='" + filter.getFStockId() + "'  ");
                    }
                    if (filter.getFStockLocId() > 0) {
                        filterString.append(" and FStockLocId='" + filter.getFStockLocId() + "'  ");
                    }
                    if (!filter.getFLot_Text().isEmpty()) {
                        filterString.append(" and FLot.FNumber='" + escapeSql(filter.getFLot_Text()) + "'  ");
                    }
                    if (!filter.getFMtoNo().isEmpty()) {
                        filterString.append(" and FMtoNo='" + escapeSql(filter.getFMtoNo()) + "'  ");
                    }
                }
            } else {
                if (!keyword.startsWith("(")) {
                    if (!keyword.isEmpty()) {
                        String escapedKeyword = escapeSql(keyword);
                        // For example, the keyword A'1 puts '%A''1%' into each of six LIKE
                        // clauses, ORed inside one parenthesized group so they combine with the
                        // base clause by AND.
                        filterString.append(" and ( FStockId.FNumber like '%" + escapedKeyword + "%' ");
                        filterString.append(" or FStockId.FName like '%" + escapedKeyword + "%' ");
                        filterString.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
                        filterString.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
                        filterString.append(" or FMtoNo like '%" + escapedKeyword + "%' ");
                        filterString.append(" or FLot.FNumber like '%" + escapedKeyword + "%' ");
                        filterString.append(" ) ");
                    }
                } else {
                    // A barcode gives exact-match conditions under the same positive or non-empty
                    // rule. It matches the warehouse by number rather than by id and can also
                    // constrain FProduceDate.
                    BarCodeSetting barcodeSetting = BarCodeHelper.parseBarCode(keyword);
                    if (!barcodeSetting.getFMaterialId_FNumber().isEmpty()) {
                        filterString.append(" and FMaterialId.FNumber='" + escapeSql(barcodeSetting.getFMaterialId_FNumber()) + "'  ");
                    }

                    if (barcodeSetting.getFAuxPropId() > 0) {
                        filterString.append(" and FAuxPropId='" + barcodeSetting.getFAuxPropId() + "'  ");
                    }

                    if (!barcodeSetting.getFStockId_FNumber().isEmpty()) {
                        filterString.append(" and FStockId.FNumber='" + escapeSql(barcodeSetting.getFStockId_FNumber()) + "'  ");
                    }

                    if (barcodeSetting.getFStockLocId() > 0) {
                        filterString.append(" and FStockLocId='" + barcodeSetting.getFStockLocId() + "'  ");
                    }

                    if (!barcodeSetting.getFLot_Text().isEmpty()) {
                        filterString.append(" and FLot.FNumber='" + escapeSql(barcodeSetting.getFLot_Text()) + "'  ");
                    }

                    if (!barcodeSetting.getFMtoNo().isEmpty()) {
                        filterString.append(" and FMtoNo='" + escapeSql(barcodeSetting.getFMtoNo()) + "'  ");
                    }
                    if (!barcodeSetting.getFProduceDate().isEmpty()) {
                        filterString.append(" and FProduceDate='" + escapeSql(barcodeSetting.getFProduceDate()) + "'  ");
                    }
                }
            }
            jsonObj.put("FilterString", filterString.toString());
            // StartRow and Limit page the query, while TopRowCount caps the rows the query can
            // reach at 2000.
            jsonObj.put("OrderString", " ");
            jsonObj.put("StartRow", startRow);
            jsonObj.put("Limit", pageSize);
            jsonObj.put("TopRowCount", 2000);
            getInvStockDetailArgList = new ArrayList<>();
            // A null result is treated as no rows, so the loop is skipped and an empty list is
            // carried forward.
            List<List<Object>> dataList = SessionManager.getClient().executeBillQuery(jsonObj.toString());
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            // The row counter is the record's position within this page. It is stored on both the
            // Inventory and its GetInvStockDetailArg so the WMS results can be matched back by
            // row.
            int row = 0;
            for (List obj : dataList) {
                Inventory inventory = new Inventory();
                inventory.setFInventoryID(DataConverter.asString(obj.get(0)));
                // The owner type is fixed and is also written into each stock-detail argument.
                inventory.setFOwnerTypeId("BD_OwnerOrg");
                inventory.setFOwnerId(DataConverter.asString(obj.get(1)));
                inventory.setFOwnerId_FNumber(DataConverter.asString(obj.get(2)));
                inventory.setFOwnerId_FName(DataConverter.asString(obj.get(3)));
                inventory.setFStockId(DataConverter.asInt(obj.get(4)));
                inventory.setFStockId_FNumber(DataConverter.asString(obj.get(5)));
                inventory.setFStockId_FName(DataConverter.asString(obj.get(6)));
                inventory.setFStockUnitId(DataConverter.asInt(obj.get(7)));
                inventory.setFStockUnitId_FNumber(DataConverter.asString(obj.get(8)));
                inventory.setFStockUnitId_FName(DataConverter.asString(obj.get(9)));
                inventory.setFBaseUnitId(DataConverter.asInt(obj.get(10)));
                inventory.setFBaseUnitId_FNumber(DataConverter.asString(obj.get(11)));
                inventory.setFBaseUnitId_FName(DataConverter.asString(obj.get(12)));
                inventory.setFMaterialId(DataConverter.asInt(obj.get(13)));
                inventory.setFMasterId(DataConverter.asInt(obj.get(14)));
                inventory.setFMaterialId_FNumber(DataConverter.asString(obj.get(15)));
                inventory.setFMaterialId_FName(DataConverter.asString(obj.get(16)));
                inventory.setFStockOrgId(DataConverter.asInt(obj.get(17)));
                inventory.setFStockOrgId_FNumber(DataConverter.asString(obj.get(18)));
                inventory.setFStockOrgId_FName(DataConverter.asString(obj.get(19)));
                inventory.setFBASEQTY(DataConverter.asDouble(obj.get(20)));
                inventory.setFAVBQty(DataConverter.asDouble(obj.get(21)));
                inventory.setFSelectQty(0);
                inventory.setFLot("0");
                inventory.setFLot_FNumber("");
                inventory.setFMtoNo("");
                inventory.setFAuxPropId("0");
                inventory.setFAuxPropId_FNumber("");
                inventory.setFAuxPropId_FName("");
                inventory.setFStockLocId(0);
                inventory.setFStockLocId_FNumber("");
                inventory.setFStockLocId_FName("");
                inventory.setFLot(DataConverter.asString(obj.get(22)));
                inventory.setFLot_FNumber(DataConverter.asString(obj.get(23)));
                inventory.setFMtoNo(DataConverter.asString(obj.get(24)));
                inventory.setFAuxPropId(DataConverter.asString(obj.get(25)));
                // The auxiliary property is looked up only for an id other than "" or "0".
                // Integer.parseInt throws on non-numeric text, which ends the task with that
                // exception.
                if (!inventory.getFAuxPropId().isEmpty() && !inventory.getFAuxPropId().equals("0")) {
                    AuxPropResult auxPropResult = AppUtils.getAuxProp(Integer.parseInt(inventory.getFAuxPropId()));
                    inventory.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                    inventory.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                }

                inventory.setFStockLocId(DataConverter.asInt(obj.get(26)));
                // The location lookup needs both the warehouse id and the location id, so it runs
                // only for a nonzero location.
                if (inventory.getFStockLocId() != 0) {
                    StockLocResult stockLocResult = AppUtils.getStockLoc(inventory.getFStockId(), inventory.getFStockLocId());
                    inventory.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                    inventory.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                }

                inventory.setFProduceDate(DataConverter.asString(obj.get(27)));
                inventory.setFExpiryDate(DataConverter.asString(obj.get(28)));
                // If formatDate throws, the date keeps the raw text from the query rather than
                // failing the row.
                if (!inventory.getFProduceDate().isEmpty()) {
                    try {
                        inventory.setFProduceDate(DataConverter.formatDate(inventory.getFProduceDate()));
                    } catch (Exception e) {
                    }
                }
                if (!inventory.getFExpiryDate().isEmpty()) {
                    try {
                        inventory.setFExpiryDate(DataConverter.formatDate(inventory.getFExpiryDate()));
                    } catch (Exception e) {
                    }
                }
                inventory.setFIsKFPeriod(DataConverter.asBoolean(obj.get(29)));
                inventory.setFIsBatchManage(DataConverter.asBoolean(obj.get(30)));
                inventory.setFMaterialId_FSpecification(DataConverter.asString(obj.get(31)));
                inventory.setFExpUnit(DataConverter.asString(obj.get(32)));
                inventory.setFExpPeriod(DataConverter.asInt(obj.get(33)));
                // Batch dates are filled only for a material with a shelf-life period and batch
                // management that has a lot number but no produce date from the query.
                if (inventory.getFIsKFPeriod() && inventory.getFIsBatchManage() && !inventory.getFLot_FNumber().equals("") && inventory.getFProduceDate().equals("")) {
                    InventoryQuery.fillBatchDates(inventory);
                }

                inventory.setRow(row);
                inventories.add(inventory);

                GetInvStockDetailArg getInvStockDetailArg = new GetInvStockDetailArg();
                getInvStockDetailArg.setRow(row);
                getInvStockDetailArg.setMaterialMasterId(inventory.getFMasterId());
                getInvStockDetailArg.setMaterialId(inventory.getFMaterialId());
                getInvStockDetailArg.setStockId(inventory.getFStockId());
                getInvStockDetailArg.setOwnerTypeId("BD_OwnerOrg");
                // Owner, lot and aux-property strings are parsed as longs. A non-numeric value
                // throws here, and doInBackground returns before any quantity step.
                getInvStockDetailArg.setOwnerId(Long.parseLong(inventory.getFOwnerId()));
                getInvStockDetailArg.setStockOrgId(inventory.getFStockOrgId());
                getInvStockDetailArg.setBaseUnitId(inventory.getFBaseUnitId());
                getInvStockDetailArg.setLotId(Long.parseLong(inventory.getFLot()));
                getInvStockDetailArg.setLotText(inventory.getFLot_FNumber());
                getInvStockDetailArg.setMtoNo(inventory.getFMtoNo());
                getInvStockDetailArg.setAuxPropId(Long.parseLong(inventory.getFAuxPropId()));
                getInvStockDetailArg.setStockLocId(inventory.getFStockLocId());
                // If formatting fails, the argument's product date is simply left unset.
                if (!inventory.getFProduceDate().isEmpty()) {
                    try {
                        getInvStockDetailArg.setProductDate(DataConverter.formatDate(inventory.getFProduceDate()));
                    } catch (Exception e) {
                    }
                }
                getInvStockDetailArgList.add(getInvStockDetailArg);
                row++;
            }
        } catch (Exception e) {
            return e;
        }

        try {
            // Without the WMS patch there is no service call: the available quantity equals the
            // base quantity, and rows are not filtered.
            if (!WmsApplication.getInstance().getCurrentUser().isWmsPatch()) {
                for (Inventory inventory : inventories) {
                    inventory.setFAVBQty(inventory.getFBASEQTY());
                }
            } else {
                // Available quantities come from the WMS stock service; a failure is returned to the listener
                try {
                    String json = AppUtils.toJsonString(getInvStockDetailArgList);
                    // The whole argument list is sent as a single JSON string argument, and the
                    // reply is parsed as an array of per-row results.
                    List<GetInvStockResult> result = AppUtils.parseJsonArray((String) SessionManager.getClient().execute("K3CloudWmsAPI.StockInvServiceProxy.ExecuteArgService,K3CloudWmsAPI", new Object[]{json}, String.class), GetInvStockResult.class);
                    if (result == null) {
                        for (Inventory inventory : inventories) {
                            inventory.setFAVBQty(inventory.getFBASEQTY());
                        }
                    } else {

                        // Each result is matched to the inventory with the same row. For example,
                        // a result with row 2 and quantity 5 sets the third row's FAVBQty to 5.
                        // Rows with no matching result keep the FAVBQty read from column 21.
                        for (GetInvStockResult getInvStockResult : result) {
                            for (Inventory inventory : inventories) {
                                if (inventory.getRow() == getInvStockResult.getRow()) {
                                    inventory.setFAVBQty(getInvStockResult.getStockBaseUnitQty());
                                    break;
                                }
                            }
                        }
                        // Only this branch filters: a row stays if either its available or its
                        // base quantity is positive.
                        for (Inventory inventory : inventories) {
                            if (inventory.getFAVBQty() > 0 || inventory.getFBASEQTY() > 0) {
                                newList.add(inventory);
                            }
                        }
                        inventories = newList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure reaches the listener as the exception, with resultJson still "".
                    return e;
                }
            }
        } catch (Exception e) {
            return e;
        }

        try {
            resultJson = AppUtils.toJsonString(inventories);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        listener.onHttpResponse(requestCode, resultJson, e);
    }


}
