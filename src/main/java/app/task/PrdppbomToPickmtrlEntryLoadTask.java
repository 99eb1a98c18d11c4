/*
 * Loads the open material lines of one production BOM bill for a picking screen, as a background
 * task whose JSON result goes to a listener. When PrdppbomToPickmtrlLauncher reports operation
 * control as enabled, it first reads the first operation-plan row for the manufacturing order
 * number, and stamps those values onto every line. It then queries the BOM lines that still have
 * quantity left to pick and maps each row to a PrdppbomEntry, looking up auxiliary-property names
 * where an id is set. If the IsSmartMode setting is on, each line is split across stock, either by
 * lot allocation or by inventory, and the result is sorted. onPostExecute delivers the JSON and
 * any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class PrdppbomToPickmtrlEntryLoadTask extends AsyncTask {

    public final int pageNo;
    public final String moNumber;
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Set only after the whole load succeeds. If any query, lookup or split throws, the listener
     * gets "" together with the exception.
     */
    public String resultJson = "";

    public PrdppbomToPickmtrlEntryLoadTask(int pageNo, String moNumber, String billId, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.moNumber = moNumber;
        this.billId = billId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Object[] voids) {
        //获取当前登录用户信息
        User user = WmsApplication.getInstance().getCurrentUser();

        try {

            int intPageNo = 1000;
            // The page size is fixed at 1000 rather than taken from AppConfig. For example, pageNo
            // 2 starts at row 1000.
            int boxPageNo = (this.pageNo - 1) * intPageNo;

            List result = new ArrayList();
            String FWorkCenterId_FNumber, FOptQueue,FProcessId_FNumber,FOptPlanBillNo,FSRCBIZBILLTYPE,FSRCBIZBILLNO;
            int FOperId,FSRCBIZINTERID,FSRCBIZENTRYID,FSRCBIZENTRYSEQ,FSRCBIZENTRYIDDetailID;

            // These defaults are what gets stamped on each entry when operation control is on but
            // no plan row is found: empty strings, zero ids and entry sequence 1.
            FWorkCenterId_FNumber = FOptQueue = FProcessId_FNumber=FOptPlanBillNo=FSRCBIZBILLTYPE=FSRCBIZBILLNO = "";
            FOperId=FSRCBIZINTERID=FSRCBIZENTRYID=FSRCBIZENTRYIDDetailID=0;
            FSRCBIZENTRYSEQ = 1;
            //如果开启工序管控
            if(PrdppbomToPickmtrlLauncher.isEnabled()){
                JSONObject getPlanJson = new JSONObject();
                getPlanJson.put("FormId", PrdppbomToPickmtrlLauncher.getOperationPlanFormId());
                getPlanJson.put("FieldKeys", "FWorkCenterId.FNumber,FSeqNumber,FOperNumber,FProcessId.FNumber,FBillNo " +
                        ",FID,FEntity_FEntryID,FEntity_FSeq,FSubEntity_FDetailID ");
                String sWhere = "";
                // quotes are doubled so the value cannot break out of the literal
                sWhere += "  FMONumber='"+String.valueOf(this.moNumber).replace("'", "''")+"' ";
                getPlanJson.put("FilterString", ""+sWhere);
                getPlanJson.put("OrderString"," ");
                getPlanJson.put("StartRow", 0);
                getPlanJson.put("Limit", intPageNo);
                getPlanJson.put("TopRowCount", 2000);//只取前2000条记录
                List<List<Object>> planResult = SessionManager.getClient().executeBillQuery(getPlanJson.toString());
                // A null plan result keeps the defaults above instead of failing the load.
                if (planResult != null) {
                    for (List<Object> rs : planResult) {
                        FWorkCenterId_FNumber = DataConverter.asString(rs.get(0));
                        FOptQueue = DataConverter.asString(rs.get(1));
                        FOperId=DataConverter.asInt(rs.get(2));
                        FProcessId_FNumber = DataConverter.asString(rs.get(3));
                        FOptPlanBillNo = DataConverter.asString(rs.get(4));
                        FSRCBIZBILLTYPE="SFC_OperationPlanning";
                        FSRCBIZBILLNO = FOptPlanBillNo;
                        FSRCBIZINTERID = DataConverter.asInt(rs.get(5));
                        FSRCBIZENTRYID = DataConverter.asInt(rs.get(6));
                        FSRCBIZENTRYSEQ = DataConverter.asInt(rs.get(7));
                        FSRCBIZENTRYIDDetailID = DataConverter.asInt(rs.get(8));
                        // The loop stops after the first row, so when several plan rows match the
                        // order number, only the first one the server returns is used.
                        break;

                    }

                }

            }
            JSONObject jinfo = new JSONObject();
            jinfo.put("FormId", PrdppbomToPickmtrlLauncher.getPpBomFormId());
            // Every rs.get index below depends on this field order. For example, index 38 is the
            // computed remaining-quantity expression and index 46 is FRowId, so inserting a field
            // shifts all later reads.
            jinfo.put("FieldKeys", "FID,FBillNo,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshopID.FNumber,FWorkshopID.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification"
                    + ",FUnitID.FNumber,FUnitID.FName  "
                    + ",FQty,FMOType,FMOBillNO,FMoId,FMOEntryID,FMOEntrySeq,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber "
                    + ",FEntity_FENTRYID,FReplaceGroup"
                    + ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName"
                    + ",FMaterialID2.FSpecification,FMaterialID2.FIsSNManage,FMaterialID2.FIsKFPeriod,FMaterialID2.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                    + ",FBaseUnitID1,FUnitID2,FUnitID2.FNumber,FUnitID2.FName"
                    + ",FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty "
                    + ",FOperID ,FBFLOWID,FReqSrc,FSALEORDERNO,FSaleOrderId,FSaleOrderEntrySeq,FSaleOrderEntryId,FRowId ");

            // The bill id is matched as a quoted literal with its quotes doubled. A null billId
            // becomes the text "null" through String.valueOf, which yields no matching rows rather
            // than an exception.
            String qyOrg = " FID = '" + String.valueOf(this.billId).replace("'", "''") + "' ";
            String orgFilter = " and FPrdOrgId='" + user.getFUseOrgId() + "' ";
            // Only audited (status C) lines with a positive remaining quantity are returned. For
            // example, must 10, selected-picked 6, good returns 1 and defect returns 0 leave 10 -
            // 6 + 1 + 0 = 5, so the line is kept. A remaining quantity of 0 drops it.
            String additionalFilter = " and FDOCUMENTSTATUS = 'C'  " +
                    " and (FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty) > 0   " +
                    " and FIssueType in ('1','3') " +
                    " and FMaterialType != '2' and FUseRate > 0 " +
                    " and FMoEntryStatus in ('3','4','5') "
                    ;

            // The subquery further restricts lines to manufacturing orders whose FISSUEMTRL flag
            // is not '1'.
            additionalFilter += " and (EXISTS (SELECT 1 FROM T_PRD_MO TRM WHERE TRM.FID = FMoId  AND TRM.FISSUEMTRL != '1' ))   ";

            // The bill-id clause comes first because it has no leading "and". The two other
            // fragments each start with " and", so they can be appended in either order.
            jinfo.put("FilterString", qyOrg + additionalFilter + orgFilter);
            jinfo.put("OrderString", " ");
            jinfo.put("StartRow", boxPageNo);
            jinfo.put("Limit", intPageNo);
            jinfo.put("TopRowCount", 2000);//只取前2000条记录

            List<List<Object>> jresult = SessionManager.getClient().executeBillQuery(jinfo.toString());

            new HashMap<>();

            if (jresult != null) {
                for (List<Object> rs : jresult) {
                    PrdppbomEntry entity = new PrdppbomEntry();

                    entity.setFID(DataConverter.asInt(rs.get(0)));
                    entity.setFBillNo(DataConverter.asString(rs.get(1)));
                    entity.setFDate(DataConverter.formatDate(rs.get(2)));
                    entity.setFPrdOrgId_FNumber(DataConverter.asString(rs.get(3)));
                    entity.setFPrdOrgId_FName(DataConverter.asString(rs.get(4)));
                    entity.setFWorkshopID_FNumber(DataConverter.asString(rs.get(5)));
                    entity.setFWorkshopID_FName(DataConverter.asString(rs.get(6)));
                    entity.setFPMaterialID_FNumber(DataConverter.asString(rs.get(7)));//生产物料编码
                    entity.setFPMaterialID_FName(DataConverter.asString(rs.get(8)));//生产物料名称
                    entity.setFPMaterialID_FSpecification(DataConverter.asString(rs.get(9)));//生产物料规格
                    entity.setFPUnitID_FNumber(DataConverter.asString(rs.get(10)));//生产单位
                    entity.setFPUnitID_FName(DataConverter.asString(rs.get(11)));//生产单位名称
                    entity.setFPQty(DataConverter.asDouble(rs.get(12)));//生产数量
                    entity.setFMOType(DataConverter.asString(rs.get(13)));//生产订单单据类型
                    entity.setFMOBillNO(DataConverter.asString(rs.get(14)));//生产订单单据编号
                    entity.setFMoId(DataConverter.asString(rs.get(15)));//生产订单单据内码 FMoId
                    entity.setFMOEntryID(DataConverter.asString(rs.get(16)));//生产订单分录内码 FMOEntryID
                    entity.setFMOEntrySeq(DataConverter.asString(rs.get(17)));//生产订单行号 FMOEntrySeq
                    entity.setFParentOwnerTypeId(DataConverter.asString(rs.get(18)));//FParentOwnerTypeId
                    entity.setFParentOwnerId(DataConverter.asString(rs.get(19)));//FParentOwnerId
                    entity.setFParentOwnerId_FNumber(DataConverter.asString(rs.get(20)));//FParentOwnerId.FNumber
                    // Each entry gets a fresh random GUID, so the same BOM line has a different
                    // FGuidID on every load.
                    entity.setFGuidID(UUID.randomUUID().toString());

                    entity.setFEntryID(DataConverter.asInt(rs.get(21)));
                    entity.setFReplaceGroup(DataConverter.asInt(rs.get(22)));

                    entity.setFMaterialId(DataConverter.asInt(rs.get(23)));
                    entity.setFMaterialId_FNumber(DataConverter.asString(rs.get(24)));//物料编码
                    entity.setFMaterialId_FName(DataConverter.asString(rs.get(25)));//物料名称
                    entity.setFMaterialId_FSpecification(DataConverter.asString(rs.get(26)));//规格型号
                    entity.setFIsSNManage(DataConverter.asBoolean(rs.get(27)));//物料序列号
                    entity.setFIsKFPeriod(DataConverter.asBoolean(rs.get(28)));//到期日
                    entity.setFProduceDate("");
                    entity.setFExpiryDate("");

                    entity.setFIsBatchManage(DataConverter.asBoolean(rs.get(29)));
                    entity.setFLot(DataConverter.asInt(rs.get(30)));

                    entity.setFLot_Text(DataConverter.asString(rs.get(31)));
                    entity.setFMtoNo(DataConverter.asString(rs.get(32)));//FMtoNo--计划跟踪号

                    entity.setFAuxPropId(DataConverter.asInt(rs.get(33)));

                    // AppUtils is called once per row here, and a second time when an
                    // auxiliary-property id is present, so the number of server lookups grows with
                    // the number of rows.
                    entity.setFIsAuxProp(AppUtils.isAuxPropMaterial(entity.getFMaterialId()));//物料属性辅助属性
                    // Only a positive auxiliary-property id triggers the name lookup. Zero or
                    // missing ids get empty number and name strings.
                    if (entity.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(entity.getFAuxPropId());
                        entity.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        entity.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        entity.setFAuxPropId_FNumber("");
                        entity.setFAuxPropId_FName("");
                    }

                    entity.setFPackingQty(1d);//默认下装箱量

                    DataConverter.asInt(rs.get(34));
                    entity.setFUnitId(DataConverter.asInt(rs.get(35)));//物料库存单位
                    entity.setFUnitId_FNumber(DataConverter.asString(rs.get(36)));//物料库存单位
                    entity.setFUnitId_FName(DataConverter.asString(rs.get(37)));//物料库存单位名称


                    // The remaining quantity computed by the query becomes the base for the must,
                    // not-yet-picked and total-must quantities below. A line with 5 remaining gets
                    // 5 in all three.
                    entity.setFBaseUnitQty(DataConverter.asDouble(rs.get(38)));//需求基本用量

                    entity.setFMustQty(entity.getFBaseUnitQty());
                    entity.setFNoPickedQty(entity.getFBaseUnitQty());
                    entity.setFAllMustQty(entity.getFMustQty());
                    // The pick quantity starts at 0, so the user enters what is actually picked.
                    entity.setFQty(0d);//默认领料数量为0

                    entity.setFOperID(DataConverter.asString(rs.get(39)));
                    entity.setFBFLowId(DataConverter.asString(rs.get(40)));
                    entity.setFReqSrc(DataConverter.asString(rs.get(41)));
                    entity.setFReqBillNo(DataConverter.asString(rs.get(42)));
                    entity.setFReqBillId(DataConverter.asString(rs.get(43)));
                    entity.setFReqEntrySeq(DataConverter.asString(rs.get(44)));
                    entity.setFReqEntryId(DataConverter.asString(rs.get(45)));
                    entity.setFGroupRow(DataConverter.asString(rs.get(46)));


                    entity.setFStockId(0);
                    entity.setFStockId_FNumber("");
                    entity.setFStockId_FName("");

                    entity.setFStockLocId(0);
                    entity.setFStockLocId_FNumber("");
                    entity.setFStockLocId_FName("");
                    entity.setFIsOpenLocation(false);//默认为没启用

                    // Every entry receives the same values from the single plan row, or the
                    // defaults if no row was found.
                    if(PrdppbomToPickmtrlLauncher.isEnabled()){//开启工序管控后，将以下信息更新至分录信息上
                        entity.setFWorkCenterId_FNumber(FWorkCenterId_FNumber);
                        entity.setFOptQueue(FOptQueue);
                        entity.setFOperId(FOperId);
                        entity.setFProcessId_FNumber(FProcessId_FNumber);
                        entity.setFOptPlanBillNo(FOptPlanBillNo);
                        entity.setFOptPlanBillNo(FOptPlanBillNo);
                        entity.setFSRCBIZBILLTYPE(FSRCBIZBILLTYPE);
                        entity.setFSRCBIZBILLNO(FSRCBIZBILLNO);
                        entity.setFSRCBIZINTERID(FSRCBIZINTERID);
                        entity.setFSRCBIZENTRYID(FSRCBIZENTRYID);
                        entity.setFSRCBIZENTRYSEQ(FSRCBIZENTRYSEQ);
                        entity.setFSRCBIZENTRYIDDetailID(FSRCBIZENTRYIDDetailID);
                    }

                    result.add(entity);


                }

            }

            //如果开启分仓，则生产物料清单按照物料进行分组
            Boolean IsSmartMode = AppConfig.getBoolean("IsSmartMode", false);
            List resultSplit;
            if (IsSmartMode) {

                resultSplit = new ArrayList<>();

                //是否基于库存可用量计算分仓
                if (AppConfig.useEntryMerger) {
                    //按库存可用量计算分仓
                    List list = new ArrayList();

                    for (Object obj : result) {
                        BillEntryModel billEntryModel = (BillEntryModel) obj;
                        //设置使用组织
                        billEntryModel.setFUseOrgId(WmsApplication.getInstance().getCurrentUser().getFUseOrgId());
                        list.add(billEntryModel);
                    }

                    // The returned list may have more or fewer elements than the input. Each
                    // element is cast back to PrdppbomEntry below.
                    List resultEntry = InventoryQuery.allocateLots(list);

                    for (int i = 0; i <= resultEntry.size() - 1; i++) {
                        PrdppbomEntry entity = (PrdppbomEntry) resultEntry.get(i);
                        resultSplit.add(entity);
                    }


                } else {
                    //按需求数量计算分仓
                    for (int i = 0; i <= result.size() - 1; i++) {
                        BillEntryModel billEntryModel = (BillEntryModel) result.get(i);
                        // Each line is split on its own, and the pieces are appended in line order
                        // before the final sort.
                        List newentrys = AppUtils.splitByInventory(billEntryModel);

                        for (int j = 0; j <= newentrys.size() - 1; j++) {
                            PrdppbomEntry entity = (PrdppbomEntry) newentrys.get(j);
                            resultSplit.add(entity);
                        }
                    }

                }

                // Sorting uses the entries' natural ordering, so it requires the entries to be
                // mutually comparable. It runs only in smart mode.
                Collections.sort(resultSplit); //排序

            } else {
                // Without smart mode the loaded list is used as-is, in server order.
                resultSplit = result;
            }
            resultJson = AppUtils.toJsonString(resultSplit);

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // ex is null after a successful load. Otherwise it carries the first exception caught in
        // doInBackground.
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        //将自己的结果回传给任务调度器
        listener.onHttpResponse(requestCode, resultJson, ex);
    }

}
