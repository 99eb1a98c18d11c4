/*
 * Holds the header values of a Subppbom bill on top of what BillModel supplies, each as a public
 * field with a matching getter and setter. Because the fields are public, code can read or write
 * them directly or through the accessors, and both paths reach the same storage. FPQty is the only
 * numeric field added here: a boxed Double that starts at 0.0. Every other field added here is a
 * String left null until set. Each of these fields also appears under the same name on
 * SubppbomEntry.
 */
package com.hj.wms.model;

public class Subppbom extends BillModel {
    public String FPMaterialID_FName;
    public String FPMaterialID_FNumber;
    public String FPMaterialID_FSpecification;
    /**
     * Starts at 0.0 rather than null, so a fresh object returns a number from getFPQty. setFPQty
     * can still store null, and unboxing that result to double then throws NullPointerException.
     */
    public Double FPQty = 0.0;
    public String FPUnitID_FName;
    public String FPUnitID_FNumber;
    public String FParentOwnerId;
    public String FParentOwnerId_FNumber;
    public String FParentOwnerTypeId;
    public String FReqSrc;
    public String FSubOrgId_FName;
    public String FSubOrgId_FNumber;
    public String FSubReqBillNO;
    public String FSubReqEntryId;
    public String FSubReqId;
    public String FSubReqType;

    public String getFPMaterialID_FName() {
        return FPMaterialID_FName;
    }

    /**
     * These setters can assign without this. because their parameter names drop the underscore
     * that the field names have. If a parameter had the field's exact name, the line would assign
     * the parameter to itself and leave the field unchanged.
     */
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

    public String getFReqSrc() {
        return FReqSrc;
    }

    public void setFReqSrc(String FReqSrc) {
        this.FReqSrc = FReqSrc;
    }

    public String getFSubOrgId_FName() {
        return FSubOrgId_FName;
    }

    public void setFSubOrgId_FName(String FSubOrgIdFName) {
        FSubOrgId_FName = FSubOrgIdFName;
    }

    public String getFSubOrgId_FNumber() {
        return FSubOrgId_FNumber;
    }

    public void setFSubOrgId_FNumber(String FSubOrgIdFNumber) {
        FSubOrgId_FNumber = FSubOrgIdFNumber;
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

}
