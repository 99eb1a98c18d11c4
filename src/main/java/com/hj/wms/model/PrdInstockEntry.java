/*
 * Carries the values of one bill entry line on top of BillEntryModel: target stock, FMo
 * references, product, owner, quantity, unit, planned dates, organization, report type,
 * request-source identifiers, workshop, and BOM, routing and quantity-breakdown fields. Values
 * live in public fields reached directly or through accessors, with no validation or derived
 * values. The BOM and product-type accessors override BillEntryModel's, so code holding a
 * BillEntryModel reference reads and writes this class's fields. Fields with initializers start as
 * empty strings, false or 0.00; the rest start as null, except FReportType, a primitive long
 * starting at 0.
 */
package com.hj.wms.model;

/**
 * 完工入库单明细
 */

public class PrdInstockEntry extends BillEntryModel {
    public String FInStockName;//目标仓库名称
    public String FInStockType;//目标仓库类型
    public String FMoBillNo;//生产任务单号
    public String FMoEntryId;//生产任务单明细ID
    public String FMoEntrySeq;//生产任务单明细行号
    public String FMoId;//生产任务单内码ID
    public String FPInStockName;//源单类型名称
    public String FPInStockType;//源单类型
    public String FPMaterialID_FName;//产品名称
    public String FPMaterialID_FNumber;//产品代码
    public String FPMaterialID_FSpecification;//产品规格型号
    public String FPOwnerId;//产品所有者
    public String FPOwnerTypeId;//产品所有者类型
    /**
     * Boxed and uninitialized, unlike the 0.00 breakdown quantities below, so it is null until set
     * and must be null-checked before arithmetic.
     */
    public Double FPQty;//生产数量
    public String FPUnitID_FName;//生产单位
    public String FPUnitID_FNumber;//生产单位代码
    /**
     * Planned dates are kept as plain Strings; nothing here parses them, checks their format or
     * checks that start comes before finish.
     */
    public String FPlanFinishDate;//计划完工日期
    public String FPlanStartDate;//计划开工日期
    public String FPrdOrgId_FName;//生产组织ID
    public String FPrdOrgId_FNumber;//生产组织
    public String FQAIP;//质检单明细IP中ID
    /**
     * Primitive long, so it can never be null and reads 0 when unset; FReportType_FName and
     * FReportType_FNumber are separate Strings set on their own, not derived from it.
     */
    public long FReportType;//上报类别
    public String FReportType_FName;//上报类别
    public String FReportType_FNumber;//上报类别
    public String FReqBillId;//ERP接口传入请求单号ID
    public String FReqBillNo;//ERP接口传入请求单号
    public String FReqEntryId;//ERP接口传入请求单行号ID
    public String FReqEntrySeq;//ERP接口传入请求单行号
    public String FReqSrc;//ERP接口来源系统
    public String FWorkshopID_FName;//生产车间
    public String FWorkshopID_FNumber;//生产车间
/**
 * FBomId, FBomId_FNumber and FBomId_FName start as empty strings rather than null, so String
 * methods called on them do not throw until a setter stores null.
 */
public String FBomId = "";
    public String FBomId_FNumber = "";
    public String FBomId_FName = "";//物料清单(组装件)名称
    public String FProductType = "";//产品类型
/**
 * Boxed Boolean defaulting to false; setFCheckProduct accepts null, and unboxing a null value in a
 * condition throws NullPointerException.
 */
public Boolean FCheckProduct = false; //是否ppbom[BOM相关]
public String FBFLowId_FNVersion = "";//工艺路线
    public String FBFLowId_FName = "";//工艺路线
/**
 * The five breakdown quantities start at 0.00, so a sum such as 8.0 + 1.0 + 0.5 + 0.0 + 0.5 = 10.0
 * can be taken before all are set; nothing here ties that sum to FPQty.
 */
public Double FQuaQty=0.00;//合格品数量[InstockQty]
    public Double FFailQty=0.00;//待检数量[InstockQty]
    public Double FReworkQty=0.00;//返工品数量[InstockQty]
    public Double FScrapQty=0.00;//废品数量[InstockQty]
    public Double FReMadeQty=0.00;//重做品数量[InstockQty]


    public String getFBFLowId_FNVersion() {
        return FBFLowId_FNVersion;
    }

    public String getFBFLowId_FName() {
        return FBFLowId_FName;
    }

    public String getFBomId() {
        return FBomId;
    }

    /**
     * Overrides the BillEntryModel accessor, so a call through a BillEntryModel reference returns
     * this class's FBomId_FName rather than the parent's result.
     */
    @Override
    public String getFBomId_FName() {
        return FBomId_FName;
    }

    @Override
    public String getFBomId_FNumber() {
        return FBomId_FNumber;
    }

    public Boolean getFCheckProduct() {
        return FCheckProduct;
    }

    public Double getFFailQty() {
        return FFailQty;
    }

    public String getFInStockName() {
        return FInStockName;
    }

    public String getFInStockType() {
        return FInStockType;
    }

    public String getFMoBillNo() {
        return FMoBillNo;
    }

    public String getFMoEntryId() {
        return FMoEntryId;
    }

    public String getFMoEntrySeq() {
        return FMoEntrySeq;
    }

    public String getFMoId() {
        return FMoId;
    }

    public String getFPInStockName() {
        return FPInStockName;
    }

    public String getFPInStockType() {
        return FPInStockType;
    }

    public String getFPMaterialID_FName() {
        return FPMaterialID_FName;
    }

    public String getFPMaterialID_FNumber() {
        return FPMaterialID_FNumber;
    }

    public String getFPMaterialID_FSpecification() {
        return FPMaterialID_FSpecification;
    }

    public String getFPOwnerId() {
        return FPOwnerId;
    }

    public String getFPOwnerTypeId() {
        return FPOwnerTypeId;
    }

    public Double getFPQty() {
        return FPQty;
    }

    public String getFPUnitID_FName() {
        return FPUnitID_FName;
    }

    public String getFPUnitID_FNumber() {
        return FPUnitID_FNumber;
    }

    public String getFPlanFinishDate() {
        return FPlanFinishDate;
    }

    public String getFPlanStartDate() {
        return FPlanStartDate;
    }

    public String getFPrdOrgId_FName() {
        return FPrdOrgId_FName;
    }

    public String getFPrdOrgId_FNumber() {
        return FPrdOrgId_FNumber;
    }

    @Override
    public String getFProductType() {
        return FProductType;
    }

    public String getFQAIP() {
        return FQAIP;
    }

    public Double getFQuaQty() {
        return FQuaQty;
    }

    public Double getFReMadeQty() {
        return FReMadeQty;
    }

    public long getFReportType() {
        return FReportType;
    }

    public String getFReportType_FName() {
        return FReportType_FName;
    }

    public String getFReportType_FNumber() {
        return FReportType_FNumber;
    }

    public String getFReqBillId() {
        return FReqBillId;
    }

    public String getFReqBillNo() {
        return FReqBillNo;
    }

    public String getFReqEntryId() {
        return FReqEntryId;
    }

    public String getFReqEntrySeq() {
        return FReqEntrySeq;
    }

    public String getFReqSrc() {
        return FReqSrc;
    }

    public Double getFReworkQty() {
        return FReworkQty;
    }

    public Double getFScrapQty() {
        return FScrapQty;
    }

    public String getFWorkshopID_FName() {
        return FWorkshopID_FName;
    }

    public String getFWorkshopID_FNumber() {
        return FWorkshopID_FNumber;
    }

    public void setFBFLowId_FNVersion(String FBFLowId_FNVersion) {
        this.FBFLowId_FNVersion = FBFLowId_FNVersion;
    }

    public void setFBFLowId_FName(String FBFLowId_FName) {
        this.FBFLowId_FName = FBFLowId_FName;
    }

    public void setFBomId(String FBomId) {
        this.FBomId = FBomId;
    }

    @Override
    public void setFBomId_FName(String FBomId_FName) {
        this.FBomId_FName = FBomId_FName;
    }

    @Override
    public void setFBomId_FNumber(String FBomId_FNumber) {
        this.FBomId_FNumber = FBomId_FNumber;
    }

    /**
     * Accepts null, which replaces the false default.
     */
    public void setFCheckProduct(Boolean FCheckProduct) {
        this.FCheckProduct = FCheckProduct;
    }

    /**
     * Like the other breakdown setters, stores the given Double as is, null included, replacing
     * the 0.00 default.
     */
    public void setFFailQty(Double FFailQty) {
        this.FFailQty = FFailQty;
    }

    /**
     * Chaining setters return PrdInstockEntry, so a chain started on a subclass instance continues
     * with the PrdInstockEntry type and needs a cast to reach subclass setters; the void setters
     * in this class end a chain.
     */
    public PrdInstockEntry setFInStockName(String FInStockName) {
        this.FInStockName = FInStockName;
        return this;
    }

    public PrdInstockEntry setFInStockType(String FInStockType) {
        this.FInStockType = FInStockType;
        return this;
    }

    public PrdInstockEntry setFMoBillNo(String FMoBillNo) {
        this.FMoBillNo = FMoBillNo;
        return this;
    }

    public PrdInstockEntry setFMoEntryId(String FMoEntryId) {
        this.FMoEntryId = FMoEntryId;
        return this;
    }

    public PrdInstockEntry setFMoEntrySeq(String FMoEntrySeq) {
        this.FMoEntrySeq = FMoEntrySeq;
        return this;
    }

    public PrdInstockEntry setFMoId(String FMoId) {
        this.FMoId = FMoId;
        return this;
    }

    public PrdInstockEntry setFPInStockName(String FPInStockName) {
        this.FPInStockName = FPInStockName;
        return this;
    }

    public PrdInstockEntry setFPInStockType(String FPInStockType) {
        this.FPInStockType = FPInStockType;
        return this;
    }

    public PrdInstockEntry setFPMaterialID_FName(String FPMaterialID_FName) {
        this.FPMaterialID_FName = FPMaterialID_FName;
        return this;
    }

    public PrdInstockEntry setFPMaterialID_FNumber(String FPMaterialID_FNumber) {
        this.FPMaterialID_FNumber = FPMaterialID_FNumber;
        return this;
    }

    public PrdInstockEntry setFPMaterialID_FSpecification(String FPMaterialID_FSpecification) {
        this.FPMaterialID_FSpecification = FPMaterialID_FSpecification;
        return this;
    }

    public PrdInstockEntry setFPOwnerId(String FPOwnerId) {
        this.FPOwnerId = FPOwnerId;
        return this;
    }

    public PrdInstockEntry setFPOwnerTypeId(String FPOwnerTypeId) {
        this.FPOwnerTypeId = FPOwnerTypeId;
        return this;
    }

    public PrdInstockEntry setFPQty(Double FPQty) {
        this.FPQty = FPQty;
        return this;
    }

    public PrdInstockEntry setFPUnitID_FName(String FPUnitID_FName) {
        this.FPUnitID_FName = FPUnitID_FName;
        return this;
    }

    public PrdInstockEntry setFPUnitID_FNumber(String FPUnitID_FNumber) {
        this.FPUnitID_FNumber = FPUnitID_FNumber;
        return this;
    }

    /**
     * Returns void, like the quantity, BOM, report-type and FQAIP setters, so no chained call can
     * follow it.
     */
    public void setFPlanFinishDate(String FPlanFinishDate) {
        this.FPlanFinishDate = FPlanFinishDate;
    }

    public void setFPlanStartDate(String FPlanStartDate) {
        this.FPlanStartDate = FPlanStartDate;
    }

    public PrdInstockEntry setFPrdOrgId_FName(String FPrdOrgId_FName) {
        this.FPrdOrgId_FName = FPrdOrgId_FName;
        return this;
    }

    public PrdInstockEntry setFPrdOrgId_FNumber(String FPrdOrgId_FNumber) {
        this.FPrdOrgId_FNumber = FPrdOrgId_FNumber;
        return this;
    }

    @Override
    public void setFProductType(String FProductType) {
        this.FProductType = FProductType;
    }

    public void setFQAIP(String FQAIP) {
        this.FQAIP = FQAIP;
    }

    public void setFQuaQty(Double FQuaQty) {
        this.FQuaQty = FQuaQty;
    }

    public void setFReMadeQty(Double FReMadeQty) {
        this.FReMadeQty = FReMadeQty;
    }

    /**
     * Takes a primitive long, so a caller passing a boxed Long has it unboxed at the call, and a
     * null Long throws NullPointerException there.
     */
    public void setFReportType(long FReportType) {
        this.FReportType = FReportType;
    }

    public void setFReportType_FName(String FReportType_FName) {
        this.FReportType_FName = FReportType_FName;
    }

    public void setFReportType_FNumber(String FReportType_FNumber) {
        this.FReportType_FNumber = FReportType_FNumber;
    }

    /**
     * The request-source setters from FReqBillId through FReqSrc return this and store values as
     * given, with no check that the bill, entry and source values belong together.
     */
    public PrdInstockEntry setFReqBillId(String FReqBillId) {
        this.FReqBillId = FReqBillId;
        return this;
    }

    public PrdInstockEntry setFReqBillNo(String FReqBillNo) {
        this.FReqBillNo = FReqBillNo;
        return this;
    }

    public PrdInstockEntry setFReqEntryId(String FReqEntryId) {
        this.FReqEntryId = FReqEntryId;
        return this;
    }

    public PrdInstockEntry setFReqEntrySeq(String FReqEntrySeq) {
        this.FReqEntrySeq = FReqEntrySeq;
        return this;
    }

    public PrdInstockEntry setFReqSrc(String FReqSrc) {
        this.FReqSrc = FReqSrc;
        return this;
    }

    public void setFReworkQty(Double FReworkQty) {
        this.FReworkQty = FReworkQty;
    }

    public void setFScrapQty(Double FScrapQty) {
        this.FScrapQty = FScrapQty;
    }

    public PrdInstockEntry setFWorkshopID_FName(String FWorkshopID_FName) {
        this.FWorkshopID_FName = FWorkshopID_FName;
        return this;
    }

    /**
     * Sets only the code; FWorkshopID_FName keeps its old value, so both must be set to keep the
     * pair matched.
     */
    public PrdInstockEntry setFWorkshopID_FNumber(String FWorkshopID_FNumber) {
        this.FWorkshopID_FNumber = FWorkshopID_FNumber;
        return this;
    }
}
