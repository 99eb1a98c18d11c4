/*
 * Flat record of one operation line extending BillModel: its fields are public, and each getter
 * and setter only reads or writes one of them. Most references are held as an _FName and _FNumber
 * string pair with no id, and FProductId is the only reference stored as an int id. No field has
 * an initializer, so strings start null, numbers 0 and booleans false until set.
 */
package com.hj.wms.model;

public class OperationReport extends BillModel {

    /**
     * FMONumber is a string and FMOQty a double. Nothing here links them to FOperQty or FPQty or
     * checks that the quantities agree.
     */
    public String FMONumber;
    public double FMOQty;
    public String FOperDescription;
    /**
     * Held as a double, while FSeqNumber is an int. The two are not converted or compared here.
     */
    public double FOperNumber;
    /**
     * Both times are plain strings, stored exactly as given and never parsed. Their format is
     * whatever the caller supplies, and comparing them as strings says nothing about time order.
     */
    public String FOperPlanFinishTime;
    public String FOperPlanStartTime;
    /**
     * Double quantities allow fractions. Negative or NaN values are stored without a check.
     */
    public double FOperQty;
    public String FOperUnitId_FName;
    public String FOperUnitId_FNumber;
    public String FOptCtrlCodeId_FName;
    public String FOptCtrlCodeId_FNumber;
    public double FPQty;
    public String FProDepartmentId_FName;
    public String FProDepartmentId_FNumber;
    public String FProOrgId_FName;
    public String FProOrgId_FNumber;
    public String FProcessId_FName;
    public String FProcessId_FNumber;
    public String FProcessOrgId_FName;
    public String FProcessOrgId_FNumber;
    /**
     * The only reference kept as a numeric id. It starts at 0 until setFProductId runs.
     */
    public int FProductId;
    public String FProductId_FName;
    public String FProductId_FNumber;
    public String FRouteId_FName;
    public String FRouteId_FNumber;
    public String FSeqName;
    /**
     * Integer sequence number, default 0. FSeqName and FSeqType are set on their own, so the three
     * fields need not agree.
     */
    public int FSeqNumber;
    public String FSeqType;
    public String FWorkCenterId_FName;
    public String FWorkCenterId_FNumber;
    public String FDepartmentId_FName;
    public String FDepartmentId_FNumber;
    /**
     * These three flags start false and are read through isX getters rather than getX.
     */
    public boolean FIsFirstOper;
    public boolean FIsOutSrc;
    public boolean FIsStoreInPoint;

    /**
     * Getters return null for any string field no setter or direct assignment has filled.
     */
    public String getFDepartmentId_FName() {
        return FDepartmentId_FName;
    }

    public String getFDepartmentId_FNumber() {
        return FDepartmentId_FNumber;
    }

    public String getFMONumber() {
        return FMONumber;
    }

    public double getFMOQty() {
        return FMOQty;
    }

    public String getFOperDescription() {
        return FOperDescription;
    }

    public double getFOperNumber() {
        return FOperNumber;
    }

    public String getFOperPlanFinishTime() {
        return FOperPlanFinishTime;
    }

    public String getFOperPlanStartTime() {
        return FOperPlanStartTime;
    }

    public double getFOperQty() {
        return FOperQty;
    }

    public String getFOperUnitId_FName() {
        return FOperUnitId_FName;
    }

    public String getFOperUnitId_FNumber() {
        return FOperUnitId_FNumber;
    }

    public String getFOptCtrlCodeId_FName() {
        return FOptCtrlCodeId_FName;
    }

    public String getFOptCtrlCodeId_FNumber() {
        return FOptCtrlCodeId_FNumber;
    }

    public double getFPQty() {
        return FPQty;
    }

    public String getFProDepartmentId_FName() {
        return FProDepartmentId_FName;
    }

    public String getFProDepartmentId_FNumber() {
        return FProDepartmentId_FNumber;
    }

    public String getFProOrgId_FName() {
        return FProOrgId_FName;
    }

    public String getFProOrgId_FNumber() {
        return FProOrgId_FNumber;
    }

    public String getFProcessId_FName() {
        return FProcessId_FName;
    }

    public String getFProcessId_FNumber() {
        return FProcessId_FNumber;
    }

    public String getFProcessOrgId_FName() {
        return FProcessOrgId_FName;
    }

    public String getFProcessOrgId_FNumber() {
        return FProcessOrgId_FNumber;
    }

    public int getFProductId() {
        return FProductId;
    }

    public String getFProductId_FName() {
        return FProductId_FName;
    }

    public String getFProductId_FNumber() {
        return FProductId_FNumber;
    }

    public String getFRouteId_FName() {
        return FRouteId_FName;
    }

    public String getFRouteId_FNumber() {
        return FRouteId_FNumber;
    }

    public String getFSeqName() {
        return FSeqName;
    }

    public int getFSeqNumber() {
        return FSeqNumber;
    }

    public String getFSeqType() {
        return FSeqType;
    }

    public String getFWorkCenterId_FName() {
        return FWorkCenterId_FName;
    }

    public String getFWorkCenterId_FNumber() {
        return FWorkCenterId_FNumber;
    }

    public boolean isFIsFirstOper() {
        return FIsFirstOper;
    }

    public boolean isFIsOutSrc() {
        return FIsOutSrc;
    }

    public boolean isFIsStoreInPoint() {
        return FIsStoreInPoint;
    }

    /**
     * Every setter stores its value as given, with no trimming, null check or range check. Because
     * the fields are public, code can also skip the setters entirely.
     */
    public void setFDepartmentId_FName(String FDepartmentId_FName) {
        this.FDepartmentId_FName = FDepartmentId_FName;
    }

    public void setFDepartmentId_FNumber(String FDepartmentId_FNumber) {
        this.FDepartmentId_FNumber = FDepartmentId_FNumber;
    }

    public void setFIsFirstOper(boolean FIsFirstOper) {
        this.FIsFirstOper = FIsFirstOper;
    }

    public void setFIsOutSrc(boolean FIsOutSrc) {
        this.FIsOutSrc = FIsOutSrc;
    }

    public void setFIsStoreInPoint(boolean FIsStoreInPoint) {
        this.FIsStoreInPoint = FIsStoreInPoint;
    }

    public void setFMONumber(String FMONumber) {
        this.FMONumber = FMONumber;
    }

    /**
     * Accepts any double, including zero or negative values. Nothing here checks it against
     * FOperQty.
     */
    public void setFMOQty(double FMOQty) {
        this.FMOQty = FMOQty;
    }

    public void setFOperDescription(String FOperDescription) {
        this.FOperDescription = FOperDescription;
    }

    /**
     * Takes a double to match the field. An int argument widens without loss.
     */
    public void setFOperNumber(double FOperNumber) {
        this.FOperNumber = FOperNumber;
    }

    /**
     * No validation, so an empty or malformed time string is stored as is. The same holds for
     * setFOperPlanStartTime.
     */
    public void setFOperPlanFinishTime(String FOperPlanFinishTime) {
        this.FOperPlanFinishTime = FOperPlanFinishTime;
    }

    public void setFOperPlanStartTime(String FOperPlanStartTime) {
        this.FOperPlanStartTime = FOperPlanStartTime;
    }

    public void setFOperQty(double FOperQty) {
        this.FOperQty = FOperQty;
    }

    public void setFOperUnitId_FName(String FOperUnitId_FName) {
        this.FOperUnitId_FName = FOperUnitId_FName;
    }

    public void setFOperUnitId_FNumber(String FOperUnitId_FNumber) {
        this.FOperUnitId_FNumber = FOperUnitId_FNumber;
    }

    public void setFOptCtrlCodeId_FName(String FOptCtrlCodeId_FName) {
        this.FOptCtrlCodeId_FName = FOptCtrlCodeId_FName;
    }

    public void setFOptCtrlCodeId_FNumber(String FOptCtrlCodeId_FNumber) {
        this.FOptCtrlCodeId_FNumber = FOptCtrlCodeId_FNumber;
    }

    public void setFPQty(double FPQty) {
        this.FPQty = FPQty;
    }

    public void setFProDepartmentId_FName(String FProDepartmentId_FName) {
        this.FProDepartmentId_FName = FProDepartmentId_FName;
    }

    public void setFProDepartmentId_FNumber(String FProDepartmentId_FNumber) {
        this.FProDepartmentId_FNumber = FProDepartmentId_FNumber;
    }

    public void setFProOrgId_FName(String FProOrgId_FName) {
        this.FProOrgId_FName = FProOrgId_FName;
    }

    public void setFProOrgId_FNumber(String FProOrgId_FNumber) {
        this.FProOrgId_FNumber = FProOrgId_FNumber;
    }

    public void setFProcessId_FName(String FProcessId_FName) {
        this.FProcessId_FName = FProcessId_FName;
    }

    public void setFProcessId_FNumber(String FProcessId_FNumber) {
        this.FProcessId_FNumber = FProcessId_FNumber;
    }

    public void setFProcessOrgId_FName(String FProcessOrgId_FName) {
        this.FProcessOrgId_FName = FProcessOrgId_FName;
    }

    public void setFProcessOrgId_FNumber(String FProcessOrgId_FNumber) {
        this.FProcessOrgId_FNumber = FProcessOrgId_FNumber;
    }

    /**
     * Setting the id does not update FProductId_FName or FProductId_FNumber. The caller keeps all
     * three in step.
     */
    public void setFProductId(int FProductId) {
        this.FProductId = FProductId;
    }

    public void setFProductId_FName(String FProductId_FName) {
        this.FProductId_FName = FProductId_FName;
    }

    public void setFProductId_FNumber(String FProductId_FNumber) {
        this.FProductId_FNumber = FProductId_FNumber;
    }

    public void setFRouteId_FName(String FRouteId_FName) {
        this.FRouteId_FName = FRouteId_FName;
    }

    public void setFRouteId_FNumber(String FRouteId_FNumber) {
        this.FRouteId_FNumber = FRouteId_FNumber;
    }

    public void setFSeqName(String FSeqName) {
        this.FSeqName = FSeqName;
    }

    /**
     * Changing the sequence number leaves FSeqName and FSeqType untouched.
     */
    public void setFSeqNumber(int FSeqNumber) {
        this.FSeqNumber = FSeqNumber;
    }

    public void setFSeqType(String FSeqType) {
        this.FSeqType = FSeqType;
    }

    public void setFWorkCenterId_FName(String FWorkCenterId_FName) {
        this.FWorkCenterId_FName = FWorkCenterId_FName;
    }

    /**
     * Like every _FNumber setter, this changes only the number string and leaves the matching
     * _FName as it was.
     */
    public void setFWorkCenterId_FNumber(String FWorkCenterId_FNumber) {
        this.FWorkCenterId_FNumber = FWorkCenterId_FNumber;
    }
}
