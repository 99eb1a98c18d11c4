/*
 * Loads one page of production material-list entries that can still be returned and hands them to
 * a listener as a JSON array of PrdppbomEntry. doInBackground builds a bill query for
 * PpbomFetcher.ppbomFormId with a fixed field list. It filters the query to one bill, the current
 * user's organisation and entries with stock still picked, runs it through SessionManager's client
 * and maps each row by column position. onPostExecute then passes requestId, resultJson and any
 * exception to the listener. FieldKeys order and the indexes read in the loop must stay in step,
 * because adding or moving a key shifts every later index.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
public final class PrdppbomToReturnmtrlEntryLoadTask extends AsyncTask<Void, Integer, Exception> {

    /**
     * 1-based page number; it is turned into a row offset below.
     */
    public final int pageIndex;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Entries as JSON; stays "" when the query or the mapping throws.
     */
    public String resultJson = "";

    @Override
    public Exception doInBackground(Void[] unused) {


        final User actif = WmsApplication.instance.getCurrentUser();

        Exception rtn = null;
        try {

            int pageSize = AppConfig.pageSize;
            // For example, with a page size of 20, page 3 starts at row (3 - 1) * 20 = 40.
            int startIndex = (pageIndex - 1) * pageSize;

            List<PrdppbomEntry> parList = new ArrayList<PrdppbomEntry>();

            JSONObject jsonParam = new JSONObject();

            jsonParam.put("FormId", PpbomFetcher.ppbomFormId);

            StringBuilder fieldKeys = new StringBuilder();
            //单据头
            fieldKeys.append("FID,FBillNo,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshopID.FNumber,FWorkshopID.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification");
            fieldKeys.append(",FUnitID.FNumber,FUnitID.FName  ");
            fieldKeys.append(",FQty,FMOType,FMOBillNO,FMoId,FMOEntryID,FMOEntrySeq,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber ");
            //单据体
            fieldKeys.append(",FEntity_FENTRYID,FReplaceGroup");
            // Entry keys start at index 21 with FEntity_FENTRYID; FReplaceGroup is 22 and
            // FMaterialID2 is 23.
            fieldKeys.append(",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName");
            fieldKeys.append(",FMaterialID2.FSpecification,FMaterialID2.FIsSNManage,FMaterialID2.FIsKFPeriod,FMaterialID2.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
            fieldKeys.append(",FBaseUnitID1,FUnitID2,FUnitID2.FNumber,FUnitID2.FName");
            // Indexes 38 to 41: FBaseWipQty, FPickedQty, FMustQty and FSelPrcdReturnQty, in that
            // order.
            fieldKeys.append(",FBaseWipQty,FPickedQty,FMustQty,FSelPrcdReturnQty");
            // Indexes 42 to 49; the four sales-order keys at 45 to 48 feed the FReqBill and
            // FReqEntry setters, and FRowId feeds FGroupRow.
            fieldKeys.append(",FOperID ,FBFLOWID,FReqSrc,FSALEORDERNO,FSaleOrderId,FSaleOrderEntrySeq,FSaleOrderEntryId,FRowId ");


            jsonParam.put("FieldKeys", fieldKeys.toString());


            String parString = "";
            // quotes are doubled so the id cannot end the literal
            parString = parString + "  FID = '" + String.valueOf(billId).replace("'", "''") + "' ";
            //单据状态
            parString = parString + " and  FDOCUMENTSTATUS = 'C' ";
            //基本单位累计待汇报
            parString = parString + "  and FBaseWipQty > 0 ";
            //工单状态
            parString = parString + "  and FMoEntryStatus in ('3','4','5')";
            //基本单位累计已发料
            parString = parString + " and (FPickedQty-FSelPrcdReturnQty) > 0 ";
            // Limits rows to the organisation the current user works in.
            parString = parString + " and  FPrdOrgId='" + actif.getFUseOrgId() + "' ";

            jsonParam.put("FilterString", parString);
            jsonParam.put("OrderString", " ");
            // StartRow comes from pageIndex and Limit from the page size; TopRowCount is sent as a
            // fixed 2000.
            jsonParam.put("StartRow", startIndex);
            jsonParam.put("Limit", pageSize);
            jsonParam.put("TopRowCount", 2000);


            //parse Result     
            List<List<Object>> rList = SessionManager.getClient().executeBillQuery(jsonParam.toString());

            Map<String, String> resultMap = new HashMap<String, String>();

            //Map结果转换为实体          
            PrdppbomEntry _result = null;
            // Read into locals first and then copied onto the same row.
            String FMOType = "";
            String FMoId = "";
            // With no rows, parList stays empty and is still serialized into resultJson.
            if (rList != null) {

                for (List<Object> returnList : rList) {
                    _result = new PrdppbomEntry();
                    // Header columns are copied onto every entry, so each entry carries its bill's
                    // number, dates, organisation and parent material.
                    _result.setFID(DataConverter.asInt(returnList.get(0)));
                    _result.setFBillNo(DataConverter.asString(returnList.get(1)));
                    _result.setFDate(DataConverter.formatDate(returnList.get(2)));
                    FMoId = DataConverter.asString(returnList.get(15));
                    FMOType = DataConverter.asString(returnList.get(13));

                    _result.setFPrdOrgId_FNumber(DataConverter.asString(returnList.get(3)));
                    _result.setFPrdOrgId_FName(DataConverter.asString(returnList.get(4)));
                    _result.setFWorkshopID_FNumber(DataConverter.asString(returnList.get(5)));
                    _result.setFWorkshopID_FName(DataConverter.asString(returnList.get(6)));
                    _result.setFPMaterialID_FNumber(DataConverter.asString(returnList.get(7)));
                    _result.setFPMaterialID_FName(DataConverter.asString(returnList.get(8)));
                    _result.setFPMaterialID_FSpecification(DataConverter.asString(returnList.get(9)));
                    _result.setFPUnitID_FNumber(DataConverter.asString(returnList.get(10)));
                    _result.setFPUnitID_FName(DataConverter.asString(returnList.get(11)));
                    _result.setFPQty(DataConverter.asDouble(returnList.get(12)));
                    _result.setFMOType(FMOType);
                    _result.setFMOBillNO(DataConverter.asString(returnList.get(14)));
                    _result.setFMoId(FMoId);
                    _result.setFMOEntryID(DataConverter.asString(returnList.get(16)));
                    _result.setFMOEntrySeq(DataConverter.asString(returnList.get(17)));
                    _result.setFParentOwnerTypeId(DataConverter.asString(returnList.get(18)));
                    _result.setFParentOwnerId(DataConverter.asString(returnList.get(19)));
                    _result.setFParentOwnerId_FNumber(DataConverter.asString(returnList.get(20)));
                    // A fresh random id is set per row, so loading the same page twice gives
                    // different ids.
                    _result.setFGuidID(UUID.randomUUID().toString());

                    // Entry-level columns from index 21 onward.
                    _result.setFEntryID(DataConverter.asInt(returnList.get(21)));
                    _result.setFReplaceGroup(DataConverter.asInt(returnList.get(22)));
                    _result.setFMaterialId(DataConverter.asInt(returnList.get(23)));
                    _result.setFMaterialId_FNumber(DataConverter.asString(returnList.get(24)));
                    _result.setFMaterialId_FName(DataConverter.asString(returnList.get(25)));
                    _result.setFMaterialId_FSpecification(DataConverter.asString(returnList.get(26)));
                    _result.setFIsSNManage(DataConverter.asBoolean(returnList.get(27)));
                    _result.setFIsKFPeriod(DataConverter.asBoolean(returnList.get(28)));
                    // Dates start empty, whatever the bill holds.
                    _result.setFProduceDate("");
                    _result.setFExpiryDate("");
                    _result.setFIsBatchManage(DataConverter.asBoolean(returnList.get(29)));
                    _result.setFLot(DataConverter.asInt(returnList.get(30)));
                    _result.setFLot_Text(DataConverter.asString(returnList.get(31)));
                    _result.setFMtoNo(DataConverter.asString(returnList.get(32)));
                    _result.setFAuxPropId(DataConverter.asInt(returnList.get(33)));
                    // One lookup per row, plus a second lookup for the auxiliary property when its
                    // id is above zero.
                    _result.setFIsAuxProp(AppUtils.isAuxPropMaterial(_result.getFMaterialId()));
                    if(_result.getFAuxPropId() > 0){
                        AuxPropResult auxProp = AppUtils.getAuxProp(_result.getFAuxPropId());
                        _result.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        _result.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    }else{
                        _result.setFAuxPropId_FNumber("");
                        _result.setFAuxPropId_FName("");
                    }
                    // Every loaded entry starts with a packing quantity of 1.
                    _result.setFPackingQty(1.0);
                    DataConverter.asInt(returnList.get(34));
                    // Unit columns 35 to 37 come from the FUnitID2 keys.
                    _result.setFUnitId(DataConverter.asInt(returnList.get(35)));
                    _result.setFUnitId_FNumber(DataConverter.asString(returnList.get(36)));
                    _result.setFUnitId_FName(DataConverter.asString(returnList.get(37)));


                    double FBaseWipQty = DataConverter.asDouble(returnList.get(38));
                    _result.setFBaseWipQty(FBaseWipQty);
                    double FPickedQty = DataConverter.asDouble(returnList.get(39));
                    _result.setFPickedQty(FPickedQty);
                    // Column 40 is the FMustQty key; its value is stored both as FBaseUnitQty and
                    // as FMustQtyEx.
                    double FBaseUnitQty = DataConverter.asDouble(returnList.get(40));
                    _result.setFBaseUnitQty(FBaseUnitQty);
                    _result.setFMustQtyEx(FBaseUnitQty);
                    double FSelPrcdReturnQty = DataConverter.asDouble(returnList.get(41));
                    // Returnable amount is picked minus the amount already selected for return;
                    // for example, 10 picked and 4 selected gives 6, which also becomes
                    // FAllMustQty and FMustQty.
                    double NoPickedQty = FPickedQty - FSelPrcdReturnQty;
                    _result.setFNoPickedQty(NoPickedQty);
                    _result.setFAllMustQty(NoPickedQty);
                    _result.setFMustQty(NoPickedQty);

                    // The entered quantity starts at zero, so an entry carries no return amount
                    // until the user enters one.
                    _result.setFQty(0d);
                    _result.setFOperID(DataConverter.asString(returnList.get(42)));
                    _result.setFBFLowId(DataConverter.asString(returnList.get(43)));
                    _result.setFReqSrc(DataConverter.asString(returnList.get(44)));
                    _result.setFReqBillNo(DataConverter.asString(returnList.get(45)));
                    _result.setFReqBillId(DataConverter.asString(returnList.get(46)));
                    _result.setFReqEntrySeq(DataConverter.asString(returnList.get(47)));
                    _result.setFReqEntryId(DataConverter.asString(returnList.get(48)));
                    _result.setFGroupRow(DataConverter.asString(returnList.get(49)));
                    // Stock and location are cleared on load and carry no value from the bill.
                    _result.setFStockId(0);
                    _result.setFStockId_FNumber("");
                    _result.setFStockId_FName("");
                    _result.setFStockLocId(0);
                    _result.setFStockLocId_FNumber("");
                    _result.setFStockLocId_FName("");

                    _result.setFIsOpenLocation(false);
                    parList.add(_result);

                }

            }


            //主物料下-子物料集合
            resultJson = AppUtils.toJsonString(parList);

        } //try
        catch (Exception e) {
            rtn = e;
        }

        return rtn;
    }


    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the main thread with the request id given to the constructor, so the listener
        // can tell concurrent loads apart.
        listener.onHttpResponse(requestId, resultJson, e);
    }

    /**
     * PickBillId is the bill's FID, which is placed in the filter string.
     */
    public PrdppbomToReturnmtrlEntryLoadTask(int pageIndex, String PickBillId, HttpResponseListener listener, int requestId) {
        super();
        this.pageIndex = pageIndex;
        this.billId = PickBillId;
        this.listener = listener;
        this.requestId = requestId;
    }

}
