/*
 * Loads the material lines for one issue notice in the background, serializes them to a JSON
 * string and hands that string, with any exception, to the listener on the UI thread. A first
 * query reads notice rows for the given FID whose document status is 'C' and close status 'A'
 * within the current user's production organization, one page at a time. Each notice row's source
 * entry ID then drives a second query against the formula bill form, whose columns are copied onto
 * the entry. In smart mode the collected lines go through InventoryQuery.allocateLots or
 * AppUtils.splitByInventory before serialization.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 拉取发料申请单明细
 *
 * 数据来源于物料需求单 PAEZ_IssueMtrNotice
 * 物料清单按需求单的来源分录ID 展开表记录
 *
 */
public final class LoadIssueNoticeTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Page number starting at 1; it sets the row window for the notice query.
     */
    public final int page;
    /**
     * Notice FID to load; it is quoted into the filter with single quotes doubled, and a null
     * value becomes the text "null" through String.valueOf.
     */
    public final String billId;

    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Written by doInBackground and read by onPostExecute; it stays "" when an exception is thrown
     * before serialization.
     */
    public String result = "";

    @Override
    public Exception doInBackground(Void... params) {

        Exception err = null;
        // Read before the try block, so a failure here escapes doInBackground instead of being
        // reported through err; its organization narrows the notice query and is later stamped
        // onto entries in smart mode.
        User currentUser = WmsApplication.getInstance().getCurrentUser();
        try {
            int limit = AppConfig.pageSize;//每页的条数
            // Zero-based offset from the one-based page: with a page size of 20, page 1 gives 0
            // and page 3 gives 40.
            int startRow = (page - 1) * limit;

            List<PrdppbomEntry> detailList = new ArrayList<>();
            List<PrdppbomEntry> entryList = new ArrayList<>();

            JSONObject param = new JSONObject();
            param.put("FormId", "PAEZ_IssueMtrNotice");
            param.put("FieldKeys", "FID,FBillNo,FBomBillNO,FDate,FQty,FSrcID,FSrcEntryID ");
            // 单引号转义，防止拼接进过滤条件
            String strFilter = "  FDOCUMENTSTATUS = 'C' and FCloseStatus='A' "
                    + " and  FPrdOrgId='"+currentUser.getFUseOrgId()+"' "
                    + " and  FID='"+String.valueOf(billId).replace("'", "''")+"' ";
            param.put("FilterString", strFilter);
            param.put("OrderString", " FID desc  ");
            param.put("StartRow", startRow);
            param.put("Limit", limit);
            // TopRowCount of 2000 is sent alongside StartRow and Limit.
            param.put("TopRowCount", 2000);

            // Each returned row lists values in FieldKeys order, so the indexes below must follow
            // the field list: 0 is FID, 5 is FSrcID, 6 is FSrcEntryID.
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(param.toString());
            if (rows != null) {
                for (List<Object> row : rows) {
                    PrdppbomEntry entry = new PrdppbomEntry();
                    entry.setFNoticeID(DataConverter.asString(row.get(0))); //需求单ID
                    entry.setFNoticeBillNO(DataConverter.asString(row.get(1)));//需求单号
                    entry.setFBillNo(DataConverter.asString(row.get(2)));//配方单编号
                    entry.setFDate(DataConverter.formatDate(row.get(3)));//单据日期
                    entry.setFQty(DataConverter.asDouble(row.get(4)));//配方数量
                    // The notice's source IDs are stored in FID and FEntryID; FEntryID is what the
                    // formula query filters on below.
                    entry.setFID(DataConverter.asLong(row.get(5)));//来源ID
                    entry.setFEntryID(DataConverter.asLong(row.get(6))); //来源分录ID
                    entryList.add(entry);
                }
            }

            //循环取配方单的具体内容
            for (int index = 0; index <= entryList.size() - 1; index++) {
                // Each notice row triggers its own formula query, so the number of server calls
                // grows with the number of notice rows returned.
                PrdppbomEntry entry = entryList.get(index);
                JSONObject contentParam = new JSONObject();
                // The form ID comes from PpbomHelper rather than a literal.
                contentParam.put("FormId", PpbomHelper.getPpbomBillType());

                // Column order fixes the indexes read below: 0–12 are the header and parent
                // material, 13–22 order, owner and entry data, 23–36 the component material, lot,
                // aux property and units, 37 the computed remaining quantity, 38–45 operation and
                // requirement data; inserting a key shifts every later index.
                contentParam.put("FieldKeys", "FID,FBillNo,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshopID.FNumber,FWorkshopID.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification"
                        + ",FUnitID.FNumber,FUnitID.FName  "
                        + ",FQty,FMOType,FMOBillNO,FMoId,FMOEntryID,FMOEntrySeq,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber "
                        + ",FEntity_FENTRYID,FReplaceGroup"
                        + ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName"
                        + ",FMaterialID2.FSpecification,FMaterialID2.FIsKFPeriod,FMaterialID2.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
                        + ",FBaseUnitID1,FUnitID2,FUnitID2.FNumber,FUnitID2.FName"
                        + ",FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty "
                        + ",FOperID ,FBFLOWID,FReqSrc,FSALEORDERNO,FSaleOrderId,FSaleOrderEntrySeq,FSaleOrderEntryId,FRowId "
                        + "");
                // Matches formula entries whose entry key equals the notice's source entry ID,
                // restricted to the listed status, issue-type, material-type and
                // order-entry-status codes and to a remaining quantity (must minus picked plus
                // both returns) above zero.
                String conditionFilter = " FDOCUMENTSTATUS = 'C' "
                        + "and FEntity_FENTRYID = '"+entry.getFEntryID()+"' "
                        + " and  FIssueType in ('1','3') "

                        + " and (FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty) > 0   "
                        + " and FMaterialType != '2' "
                        + " and FMoEntryStatus in ('3','4','5') ";

                contentParam.put("FilterString", ""+conditionFilter);
                contentParam.put("OrderString", " ");
                // The formula query always starts at its first row and uses the same Limit as the notice query.
                contentParam.put("StartRow", 0);
                contentParam.put("Limit", limit);
                contentParam.put("TopRowCount", 2000);

                // A null response is skipped, leaving this notice row without details.
                List<List<Object>> contentRows = SessionManager.getClient().executeBillQuery(contentParam.toString());
                new HashMap<>();
                if (contentRows != null) {
                    for (List<Object> contentRow : contentRows) {

                        PrdppbomEntry contentEntry = entry;//沿用需求单行对象
                        contentEntry.setFID(DataConverter.asLong(contentRow.get(0)));//配方单内码,记录FID
                        contentEntry.setFBillNo(DataConverter.asString(contentRow.get(1))); //配方单编号
                        contentEntry.setFDate(DataConverter.formatDate(contentRow.get(2))); //创建日期

                        contentEntry.setFPrdOrgId_FNumber(DataConverter.asString(contentRow.get(3)));//生产组织
                        contentEntry.setFPrdOrgId_FName(DataConverter.asString(contentRow.get(4)));//生产组织
                        contentEntry.setFWorkshopID_FNumber(DataConverter.asString(contentRow.get(5)));//车间编号
                        contentEntry.setFWorkshopID_FName(DataConverter.asString(contentRow.get(6)));//车间名称

                        // Header material columns 7–12 fill the FP* parent-product fields, while
                        // the component from columns 23–26 fills the FMaterialId fields.
                        contentEntry.setFPMaterialID_FNumber(DataConverter.asString(contentRow.get(7)));//成品编号
                        contentEntry.setFPMaterialID_FName(DataConverter.asString(contentRow.get(8)));//成品名称
                        contentEntry.setFPMaterialID_FSpecification(DataConverter.asString(contentRow.get(9)));//成品规格型号
                        contentEntry.setFPUnitID_FNumber(DataConverter.asString(contentRow.get(10)));//成品计量单位编号
                        contentEntry.setFPUnitID_FName(DataConverter.asString(contentRow.get(11)));//成品计量单位名称
                        contentEntry.setFPQty(DataConverter.asDouble(contentRow.get(12)));//成品数量

                        contentEntry.setFMOType(DataConverter.asString(contentRow.get(13)));//指令类型
                        contentEntry.setFMOBillNO(DataConverter.asString(contentRow.get(14)));//指令单号
                        contentEntry.setFMoId(DataConverter.asString(contentRow.get(15)));//指令ID
                        contentEntry.setFMOEntryID(DataConverter.asString(contentRow.get(16)));//指令分录
                        contentEntry.setFMOEntrySeq(DataConverter.asString(contentRow.get(17)));//指令单行号

                        contentEntry.setFParentOwnerTypeId(DataConverter.asString(contentRow.get(18)));//货主类型

                        contentEntry.setFParentOwnerId(DataConverter.asString(contentRow.get(19)));// 货主ID
                        contentEntry.setFParentOwnerId_FNumber(DataConverter.asString(contentRow.get(20)));//货主

                        // A fresh random UUID gives each detail its own client-side key.
                        contentEntry.setFGuidID(UUID.randomUUID().toString());

                        // FEntryID is overwritten with the formula entry key, replacing the notice
                        // source entry ID it held during the query.
                        contentEntry.setFEntryID(DataConverter.asLong(contentRow.get(21)));//记录配方分录主键
                        contentEntry.setFReplaceGroup(DataConverter.asInt(contentRow.get(22)));// 替换组
                        contentEntry.setFMaterialId(DataConverter.asLong(contentRow.get(23)));//物料ID
                        contentEntry.setFMaterialId_FNumber(DataConverter.asString(contentRow.get(24)));//物料编码
                        contentEntry.setFMaterialId_FName(DataConverter.asString(contentRow.get(25)));//物料名称
                        contentEntry.setFMaterialId_FSpecification(DataConverter.asString(contentRow.get(26)));//规格型号

                        contentEntry.setFIsKFPeriod(DataConverter.asBoolean(contentRow.get(27)));//是否保质期
                        contentEntry.setFProduceDate("");
                        contentEntry.setFExpiryDate("");

                        contentEntry.setFIsBatchManage(DataConverter.asBoolean(contentRow.get(28)));//是否批次
                        contentEntry.setFLot(DataConverter.asLong(contentRow.get(29))); //批号
                        contentEntry.setFLot_Text(DataConverter.asString(contentRow.get(30)));//批号编码
                        contentEntry.setFMtoNo(DataConverter.asString(contentRow.get(31)));//MTO号
                        contentEntry.setFAuxPropId(DataConverter.asLong(contentRow.get(32)));//辅助属性
                        // The aux property is looked up only for a positive ID; otherwise number
                        // and name are set to empty strings so they serialize as text rather than
                        // null.
                        if (contentEntry.getFAuxPropId()>0){
                            AuxPropResult auxProp=AppUtils.getAuxProp(contentEntry.getFAuxPropId());
                            contentEntry.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                            contentEntry.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                        }else{
                            contentEntry.setFAuxPropId_FNumber("");
                            contentEntry.setFAuxPropId_FName("");
                        }

                        contentEntry.setFPackingQty(1d);//默认值 箱规
                        DataConverter.asLong(contentRow.get(33));
                        contentEntry.setFUnitId(DataConverter.asLong(contentRow.get(34)));//单位
                        contentEntry.setFUnitId_FNumber(DataConverter.asString(contentRow.get(35)));//单位编号
                        contentEntry.setFUnitId_FName(DataConverter.asString(contentRow.get(36)));//单位名称

                        // Base, must, not-picked and all-must quantities are copied from the
                        // current FQty before FQty itself is reset to 0, which starts the picked
                        // count at zero.
                        contentEntry.setFBaseUnitQty(contentEntry.getFQty());//基本数量
                        contentEntry.setFMustQty(contentEntry.getFQty());//应拣数量 等于数量

                        contentEntry.setFNoPickedQty(contentEntry.getFQty());//未拣数量
                        contentEntry.setFAllMustQty(contentEntry.getFQty());
                        contentEntry.setFQty(0d);//实拣数量 初始化

                        // Columns 38–45 are read after the component unit; index 37, the
                        // remaining-quantity expression, is not assigned to a field here.
                        contentEntry.setFOperID(DataConverter.asString(contentRow.get(38)));//工序
                        contentEntry.setFBFLowId(DataConverter.asString(contentRow.get(39)));//业务流程ID
                        contentEntry.setFReqSrc(DataConverter.asString(contentRow.get(40)));//需求来源
                        contentEntry.setFReqBillNo(DataConverter.asString(contentRow.get(41)));//销售订单号
                        contentEntry.setFReqBillId(DataConverter.asString(contentRow.get(42)));//销售订单内码ID
                        contentEntry.setFReqEntrySeq(DataConverter.asString(contentRow.get(43)));//销售订单行号
                        contentEntry.setFReqEntryId(DataConverter.asString(contentRow.get(44)));//销售订单分录内码
                        contentEntry.setFGroupRow(DataConverter.asString(contentRow.get(45)));//行标识
                        // Stock and location start unassigned, with zero IDs, empty codes and open
                        // location false.
                        contentEntry.setFStockId(0);
                        contentEntry.setFStockId_FNumber("");
                        contentEntry.setFStockId_FName("");
                        contentEntry.setFStockLocId(0);
                        contentEntry.setFStockLocId_FNumber("");
                        contentEntry.setFStockLocId_FName("");
                        contentEntry.setFIsOpenLocation(false);
                        detailList.add(contentEntry);

                    }
                }
            }
            // Smart mode defaults to off, in which case the detail lines are returned exactly as
            // built.
            boolean isSmartMode = AppConfig.getBoolean("IsSmartMode", false);//是否智能模式
            List<PrdppbomEntry> returnList = detailList;
            if (isSmartMode) {//智能模式

                List<PrdppbomEntry> list = new ArrayList<>();
                // 单据级别合并明细行
                if (AppConfig.useEntryMerger) {
                    List<BillEntryModel> billEntryList = new ArrayList<>();
                    for (PrdppbomEntry entry : detailList) {
                        // Each entry receives the current user's organization before the whole
                        // list is given to allocateLots.
                        entry.setFUseOrgId(WmsApplication.getInstance().getCurrentUser().getFUseOrgId());
                        billEntryList.add(entry);
                    }
                    // Every element of the returned list is cast back to PrdppbomEntry and becomes
                    // the new return list.
                    List<BillEntryModel> mergedList = InventoryQuery.allocateLots(billEntryList);
                    for (int i = 0; i <= mergedList.size() - 1; i++) {
                        // The cast requires allocateLots to return PrdppbomEntry instances; any
                        // other type throws and is reported through err.
                        list.add((PrdppbomEntry) mergedList.get(i));
                    }
                } else {
                    //物料清单行拆分
                    for (int index = 0; index <= detailList.size() - 1; index++) {
                        // Each line may yield several entries; iterating by index keeps them
                        // grouped in the original line order.
                        List<BillEntryModel> billEntryList = AppUtils.splitByInventory(detailList.get(index));
                        for (int i = 0; i <= billEntryList.size() - 1; i++) {
                            list.add((PrdppbomEntry) billEntryList.get(i));
                        }
                    }
                }
                returnList = list;

            }
            // Serializing at the end means nothing reaches result unless both queries and any
            // smart-mode processing succeed.
            result = AppUtils.toJsonString(returnList);
        } catch (Exception e) {
            // Any exception is kept and returned so onPostExecute can report it on the UI thread
            // instead of it being lost on the worker.
            err = e;
        }
        return err;
    }

    @Override
    public void onPostExecute(Exception err) {
        super.onPostExecute(err);
        // The listener always receives both values: a JSON string with null on success, or the
        // current result (usually "") with the exception.
        listener.onHttpResponse(requestId, result, err);
    }

    /**
     * Stores the page, notice ID, callback and request tag; nothing runs until the task is
     * executed.
     */
    public LoadIssueNoticeTask(int page, String billId, HttpResponseListener listener, int requestId) {
        super();
        this.page = page;
        this.billId = billId;

        this.listener = listener;
        this.requestId = requestId;
    }
}
