/*
 * Holds one entry line of a requisition bill on top of BillEntryModel. It carries department,
 * organization, owner, price list, replenishment and settlement references as strings, plus
 * purchase-order links, quantities and a tax rate. Values only move in and out through the fields
 * and accessors; nothing is computed here. Six accessors carry @Override, so code that holds the
 * entry as a supertype reads and writes FBusinessType and the price-list code and name in this
 * class's fields. Primitive fields read 0 when never set, while most strings read null.
 */
package com.hj.wms.model;

/**
 * 请购类
 */
public class PurMrappEntry extends BillEntryModel{
    public String FAPPDEPTID_FName;//申请部门名称
    public String FAPPDEPTID_FNumber;//申请部门代号
    public String FAPPORGID_FName;//申请组织名称
    public String FAPPORGID_FNumber;//申请组织代号
    public String FOwnerId_FNumber;//货主 --代号
    public String FOwnerTypeId;//货主类型
    public String FPURCHASEORGID_FName;//采购组织名称
    public String FPURCHASEORGID_FNumber;//采购组织代号
    /**
     * FPriLstEntryId is a separate id string; it is not linked to the FPriceListEntry_FName and
     * FPriceListEntry_FNumber pair below, which start as empty strings.
     */
    public String FPriLstEntryId;//价格表分录Id(内码)
    public String FPriceListEntry_FName = "";//价目表名称
    public String FPriceListEntry_FNumber = "";//价目表代号
    public String FREPLENISHMODE;//补货方式
    public String FRMLOC;//地点
    public String FRMMODE;//计划模式
    public String FRMREASON_FName;//补货原因名称
    public String FRMREASON_FNumber;//补货原因代号
    public String FRMTYPE;//需求类型
    public String FRemarks;//备注
    /**
     * FRequireOrgId and FPURCHASEORGID are two separate organization pairs that share no value;
     * each pair needs its own setters.
     */
    public String FRequireOrgId_FName;//采购组织名称
    public String FRequireOrgId_FNumber;//采购组织代号
    public String FSettleTypeId_FName;//结算方式名称
    public String FSettleTypeId_FNumber;//结算方式代号
    public String FPOORDERNO;//采购订单号
    /**
     * FPOORDERENTRYID and the double fields below are primitives, so they read 0 when never set
     * and cannot hold null.
     */
    public int FPOORDERENTRYID;//采购订单分录内码
    public double FREPLENISHQTY;//采购基本单位数量
    public double FKEAPAMTQTY;//可出库量
    /**
     * TaxRate is stored as given; no scaling or conversion to a fraction happens here.
     */
    public double TaxRate;// 税率
    public String FBusinessType; //业务类型

    /**
     * Returns this so the rate can be chained with setFREPLENISHQTY and setFKEAPAMTQTY.
     */
    public PurMrappEntry setTaxRate(double taxRate) {
        TaxRate = taxRate;
        return this;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    /**
     * Overrides the inherited accessor, so calls through a BillEntryModel reference return this
     * class's own FBusinessType field.
     */
    @Override
    public String getFBusinessType() {
        return FBusinessType;
    }

    @Override
    public void setFBusinessType(String FBusinessType) {
        this.FBusinessType = FBusinessType;
    }

    /**
     * Returns 0.0 when FKEAPAMTQTY was never set, since the field is a primitive double.
     */
    public double getFKEAPAMTQTY() {
        return FKEAPAMTQTY;
    }

    public PurMrappEntry setFKEAPAMTQTY(double FKEAPAMTQTY) {
        this.FKEAPAMTQTY = FKEAPAMTQTY;
        return this;
    }

    public double getFREPLENISHQTY() {
        return FREPLENISHQTY;
    }

    public PurMrappEntry setFREPLENISHQTY(double FREPLENISHQTY) {
        this.FREPLENISHQTY = FREPLENISHQTY;
        return this;
    }

    public String getFAPPDEPTID_FName() {
        return FAPPDEPTID_FName;
    }

    public String getFAPPDEPTID_FNumber() {
        return FAPPDEPTID_FNumber;
    }

    public String getFAPPORGID_FName() {
        return FAPPORGID_FName;
    }

    public String getFAPPORGID_FNumber() {
        return FAPPORGID_FNumber;
    }

    public String getFOwnerId_FNumber() {
        return FOwnerId_FNumber;
    }

    public String getFOwnerTypeId() {
        return FOwnerTypeId;
    }

    public int getFPOORDERENTRYID() {
        return FPOORDERENTRYID;
    }

    public String getFPOORDERNO() {
        return FPOORDERNO;
    }

    public String getFPURCHASEORGID_FName() {
        return FPURCHASEORGID_FName;
    }

    public String getFPURCHASEORGID_FNumber() {
        return FPURCHASEORGID_FNumber;
    }

    public String getFPriLstEntryId() {
        return FPriLstEntryId;
    }

    /**
     * Overridden like getFBusinessType; because FPriceListEntry_FName starts as an empty string,
     * this returns "" rather than null when unset.
     */
    @Override
    public String getFPriceListEntry_FName() {
        return FPriceListEntry_FName;
    }

    @Override
    public String getFPriceListEntry_FNumber() {
        return FPriceListEntry_FNumber;
    }

    public String getFREPLENISHMODE() {
        return FREPLENISHMODE;
    }

    public String getFRMLOC() {
        return FRMLOC;
    }

    public String getFRMMODE() {
        return FRMMODE;
    }

    public String getFRMREASON_FName() {
        return FRMREASON_FName;
    }

    public String getFRMREASON_FNumber() {
        return FRMREASON_FNumber;
    }

    public String getFRMTYPE() {
        return FRMTYPE;
    }

    public String getFRemarks() {
        return FRemarks;
    }

    public String getFRequireOrgId_FName() {
        return FRequireOrgId_FName;
    }

    public String getFRequireOrgId_FNumber() {
        return FRequireOrgId_FNumber;
    }

    public String getFSettleTypeId_FName() {
        return FSettleTypeId_FName;
    }

    public String getFSettleTypeId_FNumber() {
        return FSettleTypeId_FNumber;
    }

    /**
     * This and the string setters that follow return void, unlike setTaxRate and the quantity and
     * purchase-order setters, so they cannot be chained.
     */
    public void setFAPPDEPTID_FName(String FAPPDEPTID_FName) {
        this.FAPPDEPTID_FName = FAPPDEPTID_FName;
    }

    public void setFAPPDEPTID_FNumber(String FAPPDEPTID_FNumber) {
        this.FAPPDEPTID_FNumber = FAPPDEPTID_FNumber;
    }

    public void setFAPPORGID_FName(String FAPPORGID_FName) {
        this.FAPPORGID_FName = FAPPORGID_FName;
    }

    public void setFAPPORGID_FNumber(String FAPPORGID_FNumber) {
        this.FAPPORGID_FNumber = FAPPORGID_FNumber;
    }

    /**
     * FOwnerId_FNumber and FOwnerTypeId are set separately; nothing here checks that the owner
     * code fits the owner type.
     */
    public void setFOwnerId_FNumber(String FOwnerId_FNumber) {
        this.FOwnerId_FNumber = FOwnerId_FNumber;
    }

    public void setFOwnerTypeId(String FOwnerTypeId) {
        this.FOwnerTypeId = FOwnerTypeId;
    }

    public void setFPURCHASEORGID_FName(String FPURCHASEORGID_FName) {
        this.FPURCHASEORGID_FName = FPURCHASEORGID_FName;
    }

    public void setFPURCHASEORGID_FNumber(String FPURCHASEORGID_FNumber) {
        this.FPURCHASEORGID_FNumber = FPURCHASEORGID_FNumber;
    }

    /**
     * Stores the id string as given; it does not fill in either price-list field.
     */
    public void setFPriLstEntryId(String FPriLstEntryId) {
        this.FPriLstEntryId = FPriLstEntryId;
    }

    /**
     * Passing null here replaces the empty-string default, so getFPriceListEntry_FName then
     * returns null.
     */
    @Override
    public void setFPriceListEntry_FName(String FPriceListEntry_FName) {
        this.FPriceListEntry_FName = FPriceListEntry_FName;
    }

    @Override
    public void setFPriceListEntry_FNumber(String FPriceListEntry_FNumber) {
        this.FPriceListEntry_FNumber = FPriceListEntry_FNumber;
    }

    public void setFREPLENISHMODE(String FREPLENISHMODE) {
        this.FREPLENISHMODE = FREPLENISHMODE;
    }

    public void setFRMLOC(String FRMLOC) {
        this.FRMLOC = FRMLOC;
    }

    public void setFRMMODE(String FRMMODE) {
        this.FRMMODE = FRMMODE;
    }

    public void setFRMREASON_FName(String FRMREASON_FName) {
        this.FRMREASON_FName = FRMREASON_FName;
    }

    public void setFRMREASON_FNumber(String FRMREASON_FNumber) {
        this.FRMREASON_FNumber = FRMREASON_FNumber;
    }

    public void setFRMTYPE(String FRMTYPE) {
        this.FRMTYPE = FRMTYPE;
    }

    public void setFRemarks(String FRemarks) {
        this.FRemarks = FRemarks;
    }

    public void setFRequireOrgId_FName(String FRequireOrgId_FName) {
        this.FRequireOrgId_FName = FRequireOrgId_FName;
    }

    public void setFRequireOrgId_FNumber(String FRequireOrgId_FNumber) {
        this.FRequireOrgId_FNumber = FRequireOrgId_FNumber;
    }

    public void setFSettleTypeId_FName(String FSettleTypeId_FName) {
        this.FSettleTypeId_FName = FSettleTypeId_FName;
    }

    public void setFSettleTypeId_FNumber(String FSettleTypeId_FNumber) {
        this.FSettleTypeId_FNumber = FSettleTypeId_FNumber;
    }

    /**
     * Sets only the entry id; FPOORDERNO is set in its own call, for example
     * setFPOORDERENTRYID(5).setFPOORDERNO(no).
     */
    public PurMrappEntry setFPOORDERENTRYID(int FPOORDERENTRYID) {
        this.FPOORDERENTRYID = FPOORDERENTRYID;
        return this;
    }

    public PurMrappEntry setFPOORDERNO(String FPOORDERNO) {
        this.FPOORDERNO = FPOORDERNO;
        return this;
    }


}
