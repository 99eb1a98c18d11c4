/*
 * Carries header values for a bill built on BillModel: FMO* and FMoId references, notice
 * references, product, planned quantity and unit, parent owner, organization and workshop. Every
 * field is a public String except FPQty, a Double, and none has an initializer, so all start as
 * null. Accessors read and write the same fields directly, with no validation or conversion. The
 * FMO* names use a capital O, e.g. getFMOBillNO where PrdInstockEntry has getFMoBillNo, so code
 * that pairs properties by name will not match them; only FMoId is spelled the same in both
 * classes.
 */
package com.hj.wms.model;

/**
 * 领料单
 */
public class Prdppbom extends BillModel {
    public String FMOBillNO;//生产任务单号
    public String FMOEntryID;//生产任务单分录ID
    public String FMOEntrySeq;//生产任务单分录行号
    public String FMOType;//生产任务单类型
    public String FMoId;//生产任务单内码
    public String FNoticeBillNO;//送料通知单号
    public String FNoticeDate;//送料通知日期
    public String FNoticeEntryID;//送料通知单分录ID
    public String FNoticeID;//送料通知序号
    /**
     * FNoticeIDs and FNoticeIQtys are each one String; this class neither splits them nor checks
     * them against FNoticeID, FNoticeEntryID or each other.
     */
    public String FNoticeIDs;//送料通知单号ID
    /**
     * Kept as text, unlike FPQty, so any arithmetic on it needs the caller to parse it first.
     */
    public String FNoticeIQtys;//送料通知数量
    public String FPMaterialID_FName;//产品名称
    public String FPMaterialID_FNumber;//产品代码
    public String FPMaterialID_FSpecification;//产品规格型号
    /**
     * Boxed Double left null until set; unboxing it before then throws NullPointerException.
     */
    public Double FPQty;//计划生产数量
    public String FPUnitID_FName;//计划单位名称
    public String FPUnitID_FNumber;//计划单位
    public String FParentOwnerId;//委外加工供应商
    /**
     * FParentOwnerId, FParentOwnerId_FNumber and FParentOwnerTypeId are set independently; nothing
     * here keeps the code in step with the id or the type.
     */
    public String FParentOwnerId_FNumber;//委外加工供应商代码
    public String FParentOwnerTypeId;//周转类型
    public String FPrdOrgId_FName;//生产组织名称
    public String FPrdOrgId_FNumber;//生产组织
    public String FWorkshopID_FName;//生产车间名称
    public String FWorkshopID_FNumber;//生产车间

    /**
     * Leaves every field declared here null; the implicit super() call still runs BillModel's
     * constructor first.
     */
    public Prdppbom() {
    }


    public String getFMOBillNO() {
        return FMOBillNO;
    }

    public String getFMOEntryID() {
        return FMOEntryID;
    }

    public String getFMOEntrySeq() {
        return FMOEntrySeq;
    }

    public String getFMOType() {
        return FMOType;
    }

    public String getFMoId() {
        return FMoId;
    }

    public String getFNoticeBillNO() {
        return FNoticeBillNO;
    }

    public String getFNoticeDate() {
        return FNoticeDate;
    }

    public String getFNoticeEntryID() {
        return FNoticeEntryID;
    }

    public String getFNoticeID() {
        return FNoticeID;
    }

    public String getFNoticeIDs() {
        return FNoticeIDs;
    }

    public String getFNoticeIQtys() {
        return FNoticeIQtys;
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

    public Double getFPQty() {
        return FPQty;
    }

    public String getFPUnitID_FName() {
        return FPUnitID_FName;
    }

    public String getFPUnitID_FNumber() {
        return FPUnitID_FNumber;
    }

    public String getFParentOwnerId() {
        return FParentOwnerId;
    }

    public String getFParentOwnerId_FNumber() {
        return FParentOwnerId_FNumber;
    }

    public String getFParentOwnerTypeId() {
        return FParentOwnerTypeId;
    }

    public String getFPrdOrgId_FName() {
        return FPrdOrgId_FName;
    }

    public String getFPrdOrgId_FNumber() {
        return FPrdOrgId_FNumber;
    }

    public String getFWorkshopID_FName() {
        return FWorkshopID_FName;
    }

    public String getFWorkshopID_FNumber() {
        return FWorkshopID_FNumber;
    }

    /**
     * Returns this for chaining, e.g. new
     * Prdppbom().setFMOBillNO(no).setFPQty(5.0).setFWorkshopID_FNumber(ws); the declared return
     * type is Prdppbom, so the chain stays on this class's methods.
     */
    public Prdppbom setFMOBillNO(String FMOBillNO) {
        this.FMOBillNO = FMOBillNO;
        return this;
    }

    public Prdppbom setFMOEntryID(String FMOEntryID) {
        this.FMOEntryID = FMOEntryID;
        return this;
    }

    public Prdppbom setFMOEntrySeq(String FMOEntrySeq) {
        this.FMOEntrySeq = FMOEntrySeq;
        return this;
    }

    public Prdppbom setFMOType(String FMOType) {
        this.FMOType = FMOType;
        return this;
    }

    public Prdppbom setFMoId(String FMoId) {
        this.FMoId = FMoId;
        return this;
    }

    /**
     * The six FNotice* setters return void, unlike the rest of this class, so no chained call can
     * follow them and they are called as separate statements.
     */
    public void setFNoticeBillNO(String FNoticeBillNO) {
        this.FNoticeBillNO = FNoticeBillNO;
    }

    public void setFNoticeDate(String FNoticeDate) {
        this.FNoticeDate = FNoticeDate;
    }

    public void setFNoticeEntryID(String FNoticeEntryID) {
        this.FNoticeEntryID = FNoticeEntryID;
    }

    public void setFNoticeID(String FNoticeID) {
        this.FNoticeID = FNoticeID;
    }

    public void setFNoticeIDs(String FNoticeIDs) {
        this.FNoticeIDs = FNoticeIDs;
    }

    public void setFNoticeIQtys(String FNoticeIQtys) {
        this.FNoticeIQtys = FNoticeIQtys;
    }

    public Prdppbom setFPMaterialID_FName(String FPMaterialID_FName) {
        this.FPMaterialID_FName = FPMaterialID_FName;
        return this;
    }

    public Prdppbom setFPMaterialID_FNumber(String FPMaterialID_FNumber) {
        this.FPMaterialID_FNumber = FPMaterialID_FNumber;
        return this;
    }

    public Prdppbom setFPMaterialID_FSpecification(String FPMaterialID_FSpecification) {
        this.FPMaterialID_FSpecification = FPMaterialID_FSpecification;
        return this;
    }

    /**
     * Accepts null, which puts the planned quantity back into its unset state.
     */
    public Prdppbom setFPQty(Double FPQty) {
        this.FPQty = FPQty;
        return this;
    }

    public Prdppbom setFPUnitID_FName(String FPUnitID_FName) {
        this.FPUnitID_FName = FPUnitID_FName;
        return this;
    }

    public Prdppbom setFPUnitID_FNumber(String FPUnitID_FNumber) {
        this.FPUnitID_FNumber = FPUnitID_FNumber;
        return this;
    }

    /**
     * Stores only this value; FParentOwnerId_FNumber and FParentOwnerTypeId keep whatever they
     * held, so each of the three is set separately.
     */
    public Prdppbom setFParentOwnerId(String FParentOwnerId) {
        this.FParentOwnerId = FParentOwnerId;
        return this;
    }

    public Prdppbom setFParentOwnerId_FNumber(String FParentOwnerId_FNumber) {
        this.FParentOwnerId_FNumber = FParentOwnerId_FNumber;
        return this;
    }

    public Prdppbom setFParentOwnerTypeId(String FParentOwnerTypeId) {
        this.FParentOwnerTypeId = FParentOwnerTypeId;
        return this;
    }

    public Prdppbom setFPrdOrgId_FName(String FPrdOrgId_FName) {
        this.FPrdOrgId_FName = FPrdOrgId_FName;
        return this;
    }

    public Prdppbom setFPrdOrgId_FNumber(String FPrdOrgId_FNumber) {
        this.FPrdOrgId_FNumber = FPrdOrgId_FNumber;
        return this;
    }

    public Prdppbom setFWorkshopID_FName(String FWorkshopID_FName) {
        this.FWorkshopID_FName = FWorkshopID_FName;
        return this;
    }

    /**
     * Sets only the code; FWorkshopID_FName is left as it was, so both must be set to keep the
     * pair matched.
     */
    public Prdppbom setFWorkshopID_FNumber(String FWorkshopID_FNumber) {
        this.FWorkshopID_FNumber = FWorkshopID_FNumber;
        return this;
    }
}
