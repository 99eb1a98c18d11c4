/*
 * Holds the per-line fields of a return notice on top of BillEntryModel as public fields with
 * accessors and no logic of its own. Quantities and the tax rate are primitive doubles that start
 * at 0.0. Flags are either primitive, which is never null, or boxed, which is null until set. Only
 * the setters for the FParentMatId pair, FSOENTRYID, FSOORDERNO, FTaxRate, FDeliverydate,
 * FEntryDescription and FIsFree return this; the rest return void.
 */
package com.hj.wms.model;

/**
 * 退货通号明细
 */

public class SalReturnNoticeEntry extends BillEntryModel {
    public String FParentMatId_FName;
    public String getFParentMatId_FName() {
        return FParentMatId_FName;
    }

    public SalReturnNoticeEntry setFParentMatId_FName(String v) {
        this.FParentMatId_FName = v;
        return this;
    }

    public String FParentMatId_FNumber;
    public String getFParentMatId_FNumber() {
        return FParentMatId_FNumber;
    }

    public SalReturnNoticeEntry setFParentMatId_FNumber(String v) {
        this.FParentMatId_FNumber = v;
        return this;
    }

    /**
     * A primitive boolean, so it starts false and can never be null; its getter uses the is prefix
     * instead of get.
     */
    public boolean FIsReturnCheck;
    public boolean isFIsReturnCheck() {
        return FIsReturnCheck;
    }

    public void setFIsReturnCheck(boolean FIsReturnCheck) {
        this.FIsReturnCheck = FIsReturnCheck;
    }

    /**
     * The int FSOENTRYID and the String FSOEntryId declared lower down are distinct fields,
     * because Java names are case-sensitive; setting one leaves the other at 0 or null.
     */
    public int FSOENTRYID;
    public int getFSOENTRYID() {
        return FSOENTRYID;
    }

    public SalReturnNoticeEntry setFSOENTRYID(int FSOENTRYID) {
        this.FSOENTRYID = FSOENTRYID;
        return this;
    }

    /**
     * FSOORDERNO and FOrderNo, which is declared below, are separate fields with no link between
     * them.
     */
    public String FSOORDERNO;
    public String getFSOORDERNO() {
        return FSOORDERNO;
    }
    public SalReturnNoticeEntry setFSOORDERNO(String FSOORDERNO) {
        this.FSOORDERNO = FSOORDERNO;
        return this;
    }


    public double FTaxRate;
    public double getFTaxRate() {
            return FTaxRate;
        }
    public SalReturnNoticeEntry setFTaxRate(double FTaxRate) {
        this.FTaxRate = FTaxRate;
        return this;
    }

    /**
     * The explicit = 0 matches Java's default for a double; this field and the five quantity
     * fields after it start at 0.0, and no code here ties a quantity to its Join counterpart.
     */
    public double FQualifiedQty = 0;
    public double getFQualifiedQty() {
        return FQualifiedQty;
    }

    public void setFQualifiedQty(double FQualifiedQty) {
        this.FQualifiedQty = FQualifiedQty;
    }

    public double FJoinQualifiedQty = 0;
    public double getFJoinQualifiedQty() {
        return FJoinQualifiedQty;
    }

    public void setFJoinQualifiedQty(double FJoinQualifiedQty) {
        this.FJoinQualifiedQty = FJoinQualifiedQty;
    }

    public double FUnqualifiedQty = 0;
    public double getFUnqualifiedQty() {
        return FUnqualifiedQty;
    }

    public void setFUnqualifiedQty(double FUnqualifiedQty) {
        this.FUnqualifiedQty = FUnqualifiedQty;
    }

    public double FJoinUnqualifiedQty = 0;
    public double getFJoinUnqualifiedQty() {
        return FJoinUnqualifiedQty;
    }

    public void setFJoinUnqualifiedQty(double FJoinUnqualifiedQty) {
        this.FJoinUnqualifiedQty = FJoinUnqualifiedQty;
    }

    public double FJunkedQty = 0;
    public double getFJunkedQty() {
        return FJunkedQty;
    }

    public void setFJunkedQty(double FJunkedQty) {
        this.FJunkedQty = FJunkedQty;
    }

    public double FJoinJunkedQty = 0;
    public double getFJoinJunkedQty() {
        return FJoinJunkedQty;
    }

    public void setFJoinJunkedQty(double FJoinJunkedQty) {
        this.FJoinJunkedQty = FJoinJunkedQty;
    }

    /**
     * Kept as a plain string; no date format is parsed or checked here.
     */
    public String FDeliverydate;
    public String getFDeliverydate() {
        return FDeliverydate;
    }

    public SalReturnNoticeEntry setFDeliverydate(String v) {
        this.FDeliverydate = v;
        return this;
    }

    public String FEntryDescription;
    public String getFEntryDescription() {
        return FEntryDescription;
    }

    public SalReturnNoticeEntry setFEntryDescription(String v) {
        this.FEntryDescription = v;
        return this;
    }


    /**
     * A boxed Boolean, unlike FIsReturnCheck, so it is null until set, and unboxing a null into a
     * boolean throws NullPointerException.
     */
    public Boolean FIsFree;
    public Boolean getFIsFree() {
        return FIsFree;
    }

    public SalReturnNoticeEntry setFIsFree(Boolean v) {
        this.FIsFree = v;
        return this;
    }

    public String FQualifyType;
    public String getFQualifyType() {
        return FQualifyType;
    }

    /**
     * The setters from FQualifyType through FReturnType_FNumber return void, so a setter chain
     * cannot continue through them.
     */
    public void setFQualifyType(String v) {
        this.FQualifyType = v;
    }

    public String FRmType;
    public String getFRmType() {
        return FRmType;
    }

    public void setFRmType(String v) {
        this.FRmType = v;
    }

    public String FStockstatusId_FNumber;
    public String getFStockstatusId_FNumber() {
        return FStockstatusId_FNumber;
    }

    public void setFStockstatusId_FNumber(String v) {
        this.FStockstatusId_FNumber = v;
    }

    public String FSOEntryId;
    public String getFSOEntryId() {
        return FSOEntryId;
    }

    public void setFSOEntryId(String v) {
        this.FSOEntryId = v;
    }

    public String FOrderNo;
    public String getFOrderNo() {
        return FOrderNo;
    }

    public void setFOrderNo(String v) {
        this.FOrderNo = v;
    }

    public String FReturnType_FNumber;
    public String getFReturnType_FNumber() {
        return FReturnType_FNumber;
    }

    public void setFReturnType_FNumber(String v) {
        this.FReturnType_FNumber = v;
    }


}
