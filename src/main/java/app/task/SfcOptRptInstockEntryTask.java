/*
 * Fetches one shop-floor operation report entry and turns it into pending stock-in lines for
 * either qualified or failed quantity, returned to a listener as JSON. doInBackground queries the
 * report form by entry id, with filters requiring approved status, remaining quantity and an
 * eligible, unsuspended manufacturing order entry, then builds a base PrdInstockEntry from each
 * row with defaults for lot, dates, auxiliary property and stock location. Each base entry is
 * cloned into a stock-in line only when the remaining quantity for the requested inStockType ("1"
 * for qualified, "3" for failed) is positive. onPostExecute passes the request id, the JSON text
 * and any caught exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PrdInstockEntry;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class SfcOptRptInstockEntryTask extends AsyncTask<Void, Void, Exception> {

    public final int pageIndex;
    public final String
            entryId;
    public final String
            inStockType;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Remains "" when an exception interrupts doInBackground, so the listener receives it
     * alongside that exception.
     */
    public String result = "";

    public SfcOptRptInstockEntryTask(int pageIndex, String entryId, String inStockType,
                             HttpResponseListener listener, int requestId) {
        super();
        this.pageIndex = pageIndex;
        this.entryId
                = entryId;
        this.inStockType = inStockType;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        WmsApplication.instance.getCurrentUser();
        try {
            int pageSize= AppConfig.pageSize;
            // Zero-based start row for the page, e.g. pageIndex 2 with pageSize 10 starts at row
            // 10.
            int limStrat=(pageIndex-1)*pageSize;
            List<PrdInstockEntry> entryNList = new ArrayList<>();
            JSONObject reportPar = new JSONObject();
            reportPar.put("FormId", SfcOptRptToPrdInStockLauncher.reportFormId);
            // Row indexes used below follow this order; the two computed columns (positions 22 and
            // 23) hold the qualified and failed quantities not yet selected for stock-in.
            reportPar.put("FieldKeys",

                    "FEntity_FENTRYID,FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkShopID.FNumber,FWorkShopID.FName " +
                            ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                            ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                            ",FUnitId,FUnitId.FNumber,FUnitId.FName" +
                            ",FBaseQuaQty-FBaseStockInQuaSelQty " +
                            ",FBaseFailQty-FBaseStockInFailSelQty " +
                            ",FBFLowId,FMoId,FMoNumber,FMoEntryId,FMoRowNumber");
            // quotes are doubled so the entry id cannot break out of the filter literal
            String st = " FDOCUMENTSTATUS = 'C' and FEntity_FENTRYID = '"+ String.valueOf(entryId).replace("'", "''") +"'   ";
            // Non-type-1 production rows pass when either remaining quantity is positive; type-1
            // rows must also be a non-rework report or a matching rework source, and their
            // operation plan detail must either be a store-in point with any remaining quantity or
            // a non-store-in point with remaining failed quantity, both under report mode '10'.
            st+=  " and ((FPrdType <> '1' AND ((FBaseQuaQty - FBaseStockInQuaSelQty > 0) OR (FBaseFailQty - FBaseStockInFailSelQty > 0)))" +
                    "          OR (FPrdType = '1'      AND (FIsReworkRpt='0' OR (FOperNumber = FRefOptNumber And FSeqNumber =  FRefOptSeq  And FReworkSrcRptId=0 ))" +
                    "     AND (FOptPlanOptId in" +
                    "              (SELECT FDetailID" +
                    "         FROM T_SFC_OPERPLANNINGDETAIL" +
                    "        where FIsStoreInPoint = '1' AND FOptCtrlCodeId in (SELECT FId FROM T_ENG_OPTCTRLCODE WHERE FReportMode = '10')" +
                    "        AND ((FBaseQuaQty - FBaseStockInQuaSelQty > 0) OR (FBaseFailQty - FBaseStockInFailSelQty > 0)))" +
                    "           OR FOptPlanOptId in" +
                    "               (SELECT FDetailID" +
                    "                      FROM T_SFC_OPERPLANNINGDETAIL" +
                    "                     where FIsStoreInPoint = '0' AND FOptCtrlCodeId in (SELECT FId FROM T_ENG_OPTCTRLCODE WHERE FReportMode = '10')" +
                    "                     AND FBaseFailQty - FBaseStockInFailSelQty > 0))" +
                    "       ))              " ;
            // Keeps only rows whose manufacturing order entry is not suspended and whose status
            // column is '4'.
            st += " and exists (select d.fid from T_PRD_MOENTRY d left join T_PRD_MOENTRY_a a on d.fentryid=a.fentryid where  d.fentryid= FMoEntryId and d.FISSUSPEND !='1' and a.FSTATUS='4') ";

            reportPar.put("FilterString",st);
            // Paging and row cap are sent with the query; no explicit ordering is requested.
            reportPar.put("OrderString", " ");
            reportPar.put("StartRow",limStrat);
            reportPar.put("Limit",pageSize );
            reportPar.put("TopRowCount", 2000);

            List<List<Object>> items=  SessionManager.getClient().executeBillQuery(reportPar.toString());
            new HashMap<String,String>();

            if(items!=null){
           String fLowId="";
            for ( List<Object> rowData: items) {
                PrdInstockEntry instockEntry = new PrdInstockEntry();
                // Every base entry gets a fresh GUID, and each clone gets another, so lines stay
                // distinguishable even for the same report entry.
                instockEntry.setFGuidID(UUID.randomUUID().toString());
                instockEntry.setFEntryID(DataConverter.asLong(rowData.get(0)));
                instockEntry.setFID(DataConverter.asLong(rowData.get(1)));
                instockEntry.setFBillNo(DataConverter.asString(rowData.get(2)));
                instockEntry.setFDate(DataConverter.formatDate(rowData.get(3)));
                instockEntry.setFPrdOrgId_FNumber(DataConverter.asString(rowData.get(4)));
                instockEntry.setFPrdOrgId_FName(DataConverter.asString(rowData.get(5)));
                // Workshop fields are cleared and then overwritten from columns 6 and 7 in the
                // next two lines.
                instockEntry.setFWorkshopID_FNumber("");
                instockEntry.setFWorkshopID_FName("");
                instockEntry.setFWorkshopID_FNumber(DataConverter.asString(rowData.get(6)));
                instockEntry.setFWorkshopID_FName(DataConverter.asString(rowData.get(7)));

                instockEntry.setFMaterialId(DataConverter.asLong(rowData.get(8)));
                instockEntry.setFMaterialId_FNumber(DataConverter.asString(rowData.get(9)));
                instockEntry.setFMaterialId_FName(DataConverter.asString(rowData.get(10)));
                instockEntry.setFMaterialId_FSpecification(DataConverter.asString(rowData.get(11)));

                instockEntry.setFIsSNManage(DataConverter.asBoolean(rowData.get(12)));
                instockEntry.setFIsKFPeriod(DataConverter.asBoolean(rowData.get(13)));
                instockEntry.setFProduceDate("");
                instockEntry.setFExpiryDate("");
                // Shelf-life-managed materials default their produce date to today; the same rule
                // is applied again further down, which gives the same value.
                if(instockEntry.getFIsKFPeriod()){
                    Date dt=new Date();
                    instockEntry.setFProduceDate(DataConverter.currentDate());
                }
                instockEntry.setFIsBatchManage(DataConverter.asBoolean(rowData.get(14)));
                instockEntry.setFLot(DataConverter.asLong(rowData.get(15)));
                instockEntry.setFLot_Text(DataConverter.asString(rowData.get(16)));
                // Batch-managed materials with a blank lot text get a default lot built by
                // formatNow from the pattern yyyyMMdd001, so the line carries a lot before the
                // user edits it.
                if(instockEntry.getFIsBatchManage() && instockEntry.getFLot_Text().trim().isEmpty() ){
                    Date dt=new Date();
                    instockEntry.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                }

                instockEntry.setFMtoNo(DataConverter.asString(rowData.get(17)));

                instockEntry.setFIsAuxProp(AppUtils.isAuxPropMaterial(instockEntry.getFMaterialId()));
                instockEntry.setFAuxPropId(DataConverter.asLong(rowData.get(18)));
                // A positive auxiliary property id is resolved into its number and name through
                // AppUtils.getAuxProp; zero or negative ids leave both blank.
                if (instockEntry.getFAuxPropId() > 0) {
                    AuxPropResult auxPropResult = AppUtils.getAuxProp(instockEntry.getFAuxPropId());
                    instockEntry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                    instockEntry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                } else {
                    instockEntry.setFAuxPropId_FNumber("");
                    instockEntry.setFAuxPropId_FName("");
                }
                // Packing quantity starts at 1 and expiry date stays blank; the produce date is
                // set again with the shelf-life rule.
                instockEntry.setFPackingQty(1d);
                instockEntry.setFProduceDate(instockEntry.getFIsKFPeriod() ? DataConverter.currentDate() : "");
                instockEntry.setFExpiryDate("");
                instockEntry.setFUnitId(DataConverter.asLong(rowData.get(19)));
                instockEntry.setFUnitId_FNumber(DataConverter.asString(rowData.get(20)));
                instockEntry.setFUnitId_FName(DataConverter.asString(rowData.get(21)));

                // Remaining qualified and failed base quantities computed by the query; only one
                // of them is used, depending on inStockType.
                double qualifiedQty=  DataConverter.asDouble(rowData.get(22));
                double failedQty=  DataConverter.asDouble(rowData.get(23));

                fLowId= DataConverter.asString(rowData.get(24));

                instockEntry.setFBFLowId(fLowId);
                instockEntry.setFMoId(DataConverter.asString(rowData.get(25)));;
                instockEntry.setFMoBillNo(DataConverter.asString(rowData.get(26)));
                instockEntry.setFMoEntryId(DataConverter.asString(rowData.get(27)));
                instockEntry.setFMoEntrySeq(DataConverter.asString(rowData.get(28)));

                    instockEntry.setFQAIP("");
                // Stock and location start empty or zero and location is marked not opened, so
                // each line arrives without a warehouse assigned.
                instockEntry.setFGroup("1");
                instockEntry.setFStockId(0);
                instockEntry.setFStockId_FNumber("");
                instockEntry.setFStockId_FName("");
                instockEntry.setFStockLocId(0);
                instockEntry.setFStockLocId_FNumber("");
                instockEntry.setFStockLocId_FName("");
                instockEntry.setFIsOpenLocation(false);

                // Qualified line: requires inStockType "1" and a positive remaining qualified
                // quantity; must and all-must quantities take that value, e.g. 12.0, while FQty
                // starts at 0 for the actual count to be entered later.
                if(qualifiedQty>0&&  this.inStockType.equals("1")){
                    // Cloning leaves the shared base entry unchanged, so each line sets its own
                    // GUID, type and quantities without affecting the other.
                    PrdInstockEntry instockEntryN=  (PrdInstockEntry)instockEntry.clone();
                    instockEntryN.setFGuidID(UUID.randomUUID().toString());
                    instockEntryN.setFInStockType("1");
                    instockEntryN.setFInStockName("合格品入库");

                    instockEntryN.setFMustQty(qualifiedQty);
                    instockEntryN.setFAllMustQty(instockEntryN.getFMustQty());
                    instockEntryN.setFQty(0d);
                    entryNList.add(instockEntryN);
                }
                // Failed line: requires inStockType "3" and a positive remaining failed quantity,
                // set the same way as the qualified line; because inStockType is one value, each
                // row adds at most one line.
                if( failedQty>0&& this.inStockType.equals("3") ){
                    PrdInstockEntry instockEntryN=  (PrdInstockEntry)instockEntry.clone();
                    instockEntryN.setFGuidID(UUID.randomUUID().toString());
                    instockEntryN.setFInStockType("3");
                    instockEntryN.setFInStockName("报废品入库");
                    instockEntryN.setFMustQty(failedQty);
                    instockEntryN.setFAllMustQty(instockEntryN.getFMustQty());
                    instockEntryN.setFQty(0d);
                    entryNList.add(instockEntryN);
                }
            }
            }
            // Serialised only when every row has been mapped; an exception anywhere above returns
            // early and leaves result as "".
            result = AppUtils.toJsonString(entryNList);

            return null;
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // Called on the UI thread with ex null on success or the caught exception on failure.
        this.listener.onHttpResponse(this.requestId, result, ex);
    }
}
