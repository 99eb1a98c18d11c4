/*
 * Loads one page of the lines of a single transfer bill through the bill query service in the
 * background, turning each row into a TransferDirectEntry. doInBackground builds FieldKeys and
 * FilterString and sends them through SessionManager.getClient().executeBillQuery. It maps each
 * returned row by column position, then splits lines when the IsSmartMode setting is on. The list
 * is serialized into result, and onPostExecute passes it with any caught exception to the listener
 * under requestCode. The order of fieldKeys and the row.get indexes below must stay in step, or
 * values land in the wrong fields.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.TransferDirectEntry;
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

public final class TransferDirectQueryTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Left empty when anything throws, so the listener then gets "" with a non-null exception.
     */
    public String result = "";
    public final int page;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;

    public TransferDirectQueryTask(int page, String billId, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.billId = billId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User user = WmsApplication.getInstance().getCurrentUser();

        try {
            int pageSize = AppConfig.pageSize;
            // page counts from 1. If pageSize were 20, page 1 gives startRow 0 and page 3 gives
            // startRow 40.
            int startRow = (page - 1) * pageSize;

            List entries = new ArrayList();

            JSONObject payload = new JSONObject();

            payload.put("FormId", TransferTaskLauncher.getTransferApplyFormId());
            // The position in this comma-joined list is the row index read below: 0 FID, 1
            // FBillNo, 2 FDate, 3 FTRANSTYPE, 4 entry id, 5 to 15 material through FAuxPropId, 16
            // and 17 dates, 18 to 21 base unit and quantity, 22 to 24 unit, 25 note, 26 to 32
            // source org, stock and location, 33 to 39 destination org, stock and location.
            String fieldKeys = "FID,FBillNo,FDate ";
                   fieldKeys += ",FTRANSTYPE ";
                   fieldKeys += ",FEntity_FEntryID"
                   + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                   + ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ";
                   fieldKeys += ",FProduceDate,FExpiryDate";
                   // Column 21 is an expression rather than a field, FBASEQTY -
                   // FNOTransOutReBaseQty + FRETransOutBaseQty + FNOTransInLoBaseQty. With 100,
                   // 30, 5 and 0 it yields 75.
                   fieldKeys += ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName"
                   + ",FBASEQTY " + " - " + " FNOTransOutReBaseQty " + " + " + " FRETransOutBaseQty " + " + " + " FNOTransInLoBaseQty ";
                   fieldKeys += ",FUnitId,FUnitId.FNumber,FUnitId.FName";
                   fieldKeys += ",FNote";
                   fieldKeys += ",FStockOrgId,FStockOrgId.FNumber,FStockOrgId.FName"
                   + ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId"
                   + ",FStockOrgInId,FStockOrgInId.FNumber,FStockOrgInId.FName"
                   + ",FStockInId,FStockInId.FNumber,FStockInId.FName,FStockLocInId";
            payload.put("FieldKeys", fieldKeys);
            String filterString = "";
            // quotes in the bill id are doubled so it stays inside the SQL literal
            filterString += "  FID = '" + String.valueOf(billId).replace("'", "''") + "' ";

            filterString += " and FDOCUMENTSTATUS = 'C'";
            filterString += " and FCloseStatus='A'";
            filterString += " and FBusinessEnd='A'";
            filterString += " and FBusinessClose='A'";

            // The same remaining-quantity expression must be above zero, so a line computing 100 -
            // 100 + 0 + 0 = 0 is not returned.
            filterString += " and (FBASEQTY "
                    + " - " + " FNOTransOutReBaseQty "
                    + " + " + " FRETransOutBaseQty "
                    + " + " + " FNOTransInLoBaseQty ) > 0 ";


            filterString += "  and  FBillTypeID='59c46b1074cd1d'" + " and FOwnerTypeIdHead " + "='BD_OwnerOrg' ";
            // Limits rows to the current user's organization from getFUseOrgId. A null user makes
            // this line throw, and that exception is returned.
            filterString += " and " + " FStockOrgId='" + user.getFUseOrgId() + "' ";
            // EXISTS keeps only rows whose material has a record, linked through the same
            // FMASTERID, whose FUSEORGID equals the row's stock organization.
            filterString += " and " + "  EXISTS (SELECT 1 FROM T_BD_MATERIAL ma1 INNER JOIN T_BD_MATERIAL ma2 ON ma1.FMASTERID = ma2.FMASTERID WHERE ma1.FUSEORGID = FSTOCKORGID AND ma2.FMATERIALID = FMATERIALID ) "
                    ;

            payload.put("FilterString", filterString);
            payload.put("OrderString", " ");
            // StartRow and Limit come from page and pageSize above. TopRowCount caps the query at
            // 2000 rows as well.
            payload.put("StartRow", startRow);
            payload.put("Limit", pageSize);
            payload.put("TopRowCount", 2000); //只取前N条

            // Each row is a list of column values in fieldKeys order. A null result skips mapping
            // and leaves the list empty.
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(payload.toString());

            HashMap<String, String> errors = new HashMap<String, String>();

            if (rows != null) {
                for (List<Object> row : rows) {
                    TransferDirectEntry entry = new TransferDirectEntry();
                    entry.setFID(DataConverter.asInt(row.get(0)));
                    entry.setFBillNo(DataConverter.asString(row.get(1)));
                    entry.setFDate(DataConverter.formatDate(row.get(2)));

                    // 调拨类型
                    entry.setFTransferBizType(DataConverter.asString(row.get(3)));
                    // The name is set to the inner-org text first, so a transfer type matching
                    // neither code below still shows that name.
                    entry.setFTransferBizType_FName("组织内调拨");
                    if (entry.getFTransferBizType().equals("InnerOrgTransfer")) {
                        entry.setFTransferBizType_FName("组织内调拨");
                    }
                    else if (entry.getFTransferBizType().equals("OverOrgTransfer")) {
                        entry.setFTransferBizType_FName("跨组织调拨");
                    }

                    //本单标识 Guid
                    entry.setFGuidID(UUID.randomUUID().toString());

                    entry.setFEntryID(DataConverter.asInt(row.get(4)));
                    // Each line records its own bill's FID and FBillNo as its source bill id and
                    // source bill number.
                    entry.setFSBillId(entry.getFID());

                    entry.setFSrcBillNo(entry.getFBillNo());

                    // 物料
                    entry.setFMaterialId(DataConverter.asInt(row.get(5)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(row.get(6)));
                    entry.setFMaterialId_FName(DataConverter.asString(row.get(7)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(row.get(8)));
                    entry.setFIsSNManage(DataConverter.asBoolean(row.get(9)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(10)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(row.get(11)));
                    entry.setFLot(DataConverter.asInt(row.get(12)));
                    entry.setFLot_Text(DataConverter.asString(row.get(13)));
                    entry.setFMtoNo(DataConverter.asString(row.get(14)));

                    //辅助属性
                    entry.setFAuxPropId(DataConverter.asInt(row.get(15)));
                    // Number and name are looked up only for a positive aux property id. Otherwise
                    // both are set to empty strings.
                    entry.setFIsAuxProp(AppUtils.isAuxPropMaterial(entry.getFMaterialId()));
                    if (entry.getFAuxPropId() > 0) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }

                    entry.setFPackingQty(1.0);

                    entry.setFProduceDate(DataConverter.formatDate(row.get(16)));
                    entry.setFExpiryDate(DataConverter.formatDate(row.get(17)));

                    // fillUnitInfo runs before the unit fields are copied from the row, so any of
                    // those fields it writes are replaced by the query's values.
                    AppUtils.fillUnitInfo(entry);

                    entry.setFBaseUnitId(DataConverter.asInt(row.get(18)));
                    entry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(19)));
                    entry.setFBaseUnitId_FName(DataConverter.asString(row.get(20)));
                    entry.setFBaseUnitQty(DataConverter.asDouble(row.get(21)));
                    entry.setFUnitId(DataConverter.asInt(row.get(22)));
                    entry.setFUnitId_FNumber(DataConverter.asString(row.get(23)));
                    entry.setFUnitId_FName(DataConverter.asString(row.get(24)));
                    // The must-quantity is the remaining base quantity from column 21 converted by
                    // convertQty from the base unit to the entry's unit. FAllMustQty copies it and
                    // FQty starts at 0.
                    entry.setFMustQty(AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(), entry.getFBaseUnitQty().doubleValue(), entry.getFUnitId()));
					entry.setFAllMustQty(entry.getFMustQty());
                    entry.setFQty(0.0);

                    entry.setFNote(DataConverter.asString(row.get(25)));

                    entry.setFStockOrgId(DataConverter.asInt(row.get(26)));
                    entry.setFStockOrgId_FNumber(DataConverter.asString(row.get(27)));
                    entry.setFStockOrgId_FName(DataConverter.asString(row.get(28)));
                    entry.setFStockId(DataConverter.asInt(row.get(29)));
                    entry.setFStockId_FNumber(DataConverter.asString(row.get(30)));
                    entry.setFStockId_FName(DataConverter.asString(row.get(31)));
                    entry.setFStockLocId(DataConverter.asInt(row.get(32)));
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");
                    // A positive source location id fills the location number and name and sets
                    // FIsOpenLocation to true. An id of 0 keeps them empty and the flag false.
                    Boolean isOpenLoc = false;
                    if (entry.getFStockLocId() > 0) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId());
                        entry.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        entry.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                        isOpenLoc = true;
                    }
                    entry.setFIsOpenLocation(isOpenLoc);

                    entry.setFDestStockOrgId(DataConverter.asInt(row.get(33)));
                    entry.setFDestStockOrgId_FNumber(DataConverter.asString(row.get(34)));
                    entry.setFDestStockOrgId_FName(DataConverter.asString(row.get(35)));
                    entry.setFDestStockId(DataConverter.asInt(row.get(36)));
                    entry.setFDestStockId_FNumber(DataConverter.asString(row.get(37)));
                    entry.setFDestStockId_FName(DataConverter.asString(row.get(38)));
                    entry.setFDestStockLocId(DataConverter.asInt(row.get(39)));
                    entry.setFDestStockLocId_FNumber("");
                    entry.setFDestStockLocId_FName("");
                    // The destination location from column 39 follows the same rule, setting
                    // FDestIsOpenLocation.
                    Boolean isOpenLoc2 = false;
                    if (entry.getFDestStockLocId() > 0) {
                        StockLocResult stockLoc2 = AppUtils.getStockLoc(entry.getFDestStockId(), entry.getFDestStockLocId());
                        entry.setFDestStockLocId_FNumber(stockLoc2.getFStockLocId_FNumber());
                        entry.setFDestStockLocId_FName(stockLoc2.getFStockLocId_FName());
                        isOpenLoc2 = true;
                    }
                    entry.setFDestIsOpenLocation(isOpenLoc2);

                    entries.add(entry);

                } //for Entry

            } //if rows != null

            
            // Only when IsSmartMode is on are lines split. AppConfig.useEntryMerger then picks lot
            // allocation or a per-inventory split. Each output must be a TransferDirectEntry, or
            // the cast throws and the exception is returned.
            if (AppConfig.getBoolean("IsSmartMode", false)) {
                //根据智能分配规则,对明细进行拆行
                List intelliOutputEntries = new ArrayList();

                if (AppConfig.useEntryMerger) {
                    List inputModels = new ArrayList<BillEntryModel>();
                    // Every entry is stamped with the current user's org id before allocateLots
                    // gets the whole list in one call. The split path instead sends one entry at a
                    // time and appends the pieces in input order.
                    for (BillEntryModel entry : (List<BillEntryModel>) entries) {
                        entry.setFUseOrgId(WmsApplication.getInstance().getCurrentUser().getFUseOrgId());
                        inputModels.add(entry);
                    }

                    List<BillEntryModel> outputModels;
                    outputModels = InventoryQuery.allocateLots(inputModels);

                    for (int i = 0; i <= outputModels.size() - 1; i++) {
                        intelliOutputEntries.add((TransferDirectEntry) outputModels.get(i));
                    }
                }
                else {


                    for (int i = 0; i <= entries.size() - 1; i++) {
                        List outputModels = AppUtils.splitByInventory((BillEntryModel) entries.get(i));

                        for (int j = 0; j <= outputModels.size() - 1; j++) {
                            intelliOutputEntries.add((TransferDirectEntry) outputModels.get(j));
                        }
                    }

                }
                
                // entries is replaced only in smart mode. Otherwise the mapped query rows are
                // returned as they are.
                entries = intelliOutputEntries;
            } //if IsSmartMode


            // The list is serialized even when it is empty, and the listener then receives it with
            // a null exception.
            result = AppUtils.toJsonString(entries);
        } catch (Exception e) {
            return e;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the UI thread with the requestCode given at construction.
        listener.onHttpResponse(requestCode, result, e);
    }
}
