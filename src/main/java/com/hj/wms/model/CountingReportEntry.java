/*
 * Carries one line of a counting report: asset identity, the book, init and re groups of position,
 * use dept, user and quantity, plus status flags and a variance figure. Reference-like fields come
 * as _FName and _FNumber string pairs, dates as strings and quantities as doubles. Most setters
 * return this for chaining, but the asset org, begin use date and unit setters return void, so a
 * chain must stop before them. The class only stores values; it computes, validates and
 * cross-checks nothing.
 */
package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

public class CountingReportEntry extends BaseModel {
    /**
     * Each _FName field here is paired with an _FNumber field of the same prefix; they are set
     * separately, so nothing keeps a pair consistent when only one is changed.
     */
    public String FASSETSTATUSID_FName;
    public String FASSETSTATUSID_FNumber;
    public String FAssetName;
    public String FAssetNumber;
    public String FAssetOrgId_FName;
    public String FAssetOrgId_FNumber;
    public String FAssetTypeId_FName;
    public String FAssetTypeId_FNumber;
    public String FAssetUnitId_FName;
    public String FAssetUnitId_FNumber;
    /**
     * All date fields in this class (FBeginUseDate, FInitDate, FReDate) are Strings stored and
     * returned without parsing, so their format and validity depend entirely on whoever fills
     * them.
     */
    public String FBeginUseDate;
    public String FBillNo;
    public String FBookPositionId_FName;
    public String FBookPositionId_FNumber;
    /**
     * Primitive double, so an entry that never had it set reads 0.0 rather than null; a zero book
     * quantity cannot be told apart from a missing one.
     */
    public double FBookQty;
    /**
     * The d in FBookUseDeptid is lower-case, unlike FInitUseDeptId and FReUseDeptId; the getter
     * and setter names follow this spelling exactly.
     */
    public String FBookUseDeptid_FName;
    public String FBookUseDeptid_FNumber;
    public String FBookUserId_FName;
    public String FBookUserId_FNumber;
    public String FCardNumber;
    /**
     * Primitive int, so it reads 0 until setFENTRYID is called; 0 is therefore indistinguishable
     * from an unset id.
     */
    public int FENTRYID;
    public String FEntryDescription;
    public String FGuidID;
    public String FInitCheckerId_FName;
    public String FInitCheckerId_FNumber;
    public String FInitDate;
    public String FInitPositionId_FName;
    public String FInitPositionId_FNumber;
    /**
     * Like FBookQty, this defaults to 0.0; the three quantity fields FBookQty, FInitQty and FReQty
     * are independent, and no setter adjusts one from another.
     */
    public double FInitQty;
    public String FInitUseDeptId_FName;
    public String FInitUseDeptId_FNumber;
    public String FInitUserId_FName;
    public String FInitUserId_FNumber;
    /**
     * These three flags use the Boolean wrapper, so they stay null until set; code that unboxes
     * them, as in if (entry.FIsDealDept), throws NullPointerException on an entry where the flag
     * was never filled.
     */
    public Boolean FIsDealDept;
    public Boolean FIsDealPosition;
    public Boolean FIsReinventory;
    public String FOwnerOrgId_FName;
    public String FOwnerOrgId_FNumber;
    /**
     * The FRe fields mirror the FInit fields one for one (checker, date, position, qty, use dept,
     * user), while the FBook group has no checker or date.
     */
    public String FReCheckerId_FName;
    public String FReCheckerId_FNumber;
    public String FReDate;
    public String FRePositionId_FName;
    public String FRePositionId_FNumber;
    public double FReQty;
    public String FReUseDeptId_FName;
    public String FReUseDeptId_FNumber;
    public String FReUserId_FName;
    public String FReUserId_FNumber;
    /**
     * FUnitId is a separate pair from FAssetUnitId above; both are plain strings and nothing links
     * them.
     */
    public String FUnitId_FName;
    public String FUnitId_FNumber;
    /**
     * Stored as given; nothing in this class derives it from the quantity fields, so with FBookQty
     * 5 and FInitQty 3 it still reads 0.0 until setFVariance is called.
     */
    public double FVariance;

    /**
     * Getters return the stored reference or value directly; a String field that was never set
     * returns null, not an empty string.
     */
    public String getFASSETSTATUSID_FName() {
        return FASSETSTATUSID_FName;
    }

    public String getFASSETSTATUSID_FNumber() {
        return FASSETSTATUSID_FNumber;
    }

    public String getFAssetName() {
        return FAssetName;
    }

    public String getFAssetNumber() {
        return FAssetNumber;
    }

    public String getFAssetOrgId_FName() {
        return FAssetOrgId_FName;
    }

    public String getFAssetOrgId_FNumber() {
        return FAssetOrgId_FNumber;
    }

    public String getFAssetTypeId_FName() {
        return FAssetTypeId_FName;
    }

    public String getFAssetTypeId_FNumber() {
        return FAssetTypeId_FNumber;
    }

    public String getFAssetUnitId_FName() {
        return FAssetUnitId_FName;
    }

    public String getFAssetUnitId_FNumber() {
        return FAssetUnitId_FNumber;
    }

    public String getFBeginUseDate() {
        return FBeginUseDate;
    }

    public String getFBillNo() {
        return FBillNo;
    }

    public String getFBookPositionId_FName() {
        return FBookPositionId_FName;
    }

    public String getFBookPositionId_FNumber() {
        return FBookPositionId_FNumber;
    }

    public double getFBookQty() {
        return FBookQty;
    }

    public String getFBookUseDeptid_FName() {
        return FBookUseDeptid_FName;
    }

    public String getFBookUseDeptid_FNumber() {
        return FBookUseDeptid_FNumber;
    }

    public String getFBookUserId_FName() {
        return FBookUserId_FName;
    }

    public String getFBookUserId_FNumber() {
        return FBookUserId_FNumber;
    }

    public String getFCardNumber() {
        return FCardNumber;
    }

    public int getFENTRYID() {
        return FENTRYID;
    }

    public String getFEntryDescription() {
        return FEntryDescription;
    }

    public String getFGuidID() {
        return FGuidID;
    }

    public String getFInitCheckerId_FName() {
        return FInitCheckerId_FName;
    }

    public String getFInitCheckerId_FNumber() {
        return FInitCheckerId_FNumber;
    }

    public String getFInitDate() {
        return FInitDate;
    }

    public String getFInitPositionId_FName() {
        return FInitPositionId_FName;
    }

    public String getFInitPositionId_FNumber() {
        return FInitPositionId_FNumber;
    }

    public double getFInitQty() {
        return FInitQty;
    }

    public String getFInitUseDeptId_FName() {
        return FInitUseDeptId_FName;
    }

    public String getFInitUseDeptId_FNumber() {
        return FInitUseDeptId_FNumber;
    }

    public String getFInitUserId_FName() {
        return FInitUserId_FName;
    }

    public String getFInitUserId_FNumber() {
        return FInitUserId_FNumber;
    }

    /**
     * Returns the wrapper as is, which may be null; comparing with Boolean.TRUE.equals(...) treats
     * null as false without unboxing.
     */
    public Boolean getFIsDealDept() {
        return FIsDealDept;
    }

    public Boolean getFIsDealPosition() {
        return FIsDealPosition;
    }

    public Boolean getFIsReinventory() {
        return FIsReinventory;
    }

    public String getFOwnerOrgId_FName() {
        return FOwnerOrgId_FName;
    }

    public String getFOwnerOrgId_FNumber() {
        return FOwnerOrgId_FNumber;
    }

    public String getFReCheckerId_FName() {
        return FReCheckerId_FName;
    }

    public String getFReCheckerId_FNumber() {
        return FReCheckerId_FNumber;
    }

    public String getFReDate() {
        return FReDate;
    }

    public String getFRePositionId_FName() {
        return FRePositionId_FName;
    }

    public String getFRePositionId_FNumber() {
        return FRePositionId_FNumber;
    }

    public double getFReQty() {
        return FReQty;
    }

    public String getFReUseDeptId_FName() {
        return FReUseDeptId_FName;
    }

    public String getFReUseDeptId_FNumber() {
        return FReUseDeptId_FNumber;
    }

    public String getFReUserId_FName() {
        return FReUserId_FName;
    }

    public String getFReUserId_FNumber() {
        return FReUserId_FNumber;
    }

    public String getFUnitId_FName() {
        return FUnitId_FName;
    }

    public String getFUnitId_FNumber() {
        return FUnitId_FNumber;
    }

    public double getFVariance() {
        return FVariance;
    }

    /**
     * Like most setters here it returns this, so entry.setFAssetName(n).setFAssetNumber(no) fills
     * two fields in one expression.
     */
    public CountingReportEntry setFASSETSTATUSID_FName(String FASSETSTATUSID_FName) {
        this.FASSETSTATUSID_FName = FASSETSTATUSID_FName;
        return this;
    }

    public CountingReportEntry setFASSETSTATUSID_FNumber(String FASSETSTATUSID_FNumber) {
        this.FASSETSTATUSID_FNumber = FASSETSTATUSID_FNumber;
        return this;
    }

    public CountingReportEntry setFAssetName(String FAssetName) {
        this.FAssetName = FAssetName;
        return this;
    }

    public CountingReportEntry setFAssetNumber(String FAssetNumber) {
        this.FAssetNumber = FAssetNumber;
        return this;
    }

    /**
     * Unlike its neighbours this setter returns void, so it ends any chain: in
     * setFAssetNumber(x).setFAssetOrgId_FName(y) it can only be the last call.
     */
    public void setFAssetOrgId_FName(String FAssetOrgId_FName) {
        this.FAssetOrgId_FName = FAssetOrgId_FName;
    }

    /**
     * Also returns void; call it as its own statement after any chain.
     */
    public void setFAssetOrgId_FNumber(String FAssetOrgId_FNumber) {
        this.FAssetOrgId_FNumber = FAssetOrgId_FNumber;
    }

    public CountingReportEntry setFAssetTypeId_FName(String FAssetTypeId_FName) {
        this.FAssetTypeId_FName = FAssetTypeId_FName;
        return this;
    }

    public CountingReportEntry setFAssetTypeId_FNumber(String FAssetTypeId_FNumber) {
        this.FAssetTypeId_FNumber = FAssetTypeId_FNumber;
        return this;
    }

    public CountingReportEntry setFAssetUnitId_FName(String FAssetUnitId_FName) {
        this.FAssetUnitId_FName = FAssetUnitId_FName;
        return this;
    }

    public CountingReportEntry setFAssetUnitId_FNumber(String FAssetUnitId_FNumber) {
        this.FAssetUnitId_FNumber = FAssetUnitId_FNumber;
        return this;
    }

    /**
     * Returns void too, so no other setter can follow it in the same chained expression.
     */
    public void setFBeginUseDate(String FBeginUseDate) {
        this.FBeginUseDate = FBeginUseDate;
    }

    /**
     * Sets only this entry's bill number; it does not touch any header object that carries the
     * same number.
     */
    public CountingReportEntry setFBillNo(String FBillNo) {
        this.FBillNo = FBillNo;
        return this;
    }

    public CountingReportEntry setFBookPositionId_FName(String FBookPositionId_FName) {
        this.FBookPositionId_FName = FBookPositionId_FName;
        return this;
    }

    public CountingReportEntry setFBookPositionId_FNumber(String FBookPositionId_FNumber) {
        this.FBookPositionId_FNumber = FBookPositionId_FNumber;
        return this;
    }

    /**
     * Accepts any double, including negative or NaN values; no range check is applied before
     * storing.
     */
    public CountingReportEntry setFBookQty(double FBookQty) {
        this.FBookQty = FBookQty;
        return this;
    }

    public CountingReportEntry setFBookUseDeptid_FName(String FBookUseDeptid_FName) {
        this.FBookUseDeptid_FName = FBookUseDeptid_FName;
        return this;
    }

    public CountingReportEntry setFBookUseDeptid_FNumber(String FBookUseDeptid_FNumber) {
        this.FBookUseDeptid_FNumber = FBookUseDeptid_FNumber;
        return this;
    }

    public CountingReportEntry setFBookUserId_FName(String FBookUserId_FName) {
        this.FBookUserId_FName = FBookUserId_FName;
        return this;
    }

    public CountingReportEntry setFBookUserId_FNumber(String FBookUserId_FNumber) {
        this.FBookUserId_FNumber = FBookUserId_FNumber;
        return this;
    }

    public CountingReportEntry setFCardNumber(String FCardNumber) {
        this.FCardNumber = FCardNumber;
        return this;
    }

    /**
     * Stores the id unchecked; duplicates across entries are not detected here.
     */
    public CountingReportEntry setFENTRYID(int FENTRYID) {
        this.FENTRYID = FENTRYID;
        return this;
    }

    public CountingReportEntry setFEntryDescription(String FEntryDescription) {
        this.FEntryDescription = FEntryDescription;
        return this;
    }

    /**
     * Stored verbatim; no format check is done on the string.
     */
    public CountingReportEntry setFGuidID(String FGuidID) {
        this.FGuidID = FGuidID;
        return this;
    }

    public CountingReportEntry setFInitCheckerId_FName(String FInitCheckerId_FName) {
        this.FInitCheckerId_FName = FInitCheckerId_FName;
        return this;
    }

    public CountingReportEntry setFInitCheckerId_FNumber(String FInitCheckerId_FNumber) {
        this.FInitCheckerId_FNumber = FInitCheckerId_FNumber;
        return this;
    }

    public CountingReportEntry setFInitDate(String FInitDate) {
        this.FInitDate = FInitDate;
        return this;
    }

    public CountingReportEntry setFInitPositionId_FName(String FInitPositionId_FName) {
        this.FInitPositionId_FName = FInitPositionId_FName;
        return this;
    }

    public CountingReportEntry setFInitPositionId_FNumber(String FInitPositionId_FNumber) {
        this.FInitPositionId_FNumber = FInitPositionId_FNumber;
        return this;
    }

    public CountingReportEntry setFInitQty(double FInitQty) {
        this.FInitQty = FInitQty;
        return this;
    }

    public CountingReportEntry setFInitUseDeptId_FName(String FInitUseDeptId_FName) {
        this.FInitUseDeptId_FName = FInitUseDeptId_FName;
        return this;
    }

    public CountingReportEntry setFInitUseDeptId_FNumber(String FInitUseDeptId_FNumber) {
        this.FInitUseDeptId_FNumber = FInitUseDeptId_FNumber;
        return this;
    }

    public CountingReportEntry setFInitUserId_FName(String FInitUserId_FName) {
        this.FInitUserId_FName = FInitUserId_FName;
        return this;
    }

    public CountingReportEntry setFInitUserId_FNumber(String FInitUserId_FNumber) {
        this.FInitUserId_FNumber = FInitUserId_FNumber;
        return this;
    }

    /**
     * Passing null is allowed and returns the flag to its unset state.
     */
    public CountingReportEntry setFIsDealDept(Boolean FIsDealDept) {
        this.FIsDealDept = FIsDealDept;
        return this;
    }

    public CountingReportEntry setFIsDealPosition(Boolean FIsDealPosition) {
        this.FIsDealPosition = FIsDealPosition;
        return this;
    }

    /**
     * Like setFIsDealDept, null is stored as given.
     */
    public CountingReportEntry setFIsReinventory(Boolean FIsReinventory) {
        this.FIsReinventory = FIsReinventory;
        return this;
    }

    public CountingReportEntry setFOwnerOrgId_FName(String FOwnerOrgId_FName) {
        this.FOwnerOrgId_FName = FOwnerOrgId_FName;
        return this;
    }

    public CountingReportEntry setFOwnerOrgId_FNumber(String FOwnerOrgId_FNumber) {
        this.FOwnerOrgId_FNumber = FOwnerOrgId_FNumber;
        return this;
    }

    public CountingReportEntry setFReCheckerId_FName(String FReCheckerId_FName) {
        this.FReCheckerId_FName = FReCheckerId_FName;
        return this;
    }

    public CountingReportEntry setFReCheckerId_FNumber(String FReCheckerId_FNumber) {
        this.FReCheckerId_FNumber = FReCheckerId_FNumber;
        return this;
    }

    /**
     * Takes any string; it is not compared with FInitDate, so the order of the dates is not
     * enforced.
     */
    public CountingReportEntry setFReDate(String FReDate) {
        this.FReDate = FReDate;
        return this;
    }

    public CountingReportEntry setFRePositionId_FName(String FRePositionId_FName) {
        this.FRePositionId_FName = FRePositionId_FName;
        return this;
    }

    public CountingReportEntry setFRePositionId_FNumber(String FRePositionId_FNumber) {
        this.FRePositionId_FNumber = FRePositionId_FNumber;
        return this;
    }

    /**
     * Overwrites FReQty only; FVariance keeps its earlier value, so a caller that changes a
     * quantity must also call setFVariance if the two are to agree.
     */
    public CountingReportEntry setFReQty(double FReQty) {
        this.FReQty = FReQty;
        return this;
    }

    public CountingReportEntry setFReUseDeptId_FName(String FReUseDeptId_FName) {
        this.FReUseDeptId_FName = FReUseDeptId_FName;
        return this;
    }

    public CountingReportEntry setFReUseDeptId_FNumber(String FReUseDeptId_FNumber) {
        this.FReUseDeptId_FNumber = FReUseDeptId_FNumber;
        return this;
    }

    public CountingReportEntry setFReUserId_FName(String FReUserId_FName) {
        this.FReUserId_FName = FReUserId_FName;
        return this;
    }

    public CountingReportEntry setFReUserId_FNumber(String FReUserId_FNumber) {
        this.FReUserId_FNumber = FReUserId_FNumber;
        return this;
    }

    /**
     * Returns void like the other unit setter below, so unit name and number must be set in
     * separate statements rather than chained.
     */
    public void setFUnitId_FName(String FUnitId_FName) {
        this.FUnitId_FName = FUnitId_FName;
    }

    /**
     * Pair with setFUnitId_FName; neither setter updates the other field.
     */
    public void setFUnitId_FNumber(String FUnitId_FNumber) {
        this.FUnitId_FNumber = FUnitId_FNumber;
    }

    /**
     * Returns this, so it can close a chain of quantity setters, for example
     * setFBookQty(5).setFReQty(4).setFVariance(1), with the value worked out by the caller.
     */
    public CountingReportEntry setFVariance(double FVariance) {
        this.FVariance = FVariance;
        return this;
    }
}
