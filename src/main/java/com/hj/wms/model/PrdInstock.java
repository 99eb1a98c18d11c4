/*
 * Carries header values for a bill built on BillModel: FMoBillNo, a source type, product name,
 * code and specification, owner, quantity, unit, organization and workshop. Each value is a public
 * field that callers can assign directly or through its accessor, and both routes reach the same
 * field. Nothing is validated, converted or derived, and no field declared here has an
 * initializer, so all of them start as null.
 */
package com.hj.wms.model;

/**
 * 完工入库单
 */
public class PrdInstock extends BillModel {
    public String FMoBillNo;//生产任务单号
    public String FPInStockName;//源单类型名称
    public String FPInStockType;//源单类型
    public String FPMaterialID_FName;//产品名称
    public String FPMaterialID_FNumber;//产品代码
    public String FPMaterialID_FSpecification;//产品规格型号
    public String FPOwnerId;//产品所有者
    public String FPOwnerTypeId;//产品所有者类型
    /**
     * Boxed Double with no initializer, so it stays null until set; unboxing it into a double
     * before then throws NullPointerException.
     */
    public Double FPQty;//生产数量
    /**
     * Each _FName and _FNumber pair is set independently; nothing in this class keeps a name in
     * step with its code.
     */
    public String FPUnitID_FName;//生产单位
    public String FPUnitID_FNumber;//生产单位
    public String FPrdOrgId_FName;//生产库存组织
    public String FPrdOrgId_FNumber;//生产库存
    public String FWorkshopID_FName;//生产车间
    public String FWorkshopID_FNumber;//生产车间

    /**
     * Leaves every field declared here null; the implicit super() call still runs BillModel's
     * constructor first.
     */
    public PrdInstock() {
    }

    public String getFMoBillNo() {
        return FMoBillNo;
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
     * Unlike the other setters here, this one returns void, so no chained call can follow it and
     * it is usually called as its own statement.
     */
    public void setFMoBillNo(String FMoBillNo) {
        this.FMoBillNo = FMoBillNo;
    }

    /**
     * Returns this so several header values can be set in one expression, e.g. new
     * PrdInstock().setFPMaterialID_FNumber(code).setFPQty(10.0).setFWorkshopID_FNumber(ws); the
     * declared return type is PrdInstock, so the chain stays on this class's methods.
     */
    public PrdInstock setFPInStockName(String FPInStockName) {
        this.FPInStockName = FPInStockName;
        return this;
    }

    public PrdInstock setFPInStockType(String FPInStockType) {
        this.FPInStockType = FPInStockType;
        return this;
    }

    public PrdInstock setFPMaterialID_FName(String FPMaterialID_FName) {
        this.FPMaterialID_FName = FPMaterialID_FName;
        return this;
    }

    public PrdInstock setFPMaterialID_FNumber(String FPMaterialID_FNumber) {
        this.FPMaterialID_FNumber = FPMaterialID_FNumber;
        return this;
    }

    public PrdInstock setFPMaterialID_FSpecification(String FPMaterialID_FSpecification) {
        this.FPMaterialID_FSpecification = FPMaterialID_FSpecification;
        return this;
    }

    public PrdInstock setFPOwnerId(String FPOwnerId) {
        this.FPOwnerId = FPOwnerId;
        return this;
    }

    public PrdInstock setFPOwnerTypeId(String FPOwnerTypeId) {
        this.FPOwnerTypeId = FPOwnerTypeId;
        return this;
    }

    /**
     * Accepts null, which puts the quantity back into its unset state.
     */
    public PrdInstock setFPQty(Double FPQty) {
        this.FPQty = FPQty;
        return this;
    }

    public PrdInstock setFPUnitID_FName(String FPUnitID_FName) {
        this.FPUnitID_FName = FPUnitID_FName;
        return this;
    }

    public PrdInstock setFPUnitID_FNumber(String FPUnitID_FNumber) {
        this.FPUnitID_FNumber = FPUnitID_FNumber;
        return this;
    }

    public PrdInstock setFPrdOrgId_FName(String FPrdOrgId_FName) {
        this.FPrdOrgId_FName = FPrdOrgId_FName;
        return this;
    }

    public PrdInstock setFPrdOrgId_FNumber(String FPrdOrgId_FNumber) {
        this.FPrdOrgId_FNumber = FPrdOrgId_FNumber;
        return this;
    }

    public PrdInstock setFWorkshopID_FName(String FWorkshopID_FName) {
        this.FWorkshopID_FName = FWorkshopID_FName;
        return this;
    }

    public PrdInstock setFWorkshopID_FNumber(String FWorkshopID_FNumber) {
        this.FWorkshopID_FNumber = FWorkshopID_FNumber;
        return this;
    }

}
