/*
 * Describes one line of a Subppbom bill, layered on BillEntryModel as public fields, each with a
 * getter and setter. It repeats every header field of Subppbom (the FP*, FParentOwner*, FReqSrc,
 * FSubOrgId_* and FSubReq* values), so each line holds its own copy. It also adds line-only
 * values: a group row, a purchase order reference, a return type and reason, an operator, a
 * replace group and a second FSubReq* set with a 1 suffix. FReturnType and its name start on
 * preset text, the return reason starts on 0 with empty strings, FPQty starts on 0.0, and the rest
 * start null or 0. Six methods carry @Override, so BillEntryModel declares them, and calls through
 * that type reach the fields declared here.
 */
package com.hj.wms.model;

public class SubppbomEntry extends BillEntryModel {
    public String FBFLowId;
    public String FGroupRow;
    /**
     * The order number and its entry sequence are both Strings, so sorting or doing arithmetic on
     * the sequence needs an explicit parse.
     */
    public String FPurOrderNo;
    public String FPurOrderEntrySeq;
    /**
     * FReturnType starts as "1" and FReturnType_FName as preset display text. The two are set
     * independently, so changing one through its setter does not update the other.
     */
    public String FReturnType = "1";
    public String FReturnType_FName = "良品退料";
    /**
     * The reason id starts at 0 with an empty number and name, so a line that never sets a reason
     * reports 0 and "" instead of null. Being a primitive long, FReturnReason cannot hold null.
     */
    public long FReturnReason = 0;
    public String FReturnReason_FNumber = "";
    public String FReturnReason_FName = "";
    public String FSubOrgId_FName;
    public String FSubOrgId_FNumber;
    public String FOperID;
    public String FSubReqBillNO;
    public String FSubReqEntryId;
    public String FSubReqId;
    public String FSubReqType;
    public String FParentOwnerId;
    public String FParentOwnerId_FNumber;
    public String FParentOwnerTypeId;
    public String FPMaterialID_FName;
    public String FPMaterialID_FNumber;
    public String FPMaterialID_FSpecification;
    public Double FPQty = 0.0;
    public String FPUnitID_FName;
    public String FPUnitID_FNumber;
    public String FReqSrc;
    /**
     * A primitive int, so it starts at 0 and cannot be null; a group never assigned looks the same
     * as group 0.
     */
    public int FReplaceGroup;
    /**
     * A second set of FSubReq* values, held apart from the unsuffixed set above. Only this set has
     * an entry sequence (FSubReqEntrySeq1), and nothing in this class keeps the two sets in step.
     */
    public String FSubReqBillNO1;
    public String FSubReqEntryId1;
    public String FSubReqEntrySeq1;
    public String FSubReqId1;
    public String FSubReqType1;

    /**
     * Overrides the BillEntryModel accessor, so reads through a BillEntryModel reference return
     * the FBFLowId field declared in this class.
     */
    @Override
    public String getFBFLowId() {
        return FBFLowId;
    }

    @Override
    public void setFBFLowId(String FBFLowId) {
        this.FBFLowId = FBFLowId;
    }

    public String getFGroupRow() {
        return FGroupRow;
    }

    public void setFGroupRow(String FGroupRow) {
        this.FGroupRow = FGroupRow;
    }

    public String getFPurOrderNo() {
        return FPurOrderNo;
    }

    public void setFPurOrderNo(String FPurOrderNo) {
        this.FPurOrderNo = FPurOrderNo;
    }

    public String getFPurOrderEntrySeq() {
        return FPurOrderEntrySeq;
    }

    public void setFPurOrderEntrySeq(String FPurOrderEntrySeq) {
        this.FPurOrderEntrySeq = FPurOrderEntrySeq;
    }

    public String getFReturnType() {
        return FReturnType;
    }

    public void setFReturnType(String FReturnType) {
        this.FReturnType = FReturnType;
    }

    public String getFReturnType_FName() {
        return FReturnType_FName;
    }

    /**
     * Assigns without this. because the parameter name lacks the underscore. Renaming the
     * parameter to FReturnType_FName would turn the line into a self-assignment.
     */
    public void setFReturnType_FName(String FReturnTypeFName) {
        FReturnType_FName = FReturnTypeFName;
    }

    public long getFReturnReason() {
        return FReturnReason;
    }

    public void setFReturnReason(long FReturnReason) {
        this.FReturnReason = FReturnReason;
    }

    public String getFReturnReason_FNumber() {
        return FReturnReason_FNumber;
    }

    public void setFReturnReason_FNumber(String FReturnReasonFNumber) {
        FReturnReason_FNumber = FReturnReasonFNumber;
    }

    public String getFReturnReason_FName() {
        return FReturnReason_FName;
    }

    public void setFReturnReason_FName(String FReturnReasonFName) {
        FReturnReason_FName = FReturnReasonFName;
    }

    /**
     * Overridden like the FBFLowId pair, so through a BillEntryModel reference these four
     * accessors read and write this class's FSubOrgId_FName and FSubOrgId_FNumber fields.
     */
    @Override
    public String getFSubOrgId_FName() {
        return FSubOrgId_FName;
    }

    @Override
    public void setFSubOrgId_FName(String FSubOrgIdFName) {
        FSubOrgId_FName = FSubOrgIdFName;
    }

    @Override
    public String getFSubOrgId_FNumber() {
        return FSubOrgId_FNumber;
    }

    @Override
    public void setFSubOrgId_FNumber(String FSubOrgIdFNumber) {
        FSubOrgId_FNumber = FSubOrgIdFNumber;
    }

    public String getFOperID() {
        return FOperID;
    }

    public void setFOperID(String FOperID) {
        this.FOperID = FOperID;
    }

    public String getFSubReqBillNO() {
        return FSubReqBillNO;
    }

    public void setFSubReqBillNO(String FSubReqBillNO) {
        this.FSubReqBillNO = FSubReqBillNO;
    }

    public String getFSubReqEntryId() {
        return FSubReqEntryId;
    }

    public void setFSubReqEntryId(String FSubReqEntryId) {
        this.FSubReqEntryId = FSubReqEntryId;
    }

    public String getFSubReqId() {
        return FSubReqId;
    }

    public void setFSubReqId(String FSubReqId) {
        this.FSubReqId = FSubReqId;
    }

    public String getFSubReqType() {
        return FSubReqType;
    }

    public void setFSubReqType(String FSubReqType) {
        this.FSubReqType = FSubReqType;
    }

    public String getFParentOwnerId() {
        return FParentOwnerId;
    }

    public void setFParentOwnerId(String FParentOwnerId) {
        this.FParentOwnerId = FParentOwnerId;
    }

    public String getFParentOwnerId_FNumber() {
        return FParentOwnerId_FNumber;
    }

    public void setFParentOwnerId_FNumber(String FParentOwnerIdFNumber) {
        FParentOwnerId_FNumber = FParentOwnerIdFNumber;
    }

    public String getFParentOwnerTypeId() {
        return FParentOwnerTypeId;
    }

    public void setFParentOwnerTypeId(String FParentOwnerTypeId) {
        this.FParentOwnerTypeId = FParentOwnerTypeId;
    }

    public String getFPMaterialID_FName() {
        return FPMaterialID_FName;
    }

    public void setFPMaterialID_FName(String FPMaterialIDFName) {
        FPMaterialID_FName = FPMaterialIDFName;
    }

    public String getFPMaterialID_FNumber() {
        return FPMaterialID_FNumber;
    }

    public void setFPMaterialID_FNumber(String FPMaterialIDFNumber) {
        FPMaterialID_FNumber = FPMaterialIDFNumber;
    }

    public String getFPMaterialID_FSpecification() {
        return FPMaterialID_FSpecification;
    }

    public void setFPMaterialID_FSpecification(String FPMaterialIDFSpecification) {
        FPMaterialID_FSpecification = FPMaterialIDFSpecification;
    }

    /**
     * Defaults to 0.0 but accepts null, and unboxing a null result to double throws
     * NullPointerException.
     */
    public Double getFPQty() {
        return FPQty;
    }

    public void setFPQty(Double FPQty) {
        this.FPQty = FPQty;
    }

    public String getFPUnitID_FName() {
        return FPUnitID_FName;
    }

    public void setFPUnitID_FName(String FPUnitIDFName) {
        FPUnitID_FName = FPUnitIDFName;
    }

    public String getFPUnitID_FNumber() {
        return FPUnitID_FNumber;
    }

    public void setFPUnitID_FNumber(String FPUnitIDFNumber) {
        FPUnitID_FNumber = FPUnitIDFNumber;
    }

    public String getFReqSrc() {
        return FReqSrc;
    }

    public void setFReqSrc(String FReqSrc) {
        this.FReqSrc = FReqSrc;
    }

    public int getFReplaceGroup() {
        return FReplaceGroup;
    }

    public void setFReplaceGroup(int FReplaceGroup) {
        this.FReplaceGroup = FReplaceGroup;
    }

    public String getFSubReqBillNO1() {
        return FSubReqBillNO1;
    }

    public void setFSubReqBillNO1(String FSubReqBillNO1) {
        this.FSubReqBillNO1 = FSubReqBillNO1;
    }

    public String getFSubReqEntryId1() {
        return FSubReqEntryId1;
    }

    public void setFSubReqEntryId1(String FSubReqEntryId1) {
        this.FSubReqEntryId1 = FSubReqEntryId1;
    }

    public String getFSubReqEntrySeq1() {
        return FSubReqEntrySeq1;
    }

    public void setFSubReqEntrySeq1(String FSubReqEntrySeq1) {
        this.FSubReqEntrySeq1 = FSubReqEntrySeq1;
    }

    public String getFSubReqId1() {
        return FSubReqId1;
    }

    public void setFSubReqId1(String FSubReqId1) {
        this.FSubReqId1 = FSubReqId1;
    }

    public String getFSubReqType1() {
        return FSubReqType1;
    }

    public void setFSubReqType1(String FSubReqType1) {
        this.FSubReqType1 = FSubReqType1;
    }


}
