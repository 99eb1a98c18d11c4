/*
 * Holds the header of a purchase order as plain data on top of BillModel. Each value sits in a
 * public field that starts as an empty string, so reading an unset field yields "" rather than
 * null. Each field also has a getter and setter that only read or write it, with no checks.
 * References to departments, suppliers and organisations come as separate code and name fields.
 * Most setters return void, but the two supplier-contact setters return this so calls can be
 * chained.
 */
package com.hj.wms.model;

public class PurchaseOrder extends BillModel  {
    /**
     * 单据类型
     */
    public String	FBillTypeID = "";			//	单据类型（编码）

    /**采购部门*/
    public String FPurDeptId_FNumber = "";//string	采购部门（编码）	是
    /**备注*/
    public String FNote = "";				//	备注	是
    /**采购部门*/
    public String FPurDeptId_FName = "";  //string	采购部门（名称）	是
    /**供应商*/
    public String FProviderId_FNumber = "";//string	供应商（编码）	是

    /**
     * Set independently of FProviderId_FNumber above; nothing in this class keeps the supplier
     * code and name consistent with each other.
     */
    public String FProviderId_FName = "";         //string	供应商（名称）	是

    /**收货组织*/
    public String FReceiveOrgId_FNumber = "";//string	收货组织（编码）	是

    public String FReceiveOrgId_FName = "";               //string	收货组织（名称）

    /**供应商联系人*/
    public String FProviderContactId_FNumber = "";//string	供应商联系人（编码）

    public String FProviderContactId_FName = "";          //string	供应商联系人（名称）

    /**
     * The getter and the public field share one value, so assigning the field directly has the
     * same effect as calling the setter.
     */
    public String getFBillTypeID() {
        return FBillTypeID;
    }

    public void setFBillTypeID(String FBillTypeID) {
        this.FBillTypeID = FBillTypeID;
    }


    public String getFPurDeptId_FNumber() {
        return FPurDeptId_FNumber;
    }

    public void setFPurDeptId_FNumber(String FPurDeptId_FNumber) {
        this.FPurDeptId_FNumber = FPurDeptId_FNumber;
    }

    public String getFNote() {
        return FNote;
    }

    public void setFNote(String FNote) {
        this.FNote = FNote;
    }

    public String getFPurDeptId_FName() {
        return FPurDeptId_FName;
    }

    public void setFPurDeptId_FName(String FPurDeptId_FName) {
        this.FPurDeptId_FName = FPurDeptId_FName;
    }

    public String getFProviderId_FNumber() {
        return FProviderId_FNumber;
    }

    public void setFProviderId_FNumber(String FProviderId_FNumber) {
        this.FProviderId_FNumber = FProviderId_FNumber;
    }

    public String getFProviderId_FName() {
        return FProviderId_FName;
    }

    public void setFProviderId_FName(String FProviderId_FName) {
        this.FProviderId_FName = FProviderId_FName;
    }

    public String getFReceiveOrgId_FNumber() {
        return FReceiveOrgId_FNumber;
    }

    public void setFReceiveOrgId_FNumber(String FReceiveOrgId_FNumber) {
        this.FReceiveOrgId_FNumber = FReceiveOrgId_FNumber;
    }

    public String getFReceiveOrgId_FName() {
        return FReceiveOrgId_FName;
    }

    public void setFReceiveOrgId_FName(String FReceiveOrgId_FName) {
        this.FReceiveOrgId_FName = FReceiveOrgId_FName;
    }

    public String getFProviderContactId_FNumber() {
        return FProviderContactId_FNumber;
    }

    /**
     * Returns this instead of void, so
     * setFProviderContactId_FNumber(code).setFProviderContactId_FName(name) fills both contact
     * fields in one expression.
     */
    public PurchaseOrder setFProviderContactId_FNumber(String FProviderContactId_FNumber) {
        this.FProviderContactId_FNumber = FProviderContactId_FNumber;
        return this;
    }

    public String getFProviderContactId_FName() {
        return FProviderContactId_FName;
    }

    public PurchaseOrder setFProviderContactId_FName(String FProviderContactId_FName) {
        this.FProviderContactId_FName = FProviderContactId_FName;
        return this;
    }
}
