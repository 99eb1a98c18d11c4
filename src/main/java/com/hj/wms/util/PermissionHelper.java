/*
 * Builds the menus of five modules (采购, 销售, 生产, 库存 and 打印) and then decides, for one user, which
 * menu entries and which modules are enabled. The constructor fills each PermissionModel's menu
 * list by calling the five Intimodel methods. Each of those methods chains BillViewHelper calls to
 * describe one entry: its position, a resource-style name, an ll-prefixed key, a form id, a menu
 * type, three titles, a target activity and optional launch parameters. PermissionInit runs after
 * construction. It joins the user's role ids, every menu's form id and every menu's permission id
 * into comma-separated strings and passes them to PermissionLoader.loadPermissionKeys in one call.
 * It then checks each menu against the returned map and against the user's own WMS grants, and
 * writes the results back into the same MenuModel objects and module flags.
 */
package com.hj.wms.util;

import app.bill.helper.BillViewHelper;
import app.task.PermissionLoader;
import app.barcode.BillFormIds;
import app.barcode.AppKeys;
import app.http.ErpClient;

import com.hj.wms.activity.AssemblyBoxListActivity;
import com.hj.wms.activity.BDMaterialListActivity;
import com.hj.wms.activity.BDStockListActivity;
import com.hj.wms.activity.BaseDataPrintListActivity;
import com.hj.wms.activity.CountingReportListActivity;
import com.hj.wms.activity.DeliveryNoticeToOutStockListActivity;
import com.hj.wms.activity.FSNPrintListActivity;
import com.hj.wms.activity.FaCardListActivity;
import com.hj.wms.activity.InventoryListActivity;
import com.hj.wms.activity.MisDeliveryBillListActivity;
import com.hj.wms.activity.NoSourceInStockBillListActivity;
import com.hj.wms.activity.NoSourceOutStockBillListActivity;
import com.hj.wms.activity.OutStockApplyToMisDeliveryListActivity;
import com.hj.wms.activity.OutStockListActivity;
import com.hj.wms.activity.PackingListActivity;
import com.hj.wms.activity.PickmtrlListActivity;
import com.hj.wms.activity.PrdInStockListActivity;
import com.hj.wms.activity.PrdMoRptToPrdInStockListActivity;
import com.hj.wms.activity.PrdMoToPrdInStockListActivity;
import com.hj.wms.activity.PrdMoToPrdMoRptListActivity;
import com.hj.wms.activity.PrdppbomToFeedmtrlListActivity;
import com.hj.wms.activity.PrdppbomToPickmtrlListActivity;
import com.hj.wms.activity.PrdppbomToReturnmtrlListActivity;
import com.hj.wms.activity.PurInStockToPurMrbListActivity;
import com.hj.wms.activity.PurMrappToPurMrbListActivity;
import com.hj.wms.activity.PurchaseOrderToInStockListActivity;
import com.hj.wms.activity.QMDefectDetailBillEditActivity;
import com.hj.wms.activity.QMInspectComplexListActivity;
import com.hj.wms.activity.QMInspectListActivity;
import com.hj.wms.activity.ReceiveBillToInStockListActivity;
import com.hj.wms.activity.ReceiveBillToPurMrbListActivity;
import com.hj.wms.activity.SPInStockBillListActivity;
import com.hj.wms.activity.SPPickMtrlBillListActivity;
import com.hj.wms.activity.SPReturnMtrlBillListActivity;
import com.hj.wms.activity.SalOutStockToSalReturnStockListActivity;
import com.hj.wms.activity.SalReturnNoticeToSalReturnStockListActivity;
import com.hj.wms.activity.SaleOrderToOutStockListActivity;
import com.hj.wms.activity.SfcOperationPlanningToReportBillActivity;
import com.hj.wms.activity.SfcOperationPlanningToReportListActivity;
import com.hj.wms.activity.SfcOptRptToPrdInStockListActivity;
import com.hj.wms.activity.StkInStockListActivity;
import com.hj.wms.activity.StockCountGainBillListActivity;
import com.hj.wms.activity.StockCountInputListActivity;
import com.hj.wms.activity.StockCountLossBillListActivity;
import com.hj.wms.activity.SubppbomToFeedmtrlListActivity;
import com.hj.wms.activity.SubppbomToPickmtrlListActivity;
import com.hj.wms.activity.SubppbomToReturnmtrlListActivity;
import com.hj.wms.activity.TransferApplyToTransferDirectListActivity;
import com.hj.wms.activity.TransferApplyToTransferOutListActivity;
import com.hj.wms.activity.TransferDirectBillListActivity;
import com.hj.wms.activity.TransferOutBillListActivity;
import com.hj.wms.activity.TransferOutToTransferInListActivity;
import com.hj.wms.model.MenuModel;
import com.hj.wms.model.PermissionModel;
import com.hj.wms.model.User;
import com.hj.wms.model.WmsPermission;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one PermissionModel per module as a public field. The same objects are filled by the
 * Intimodel methods and later updated in place by PermissionInit. Implementing Serializable only
 * lets an instance be serialized if the PermissionModel and MenuModel objects it reaches are
 * serializable too.
 */
public class PermissionHelper implements Serializable {
    /**
     * This field is static, so every instance shares it and it is not part of serialized state.
     * Each entry reads it at the moment the entry is built, so a change affects only entries built
     * afterwards. Every entry in this class is built with the value 1.
     */
    public static int menuspanSize = 1;

    /**
     * Java runs the initializers of the five PermissionModel fields before this body, although the
     * fields are declared further down. Each Intimodel method therefore finds a non-null model to
     * fill.
     */
    public PermissionHelper() {
        // Fills the modules in a fixed order, and each method works only on its own model's list.
        // The methods are public and none of them clears its list first, so calling one again on
        // the same instance describes its entries a second time.
        IntimodelCaiGou();
        IntimodelXiaoShou();
        IntimodelShengChan();
        IntimodelKuCun();
        IntimodelDaYin();
    }
    /**
     * Purchasing module with title 采购. IntimodelCaiGou describes nine entries for it, numbered 1
     * to 9.
     */
    public PermissionModel PermissionCaiGou = new PermissionModel("采购");

    /**
     * Uses two building styles. Some entries are finished inline with .activity(className),
     * .para(...) and .build() and added straight to the list. The others pass the activity class,
     * the unbuilt item and the list to BillViewHelper.addActivityMenuItem. In both styles,
     * newMenuItem starts the item with the number 2 and the module title, configureMenuItem adds
     * span, position, resource-style name and key, FormId sets the form, and configureMenuTitle
     * adds the menu type and three titles.
     */
    public void IntimodelCaiGou() {
        // Entries 1 to 4 all use stockInFormId. PermissionInit looks an entry up by its form id
        // joined to its permission id, so entries that share a form can only be granted separately
        // through different permission ids.
        PermissionCaiGou.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 1, "wms_icon_m1_2", "llPurchaseOrderToInStock").FormId(BillFormIds.stockInFormId), AppKeys.menuTypeBill, "按订单入库", "采购订单下推采购入库单", "采购订单下推采购入库单").activity(PurchaseOrderToInStockListActivity.class.getName()).para("FBillTypeID", "8308f81a3dc3e39c48d9ac3e323f8de7").build());
        // Stores the same FBillTypeID value as entry 6, while entry 1 stores a different value
        // under the same key.
        PermissionCaiGou.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 2, "wms_icon_m1_3", "llReceiveBillToInStock").FormId(BillFormIds.stockInFormId), AppKeys.menuTypeBill, "按通知入库", "收料通知单下推采购入库单", "收料通知单下推采购入库单").activity(ReceiveBillToInStockListActivity.class.getName()).para("FBillTypeID", "7c596dcb1e98fa9ec46c6c2467bc06d3").build());
        // Entry 3 calls no para, so it carries no FBillTypeID, unlike entries 1 and 2 on the same
        // stockInFormId.
        BillViewHelper.addActivityMenuItem(NoSourceInStockBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 3, "wms_icon_m1_4", "llNoSourceInStock").FormId(BillFormIds.stockInFormId), AppKeys.menuTypeBill, "无源单入库", "无源单采购入库单", "无源单采购入库单"),
                PermissionCaiGou.getListMenuModel());
        // Entry 4 is the only purchasing entry of type menuTypeAudit; all other purchasing entries
        // are menuTypeBill.
        BillViewHelper.addActivityMenuItem(StkInStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 4, "wms_icon_m1_5", "llStkInStock").FormId(BillFormIds.stockInFormId), AppKeys.menuTypeAudit, "入库单审核", "采购入库单(仓库审核)", "采购入库单(仓库审核)"),
                PermissionCaiGou.getListMenuModel());
        // Entries 5 to 7 use materialRequestFormId. Entries 5 and 6 set FBillTypeID through para,
        // and entry 7 sets none.
        PermissionCaiGou.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 5, "wms_icon_m1_6", "llPurInStockToPurMrb").FormId(BillFormIds.materialRequestFormId), AppKeys.menuTypeBill, "按入库退料", "采购入库单下推采购退料单", "采购入库单下推采购退料单").activity(PurInStockToPurMrbListActivity.class.getName()).para("FBillTypeID", "a1a016222729cbb00da73a441b8571d0").build());
        PermissionCaiGou.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 6, "wms_icon_m1_7", "llReceiveBillToPurMrb").FormId(BillFormIds.materialRequestFormId), AppKeys.menuTypeBill, "按通知退料", "收料通知单下推采购退料单", "收料通知单下推采购退料单").activity(ReceiveBillToPurMrbListActivity.class.getName()).para("FBillTypeID", "7c596dcb1e98fa9ec46c6c2467bc06d3").build());
        // Entry 7 is built in the addActivityMenuItem style without a launch parameter, so only
        // its activity class separates it from the two inline entries before it.
        BillViewHelper.addActivityMenuItem(PurMrappToPurMrbListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 7, "wms_icon_m1_8", "llPurMrappToPurMrb").FormId(BillFormIds.materialRequestFormId), AppKeys.menuTypeBill, "按申请退料", "退料申请单下推采购退料单", "退料申请单下推采购退料单"),
                PermissionCaiGou.getListMenuModel());
        // Entries 8 and 9 store the same FBillTypeID. The same two activity classes appear again
        // in the production module with another FBillTypeID value, so that value, not the class,
        // separates the inspection entries of the two modules.
        BillViewHelper.addActivityMenuItem(QMInspectListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 8, "wms_icon_m3_2", "llQMInspectBillIQC").FormId(BillFormIds.inspectBillFormId), AppKeys.menuTypeBill, "来料检验单", "来料检验单", "来料检验单").para("FBillTypeID", "0010d887e17c10bf40f1f6ddd016df6b"),
                PermissionCaiGou.getListMenuModel());
        // The para call is made on the configured item before it goes to addActivityMenuItem, so
        // the stored parameter is part of what that helper receives.
        BillViewHelper.addActivityMenuItem(QMInspectComplexListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "采购"), menuspanSize, 9, "wms_icon_m3_2", "llQMInspectComplexBillIQC").FormId(BillFormIds.inspectBillFormId), AppKeys.menuTypeBill, "来料检验单(检验项目)", "来料检验单(检验项目)", "来料检验单(检验项目)")
                        .para("FBillTypeID", "0010d887e17c10bf40f1f6ddd016df6b"),
                PermissionCaiGou.getListMenuModel());
    }

    /**
     * Sales module with title 销售. IntimodelXiaoShou describes six entries for it, numbered 1 to 6,
     * and none of them sets a launch parameter.
     */
    public PermissionModel PermissionXiaoShou = new PermissionModel("销售");

    /**
     * Every sales entry goes through addActivityMenuItem. Entries 1 to 4 share outStockFormId and
     * entries 5 and 6 share salesReturnStockFormId.
     */
    public void IntimodelXiaoShou() {
        BillViewHelper.addActivityMenuItem(SaleOrderToOutStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "销售"), menuspanSize, 1, "wms_icon_m2_5", "llSaleOrderToOutStock").FormId(BillFormIds.outStockFormId), AppKeys.menuTypeBill, "按订单出库", "销售订单下推销售出库单", "销售订单下推销售出库单"),
                PermissionXiaoShou.getListMenuModel());
        BillViewHelper.addActivityMenuItem(DeliveryNoticeToOutStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "销售"), menuspanSize, 2, "wms_icon_m2_6", "llDeliveryNoticeToOutStock").FormId(BillFormIds.outStockFormId), AppKeys.menuTypeBill, "按通知出库", "发货通知单下推销售出库单", "发货通知单下推销售出库单"),
                PermissionXiaoShou.getListMenuModel());
        BillViewHelper.addActivityMenuItem(NoSourceOutStockBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "销售"), menuspanSize, 3, "wms_icon_m2_1", "llNoSourceOutStock").FormId(BillFormIds.outStockFormId), AppKeys.menuTypeBill, "无源单出库", "无源单销售出库", "无源单销售出库"),
                PermissionXiaoShou.getListMenuModel());
        // Entry 4 is the only sales entry of type menuTypeAudit.
        BillViewHelper.addActivityMenuItem(OutStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "销售"), menuspanSize, 4, "wms_icon_m2_2", "llSalOutStock").FormId(BillFormIds.outStockFormId), AppKeys.menuTypeAudit, "审核出库单", "销售出库单(出库审核)", "销售出库单(出库审核)"),
                PermissionXiaoShou.getListMenuModel());
        // Entries 5 and 6 use salesReturnStockFormId, so PermissionInit can tell them apart only
        // by permission id.
        BillViewHelper.addActivityMenuItem(SalReturnNoticeToSalReturnStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "销售"), menuspanSize, 5, "wms_icon_m2_3", "llSalReturnNoticeToSalReturnStock").FormId(BillFormIds.salesReturnStockFormId), AppKeys.menuTypeBill, "按通知退货", "退货通知单下推销售退货单", "退货通知单下推销售退货单"),
                PermissionXiaoShou.getListMenuModel());
        BillViewHelper.addActivityMenuItem(SalOutStockToSalReturnStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "销售"), menuspanSize, 6, "wms_icon_m2_4", "llSalOutStockToSalReturnStock").FormId(BillFormIds.salesReturnStockFormId), AppKeys.menuTypeBill, "按出库退货", "销售出库单下推销售退货单", "销售出库单下推销售退货单"),
                PermissionXiaoShou.getListMenuModel());
    }

    /**
     * Production module with title 生产. IntimodelShengChan describes 22 entries for it, numbered 1
     * to 22, more than any other module.
     */
    public PermissionModel PermissionShengChan = new PermissionModel("生产");

    /**
     * Every production entry goes through addActivityMenuItem. Several form ids repeat:
     * pickMaterialFormId at 1 and 4, productInStockFormId at 5, 9, 10 and 11,
     * operationReportFormId at 6 and 7, misDeliveryFormId at 12 and 13, and inspectBillFormId at
     * 20, 21 and 22.
     */
    public void IntimodelShengChan() {
        BillViewHelper.addActivityMenuItem(PrdppbomToPickmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 1, "wms_icon_m3_2", "llPrdppbomToPickMtrl").FormId(BillFormIds.pickMaterialFormId), AppKeys.menuTypeBill, "按清单领料", "生产用料清单下推生产领料单", "生产用料清单下推生产领料单"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(PrdppbomToFeedmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 2, "wms_icon_m3_3", "llPrdppbomToFeedMtrl").FormId(BillFormIds.feedMaterialFormId), AppKeys.menuTypeBill, "按清单补料", "生产用料清单下推生产补料单", "生产用料清单下推生产补料单"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(PrdppbomToReturnmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 3, "wms_icon_m3_4", "llPrdppbomToReturnMtrl").FormId(BillFormIds.returnMaterialFormId), AppKeys.menuTypeBill, "按清单退料", "生产用料清单下推生产退料单", "生产用料清单下推生产退料单"),
                PermissionShengChan.getListMenuModel());
        // Entries 4 and 11 are the two production entries of type menuTypeAudit; all the others
        // are menuTypeBill.
        BillViewHelper.addActivityMenuItem(PickmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 4, "wms_icon_m3_5", "llPrdPickMtrl").FormId(BillFormIds.pickMaterialFormId), AppKeys.menuTypeAudit, "领料单审核", "生产领料单(领料审核)", "生产领料单(领料审核)"),
                PermissionShengChan.getListMenuModel());
        // Entry 5 is the first of four entries on productInStockFormId, the others being 9, 10 and
        // 11.
        BillViewHelper.addActivityMenuItem(PrdMoToPrdInStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 5, "wms_icon_m3_6", "llPrdMoToPrdInStock").FormId(BillFormIds.productInStockFormId), AppKeys.menuTypeBill, "按订单入库", "生产订单下推生产入库单", "生产订单下推生产入库单"),
                PermissionShengChan.getListMenuModel());

        BillViewHelper.addActivityMenuItem(SfcOperationPlanningToReportListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 6, "wms_icon_m3_7", "llSfcOperationPlanningToReport").FormId(BillFormIds.operationReportFormId), AppKeys.menuTypeBill, "工序汇报", "工序计划下推工序汇报", "工序计划下推工序汇报"),
                PermissionShengChan.getListMenuModel());

        // Entries 6 and 7 share the first title 工序汇报, the form and a resource-style name. They
        // differ in activity class, key, and second and third titles, which mark entry 7 as the
        // scan-to-report variant.
        BillViewHelper.addActivityMenuItem(SfcOperationPlanningToReportBillActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 7, "wms_icon_m3_7", "llSfcOperationPlanningToReportScan").FormId(BillFormIds.operationReportFormId), AppKeys.menuTypeBill, "工序汇报", "工序汇报(扫码汇报)", "工序汇报(扫码汇报)"),
                PermissionShengChan.getListMenuModel());

        // Entry 8 is the only production entry on productionReportFormId.
        BillViewHelper.addActivityMenuItem(PrdMoToPrdMoRptListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 8, "wms_icon_m3_7", "llPrdMoRPTToPrdMoRpt").FormId(BillFormIds.productionReportFormId), AppKeys.menuTypeBill, "按订单汇报", "生产订单下推生产汇报单", "生产订单下推生产汇报单"),
                PermissionShengChan.getListMenuModel());

        BillViewHelper.addActivityMenuItem(PrdMoRptToPrdInStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 9, "wms_icon_m3_8", "llPrdMoRPTToPrdInStock").FormId(BillFormIds.productInStockFormId), AppKeys.menuTypeBill, "按汇报入库", "生产汇报单下推生产入库单", "生产汇报单下推生产入库单"),
                PermissionShengChan.getListMenuModel());

        // Entry 10 reuses the resource-style name wms_icon_m3_6 of entry 5.
        BillViewHelper.addActivityMenuItem(SfcOptRptToPrdInStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 10, "wms_icon_m3_6", "llSfcOptRptToPrdInStock").FormId(BillFormIds.productInStockFormId), AppKeys.menuTypeBill, "按工序入库", "工序汇报单下推生产入库单", "工序汇报单下推生产入库单"),
                PermissionShengChan.getListMenuModel());

        BillViewHelper.addActivityMenuItem(PrdInStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 11, "wms_icon_m3_9", "llPrdInStock").FormId(BillFormIds.productInStockFormId), AppKeys.menuTypeAudit, "入库单审核", "生产入库单(入库审核)", "生产入库单(入库审核)"),
                PermissionShengChan.getListMenuModel());
        // Entries 12 and 13 share misDeliveryFormId and the name wms_icon_m3_10, and differ in
        // activity class and titles.
        BillViewHelper.addActivityMenuItem(MisDeliveryBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 12, "wms_icon_m3_10", "llSTKMisDelivery").FormId(BillFormIds.misDeliveryFormId), AppKeys.menuTypeBill, "其他出库单", "其他出库单", "其他出库单"),
                PermissionShengChan.getListMenuModel());

        BillViewHelper.addActivityMenuItem(OutStockApplyToMisDeliveryListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 13, "wms_icon_m3_10", "llOutStockApplyToMisDelivery").FormId(BillFormIds.misDeliveryFormId), AppKeys.menuTypeBill, "按申请出库", "出库申请单下推其他出库单", "出库申请单下推其他出库单"),
                PermissionShengChan.getListMenuModel());

        // Entries 14 to 16 each use their own sub-prefixed form id, so none of them shares a
        // permission lookup form with the entries 1 to 3 that reuse their resource-style names.
        BillViewHelper.addActivityMenuItem(SubppbomToPickmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 14, "wms_icon_m3_2", "llSubppbomToPickMtrl").FormId(BillFormIds.subPickMaterialFormId), AppKeys.menuTypeBill, "委外领料单", "委外用料清单下推委外领料单", "委外用料清单下推委外领料单"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(SubppbomToFeedmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 15, "wms_icon_m3_3", "llSubppbomToFeedMtrl").FormId(BillFormIds.subFeedMaterialFormId), AppKeys.menuTypeBill, "委外补料单", "委外用料清单下推委外补料单", "委外用料清单下推委外补料单"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(SubppbomToReturnmtrlListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 16, "wms_icon_m3_4", "llSubppbomToReturnMtrl").FormId(BillFormIds.subReturnMaterialFormId), AppKeys.menuTypeBill, "委外退料单", "委外用料清单下推委外退料单", "委外用料清单下推委外退料单"),
                PermissionShengChan.getListMenuModel());

        // Entries 17 to 19 each use their own sp-prefixed form id and resource-style name.
        BillViewHelper.addActivityMenuItem(SPPickMtrlBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 17, "wms_icon_m3_16", "llSPPickMtrl").FormId(BillFormIds.spPickMaterialFormId), AppKeys.menuTypeBill, "简单生产领料", "简单生产领料单", "简单生产领料单"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(SPInStockBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 18, "wms_icon_m3_17", "llSPInStock").FormId(BillFormIds.spInStockFormId), AppKeys.menuTypeBill, "简单生产入库", "简单生产入库单", "简单生产入库单"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(SPReturnMtrlBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 19, "wms_icon_m3_18", "llSPReturnMtrl").FormId(BillFormIds.spReturnMaterialFormId), AppKeys.menuTypeBill, "简单生产退料", "简单生产退料单", "简单生产退料单"),
                PermissionShengChan.getListMenuModel());

        // Entry 20 opens the same QMInspectListActivity as purchasing entry 8 but stores a
        // different FBillTypeID value. Entry 22 stores that same value and mirrors purchasing
        // entry 9.
        BillViewHelper.addActivityMenuItem(QMInspectListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 20, "wms_icon_m3_2", "llQMInspectBillFQC").FormId(BillFormIds.inspectBillFormId), AppKeys.menuTypeBill, "产品检验单", "产品检验单", "产品检验单").para("FBillTypeID", "0099381ed1af6f6af23214356ff608c1"),
                PermissionShengChan.getListMenuModel());

        // Entry 21 opens QMDefectDetailBillEditActivity and stores no FBillTypeID, although it
        // shares inspectBillFormId with entries 20 and 22.
        BillViewHelper.addActivityMenuItem(QMDefectDetailBillEditActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 21, "wms_icon_m3_4", "llQMDefectDetail").FormId(BillFormIds.inspectBillFormId), AppKeys.menuTypeBill, "缺陷记录表", "缺陷记录表", "缺陷记录表"),
                PermissionShengChan.getListMenuModel());
        BillViewHelper.addActivityMenuItem(QMInspectComplexListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "生产"), menuspanSize, 22, "wms_icon_m3_2", "llQMInspectComplexBillFQC").FormId(BillFormIds.inspectBillFormId), AppKeys.menuTypeBill, "产品检验单(检验项目)", "产品检验单(检验项目)", "产品检验单(检验项目)")
                        .para("FBillTypeID", "0099381ed1af6f6af23214356ff608c1"),
                PermissionShengChan.getListMenuModel());
    }

    /**
     * Inventory module with title 库存. IntimodelKuCun describes 14 entries for it, numbered 1 to
     * 14.
     */
    public PermissionModel PermissionKuCun = new PermissionModel("库存");

    /**
     * Entry 1 is menuTypeQuery, entries 9 and 10 are menuTypeCount, and the rest are menuTypeBill.
     */
    public void IntimodelKuCun() {
        BillViewHelper.addActivityMenuItem(InventoryListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 1, "wms_icon_m4_8", "llSTK_Inventory").FormId(BillFormIds.inventoryFormId), AppKeys.menuTypeQuery, "即时库存", "查询即时库存", "查询即时库存"),
                PermissionKuCun.getListMenuModel());
        BillViewHelper.addActivityMenuItem(TransferApplyToTransferDirectListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 2, "wms_icon_m4_4", "llTransferApplyToTransfeDirect").FormId(BillFormIds.transferDirectFormId), AppKeys.menuTypeBill, "按申请调拨", "调拨申请单下推直接调拨单", "调拨申请单下推直接调拨单"),
                PermissionKuCun.getListMenuModel());
        // Entries 3 to 6 are built inline. Entries 3 and 4 both launch
        // TransferDirectBillListActivity on transferDirectFormId, with FTransferBizType
        // InnerOrgTransfer and OverOrgTransfer respectively. Entries 5 and 6 repeat the same pair
        // for TransferOutBillListActivity on transferOutFormId.
        PermissionKuCun.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 3, "wms_icon_m4_2", "llTransferDirect").FormId(BillFormIds.transferDirectFormId), AppKeys.menuTypeBill, "组织内调拨", "直接调拨单(组织内)", "直接调拨单(组织内)").activity(TransferDirectBillListActivity.class.getName()).para("FTransferBizType", "InnerOrgTransfer").build());
        PermissionKuCun.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 4, "wms_icon_m4_3", "llTransferDirectOut").FormId(BillFormIds.transferDirectFormId), AppKeys.menuTypeBill, "跨组织调拨", "直接调拨单(跨组织)", "直接调拨单(跨组织)").activity(TransferDirectBillListActivity.class.getName()).para("FTransferBizType", "OverOrgTransfer").build());
        PermissionKuCun.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 5, "wms_icon_m4_5", "llTransferOutOne").FormId(BillFormIds.transferOutFormId), AppKeys.menuTypeBill, "组织内调出", "分布式调出单(组织内)", "分布式调出单(组织内)").activity(TransferOutBillListActivity.class.getName()).para("FTransferBizType", "InnerOrgTransfer").build());
        PermissionKuCun.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 6, "wms_icon_m4_3", "llTransferOutNext").FormId(BillFormIds.transferOutFormId), AppKeys.menuTypeBill, "跨组织调出", "分布式调出单(跨组织)", "分布式调出单(跨组织)").activity(TransferOutBillListActivity.class.getName()).para("FTransferBizType", "OverOrgTransfer").build());
        // Entry 7 shares transferOutFormId with entries 5 and 6, while entry 8 uses
        // transferInFormId.
        BillViewHelper.addActivityMenuItem(TransferApplyToTransferOutListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 7, "wms_icon_m4_6", "llTransferApplyToTransferOut").FormId(BillFormIds.transferOutFormId), AppKeys.menuTypeBill, "按申请调出", "调拨申请单下推分步式调出单", "调拨申请单下推分步式调出单"),
                PermissionKuCun.getListMenuModel());
        BillViewHelper.addActivityMenuItem(TransferOutToTransferInListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 8, "wms_icon_m4_7", "llTransferOutToTransferIn").FormId(BillFormIds.transferInFormId), AppKeys.menuTypeBill, "调入确认单", "分步式调出单下推分步式调入单", "分步式调出单下推分步式调入单"),
                PermissionKuCun.getListMenuModel());

        // Entries 9 and 10 are the module's two count-type entries, each on its own form.
        BillViewHelper.addActivityMenuItem(CountingReportListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 9, "wms_icon_m4_1", "llCountingReport").FormId(BillFormIds.countingReportFormId), AppKeys.menuTypeCount, "固定资产盘点", "固定资产盘点", "固定资产盘点"),
                PermissionKuCun.getListMenuModel());
        BillViewHelper.addActivityMenuItem(StockCountInputListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 10, "wms_icon_m4_11", "llSTK_StockCountInputy").FormId(BillFormIds.stockCountInputFormId), AppKeys.menuTypeCount, "物料盘点", "物料盘点", "物料盘点"),
                PermissionKuCun.getListMenuModel());
        // Entries 11 and 12 each have their own form id and resource-style name.
        BillViewHelper.addActivityMenuItem(StockCountLossBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 11, "wms_icon_m4_12", "llSTK_StockCountLoss").FormId(BillFormIds.stockCountLossFormId), AppKeys.menuTypeBill, "盘亏单", "盘亏单", "盘亏单"),
                PermissionKuCun.getListMenuModel());
        BillViewHelper.addActivityMenuItem(StockCountGainBillListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 12, "wms_icon_m4_13", "llSTK_StockCountGain").FormId(BillFormIds.stockCountGainFormId), AppKeys.menuTypeBill, "盘盈单", "盘盈单", "盘盈单"),
                PermissionKuCun.getListMenuModel());
        // Entries 13 and 14 are the only entries in the whole class whose third title differs from
        // the second.
        BillViewHelper.addActivityMenuItem(PackingListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 13, "wms_icon_m4_14", "llPacking").FormId(BillFormIds.packingListFormId), AppKeys.menuTypeBill, "单层装箱单", "单层装箱单", "彩盒拆产品，换产品"),
                PermissionKuCun.getListMenuModel());
        BillViewHelper.addActivityMenuItem(AssemblyBoxListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "库存"), menuspanSize, 14, "wms_icon_m4_15", "llAssemblyBox").FormId(BillFormIds.assemblyBoxFormId), AppKeys.menuTypeBill, "多层装箱单", "多层装箱单", "运输箱拆彩盒，换彩盒"),
                PermissionKuCun.getListMenuModel());
    }

    /**
     * Print module with title 打印. IntimodelDaYin describes ten entries for it, numbered 1 to 10,
     * all of type menuTypeQuery.
     */
    public PermissionModel PermissionDaYin = new PermissionModel("打印");

    public void IntimodelDaYin() {
        // Entry 1 is built inline with a MaterialType launch parameter. Entries 2 and 9 use the
        // same materialFormId but carry no parameters.
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 1, "wms_icon_m5_3", "llBDMaterial").FormId(BillFormIds.materialFormId), AppKeys.menuTypeQuery, "物料打印", "物料打印", "物料打印").activity(BDMaterialListActivity.class.getName()).para("MaterialType", "BDMaterial").build());
        BillViewHelper.addActivityMenuItem(BDStockListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 2, "wms_icon_m5_4", "llBDStock").FormId(BillFormIds.materialFormId), AppKeys.menuTypeQuery, "仓库打印", "仓库打印", "仓库打印"),
                PermissionDaYin.getListMenuModel());
        // Entries 3 to 8 all launch BaseDataPrintListActivity. Each passes the same literal form
        // id twice, once to FormId and once as the FormId launch parameter, together with an empty
        // ControlId parameter. A new base-data print entry built this way keeps both literals
        // identical.
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 3, "wms_icon_m5_5", "llBDEmp").FormId("BD_Empinfo"), AppKeys.menuTypeQuery, "员工打印", "员工打印", "员工打印").activity(BaseDataPrintListActivity.class.getName()).para("FormId", "BD_Empinfo").para("ControlId", "").build());
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 4, "wms_icon_m5_6", "llBDshiftslice").FormId("ENG_SHIFTSLICE"), AppKeys.menuTypeQuery, "班次打印", "班次打印", "班次打印").activity(BaseDataPrintListActivity.class.getName()).para("FormId", "ENG_SHIFTSLICE").para("ControlId", "").build());
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 5, "wms_icon_m5_7", "llBDshiftgroup").FormId("PRD_ShiftGroup"), AppKeys.menuTypeQuery, "班组打印", "班组打印", "班组打印").activity(BaseDataPrintListActivity.class.getName()).para("FormId", "PRD_ShiftGroup").para("ControlId", "").build());
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 6, "wms_icon_m5_8", "llBDresource").FormId("ENG_Resource"), AppKeys.menuTypeQuery, "资源打印", "资源打印", "资源打印").activity(BaseDataPrintListActivity.class.getName()).para("FormId", "ENG_Resource").para("ControlId", "").build());
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 7, "wms_icon_m5_9", "llBDequipment").FormId("ENG_Equipment"), AppKeys.menuTypeQuery, "设备打印", "设备打印", "设备打印").activity(BaseDataPrintListActivity.class.getName()).para("FormId", "ENG_Equipment").para("ControlId", "").build());
        PermissionDaYin.getListMenuModel().add(BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 8, "wms_icon_m5_10", "llBDmouid").FormId("ENG_Mould"), AppKeys.menuTypeQuery, "模具打印", "模具打印", "模具打印").activity(BaseDataPrintListActivity.class.getName()).para("FormId", "ENG_Mould").para("ControlId", "").build());

        // Entry 9 is the third print entry on materialFormId.
        BillViewHelper.addActivityMenuItem(FSNPrintListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 9, "wms_icon_m5_11", "llFSNPrint").FormId(BillFormIds.materialFormId), AppKeys.menuTypeQuery, "序列号打印", "序列号打印", "序列号打印"),
                PermissionDaYin.getListMenuModel());

        // Entry 10 uses faCardFormId and reuses the resource-style name wms_icon_m5_6 of entry 4.
        BillViewHelper.addActivityMenuItem(FaCardListActivity.class,
                BillViewHelper.configureMenuTitle(BillViewHelper.configureMenuItem(BillViewHelper.newMenuItem(2, "打印"), menuspanSize, 10, "wms_icon_m5_6", "llFACardPrint").FormId(BillFormIds.faCardFormId), AppKeys.menuTypeQuery, "资产卡片打印", "资产卡片打印", "资产卡片打印"),
                PermissionDaYin.getListMenuModel());

    }

    /**
     * Requires a filled instance, a user whose org list and each org's role list are non-null, and
     * non-null FormId and PermissionId on every menu. Otherwise indexOf or toUpperCase throws. The
     * method builds the role string, builds the form-id and permission-id strings, calls the
     * loader once, and then marks every menu and every module. Every IsPermission and module flag
     * is assigned anew, so calling it again for another user overwrites the earlier results.
     */
    public void PermissionInit(ErpClient client, User user) {
        // Raw map used as a set of role ids already written to listRole; the stored value is never
        // read.
        Map dic = new HashMap();
        // Stays empty when the user has no roles, and the empty string is still passed to the
        // loader.
        String listRole = "";
        String formIds = "";
        // Comma-separated role ids of all the user's organisations, each role once
        for (int i = 0; i <= user.getListOrgInfo().size() - 1; i++) {
            // The bound j <= size() - 1 is the same as j < size(), so an org with an empty role
            // list adds nothing.
            for (int j = 0; j <= user.getListOrgInfo().get(i).getListOrgRolesInfo().size() - 1; j++) {
                // Both branches skip a role already in dic and differ only in whether a comma goes
                // before the new id. For example, org A with roles 101 and 102 and org B with
                // roles 102 and 103 give "101,102,103"; the second 102 is skipped.
                if (listRole.isEmpty()) {
                    if (dic.containsKey(user.getListOrgInfo().get(i).getListOrgRolesInfo().get(j).getFRoleId()))
                        continue;
                    // The first role id is turned into text through StringBuilder.append.
                    // Appending the empty string adds no characters.
                    listRole = new StringBuilder().append(user.getListOrgInfo().get(i).getListOrgRolesInfo().get(j).getFRoleId()).append("").toString();
                } else {
                    if (dic.containsKey(user.getListOrgInfo().get(i).getListOrgRolesInfo().get(j).getFRoleId()))
                        continue;
                    // newBuilderConcat receives the current list and a comma, and the next role id
                    // is appended to what it returns.
                    listRole = BillViewHelper.newBuilderConcat(listRole, ",").append(user.getListOrgInfo().get(i).getListOrgRolesInfo().get(j).getFRoleId()).append("").toString();
                }
                // The role is recorded only after it is written, which is what lets the checks
                // above skip it in later orgs.
                dic.put(user.getListOrgInfo().get(i).getListOrgRolesInfo().get(j).getFRoleId(), "");
            }
        }
        Map test = new HashMap();
        // Shared by all five module loops, so the repeat check spans modules: an id added for a
        // purchasing menu is not added again for a sales menu.
        String permissionIds = "";
        // Quoted, comma-separated form ids and permission ids of every menu
        for (MenuModel m : PermissionCaiGou.getListMenuModel()) {
            // Each form id is wrapped in single quotes and joined with commas, so the print menus
            // alone contribute "'BD_Empinfo','ENG_SHIFTSLICE',..." to formIds. Form ids and
            // permission ids therefore reach the loader already quoted, while role ids do not.
            if (!test.containsKey(m.FormId))
                formIds = BillViewHelper.appendTwoStrings((formIds.isEmpty() ? BillViewHelper.newBuilderFrom("'") : BillViewHelper.newBuilderConcat(formIds, ",'")), (m.FormId), ("'"));
            // The continue statements below come after the form id has been appended, so skipping
            // a repeated permission id never drops that menu's form id.
            if (permissionIds.isEmpty()) {
                // While permissionIds is still empty, indexOf matches only an empty id. Such an id is
                // skipped, and permissionIds stays empty for the next menu. A null PermissionId throws here.
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                // Starts the list as one quoted id. For example, ids P1, P2 and P1 across three
                // menus give "'P1','P2'".
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("'"), (m.PermissionId), ("'"));
            } else {
                // Repeats are detected by substring search in permissionIds. An id that already occurs
                // anywhere in permissionIds, including inside a longer id, is not appended again.
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                // Example of the substring rule: with "'AB'" already built, a later id B matches
                // and is skipped, while a later id C gives "'AB','C'".
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderConcat(permissionIds, ",'"), (m.PermissionId), ("'"));
            }
        }
        // The sales, production, inventory and print loops repeat the purchasing loop line for
        // line over another module list. A change to quoting or separators made in only some of
        // the loops would mix formats within one string.
        for (MenuModel m : PermissionXiaoShou.getListMenuModel()) {
            if (!test.containsKey(m.FormId))
                formIds = BillViewHelper.appendTwoStrings((formIds.isEmpty() ? BillViewHelper.newBuilderFrom("'") : BillViewHelper.newBuilderConcat(formIds, ",'")), (m.FormId), ("'"));
            if (permissionIds.isEmpty()) {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("'"), (m.PermissionId), ("'"));
            } else {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderConcat(permissionIds, ",'"), (m.PermissionId), ("'"));
            }
        }
        for (MenuModel m : PermissionShengChan.getListMenuModel()) {
            if (!test.containsKey(m.FormId))
                formIds = BillViewHelper.appendTwoStrings(formIds.isEmpty() ? BillViewHelper.newBuilderFrom("'") : BillViewHelper.newBuilderConcat(formIds, ",'"), (m.FormId), ("'"));
            if (permissionIds.isEmpty()) {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("'"), (m.PermissionId), ("'"));
            } else {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderConcat(permissionIds, ",'"), (m.PermissionId), ("'"));
            }
        }
        for (MenuModel m : PermissionKuCun.getListMenuModel()) {
            if (!test.containsKey(m.FormId))
                formIds = BillViewHelper.appendTwoStrings(formIds.isEmpty() ? BillViewHelper.newBuilderFrom("'") : BillViewHelper.newBuilderConcat(formIds, ",'"), (m.FormId), ("'"));
            if (permissionIds.isEmpty()) {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("'"), (m.PermissionId), ("'"));
            } else {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderConcat(permissionIds, ",'"), (m.PermissionId), ("'"));
            }
        }
        for (MenuModel m : PermissionDaYin.getListMenuModel()) {
            if (!test.containsKey(m.FormId))
                formIds = BillViewHelper.appendTwoStrings((formIds.isEmpty() ? BillViewHelper.newBuilderFrom("'") : BillViewHelper.newBuilderConcat(formIds, ",'")), (m.FormId), ("'"));
            if (permissionIds.isEmpty()) {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom("'"), (m.PermissionId), ("'"));

            } else {
                if (permissionIds.indexOf(m.PermissionId) >= 0) continue;
                permissionIds = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderConcat(permissionIds, ",'"), (m.PermissionId), ("'"));

            }
        }

        // One call carries all modules: listRole unquoted, formIds and permissionIds quoted. The
        // returned raw map is only tested with containsKey. A menu with form id stk_x and
        // permission id abc is looked up as "STK_X|ABC", so a key stored in any other case or
        // layout is never found.
        Map dica = PermissionLoader.loadPermissionKeys(client, listRole, formIds, permissionIds);
        // Purchasing gate: true once any of the user's WmsPermission entries has a function type
        // exactly equal to 采购. A null list leaves it false, and a null function type throws
        // because equals is called on it.
        boolean isCGWmsPermission = false;
        if (user.getListWmsPermission() != null) {
            for (WmsPermission wp : user.getListWmsPermission()) {
                if (wp.getFunctionType().equals("采购")) {
                    isCGWmsPermission = true;
                    break;
                }
            }
        }
        // Turns true only when some purchasing menu ends with IsPermission true while the gate
        // above is true.
        boolean isCGP = false;
        for (MenuModel m : PermissionCaiGou.getListMenuModel()) {
            // First condition for a menu: the loader's map holds its upper-cased form id and
            // permission id joined by a bar.
            boolean flag = dica.containsKey(m.FormId.toUpperCase() + "|" + m.PermissionId.toUpperCase());
            // Second condition: the user's own WMS grant for this menu's MenuCode. It can only
            // switch off a menu the map allows, never switch on one the map lacks.
            if (!user.GetWmsPermission(m.MenuCode)) {
                flag = false;
            }
            // Assigned for every menu, false included, so nothing from an earlier call survives.
            m.IsPermission = flag;
            // Example: two purchasing menus pass both checks but the user has no 采购 function type.
            // Both keep IsPermission true, yet the module gets false. With a 采购 entry present, the
            // first passing menu sets isCGP.
            if (flag) {
                if (isCGWmsPermission)
                    isCGP = true;
            }
        }
        // The module flag is set only after every purchasing menu has been marked.
        PermissionCaiGou.setPermission(isCGP);

        // Same gate for sales with function type 销售. The sales menus' IsPermission values do not
        // depend on it.
        boolean isXSWmsPermission = false;
        if (user.getListWmsPermission() != null) {
            for (WmsPermission wp : user.getListWmsPermission()) {
                if (wp.getFunctionType().equals("销售")) {
                    isXSWmsPermission = true;
                    break;
                }
            }
        }

        // Same rule as purchasing: true only if a sales menu passes both checks and the 销售 gate is
        // true.
        boolean isXSP = false;
        for (MenuModel m : PermissionXiaoShou.getListMenuModel()) {
            boolean flag = dica.containsKey(m.FormId.toUpperCase() + "|" + m.PermissionId.toUpperCase());
            if (!user.GetWmsPermission(m.MenuCode)) {
                flag = false;
            }
            m.IsPermission = flag;
            if (flag) {
                if (isXSWmsPermission)
                    isXSP = true;
            }
        }
        PermissionXiaoShou.setPermission(isXSP);

        // Same gate for production with function type 生产.
        boolean isSCWmsPermission = false;
        if (user.getListWmsPermission() != null) {
            for (WmsPermission wp : user.getListWmsPermission()) {
                if (wp.getFunctionType().equals("生产")) {
                    isSCWmsPermission = true;
                    break;
                }
            }
        }
        // True only if a production menu passes both checks and the 生产 gate is true.
        boolean isSCP = false;
        for (MenuModel m : PermissionShengChan.getListMenuModel()) {
            boolean flag = dica.containsKey(m.FormId.toUpperCase() + "|" + m.PermissionId.toUpperCase());
            if (!user.GetWmsPermission(m.MenuCode)) {
                flag = false;
            }
            m.IsPermission = flag;
            if (flag) {
                if (isSCWmsPermission)
                    isSCP = true;
            }
        }
        PermissionShengChan.setPermission(isSCP);

        // Same gate for inventory with function type 库存. The print gate below also accepts 库存.
        boolean isKCWmsPermission = false;
        if (user.getListWmsPermission() != null) {
            for (WmsPermission wp : user.getListWmsPermission()) {
                if (wp.getFunctionType().equals("库存")) {
                    isKCWmsPermission = true;
                    break;
                }
            }
        }
        // True only if an inventory menu passes both checks and the 库存 gate is true.
        boolean isKCP = false;
        for (MenuModel m : PermissionKuCun.getListMenuModel()) {
            boolean flag = dica.containsKey(m.FormId.toUpperCase() + "|" + m.PermissionId.toUpperCase());
            if (!user.GetWmsPermission(m.MenuCode)) {
                flag = false;
            }
            m.IsPermission = flag;
            if (flag) {
                if (isKCWmsPermission)
                    isKCP = true;
            }
        }
        PermissionKuCun.setPermission(isKCP);

        // The print module is also enabled by the inventory function type
        boolean isDYWmsPermission = false;
        if (user.getListWmsPermission() != null) {
            for (WmsPermission wp : user.getListWmsPermission()) {
                // Example: a user with a 库存 entry but no 打印 entry still gets the print module
                // enabled once any print menu passes both checks.
                if (wp.getFunctionType().equals("打印") || wp.getFunctionType().equals("库存")) {
                    isDYWmsPermission = true;
                    break;
                }
            }
        }
        // As in the other modules, the per-menu checks do not depend on this gate; only the module
        // flag does.
        boolean isDYP = false;
        for (MenuModel m : PermissionDaYin.getListMenuModel()) {
            boolean flag = dica.containsKey(m.FormId.toUpperCase() + "|" + m.PermissionId.toUpperCase());
            if (!user.GetWmsPermission(m.MenuCode)) {
                flag = false;
            }
            m.IsPermission = flag;
            if (flag) {
                if (isDYWmsPermission)
                    isDYP = true;
            }
        }
        // Last write of the method. After it returns, every MenuModel in the five lists and all
        // five module flags reflect this user.
        PermissionDaYin.setPermission(isDYP);
    }
}
