/*
 * Holds the header fields of a requisition bill on top of BillModel, as public strings exposed
 * through getters and setters. Each department, organization, reason and settlement reference is
 * stored as a separate _FNumber code and _FName name, and nothing keeps the two in step. Five
 * fields start as empty strings while the rest start as null. Those same five fields are the ones
 * with void setters, while every other setter returns this for chaining.
 */
package com.hj.wms.model;

/**
 * 请购类
 */
public class PurMrapp extends BillModel {
    /**
     * These five fields start as empty strings, so their getters return "" rather than null when
     * nothing was set.
     */
    public String FBillTypeID = "";//单据类型
    /**
     * FAPPDEPTID_FName and the fields below start as null until a setter runs.
     */
    public String FAPPDEPTID_FName;//申请部门名称
    public String FAPPDEPTID_FNumber;//申请部门代号
    public String FPurDeptId_FNumber = "";//采购部门 --部门代号
    public String FPurDeptId_FName = "";//采购部门 --部门名称
    public String FProviderContactId_FNumber = "";//供应商联系人代号
    public String FProviderContactId_FName = "";//供应商联系人名称
    /**
     * FREPLENISHMODE, FRMMODE and FRMTYPE are free strings; the class does not check their values
     * against any list.
     */
    public String FREPLENISHMODE;//补货方式
    public String FRMLOC;//地点
    public String FRMMODE;//计划模式
    public String FRMREASON_FName;//补货原因名称
    public String FRMREASON_FNumber;//补货原因代号
    public String FRMTYPE;//需求类型
    public String FRemarks;//备注
    public String FRequireOrgId_FName;//采购组织名称
    public String FRequireOrgId_FNumber;//采购组织代号
    public String FSettleTypeId_FName;//结算方式名称
    public String FSettleTypeId_FNumber;//结算方式代号

    /**
     * Getters return the stored field unchanged, with no fallback from a missing name to its code
     * or the reverse.
     */
    public String getFAPPDEPTID_FName() {
        return FAPPDEPTID_FName;
    }

    public String getFAPPDEPTID_FNumber() {
        return FAPPDEPTID_FNumber;
    }

    public String getFBillTypeID() {
        return FBillTypeID;
    }

    public String getFProviderContactId_FName() {
        return FProviderContactId_FName;
    }

    public String getFProviderContactId_FNumber() {
        return FProviderContactId_FNumber;
    }

    public String getFPurDeptId_FName() {
        return FPurDeptId_FName;
    }

    public String getFPurDeptId_FNumber() {
        return FPurDeptId_FNumber;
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
     * Returns this, so a header can be filled in one chain such as
     * setFAPPDEPTID_FName(a).setFAPPDEPTID_FNumber(b).
     */
    public PurMrapp setFAPPDEPTID_FName(String FAPPDEPTID_FName) {
        this.FAPPDEPTID_FName = FAPPDEPTID_FName;
        return this;
    }

    public PurMrapp setFAPPDEPTID_FNumber(String FAPPDEPTID_FNumber) {
        this.FAPPDEPTID_FNumber = FAPPDEPTID_FNumber;
        return this;
    }

    /**
     * Returns void, like the other four setters for fields that start as empty strings, so it
     * cannot be chained.
     */
    public void setFBillTypeID(String FBillTypeID) {
        this.FBillTypeID = FBillTypeID;
    }

    public void setFProviderContactId_FName(String FProviderContactId_FName) {
        this.FProviderContactId_FName = FProviderContactId_FName;
    }

    public void setFProviderContactId_FNumber(String FProviderContactId_FNumber) {
        this.FProviderContactId_FNumber = FProviderContactId_FNumber;
    }

    /**
     * Passing null here replaces the empty-string default, after which getFPurDeptId_FName returns
     * null.
     */
    public void setFPurDeptId_FName(String FPurDeptId_FName) {
        this.FPurDeptId_FName = FPurDeptId_FName;
    }

    public void setFPurDeptId_FNumber(String FPurDeptId_FNumber) {
        this.FPurDeptId_FNumber = FPurDeptId_FNumber;
    }

    public PurMrapp setFREPLENISHMODE(String FREPLENISHMODE) {
        this.FREPLENISHMODE = FREPLENISHMODE;
        return this;
    }

    public PurMrapp setFRMLOC(String FRMLOC) {
        this.FRMLOC = FRMLOC;
        return this;
    }

    public PurMrapp setFRMMODE(String FRMMODE) {
        this.FRMMODE = FRMMODE;
        return this;
    }

    public PurMrapp setFRMREASON_FName(String FRMREASON_FName) {
        this.FRMREASON_FName = FRMREASON_FName;
        return this;
    }

    public PurMrapp setFRMREASON_FNumber(String FRMREASON_FNumber) {
        this.FRMREASON_FNumber = FRMREASON_FNumber;
        return this;
    }

    public PurMrapp setFRMTYPE(String FRMTYPE) {
        this.FRMTYPE = FRMTYPE;
        return this;
    }

    public PurMrapp setFRemarks(String FRemarks) {
        this.FRemarks = FRemarks;
        return this;
    }

    public PurMrapp setFRequireOrgId_FName(String FRequireOrgId_FName) {
        this.FRequireOrgId_FName = FRequireOrgId_FName;
        return this;
    }

    /**
     * Sets only the organization code; FRequireOrgId_FName must be set in its own call to match
     * it.
     */
    public PurMrapp setFRequireOrgId_FNumber(String FRequireOrgId_FNumber) {
        this.FRequireOrgId_FNumber = FRequireOrgId_FNumber;
        return this;
    }

    public PurMrapp setFSettleTypeId_FName(String FSettleTypeId_FName) {
        this.FSettleTypeId_FName = FSettleTypeId_FName;
        return this;
    }

    public PurMrapp setFSettleTypeId_FNumber(String FSettleTypeId_FNumber) {
        this.FSettleTypeId_FNumber = FSettleTypeId_FNumber;
        return this;
    }
}
