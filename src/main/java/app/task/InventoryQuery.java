/*
 * Builds pickable inventory rows for one bill entry, splits bill entries into per-lot lines, and
 * checks inventory through remote services reached via SessionManager.getClient(). queryInventory
 * runs a filtered bill query, turns each row into an Inventory, and fills in aux-property,
 * location and batch-date details. It then sets available quantities either from a server stock
 * service plus reserve links, or from reserve links or base quantity alone, depending on the
 * current user's isWmsPatch flag. allocateLots sends the entries to a lot-pick service and clones
 * one entry line per returned lot until the demand is covered. Most failures are swallowed and
 * leave empty, partial or unchanged results rather than throwing.
 */
package app.task;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.GetInvStockDetailArg;
import com.hj.wms.model.GetInvStockResult;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.LotPick;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public class InventoryQuery {

    /**
     * Returns only rows the caller may pick from, each with FAVBQty set to the quantity to offer.
     * A negative fstorageId or fstoragelocationId, like 0, adds no filter. Any exception,
     * including a parse failure on one row, lands in the empty catch, so the caller gets whatever
     * inventoryList holds at that moment, usually empty.
     */
    public static List<Inventory> queryInventory(BillEntryModel billEntryModel, long fstorageId, long fstoragelocationId) {
        List<Inventory> sourceInventoryList = new ArrayList<Inventory>();
        List<Inventory> inventoryList = new ArrayList<Inventory>();
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            // A single request is made for the first page: 100 rows with TopRowCount 100 * 20 =
            // 2000, and no further pages are fetched.
            int startRow = 0;
            int limit = 100;
            JSONObject req = new JSONObject();
            req.put("FormId", "STK_Inventory");
            // The order of these keys fixes the column indexes read with item.get(n) below, FID at
            // 0 through FMaterialId.FExpPeriod at 33, so a key inserted anywhere but the end
            // shifts every later index.
            String unFields = new StringBuilder()
                    .append("FID,FOwnerId,FOwnerId.FNumber,FOwnerId.FName,FStockId,FStockId.FNumber,FStockId.FName,FStockUnitId,FStockUnitId.FNumber,FStockUnitId.FName,FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FMaterialId,FMaterialId.FMasterId,FMaterialId.FNumber,FMaterialId.FName,FStockOrgId,FStockOrgId.FNumber,FStockOrgId.FName,FBASEQTY,FAVBQty")
                    .append(",FLot,FLot.FNumber").append(",FMtoNo").append(",FAuxPropId").append(",FStockLocId")
                    .append(",FProduceDate,FExpiryDate")
                    .append(",FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FMaterialId.FSpecification")
                    .append(",FMaterialId.FExpUnit,FMaterialId.FExpPeriod").toString();
            req.put("FieldKeys", unFields);
            StringBuilder filterBuilder = new StringBuilder();
            // The leading 1=1 lets every following clause start with "and" whether or not earlier
            // optional clauses were added, and FBASEQTY > 0 drops empty stock rows.
            filterBuilder.append(" 1=1 and FBASEQTY > 0  ");
            filterBuilder.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' and FStockId.FAvailablePicking=1 and FStockStatusId.FNotGet = 0  ");
            // Each optional clause is appended only when the entry carries a value, so an entry
            // with nothing set matches all positive stock of the user's organization in pickable
            // stocks.
            if (!billEntryModel.getFMaterialId_FNumber().isEmpty()) {
                filterBuilder.append(" and FMaterialId.FNumber='" + escapeSql(billEntryModel.getFMaterialId_FNumber()) + "'  ");
            }
            // Numeric ids are concatenated unquoted or quoted as is, while text values go through
            // escapeSql so a quote inside them cannot end the literal.
            if (billEntryModel.getFAuxPropId() > 0) {
                filterBuilder.append(" and FAuxPropId='" + billEntryModel.getFAuxPropId() + "'  ");
            }
            if (fstorageId > 0) {
                filterBuilder.append(" and FStockId=" + fstorageId + "  ");
            }
            if (fstoragelocationId > 0) {
                filterBuilder.append(" and FStockLocId=" + fstoragelocationId + "  ");
            }
            if (billEntryModel.getFLot_Text() != null && !billEntryModel.getFLot_Text().isEmpty()) {
                filterBuilder.append(" and FLot.FNumber='" + escapeSql(billEntryModel.getFLot_Text()) + "'  ");
            }
            if (billEntryModel.getFMtoNo() != null && !billEntryModel.getFMtoNo().isEmpty()) {
                filterBuilder.append(" and FMtoNo='" + escapeSql(billEntryModel.getFMtoNo()) + "'  ");
            }
            // Rows with no produce date still match, so stock that never recorded a date is not
            // hidden by a date filter; the expiry filter below works the same way.
            if (billEntryModel.getFProduceDate() != null && !billEntryModel.getFProduceDate().isEmpty()) {
                filterBuilder.append(" and ( FProduceDate='" + escapeSql(billEntryModel.getFProduceDate()) + "' or FProduceDate is null )  ");
            }
            if (billEntryModel.getFExpiryDate() != null && !billEntryModel.getFExpiryDate().isEmpty()) {
                filterBuilder.append(" and ( FExpiryDate='" + escapeSql(billEntryModel.getFExpiryDate()) + "' or FExpiryDate is null ) ");
            }
            req.put("FilterString", filterBuilder.toString());
            // Sorting by expiry date, then lot number, puts earlier-expiring stock first, and that
            // order carries into row numbers and the returned list.
            req.put("OrderString", " FExpiryDate,FLot.FNumber ");
            req.put("StartRow", startRow);
            req.put("Limit", limit);
            req.put("TopRowCount", limit * 20);
            List<GetInvStockDetailArg> argList = new ArrayList<GetInvStockDetailArg>();
            List<List<Object>> result = SessionManager.getClient().executeBillQuery(req.toString());
            // Zero-based position of each row; it is stored on both the Inventory and its
            // GetInvStockDetailArg so server results can be matched back by row.
            int row = 0;
            if (result != null) {
                for (List<Object> item : result) {
                    Inventory inventory = new Inventory();
                    inventory.setFInventoryID(DataConverter.asString(item.get(0)));
                    inventory.setFOwnerTypeId("BD_OwnerOrg");
                    inventory.setFOwnerId(DataConverter.asString(item.get(1)));
                    inventory.setFOwnerId_FNumber(DataConverter.asString(item.get(2)));
                    inventory.setFOwnerId_FName(DataConverter.asString(item.get(3)));
                    inventory.setFStockId(DataConverter.asInt(item.get(4)));
                    inventory.setFStockId_FNumber(DataConverter.asString(item.get(5)));
                    inventory.setFStockId_FName(DataConverter.asString(item.get(6)));
                    inventory.setFStockUnitId(DataConverter.asInt(item.get(7)));
                    inventory.setFStockUnitId_FNumber(DataConverter.asString(item.get(8)));
                    inventory.setFStockUnitId_FName(DataConverter.asString(item.get(9)));
                    inventory.setFBaseUnitId(DataConverter.asInt(item.get(10)));
                    inventory.setFBaseUnitId_FNumber(DataConverter.asString(item.get(11)));
                    inventory.setFBaseUnitId_FName(DataConverter.asString(item.get(12)));

                    inventory.setFMaterialId(DataConverter.asInt(item.get(13)));
                    inventory.setFMasterId(DataConverter.asInt(item.get(14)));
                    inventory.setFMaterialId_FNumber(DataConverter.asString(item.get(15)));
                    inventory.setFMaterialId_FName(DataConverter.asString(item.get(16)));
                    inventory.setFStockOrgId(DataConverter.asInt(item.get(17)));
                    inventory.setFStockOrgId_FNumber(DataConverter.asString(item.get(18)));
                    inventory.setFStockOrgId_FName(DataConverter.asString(item.get(19)));


                    inventory.setFBASEQTY(DataConverter.asDouble(item.get(20)));
                    inventory.setFAVBQty(DataConverter.asDouble(item.get(21)));
                    // Neutral defaults for the selection quantity and the lot, aux-property and
                    // location fields, in place before the row's own values are read below.
                    inventory.setFSelectQty(0.0);
                    inventory.setFLot("0");
                    inventory.setFLot_FNumber("");
                    inventory.setFMtoNo("");
                    inventory.setFAuxPropId("0");
                    inventory.setFAuxPropId_FNumber("");
                    inventory.setFAuxPropId_FName("");
                    inventory.setFStockLocId(0);
                    inventory.setFStockLocId_FNumber("");
                    inventory.setFStockLocId_FName("");

                    inventory.setFLot(DataConverter.asString(item.get(22)));
                    inventory.setFLot_FNumber(DataConverter.asString(item.get(23)));
                    inventory.setFMtoNo(DataConverter.asString(item.get(24)));
                    inventory.setFAuxPropId(DataConverter.asString(item.get(25)));
                    // Names are looked up only for a real aux-property id; an empty or "0" id
                    // keeps the blank number and name set earlier.
                    if (!inventory.getFAuxPropId().isEmpty() && !inventory.getFAuxPropId().equals("0")) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(Integer.parseInt(inventory.getFAuxPropId()));
                        inventory.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        inventory.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    }

                    inventory.setFStockLocId(DataConverter.asInt(item.get(26)));
                    // A location id of 0 means no location, so no lookup is made and the names
                    // stay blank.
                    if (inventory.getFStockLocId() != 0) {
                        StockLocResult stockLocResult = AppUtils.getStockLoc(inventory.getFStockId(), inventory.getFStockLocId());
                        inventory.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                        inventory.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                    }
                    inventory.setFProduceDate(DataConverter.asString(item.get(27)));
                    inventory.setFExpiryDate(DataConverter.asString(item.get(28)));
                    // When formatDate throws, the raw value from the query is kept instead of
                    // failing the whole row.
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
                    inventory.setFIsKFPeriod(DataConverter.asBoolean(item.get(29)));//启用保质期记录
                    inventory.setFIsBatchManage(DataConverter.asBoolean(item.get(30)));
                    inventory.setFMaterialId_FSpecification(DataConverter.asString(item.get(31)));
                    inventory.setFExpUnit(DataConverter.asString(item.get(32)));
                    inventory.setFExpPeriod(DataConverter.asInt(item.get(33)));


                    //如果是批次并且记录了保质期
                    if (inventory.getFIsKFPeriod() && inventory.getFIsBatchManage()) {
                        // Batch dates are fetched only for a batch-managed, shelf-life item that
                        // has a lot number but no produce date on the stock row.
                        if (!inventory.getFLot_FNumber().equals("")) {
                            if (inventory.getFProduceDate().equals("")) {
                                //去产品批号中取
                                fillBatchDates(inventory);
                            }
                        }
                    }

                    inventory.setRow(row);
                    sourceInventoryList.add(inventory);
                    // 服务端
                    GetInvStockDetailArg stockDetailArg = new GetInvStockDetailArg();
                    stockDetailArg.setRow(row);
                    stockDetailArg.setMaterialMasterId(inventory.getFMasterId());
                    stockDetailArg.setMaterialId(inventory.getFMaterialId());
                    stockDetailArg.setStockId(inventory.getFStockId());
                    stockDetailArg.setOwnerTypeId("BD_OwnerOrg");
                    // Owner, lot and aux-property ids are parsed as longs; a non-numeric or empty
                    // value throws here and aborts the whole query through the outer catch.
                    stockDetailArg.setOwnerId(Long.parseLong(inventory.getFOwnerId()));
                    stockDetailArg.setStockOrgId(inventory.getFStockOrgId());
                    stockDetailArg.setBaseUnitId(inventory.getFBaseUnitId());
                    stockDetailArg.setLotId(Long.parseLong(inventory.getFLot()));
                    stockDetailArg.setLotText(inventory.getFLot_FNumber());

                    stockDetailArg.setMtoNo(inventory.getFMtoNo());
                    stockDetailArg.setAuxPropId(Long.parseLong(inventory.getFAuxPropId()));
                    stockDetailArg.setStockLocId(inventory.getFStockLocId());
                    // Fills the product date only when one is known; a formatting failure leaves
                    // the argument without a product date.
                    if (!inventory.getFProduceDate().isEmpty()) {
                        try {
                            stockDetailArg.setProductDate(DataConverter.formatDate(inventory.getFProduceDate()));
                        } catch (Exception e) {
                        }
                    }
                    argList.add(stockDetailArg);
                    row++;
                }

            }

            // Reserve links for the entry's source bill and entry id are loaded in both modes, and
            // a link overrides a row's quantity when its FInventoryID matches.
            List<Inventory> reserveLinks = ReserveLinkQuery.queryReserveLinks(billEntryModel.getFSrcBillNo(), billEntryModel.getFSrcEntryId());

            // The server branch asks the stock service for each row's available quantity, while
            // the other branch uses only reserve links or base quantity.
            if (WmsApplication.getInstance().getCurrentUser().isWmsPatch()) {
                //服务端
                String jsonString = AppUtils.toJsonString(argList);
                Object[] args = {jsonString};
                // The whole argument list goes as one JSON string, and the reply is a JSON array
                // of GetInvStockResult carrying the row each result belongs to.
                Object o = SessionManager.getClient().execute("K3CloudWmsAPI.StockInvServiceProxy.ExecuteArgService,K3CloudWmsAPI", args, String.class);
                String stockJson = (String) o;
                List<GetInvStockResult> stockList = AppUtils.parseJsonArray(stockJson, GetInvStockResult.class);
                if (stockList != null) {
                    for (GetInvStockResult item : stockList) {
                        for (Inventory inventory : sourceInventoryList) {
                            // Matching is by row index, not inventory id; a result whose row
                            // matches no inventory is ignored, and an inventory with no result
                            // keeps the FAVBQty read from the query.
                            if (inventory.getRow() == item.getRow()) {
                                inventory.setFAVBQty(item.getStockBaseUnitQty());
                                break;
                            }
                        }
                    }
                }
                //同步
                for (Inventory inventory : sourceInventoryList) {
                    // A matching reserve link replaces the server quantity, so reserved amounts
                    // take precedence over the computed available quantity.
                    if (reserveLinks.size() > 0) {
                        for (Inventory inventory1 : reserveLinks) {
                            if (inventory.getFInventoryID().equals(inventory1.getFInventoryID())) {
                                inventory.setFAVBQty(inventory1.getFAVBQty());
                                break;
                            }
                        }
                    }
                    // Rows whose final available quantity is zero or negative are left out of the
                    // result.
                    if (inventory.getFAVBQty() > 0) {
                        inventoryList.add(inventory);
                    }
                }
            } else {
                // With reserve links, only rows that have a matching link are returned; rows
                // without one are dropped even if they hold stock.
                if (reserveLinks.size() > 0) {
                    for (Inventory inventory : sourceInventoryList) {
                        for (Inventory reserveLink : reserveLinks) {
                            if (inventory.getFInventoryID().equals(reserveLink.getFInventoryID())) {
                                // A clone carries the link's quantity so the row in
                                // sourceInventoryList is not changed.
                                Inventory copy = (Inventory) inventory.clone();
                                copy.setFAVBQty(reserveLink.getFAVBQty());
                                inventoryList.add(copy);
                                break;
                            }
                        }
                    }
                } else {
                    // Without reserve links, every queried row is returned with its available
                    // quantity set to its full base quantity.
                    for (Inventory inventory : sourceInventoryList) {
                        inventory.setFAVBQty(inventory.getFBASEQTY());
                    }
                    inventoryList = sourceInventoryList;
                }
            }

            return inventoryList;
        } catch (Exception exp) {

        }

        return inventoryList;
    }

    public static void startLoadTask(String linkBillNo, long linkBillId, String materialNumber, int page, int requestCode, HttpResponseListener listener) {
        // The constructor takes the arguments in a different order from this method's parameters,
        // so a change to either signature must keep that mapping.
        InventoryPickQueryTask task = new InventoryPickQueryTask(page, materialNumber, linkBillNo, linkBillId, listener, requestCode);
        task.execute();
    }

    /**
     * Splits each bill entry into one line per lot from the lot-pick service, in the service's
     * order, until the demand is met. On an exception, every entry is returned as it came, unsplit.
     */
    public static List<BillEntryModel> allocateLots(List<BillEntryModel> billEntryModels) {
        List<BillEntryModel> result = new ArrayList<BillEntryModel>();
        User user = WmsApplication.instance.getCurrentUser();
        new ArrayList<BillEntryModel>();
        // When automatic stock is on, entries with no stock get the configured user stock and
        // location; this changes the caller's objects, and those changes remain even when the
        // method falls back in the catch.
        boolean autoSetused = Boolean.valueOf(AppConfig.getBoolean("IsAutoSetStock", false));
        long stockID = AppConfig.getLong("UserStockFId");
        long stockLocID = AppConfig.getLong("UserStockLocFId");
        if (autoSetused) {
            for (BillEntryModel modelTmp : billEntryModels) {
                if (modelTmp.getFStockId() == 0) {
                    modelTmp.setFStockId(stockID);
                    modelTmp.setFStockLocId(stockLocID);
                }
            }
        }

        try {
            //提数据组织分配
            String billEntriesJsonString = AppUtils.toJsonString(billEntryModels);
            Object[] args = new Object[]{billEntriesJsonString, user.getFUseOrgId()};
            String className = "K3CloudWmsAPI.PickStockInvProxy.LotPickServiceV2,K3CloudWmsAPI";
            Object lotPickObj = SessionManager.getClient().execute(className, args, String.class);
            List<LotPick> lotPickList = AppUtils.parseJsonArray((String) lotPickObj, LotPick.class);
            // For each entry, lots are taken in the order the service returned them until the
            // picked quantity reaches the demand FAllMustQty.
            for (BillEntryModel modelTmp : billEntryModels) {
                double pickQty = 0;
                double needPickQty = modelTmp.getFAllMustQty(); //需求数量
                int validLotCount = 0;
                boolean needSplited = false;
                for (LotPick lot : lotPickList) {
                    //找到了同一个明细
                    if (modelTmp.getFEntryID() == lot.getFEntryID()) {
                        if (pickQty >= needPickQty) {
                            break;
                        } //找齐了拆分
                        validLotCount++;
                        // The whole available quantity of the lot is taken, so the last line can
                        // overshoot: demand 10 with lots of 6 and 7 gives lines of 6 and 7.
                        double pickLotQty = lot.getFAVBQty();   //批号可用数量
                        //创建新明细
                        BillEntryModel newModel = (BillEntryModel) modelTmp.clone();//克隆

                        // Only the first split line keeps the demand, and later lines get 0, so
                        // the demand is carried once across the split. In the 6 and 7 example, the
                        // first line has must 10 and the second must 0.
                        if (validLotCount > 1) {
                            newModel.setFAllMustQty(0.0);
                        }
                        // Every split line gets a fresh GUID so the lines stay distinct even
                        // though they are cloned from the same entry.
                        newModel.setFGuidID(UUID.randomUUID().toString());
                        newModel.setFQty(pickLotQty);
                        newModel.setFStockId(lot.getStockId());
                        newModel.setFStockLocId(lot.getStockLocId());
                        newModel.setFAuxPropId(lot.getAuxPropId());
                        if (newModel.getFAuxPropId() > 0) {
                            AuxPropResult auxPropResult = AppUtils.getAuxProp(newModel.getFAuxPropId());
                            newModel.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                            newModel.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                            newModel.setFPackingQty(1.0);
                        } else {
                            newModel.setFAuxPropId_FNumber("");
                            newModel.setFAuxPropId_FName("");
                            newModel.setFPackingQty(1.0);
                        }
                        if (newModel.getFStockId() > 0) {
                            // The stock's number and name come from StockLoader.findStock, while
                            // location names come from AppUtils.getStockLoc below.
                            BillEntryModel billEntryField = StockLoader.findStock(newModel.getFStockId());
                            newModel.setFStockId_FNumber(billEntryField.getFStockId_FNumber());
                            newModel.setFStockId_FName(billEntryField.getFStockId_FName());
                        }
                        if (newModel.getFStockLocId() > 0) {
                            StockLocResult stockLocResult = AppUtils.getStockLoc(newModel.getFStockId(), newModel.getFStockLocId());
                            newModel.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                            newModel.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                            // The open-location flag follows whether the lot names a location.
                            newModel.setFIsOpenLocation(true);
                        } else {
                            newModel.setFIsOpenLocation(false);
                        }
                        newModel.setFLot(lot.getLotId());
                        newModel.setFLot_Text(lot.getLotText());
                        // A date that formatDate cannot handle throws here and sends the whole
                        // call to the catch, which discards all splits.
                        newModel.setFProduceDate(DataConverter.formatDate(lot.getProductDate()));
                        newModel.setFExpiryDate(DataConverter.formatDate(lot.getExpiryDate()));

                        pickQty += pickLotQty;
                        result.add(newModel);
                        // Once the demand is covered, no more lots are taken for this entry.
                        if (pickQty >= needPickQty) {
                            needSplited = true;
                            break;
                        }
                        needSplited = true;
                    }
                }
                // If lots ran out before the demand was met, an extra line with must and quantity
                // 0 is added. For example, demand 10 with lots of 3 and 4 yields lines of 3, 4 and
                // 0.
                if (pickQty > 0 && pickQty < needPickQty) {
                    //数量不足，追加剩余明细
                    BillEntryModel newModel = (BillEntryModel) modelTmp.clone();
                    newModel.setFGuidID(UUID.randomUUID().toString());
                    newModel.setFAllMustQty(0.0);
                    newModel.setFQty(0.0);
                    result.add(newModel);
                }
                // An entry with no matching lot is passed through unchanged, so no entry
                // disappears from the result.
                if (!needSplited) {
                    result.add(modelTmp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Partial splits are discarded, and the caller gets its original entries, including
            // any stock defaults set above.
            result.clear();
            result.addAll(billEntryModels);
        }

        return result;
    }

    public static WebServiceOptResult verifyInventory(String fInventoryIDs) {
        // Starts as a success result, so success depends on whatever the service's JSON reply
        // parses to; only an exception turns it into the failure result.
        WebServiceOptResult result = new WebServiceOptResult(true, "验证成功！");
        User user = WmsApplication.instance.getCurrentUser();
        try {
            // The inventory ids are passed in a single string argument together with the user's
            // organization id.
            Object[] args = new Object[]{fInventoryIDs, user.getFUseOrgId()};
            String className = "K3CloudWmsAPI.PickStockInvProxy.VerificationInventoryServiceV2,K3CloudWmsAPI";
            Object verifyObj = SessionManager.getClient().execute(className, args, String.class);
            result = AppUtils.parseJsonObject((String) verifyObj, WebServiceOptResult.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = new WebServiceOptResult(false, "验证失败！");
        }
        return result;
    }

    /**
     * Fills the inventory's produce and expiry dates from the batch record that matches its
     * material master id and lot number and has FCancelStatus 'A'. With no match, nothing changes,
     * and errors are swallowed.
     */
    public static void fillBatchDates(Inventory inventory) {
        try {
            JSONObject req = new JSONObject();
            req.put("FormId", "BD_BatchMainFile");
            String unFields = "FHProduceDate,FHExpiryDate";
            req.put("FieldKeys", unFields);
            // Matches on FMasterId rather than FMaterialId.
            String billNoFilter = " and FMaterialID = '" + inventory.getFMasterId() + "' ";
            String materialFilter = " and FNumber = '" + escapeSql(inventory.getFLot_FNumber()) + "' ";
            req.put("FilterString", "  FCancelStatus = 'A' " + " " + billNoFilter + materialFilter);
            req.put("OrderString", " ");
            int limit = 200;
            // Only the first row returned is used, because the loop breaks after one pass.
            req.put("StartRow", 0);
            req.put("Limit", limit);
            req.put("TopRowCount", limit * 10);
            List<List<Object>> result = SessionManager.getClient().executeBillQuery(req.toString());
            if (result != null) {
                for (List<Object> item : result) {
                    inventory.setFProduceDate(DataConverter.asString(item.get(0)));
                    inventory.setFExpiryDate(DataConverter.asString(item.get(1)));
                    // A produce date that cannot be formatted is kept raw.
                    if (!inventory.getFProduceDate().isEmpty()) {
                        try {
                            inventory.setFProduceDate(DataConverter.formatDate(inventory.getFProduceDate()));
                        } catch (Exception e) {
                        }
                    }
                    // Unlike the produce date, a failure here reaches the outer catch, which
                    // leaves the produce date already set and the expiry date unformatted.
                    if (!inventory.getFExpiryDate().isEmpty()) {
                        inventory.setFExpiryDate(DataConverter.formatDate(inventory.getFExpiryDate()));
                    }
                    break;
                }

            }
        } catch (Exception exp) {
        }
    }

    // 过滤条件中的字符串值需转义单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its quoted literal, for example O'Neil
        // becomes O''Neil; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
