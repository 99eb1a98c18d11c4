/*
 * Loads the entry rows of one packing bill from the ERP server on a background thread and hands
 * them to a listener as JSON text. doInBackground decrypts the current user's stored password and
 * logs in. It then runs one bill query filtered by the bill id and maps each returned row into a
 * PackingEntry, reading columns in the same order as the requested field list. For entries under
 * serial-number management, it runs one query for that entry's serial numbers and another for
 * their stock status, and attaches them to the entry. onPostExecute passes the request code, the
 * JSON in result and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.barcode.DesCipher;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.http.ErpClient;
import app.json.AppUtils;

/**
 * 通过传入的查询参数获取结果，转换为单据列表
 */
public final class PackingEntryLoadTask extends AsyncTask<Void, Integer, Exception> {

    /**
     * Page number starting at 1; doInBackground turns it into a zero-based start row for the main
     * query.
     */
    public final int pageNo;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays "" unless login succeeds and the whole load finishes without an exception;
     * onPostExecute sends it to the listener in every case.
     */
    public String result = "";

    /**
     * id is kept as requestCode and echoed back to the listener so the caller can tell which
     * request a response belongs to.
     */
    public PackingEntryLoadTask(int pageNo, String billId,
                                HttpResponseListener callback, int id) {
        super();
        this.pageNo = pageNo;
        this.billId = billId;
        this.listener = callback;
        this.requestCode = id;
    }

    @Override
    public Exception doInBackground(Void... params) {

        // The user is only dereferenced inside the try block, so a missing current user ends as a
        // returned NullPointerException rather than a crash.
        User theUser = WmsApplication.getInstance().getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // Example: pageNo 3 with a pageSize of 20 gives startRow (3 - 1) * 20 = 40; pageNo 1
            // gives 0.
            final int startRow = (pageNo - 1) * pageSize;

            List<PackingEntry> listResult = new ArrayList<PackingEntry>();
            //解密
            String password = DesCipher.decrypt(theUser.getPassword(),
                    DesCipher.DEFAULT_KEY);

            ErpClient client = new ErpClient(AppConfig.getServerUrl());
            // Querying happens only when LoginResultType is 1; any other value skips everything,
            // so the listener gets an empty result and a null exception.
            if (new JSONObject(client.login(theUser.getDBid(), theUser.getUserCode(), password,
                    AppConfig.languageId)).getInt("LoginResultType") == 1) {
                // 需查询的字段
                StringBuilder sbField = new StringBuilder();
                // The order of these field keys is the column order that the mapping loop reads
                // with col++. Adding, removing or reordering a key here needs the same change in
                // the loop, or every later column lands in the wrong property.
                sbField.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName ");
                sbField.append(",FEntity_FEntryID");
                sbField.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
                sbField.append(",FSN");
                sbField.append(",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
                sbField.append(",FProduceDate,FExpiryDate");
                sbField.append(",FQTY,FPackingQty");
                sbField.append(",FUnitId,FUnitId.FNumber,FUnitId.FName");
                sbField.append(",FBaseQty");
                sbField.append(",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName");
                sbField.append(",FNote");
                sbField.append(",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId");

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("FormId", PackingListTasks.getFormId());
                jsonParam.put("FieldKeys", sbField.toString());

                // 查询条件
                StringBuilder sbFilter = new StringBuilder();
                // String.valueOf turns a null billId into the text "null" instead of throwing.
                // Doubling single quotes keeps a quote in the id inside the quoted literal of the
                // filter.
                sbFilter.append(" FID = '" + String.valueOf(billId).replace("'", "''") + "'  ");

                jsonParam.put("FilterString", sbFilter.toString() + "");
                jsonParam.put("OrderString", " ");
                // StartRow and Limit select one page of entry rows, using the offset computed from
                // pageNo.
                jsonParam.put("StartRow", startRow);
                jsonParam.put("Limit", pageSize);
                jsonParam.put("TopRowCount", 2000);

                List<List<Object>> list = client.executeBillQuery(jsonParam.toString());

                Map<String, String> mapAuxPropId = new HashMap<String, String>();

                if (list != null) {
                    PackingEntry packingEntry = null;
                    // Each row becomes one PackingEntry; col is reset to 0 so reading starts at
                    // FID again.
                    for (List<Object> row : list) {
                        packingEntry = new PackingEntry();
                        int col = 0;
                        packingEntry.setFID(DataConverter.asInt(row.get(col++)));
                        packingEntry.setFBillNo(DataConverter.asString(row.get(col++)));
                        packingEntry.setFDate(DataConverter.formatDate(row.get(col++)));
                        packingEntry.setFStockOrgId_FNumber(DataConverter.asString(row.get(col++)));
                        packingEntry.setFStockOrgId_FName(DataConverter.asString(row.get(col++)));

                        packingEntry.setFEntryID(DataConverter.asInt(row.get(col++)));

                        // The source bill id and number are copied from the bill's own FID and
                        // FBillNo rather than read from a column.
                        packingEntry.setFSBillId(packingEntry.getFID());
                        packingEntry.setFSrcBillNo(packingEntry.getFBillNo());

                        packingEntry.setFMaterialId(DataConverter.asInt(row.get(col++)));
                        packingEntry.setFMaterialId_FNumber(DataConverter.asString(row.get(col++)));
                        packingEntry.setFMaterialId_FName(DataConverter.asString(row.get(col++)));

                        packingEntry.setFSN(DataConverter.asString(row.get(col++)));
                        packingEntry.setFMaterialId_FSpecification(DataConverter.asString(row.get(col++)));
                        packingEntry.setFIsSNManage(DataConverter.asBoolean(row.get(col++)));
                        packingEntry.setFIsKFPeriod(DataConverter.asBoolean(row.get(col++)));
                        packingEntry.setFIsBatchManage(DataConverter.asBoolean(row.get(col++)));
                        packingEntry.setFLot(DataConverter.asInt(row.get(col++)));
                        packingEntry.setFLot_Text(DataConverter.asString(row.get(col++)));
                        packingEntry.setFMtoNo(DataConverter.asString(row.get(col++)));

                        packingEntry.setFAuxPropId(DataConverter.asInt(row.get(col++)));
                        // Only a positive auxiliary property id is looked up through AppUtils.
                        // Zero or negative sets both texts to "" so later code sees empty strings
                        // rather than nulls.
                        if (packingEntry.getFAuxPropId() > 0) {
                            AuxPropResult auxPropResult = AppUtils
                                    .getAuxProp(packingEntry.getFAuxPropId());
                            packingEntry
                                    .setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                            packingEntry
                                    .setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                        } else {
                            packingEntry.setFAuxPropId_FNumber("");
                            packingEntry.setFAuxPropId_FName("");
                        }

                        packingEntry.setFPackingQty(1.0);

                        packingEntry.setFProduceDate(DataConverter.formatDate(row
                                .get(col++)));
                        packingEntry.setFExpiryDate(DataConverter.formatDate(row
                                .get(col++)));
                        // The FQTY column is stored as FMustQty, and FQty starts out equal to it
                        // on the next line.
                        packingEntry.setFMustQty(DataConverter.asDouble(row
                                .get(col++)));

                        packingEntry.setFQty(packingEntry.getFMustQty());
                        // The FPackingQty column replaces the 1.0 set earlier.
                        packingEntry.setFPackingQty(DataConverter
                                .asDouble(row.get(col++)));

                        packingEntry.setFUnitId(DataConverter.asInt(row
                                .get(col++)));

                        packingEntry.setFUnitId_FNumber(DataConverter
                                .asString(row.get(col++)));
                        packingEntry.setFUnitId_FName(DataConverter.asString(row
                                .get(col++)));

                        // The FBaseQty column is stored as FBaseUnitQty.
                        packingEntry.setFBaseUnitQty(DataConverter
                                .asDouble(row.get(col++)));

                        packingEntry.setFBaseUnitId(DataConverter.asInt(row
                                .get(col++)));
                        packingEntry.setFBaseUnitId_FNumber(DataConverter
                                .asString(row.get(col++)));
                        packingEntry.setFBaseUnitId_FName(DataConverter
                                .asString(row.get(col++)));

                        packingEntry.setFNote(DataConverter.asString(row.get(col++)));

                        packingEntry.setFStockId(DataConverter.asInt(row
                                .get(col++)));
                        packingEntry.setFStockId_FNumber(DataConverter.asString(row
                                .get(col++)));
                        packingEntry.setFStockId_FName(DataConverter.asString(row
                                .get(col++)));

                        // FStockLocId is the last requested column. Its number and name default to
                        // "" and are filled only when a location id is present.
                        packingEntry.setFStockLocId(DataConverter.asInt(row
                                .get(col++)));
                        packingEntry.setFStockLocId_FNumber("");
                        packingEntry.setFStockLocId_FName("");

                        boolean fIsOpenLocation = false;
                        // FIsOpenLocation becomes true only for entries with a positive stock
                        // location id. The number and name are then fetched through AppUtils using
                        // the stock id and location id together.
                        if (packingEntry.getFStockLocId() > 0) {
                            fIsOpenLocation = true;
                            StockLocResult stockLocResult = AppUtils
                                    .getStockLoc(packingEntry.getFStockId(),
                                            packingEntry.getFStockLocId());
                            packingEntry.setFStockLocId_FNumber(stockLocResult
                                    .getFStockLocId_FNumber());
                            packingEntry.setFStockLocId_FName(stockLocResult
                                    .getFStockLocId_FName());
                        }
                        packingEntry.setFIsOpenLocation(fIsOpenLocation);

                        listResult.add(packingEntry);
                    }
                }

                // Second phase: every mapped entry gets its serial list, and the mapping above is
                // already complete.
                if (listResult.size() > 0) {

                    // 加载序列号
                    for (PackingEntry entryBill : listResult) {

                        // A new list is created for each entry, so entries without serial
                        // management still get an empty list, not null, at setListSN.
                        ArrayList<BillEntrySN> listEntrySN = new ArrayList<BillEntrySN>();

                        if (entryBill.getFIsSNManage()) {
                            // 需查询的字段
                            sbField = new StringBuilder();
                            sbField.append("FSN ");

                            jsonParam = new JSONObject();
                            jsonParam.put("FormId", PackingListTasks.getFormId());
                            jsonParam.put("FieldKeys", sbField.toString());

                            // 查询条件
                            sbFilter = new StringBuilder();
                            // The entry id is an int, so the filter needs no quote escaping; this
                            // query runs against the same form as the main query.
                            sbFilter.append(" FEntity_FEntryID = '" + entryBill.getFEntryID() + "'  ");

                            jsonParam.put("FilterString", sbFilter.toString() + "");
                            jsonParam.put("OrderString", " ");
                            jsonParam.put("StartRow", 0);
                            jsonParam.put("Limit", 2000);
                            jsonParam.put("TopRowCount", 2000);

                            list = client.executeBillQuery(jsonParam.toString());

                            if (list != null) {
                                String fSerialNo = "";
                                for (List<Object> row : list) {
                                    fSerialNo = DataConverter.asString(row.get(0));
                                    // Null or empty serial values are skipped, so only real serial
                                    // numbers enter the status lookup.
                                    if (fSerialNo != null
                                            && !fSerialNo.equals("")) {
                                        BillEntrySN billEntrySN = new BillEntrySN();

                                        // The serial is kept in a StringBuffer, which is why the
                                        // matching below compares getFSN().toString() with the
                                        // returned number.
                                        billEntrySN.setFSN(new StringBuffer(
                                                fSerialNo));
                                        listEntrySN.add(billEntrySN);
                                    }
                                }
                            }
                        }

                        // 加载序列号状态
                        if (listEntrySN.size() > 0) {
                            // 需查询的字段
                            sbField = new StringBuilder();
                            sbField.append("FNumber,FStockStatus ");

                            jsonParam = new JSONObject();
                            // Status is read from the serial master file. The filter uses the
                            // user's org, the entry's material number, its lot text when
                            // non-empty, and an IN list of the collected serials.
                            jsonParam.put("FormId", "BD_SerialMainFile");
                            jsonParam.put("FieldKeys", sbField.toString());

                            // 查询条件
                            sbFilter = new StringBuilder();
                            sbFilter.append(" FOrgId='"
                                    + theUser.getFUseOrgId() + "' ");
                            sbFilter.append(" and FMATERIALID.FNumber='"
                                    + String.valueOf(entryBill.getFMaterialId_FNumber()).replace("'", "''")
                                    + "'  ");
                            if (!entryBill.getFLot_Text().isEmpty()) {
                                sbFilter.append(" and FLot.FNumber='"
                                        + entryBill.getFLot_Text().replace("'", "''")
                                        + "'  ");
                            }
                            if (listEntrySN.size() > 0) {
                                sbFilter.append(" and FNumber in (");
                                // The first serial is written without a leading comma. For
                                // example, serials A1 and B'2 produce FNumber in ('A1','B''2' ),
                                // with the inner quote doubled.
                                for (int i = 0; i <= listEntrySN.size() - 1; i++) {
                                    if (i == 0) {
                                        sbFilter.append("'"
                                                + listEntrySN.get(i).getFSN()
                                                        .toString().replace("'", "''") + "'");
                                    } else {
                                        sbFilter.append(",'"
                                                + listEntrySN.get(i).getFSN()
                                                        .toString().replace("'", "''") + "'");
                                    }
                                }
                                sbFilter.append(" ) ");
                            }

                            jsonParam.put("FilterString",
                                    sbFilter.toString() + "");
                            jsonParam.put("OrderString", "   ");
                            jsonParam.put("StartRow", 0);
                            jsonParam.put("Limit", 2000);
                            jsonParam.put("TopRowCount", 2000);

                            list = client.executeBillQuery(jsonParam.toString());

                            if (list != null) {
                                String fNumber;
                                int fStockStatus;
                                // Each status row is matched back to a serial by exact string
                                // equality; the first match takes the status and the search stops.
                                // Serials with no returned row keep whatever status BillEntrySN
                                // starts with.
                                for (List<Object> row : list) {
                                    int col = 0;
                                    fNumber = DataConverter.asString(row
                                            .get(col++));
                                    fStockStatus = DataConverter.asInt(row
                                            .get(col++));
                                    for (BillEntrySN billEntrySN : listEntrySN) {
                                        if (billEntrySN.getFSN().toString()
                                                .equals(fNumber)) {
                                            billEntrySN
                                                    .setFStockStatus(fStockStatus);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Attached after both serial queries, so the list already carries any
                        // stock status found.
                        entryBill.setListSN(listEntrySN);

                    }

                }

                // The list is serialized only on the successful-login path; an empty list still
                // produces JSON here.
                result = AppUtils.toJsonString(listResult);
            }

        } catch (Exception e) {
            // Any failure, including JSON parsing of the login reply or a short row, is returned
            // instead of thrown; result keeps "" because it is assigned only at the end.
            return e;
        }

        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The parameter named result is the exception, while this.result is the JSON text; a null
        // exception means the load did not fail.
        listener.onHttpResponse(requestCode, this.result, result);
    }
}
