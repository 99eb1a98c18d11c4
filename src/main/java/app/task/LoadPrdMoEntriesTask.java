/*
 * Loads the entry lines of one production bill in the background and returns them to a listener as
 * JSON text. doInBackground builds a bill query for a single page, runs it through the session
 * client, and maps each returned row into a PrdInstockEntry. While mapping, it looks up auxiliary
 * property and stock location names and converts quantities into the entry's unit. onPostExecute
 * then hands the request id, the JSON text and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.json.AppUtils;
import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 拉取生产入库单分录任务类
 */
public final class LoadPrdMoEntriesTask extends AsyncTask<Void, Integer, Exception> {

    /**
     * One-based page number: page 1 starts at row 0, and page 3 with a page size of 20 starts at
     * row 40.
     */
    public final int page;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Filled by doInBackground and read by onPostExecute. It stays empty when the query or the
     * mapping throws before serialisation.
     */
    public String resultText = "";

    public LoadPrdMoEntriesTask(int page, String billId, HttpResponseListener listener, int requestId) {
        this.page = page;
        this.billId = billId;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void ...params) {
        // Called before any query is sent, so the shared application state is ready for this
        // request.
        WmsApplication.instance.prepareRequest();

        try {
            int limit = AppConfig.pageSize;
            // Converts the page number into a zero-based start row for the query's StartRow
            // parameter.
            int nStartRow = (page - 1) * limit;

            List<PrdInstockEntry> data = new ArrayList<PrdInstockEntry>();

            JSONObject jb = new JSONObject();
            jb.put("FormId", FormTaskLauncher.getFormId());
            // The order of these keys fixes the column order of every returned row, which the
            // mapping loop reads by position. The quantity column is an expression: base quantity
            // minus the quantities already selected for stock-in, failed and scrapped, plus the
            // base re-stock quantity. Adding, removing or reordering a key means the nIndex reads
            // below must change in the same way.
            jb.put("FieldKeys", "FTreeEntity_FENTRYID,FID,FBillNo,FDate"
                    + ",FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkShopID.FNumber,FWorkShopID.FName"
                    + ",FOwnerTypeId,FOwnerId.FNumber"
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                    + ",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                    + ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName"
                    + ",FUnitId,FUnitId.FNumber,FUnitId.FName"
                    + ", FBaseUnitQty - FStockInQuaSelQty - FStockInFailSelQty - FBaseStockInScrapSelQty  +  FBaseReStkQty"
                    + ",FBFLowId,FBFLowId.FNVersion,FBFLowId.FName,FGroup,FReqSrc,FSaleOrderId,FSaleOrderNo,FSaleOrderEntryId,FSrcBillEntrySeq"
                    + ",FProductType,FCheckProduct,FBomId,FBomId.FNumber,FBomId.FName"
                    + ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId "
                    + ",FPlanStartDate,FPlanFinishDate "
            );

            // single quotes are doubled so the bill id cannot break out of the filter literal
            String sFilterString = "  FDOCUMENTSTATUS = 'C' and FID = '" + String.valueOf(billId).replace("'", "''") + "'  ";

            jb.put("FilterString", "" + sFilterString);

            // A blank order string is sent, so row order is whatever the server returns.
            jb.put("OrderString", " ");

            jb.put("StartRow", nStartRow);
            jb.put("Limit", limit);
            // Caps the rows the server considers at 2000, separately from the per-page Limit.
            jb.put("TopRowCount", 2000);

            // Each inner list is one entry row, with values in FieldKeys order. A null result is
            // treated as no rows and yields an empty JSON list.
            List<List<Object>> ds = SessionManager.getClient().executeBillQuery(jb.toString());

            HashMap<String, AuxPropResult> tmpProps = new HashMap<String, AuxPropResult>();

            if (ds != null) {
                for (List<Object> row : ds) {
                    PrdInstockEntry loadEntry = new PrdInstockEntry();

                    // Cursor into the row. Each read post-increments it, so the setters must run
                    // in the same sequence as FieldKeys.
                    int nIndex = 0;

                    loadEntry.setFEntryID(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFID(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFBillNo(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFDate(DataConverter.formatDate(row.get(nIndex++)));
                    loadEntry.setFPrdOrgId_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFPrdOrgId_FName(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFWorkshopID_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFWorkshopID_FName(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFPOwnerTypeId(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFPOwnerId(DataConverter.asString(row.get(nIndex++)));

                    // A blank owner number falls back to the production organisation number read
                    // just before.
                    if (loadEntry.getFPOwnerId().trim().isEmpty())
                        loadEntry.setFPOwnerId(loadEntry.getFPrdOrgId_FNumber());

                    loadEntry.setFPInStockType("");
                    loadEntry.setFPInStockName("");

                    // Gives each loaded entry its own random identifier, so two entries with equal
                    // ids from the server can still be told apart.
                    loadEntry.setFGuidID(UUID.randomUUID().toString());

                    loadEntry.setFMaterialId(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFMaterialId_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFMaterialId_FName(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFMaterialId_FSpecification(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFIsKFPeriod(DataConverter.asBoolean(row.get(nIndex++)));

                    loadEntry.setFProduceDate("");
                    loadEntry.setFExpiryDate("");

                    // Only entries with the flag read just above get a produce date, set to today.
                    // All other entries keep the empty dates set above.
                    if (loadEntry.getFIsKFPeriod()) {
                        Date now = new Date();
                        loadEntry.setFProduceDate(DataConverter.currentDate());
                    }

                    loadEntry.setFIsBatchManage(DataConverter.asBoolean(row.get(nIndex++)));

                    loadEntry.setFLot(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFLot_Text(DataConverter.asString(row.get(nIndex++)));

                    // A batch-managed entry with a blank lot text gets a lot built from the
                    // current time and the pattern shown. A lot already supplied by the server is
                    // kept.
                    if (loadEntry.getFIsBatchManage()) {
                        if (loadEntry.getFLot_Text().trim().isEmpty()) {
                            Date now = new Date();
                            loadEntry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                        }
                    }

                    loadEntry.setFMtoNo(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFAuxPropId(DataConverter.asInt(row.get(nIndex++)));

                    // Ids of zero or below mean no auxiliary property, so the lookup is skipped
                    // and both display fields stay blank.
                    if (loadEntry.getFAuxPropId() > 0)
                    {
                        AuxPropResult auxProp = AppUtils.getAuxProp(loadEntry.getFAuxPropId());

                        loadEntry.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        loadEntry.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    } else {
                        loadEntry.setFAuxPropId_FNumber("");
                        loadEntry.setFAuxPropId_FName("");
                    }

                    loadEntry.setFPackingQty(1.0);
                    loadEntry.setFBaseUnitId(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFBaseUnitId_FName(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFUnitId(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFUnitId_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFUnitId_FName(DataConverter.asString(row.get(nIndex++)));

                    // Runs after both the base unit and the entry unit are set, and before the
                    // quantity conversion below that uses them.
                    AppUtils.fillUnitInfo(loadEntry);

                    loadEntry.setFBaseUnitQty(DataConverter.asDouble(row.get(nIndex++)));
                    // The quantity column is in the base unit. It is converted for this material
                    // into the entry's unit to give the must quantity. The plan and total must
                    // quantities copy it, and the scanned quantity starts at zero.
                    loadEntry.setFMustQty(AppUtils.convertQty(loadEntry.getFMaterialId(),
                            loadEntry.getFBaseUnitId(),
                            loadEntry.getFBaseUnitQty(),
                            loadEntry.getFUnitId()));
                    loadEntry.setFPQty(loadEntry.getFMustQty());
                    loadEntry.setFAllMustQty(loadEntry.getFMustQty());
                    loadEntry.setFQty(0.0);

                    loadEntry.setFBFLowId(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFBFLowId_FNVersion(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFBFLowId_FName(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFGroup(DataConverter.asString(row.get(nIndex++)));

                    loadEntry.setFReqSrc(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFReqBillId(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFReqBillNo(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFReqEntryId(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFReqEntrySeq(DataConverter.asString(row.get(nIndex++)));

                    loadEntry.setFProductType(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFCheckProduct(DataConverter.asBoolean(row.get(nIndex++)));
                    loadEntry.setFBomId(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFBomId_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFBomId_FName(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFStockId(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFStockId_FNumber(DataConverter.asString(row.get(nIndex++)));
                    loadEntry.setFStockId_FName(DataConverter.asString(row.get(nIndex++)));

                    // The location name fields are reset first, so entries without a location
                    // carry blank strings.
                    loadEntry.setFStockLocId(DataConverter.asInt(row.get(nIndex++)));
                    loadEntry.setFStockLocId_FNumber("");
                    loadEntry.setFStockLocId_FName("");

                    Boolean isOpen = false;
                    // A location lookup, and the flag marking the entry as location-tracked,
                    // happen only for a positive location id. The location is resolved within the
                    // entry's stock.
                    if (loadEntry.getFStockLocId() > 0) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(loadEntry.getFStockId(),
                                loadEntry.getFStockLocId());

                        loadEntry.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        loadEntry.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                        isOpen = true;
                    }

                    loadEntry.setFIsOpenLocation(isOpen);

                    loadEntry.setFInStockType("");
                    loadEntry.setFInStockName("");

                    loadEntry.setFMoId("");
                    loadEntry.setFMoBillNo("");

                    loadEntry.setFMoEntryId("");
                    loadEntry.setFMoEntrySeq("");

                    // The material and unit display values are copied into the P-prefixed fields.
                    loadEntry.setFPMaterialID_FNumber(loadEntry.getFMaterialId_FNumber());
                    loadEntry.setFPMaterialID_FName(loadEntry.getFMaterialId_FName());
                    loadEntry.setFPMaterialID_FSpecification(loadEntry.getFMaterialId_FSpecification());

                    loadEntry.setFPUnitID_FNumber(loadEntry.getFUnitId_FNumber());
                    loadEntry.setFPUnitID_FName(loadEntry.getFUnitId_FName());

                    // The plan dates are the last two columns and are read last. This keeps nIndex
                    // aligned with the end of FieldKeys.
                    loadEntry.setFPlanStartDate(DataConverter.formatDate(row.get(nIndex++)));
                    loadEntry.setFPlanFinishDate(DataConverter.formatDate(row.get(nIndex++)));

                    data.add(loadEntry);
                }
            }

            // Serialised only after every row maps without error. A failure in any row skips this
            // and leaves resultText empty.
            resultText = AppUtils.toJsonString(data);

            return null;
        }
        catch (Exception ex) {
            // Any exception from the query, the lookups or the mapping is returned rather than
            // thrown, so it reaches the listener through onPostExecute.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // Runs on the main thread after doInBackground. The listener always gets the same request
        // id, plus either the JSON text with a null exception or the exception raised during
        // loading.
        listener.onHttpResponse(requestId, resultText, ex);
    }
}
