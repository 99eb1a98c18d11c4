/*
 * Looks up serial-number records on a background thread and turns the newest match into at most
 * one PackingEntry that stands for one unit. When isMultiFetch is set, it then fills the entry's
 * produce and expiry dates from inventory rows, falling back to batch records. doInBackground
 * stores the list as a JSON string in result and returns any exception instead of throwing it.
 * onPostExecute then runs on the main thread and passes requestId, result and that exception to
 * the callback, so result is the state the two steps share.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PackingEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Resolves the serial number billNo to at most one PackingEntry, optionally narrowed to a material
 * number. With isMultiFetch it also fills produce and expiry dates from inventory or batch
 * records.
 */
public final class SerialFileEntryLoader extends AsyncTask<Void, Integer, Exception> {
    /**
     * Matched against the serial record's FNumber, and also written into FSN and the single-item
     * serial list of the built entry.
     */
    public final String billNo;
    public final boolean isMultiFetch;
    public final String materialNumber;
    public final int page;
    public final int requestId;
    /**
     * Holds "" until the entry list is serialized, so after a failure the callback receives an
     * empty string.
     */
    public String result = "";
    /**
     * Invoked once from onPostExecute with requestId, so one listener can tell several concurrent
     * loaders apart.
     */
    public final HttpResponseListener callback;

    @Override
    public Exception doInBackground(Void... params) {
        WmsApplication.getInstance().prepareRequest();
        // Stays null on the success path, so the normal return reports no error.
        Exception ex = null;

        try {
            // Fixed page size of 1000, e.g. page 2 gives 1000. The serial query and the follow-up
            // queries always start at 0.
            int startRow = (this.page - 1) * 1000;
            // Receives at most one entry because only the first query row is read.
            List<PackingEntry> liPbe = new ArrayList();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("FormId", SerialFileTasks.getSerialMainFileTable());
            StringBuilder sb = new StringBuilder();
            // The key order sets the row indexes read below: FSERIALID is index 0 and FProduceDate
            // index 11. Adding or moving a key shifts every later index.
            sb.append("FSERIALID,FNumber ");
            sb.append(",FMaterialId");
            sb.append(",FMaterialId.FNumber");
            sb.append(",FMaterialId.FName");
            sb.append(",FMaterialId.FSpecification");
            sb.append(",FMaterialId.FIsKFPeriod");
            sb.append(",FMaterialId.FIsBatchManage");
            sb.append(",FLot");
            sb.append(",FLot_Text");
            sb.append(",FAuxPropId ");
            sb.append(",FProduceDate");

            jsonParams.put("FieldKeys", sb.toString());
            StringBuilder filter = new StringBuilder();
            // billNo is matched against FNumber, with single quotes doubled.
            filter.append("  FNumber = '" + String.valueOf(this.billNo).replace("'", "''") + "'  ");

            // materialNumber must not be null; an empty value means no material filter. A null
            // reaches the catch as an exception.
            if (!this.materialNumber.equals("")) {
                filter.append(" and FMaterialId.FNumber = '" + this.materialNumber.replace("'", "''") + "'  ");
            }

            jsonParams.put("FilterString", filter.toString());
            jsonParams.put("OrderString", " FSERIALID desc ");
            // StartRow is fixed at 0, so the first row returned is the highest FSERIALID for this
            // number.
            jsonParams.put("StartRow", 0);
            jsonParams.put("Limit", 2000);
            jsonParams.put("TopRowCount", 2000);
            // A null result skips entry building, and an empty list is serialized as the result.
            List<List<Object>> liData = SessionManager.getClient().executeBillQuery(jsonParams.toString());
            Map<String, Object> mapRow = new HashMap<>();

            if (liData != null) {
                // Only one row is read, so the Limit of 2000 does not change the outcome.
                Iterator iterator = liData.iterator();

                // only the newest serial record (FSERIALID desc) is taken
                if (iterator.hasNext()) {
                    List<Object> rowData = (List<Object>)iterator.next();
                    PackingEntry packingEntry = new PackingEntry();
                    // Indexes follow the FieldKeys order, 0 to 11.
                    packingEntry.setFID(DataConverter.asInt(rowData.get(0)));
                    packingEntry.setFBillNo(DataConverter.asString(rowData.get(1)));
                    // Fields the serial record does not supply are set to blanks, zero ids and a
                    // quantity of one, one serial standing for one unit.
                    packingEntry.setFDate("");
                    packingEntry.setFStockOrgId_FNumber("");
                    packingEntry.setFStockOrgId_FName("");
                    packingEntry.setFEntryID(0L);
                    // The serial record id is used as the source bill id.
                    packingEntry.setFSBillId(packingEntry.getFID());
                    // The source bill number is the serial number itself, matching FSBillId above.
                    packingEntry.setFSrcBillNo(packingEntry.getFBillNo());
                    packingEntry.setFMaterialId(DataConverter.asInt(rowData.get(2)));
                    packingEntry.setFMaterialId_FNumber(DataConverter.asString(rowData.get(3)));
                    packingEntry.setFMaterialId_FName(DataConverter.asString(rowData.get(4)));
                    packingEntry.setFMaterialId_FSpecification(DataConverter.asString(rowData.get(5)));
                    packingEntry.setFIsKFPeriod(DataConverter.asBoolean(rowData.get(6)));
                    packingEntry.setFIsBatchManage(DataConverter.asBoolean(rowData.get(7)));
                    packingEntry.setFLot(DataConverter.asInt(rowData.get(8)));
                    packingEntry.setFLot_Text(DataConverter.asString(rowData.get(9)));
                    packingEntry.setFAuxPropId(DataConverter.asInt(rowData.get(10)));

                    // Only a positive aux property id is looked up. Zero or a negative id leaves
                    // both aux names blank.
                    if (packingEntry.getFAuxPropId() > 0L) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(packingEntry.getFAuxPropId());
                        packingEntry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        packingEntry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        packingEntry.setFAuxPropId_FNumber("");
                        packingEntry.setFAuxPropId_FName("");
                    }

                    packingEntry.setFPackingQty((double)1);
                    packingEntry.setFProduceDate(DataConverter.formatDate(rowData.get(11)));
                    packingEntry.setFExpiryDate("");
                    packingEntry.setFMustQty((double)1);
                    packingEntry.setFQty((double)1);
                    packingEntry.setFBaseUnitQty((double)1);
                    packingEntry.setFPackingQty((double)1);
                    packingEntry.setFUnitId(0L);
                    packingEntry.setFUnitId_FNumber("");
                    packingEntry.setFUnitId_FName("");
                    packingEntry.setFBaseUnitId(0);
                    packingEntry.setFBaseUnitId_FNumber("");
                    packingEntry.setFBaseUnitId_FName("");
                    packingEntry.setFNote("");
                    packingEntry.setFStockId(0L);
                    packingEntry.setFStockId_FNumber("");
                    packingEntry.setFStockId_FName("");
                    packingEntry.setFStockLocId(0L);
                    packingEntry.setFStockLocId_FNumber("");
                    packingEntry.setFStockLocId_FName("");
                    // FSN is first set to the record's number. It is overwritten with billNo after
                    // fillUnitInfo runs.
                    packingEntry.setFSN(packingEntry.getFBillNo());
                    packingEntry.getFSNS().append(packingEntry.getFBillNo());
                    packingEntry.getFBOXSN().append("");
                    packingEntry.getFZBD().append("");
                    AppUtils.fillUnitInfo(packingEntry);
                    // Set after fillUnitInfo so that FSN holds the requested number once
                    // fillUnitInfo has run.
                    packingEntry.setFSN(this.billNo);
                    // The serial list always holds exactly one item, the requested number.
                    ArrayList<BillEntrySN> liSN = new ArrayList<>();
                    BillEntrySN billEntrySN = new BillEntrySN();
                    billEntrySN.setFSN(new StringBuffer(this.billNo));
                    liSN.add(billEntrySN);
                    packingEntry.setListSN(liSN);
                    liPbe.add(packingEntry);
                }
            }

            // liPbe holds at most one entry, so this loop runs at most once.
            if (this.isMultiFetch) {
                // Runs on the entry built above, whose material and lot fields come from the
                // serial record.
                Iterator entryIterator = liPbe.iterator();

                while (entryIterator.hasNext()) {
                    // The entry is read through the BillEntryModel type, and the date setters
                    // write back into the same PackingEntry held in liPbe.
                    BillEntryModel billEntry = (PackingEntry)entryIterator.next();

                    // Dates are looked up only for entries that are both batch-managed and
                    // shelf-life-managed and that carry lot text.
                    if (billEntry.getFIsBatchManage() && billEntry.getFIsKFPeriod() && !billEntry.getFLot_Text().equals("")) {
                        // Looks up the material's FMASTERID by its FMaterialId. Only the batch
                        // fallback uses it; the inventory query matches on the material number
                        // instead.
                        JSONObject materialQuery = new JSONObject();
                        materialQuery.put("FormId", "BD_MATERIAL");
                        StringBuilder materialFields = new StringBuilder();
                        materialFields.append("FMASTERID");
                        materialQuery.put("FieldKeys", materialFields.toString());
                        String materialFilter = " FMATERIALID = '" + billEntry.getFMaterialId() + "' ";
                        materialQuery.put("FilterString", "" + materialFilter);
                        materialQuery.put("OrderString", " ");
                        materialQuery.put("StartRow", 0);
                        materialQuery.put("Limit", 1000);
                        materialQuery.put("TopRowCount", 2000);
                        // A null result or no rows leaves fMaterialID at 0.
                        List<List<Object>> materialRows = SessionManager.getClient().executeBillQuery(materialQuery.toString());
                        // Stays 0 if no material row is found; the batch query below then filters
                        // on 0.
                        int fMaterialID = 0;

                        if (materialRows != null) {
                            Iterator materialIterator = materialRows.iterator();

                            if (materialIterator.hasNext()) {
                                List<Object> materialRow = (List<Object>)materialIterator.next();
                                // The first material row wins. For example, a material id of 1005
                                // whose master id is 1001 makes the batch filter use 1001.
                                fMaterialID = DataConverter.asInt(materialRow.get(0));
                            }
                        }

                        // The inventory query matches the material number and the lot text
                        // together, so a lot that has no stock row returns nothing.
                        JSONObject inventoryQuery = new JSONObject();
                        inventoryQuery.put("FormId", "STK_Inventory");
                        StringBuilder inventoryFields = new StringBuilder();
                        inventoryFields.append("FProduceDate,FExpiryDate");
                        inventoryQuery.put("FieldKeys", inventoryFields.toString());
                        String materialNumberFilter = " FMaterialId.FNumber='" + billEntry.getFMaterialId_FNumber() + "'  ";
                        String lotFilter = " and  FLot.FNumber = '" + billEntry.getFLot_Text() + "' ";
                        inventoryQuery.put("FilterString", materialNumberFilter + lotFilter);
                        inventoryQuery.put("OrderString", "");
                        inventoryQuery.put("StartRow", 0);
                        inventoryQuery.put("Limit", 1000);
                        inventoryQuery.put("TopRowCount", 2000);
                        // If no inventory rows come back, the produce date from the serial
                        // record's FProduceDate stays in place and the expiry date stays "".
                        List<List<Object>> inventoryRows = SessionManager.getClient().executeBillQuery(inventoryQuery.toString());

                        if (inventoryRows != null) {
                            Map<String, Object> mapRow2 = new HashMap<>();
                            Iterator inventoryIterator = inventoryRows.iterator();

                            // Every row overwrites the dates, so the last inventory row returned
                            // wins.
                            while (inventoryIterator.hasNext()) {
                                List<Object> inventoryRow = (List<Object>)inventoryIterator.next();
                                billEntry.setFProduceDate(DataConverter.formatDate(inventoryRow.get(0)));
                                billEntry.setFExpiryDate(DataConverter.formatDate(inventoryRow.get(1)));
                            }
                        }

                        // Falls back to the batch file only when inventory left the produce date
                        // empty.
                        if (billEntry.getFProduceDate().equals("")) {
                            // Reached only when neither the serial record nor inventory left a
                            // non-empty produce date.
                            StringBuilder batchFields;
                            JSONObject batchQuery = new JSONObject();
                            batchQuery.put("FormId", "BD_BatchMainFile");
                            batchFields = new StringBuilder();
                            batchFields.append("FHProduceDate,FHExpiryDate");
                            batchQuery.put("FieldKeys", batchFields.toString());
                            // Starts with "and" because it is appended after the cancel-status
                            // condition.
                            String batchMaterialFilter = " and FMaterialID = '" + fMaterialID + "' ";
                            String batchLotFilter = " and FNumber = '" + billEntry.getFLot_Text() + "' ";
                            // Only batch records with FCancelStatus 'A' are considered, then
                            // narrowed by master material id and lot number.
                            batchQuery.put("FilterString", "  FCancelStatus = 'A'  " + batchMaterialFilter + batchLotFilter);
                            batchQuery.put("OrderString", " ");
                            batchQuery.put("StartRow", 0);
                            batchQuery.put("Limit", 1000);
                            batchQuery.put("TopRowCount", 2000);
                            // With no rows, both dates are left as they were before this query.
                            List<List<Object>> batchRows = SessionManager.getClient().executeBillQuery(batchQuery.toString());

                            if (batchRows != null) {
                                Iterator batchIterator = batchRows.iterator();

                                // As above, the last batch row returned wins.
                                while (batchIterator.hasNext()) {
                                    List<Object> batchRow = (List<Object>)batchIterator.next();
                                    billEntry.setFProduceDate(DataConverter.formatDate(batchRow.get(0)));
                                    billEntry.setFExpiryDate(DataConverter.formatDate(batchRow.get(1)));
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when every query and conversion succeeded. Entries that were not
            // date-enriched are serialized as built.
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
        // error is null on success. On failure the listener gets the exception together with the
        // unchanged result.
        this.callback.onHttpResponse(this.requestId, this.result, error);
    }

    /**
     * The parameter order differs from the field order. materialNumber must be non-null, and ""
     * disables the material filter.
     */
    public SerialFileEntryLoader(int page, String billNo, String materialNumber, boolean isMultiFetch, HttpResponseListener callback, int requestId) {
        this.page = page;
        this.billNo = billNo;
        this.materialNumber = materialNumber;
        this.isMultiFetch = isMultiFetch;
        this.callback = callback;
        this.requestId = requestId;
    }
}
