/*
 * Loads one page of entry lines from a transfer-application bill chosen by billId, for use as
 * transfer-out entries. A bill query is limited to lines of the current user's organization that
 * pass fixed status, bill-type and owner filters and still have a positive remaining quantity.
 * Each returned row is read by position into a TransferOutEntry and enriched with aux-property and
 * stock-location lookups and a unit conversion. The resulting list is serialized to resultJson,
 * and onPostExecute passes it with any caught exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 加载调拨出库单分录任务
 */
public final class TransferApplyToTransferOutEntryLoadTask extends AsyncTask<Void, Void, Exception> {
    /**
     * One-based page number: with pageSize 20, pageNo 1 starts at row 0 and pageNo 3 starts at row
     * 40.
     */
    public final int pageNo;
    /**
     * Bill id placed inside the quoted FID filter, with any single quote doubled first.
     */
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Set only after every row has been read, so it stays "" when an exception is returned.
     */
    public String resultJson = "";

    public TransferApplyToTransferOutEntryLoadTask(int pageNo, String billId, 
                                HttpResponseListener listener, int requestId) {
        this.pageNo = pageNo;
        this.billId = billId;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        User user = WmsApplication.instance.getCurrentUser();
        
        try {
            int pageSize = AppConfig.pageSize;
            int startRow = (pageNo - 1) * pageSize;
            List<TransferOutEntry> listTransferOutEntry = new ArrayList<>();
            
            JSONObject params = new JSONObject();
            params.put("FormId", TransferTasks.transferApplyFormId);
            
            // The order of these keys fixes the column positions read by columnIndex++ below, 42
            // columns in all, so any key added or moved must be matched there. One key is an
            // expression: FBASEQTY - FNOTransOutReBaseQty + FRETransOutBaseQty +
            // FNOTransInLoBaseQty comes back as the single column at index 23, the remaining base
            // quantity.
            String fieldKeys = "FID,FBillNo,FDate,FAPPORGID.FNumber,FAPPORGID.FName "
                    + ",FTRANSTYPE "
                    + ",FEntity_FEntryID"
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                    + ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                    + ",FProduceDate,FExpiryDate"
                    + ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName"
                    + ", FBASEQTY  -  FNOTransOutReBaseQty  +  FRETransOutBaseQty  + FNOTransInLoBaseQty  "
                    + ",FUnitId,FUnitId.FNumber,FUnitId.FName"
                    + ",FNote"
                    + ",FStockOrgId,FStockOrgId.FNumber,FStockOrgId.FName"
                    + ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId"
                    + ",FStockOrgInId,FStockOrgInId.FNumber,FStockOrgInId.FName"
                    + ",FStockInId,FStockInId.FNumber,FStockInId.FName,FStockLocInId";
            params.put("FieldKeys", fieldKeys);
            
            // 转义单引号，避免单据内码破坏过滤条件
            String filterString = "  FID = '" + String.valueOf(billId).replace("'", "''") + "' ";
            // Only rows whose FStockOrgId equals the current user's FUseOrgId are returned.
            String orgCondition = " and  FStockOrgId='" + user.getFUseOrgId() + "' ";
            // Besides the bill id and fixed status, bill-type and owner-type values, the filter
            // drops lines whose remaining-quantity expression is not above zero. The EXISTS clause
            // keeps only materials whose master id also has a material record used by the row's
            // stock organization.
            params.put("FilterString", filterString
                    + " and FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FBusinessEnd='A' and FBusinessClose='A' and (FBASEQTY  -  FNOTransOutReBaseQty  +  FRETransOutBaseQty  +  FNOTransInLoBaseQty ) > 0   and  FBillTypeID='59c46b1074cd1d' and FOwnerTypeIdHead ='BD_OwnerOrg' "
                    + orgCondition
                    + " and   EXISTS (SELECT 1 FROM T_BD_MATERIAL ma1 INNER JOIN T_BD_MATERIAL ma2 ON ma1.FMASTERID = ma2.FMASTERID WHERE ma1.FUSEORGID = FSTOCKORGID AND ma2.FMATERIALID = FMATERIALID ) ");
            params.put("OrderString", " ");
            // StartRow and Limit choose the page; TopRowCount 2000 is also sent with every
            // request.
            params.put("StartRow", startRow);
            params.put("Limit", pageSize);
            params.put("TopRowCount", 2000);
            
            // Each returned row is a list of column values in FieldKeys order; a null result skips
            // the loop and an empty list is serialized.
            List<List<Object>> listQuery = SessionManager.getClient().executeBillQuery(params.toString());
            Map<Integer, StockLocResult> mapStockLoc = new HashMap<>();
            
            if (listQuery != null) {
                for (List<Object> listRow : listQuery) {
                    TransferOutEntry transferOutEntry = new TransferOutEntry();
                    // Reset for every row so that each row is read from column 0.
                    int columnIndex = 0;
                    transferOutEntry.setFID(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFBillNo(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFDate(DataConverter.formatDate(listRow.get(columnIndex++)));
                    // These first fill the stock-organization number and name from the
                    // application-organization columns; the stock-organization columns read
                    // further down the row replace them.
                    transferOutEntry.setFStockOrgId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockOrgId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFTransferBizType(DataConverter.asString(listRow.get(columnIndex++)));
                    // Defaults to the in-organization label; only the two known transfer-type
                    // codes choose a label, and any other code keeps the default.
                    transferOutEntry.setFTransferBizType_FName("组织内调拨");
                    
                    if (transferOutEntry.getFTransferBizType().equals("InnerOrgTransfer")) {
                        transferOutEntry.setFTransferBizType_FName("组织内调拨");
                    } else if (transferOutEntry.getFTransferBizType().equals("OverOrgTransfer")) {
                        transferOutEntry.setFTransferBizType_FName("跨组织调拨");
                    }
                    
                    // A new random GUID is made on every load, so the same source line loaded
                    // twice gets two different ids.
                    transferOutEntry.setFGuidID(UUID.randomUUID().toString());
                    transferOutEntry.setFEntryID(DataConverter.asInt(listRow.get(columnIndex++)));
                    // The source bill's id and number are copied into the source fields for later
                    // linking.
                    transferOutEntry.setFSBillId(transferOutEntry.getFID());
                    transferOutEntry.setFSrcBillNo(transferOutEntry.getFBillNo());
                    
                    transferOutEntry.setFMaterialId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFMaterialId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFMaterialId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFMaterialId_FSpecification(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFIsSNManage(DataConverter.asBoolean(listRow.get(columnIndex++)));
                    transferOutEntry.setFIsKFPeriod(DataConverter.asBoolean(listRow.get(columnIndex++)));
                    transferOutEntry.setFIsBatchManage(DataConverter.asBoolean(listRow.get(columnIndex++)));
                    transferOutEntry.setFLot(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFLot_Text(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFMtoNo(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFAuxPropId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFIsAuxProp(AppUtils.isAuxPropMaterial(transferOutEntry.getFMaterialId()));
                    
                    // An aux property id of 0 or less gives empty number and name strings instead
                    // of a lookup.
                    if (transferOutEntry.getFAuxPropId() > 0L) {
                        AuxPropResult auxResult = AppUtils.getAuxProp(transferOutEntry.getFAuxPropId());
                        transferOutEntry.setFAuxPropId_FNumber(auxResult.getFAuxPropId_FNumber());
                        transferOutEntry.setFAuxPropId_FName(auxResult.getFAuxPropId_FName());
                    } else {
                        transferOutEntry.setFAuxPropId_FNumber("");
                        transferOutEntry.setFAuxPropId_FName("");
                    }
                    
                    transferOutEntry.setFPackingQty(1.0);
                    transferOutEntry.setFProduceDate(DataConverter.formatDate(listRow.get(columnIndex++)));
                    transferOutEntry.setFExpiryDate(DataConverter.formatDate(listRow.get(columnIndex++)));
                    
                    AppUtils.fillUnitInfo(transferOutEntry);
                    
                    // Base unit id, number and name, then the remaining base quantity, come from
                    // columns 20 to 23.
                    transferOutEntry.setFBaseUnitId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFBaseUnitId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFBaseUnitId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFBaseUnitQty(DataConverter.asDouble(listRow.get(columnIndex++)));
                    
                    transferOutEntry.setFUnitId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFUnitId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFUnitId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    
                    // The remaining base quantity is converted into the entry's own unit through
                    // the material and the from and to unit ids.
                    transferOutEntry.setFMustQty(
                            AppUtils.convertQty(
                                    transferOutEntry.getFMaterialId(),
                                    transferOutEntry.getFBaseUnitId(),
                                    transferOutEntry.getFBaseUnitQty(),
                                    transferOutEntry.getFUnitId()));
                    
                    // 应发数量默认与剩余应发数量一致
                    transferOutEntry.setFAllMustQty(transferOutEntry.getFMustQty());
                    // FQty starts at 0 while FMustQty and FAllMustQty hold the remaining quantity.
                    transferOutEntry.setFQty(0.0);
                    transferOutEntry.setFNote(DataConverter.asString(listRow.get(columnIndex++)));
                    
                    // 源仓库
                    transferOutEntry.setFStockOrgId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockOrgId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockOrgId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockLocId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFStockLocId_FNumber("");
                    transferOutEntry.setFStockLocId_FName("");
                    
                    // A location counts as open only when its id is positive and it was looked up;
                    // otherwise its number and name stay "".
                    Boolean isOpenLocation = false;
                    if (transferOutEntry.getFStockLocId() > 0L) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(
                                transferOutEntry.getFStockId(), transferOutEntry.getFStockLocId());
                        transferOutEntry.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        transferOutEntry.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                        isOpenLocation = true;
                    }
                    transferOutEntry.setFIsOpenLocation(isOpenLocation);
                    
                    // 目标仓库
                    transferOutEntry.setFDestStockOrgId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockOrgId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockOrgId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockId_FNumber(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockId_FName(DataConverter.asString(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockLocId(DataConverter.asInt(listRow.get(columnIndex++)));
                    transferOutEntry.setFDestStockLocId_FNumber("");
                    transferOutEntry.setFDestStockLocId_FName("");
                    
                    Boolean destIsOpenLocation = false;
                    // The destination location uses the same rule as the source: it is looked up
                    // and marked open only when its id is positive.
                    if (transferOutEntry.getFDestStockLocId() > 0L) {
                        StockLocResult destStockLoc = AppUtils.getStockLoc(
                                transferOutEntry.getFDestStockId(), transferOutEntry.getFDestStockLocId());
                        transferOutEntry.setFDestStockLocId_FNumber(destStockLoc.getFStockLocId_FNumber());
                        transferOutEntry.setFDestStockLocId_FName(destStockLoc.getFStockLocId_FName());
                        destIsOpenLocation = true;
                    }
                    transferOutEntry.setFDestIsOpenLocation(destIsOpenLocation);
                    
                    listTransferOutEntry.add(transferOutEntry);
                }
            }
            
            // A page past the last matching line returns no rows and so gives an empty list.
            resultJson = AppUtils.toJsonString(listTransferOutEntry);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // The listener gets resultJson on success, or "" together with the exception on failure.
        listener.onHttpResponse(requestId, resultJson, exception);
    }
}
