/*
 * Holds one defect row; QMInspectEntry keeps a list of these. Each row carries the defect type,
 * reason, disposal result and level as code and name pairs, plus a defect count, a serial id and a
 * memo. Every field is public with plain accessors. Strings start as "" and the serial id starts
 * at 0, so nothing here reads as null until a setter stores null.
 */
package com.hj.wms.model;

public class QMInspectEntry_FDefectDetail extends BillEntryModel {






    /**
     * The serial id is kept both as this int and as the string in FDSerialId_FNumber. The two are
     * independent, so setting one does not update the other.
     */
    public int FDSerialId = 0;				//	缺陷分录标识

    public String FDSerialId_FNumber = "";

    public String	FDefectTypeId_FNumber = "";	//	缺陷类型（编码）

    public String FDefectTypeId_FName = "";	//	缺陷类型（名称）
    /**
     * A primitive double that starts at 1, so a new row records a single defect unless changed.
     * Unlike the Double quantities on QMInspectEntry, it can never be null.
     */
    public double FDefectQty = 1;			//	缺陷数

    /**
     * 缺陷原因（编码）
     */
    public String FDefectReasonId_FNumber = "";

    /**
     * 缺陷原因（名称）
     */
    public String FDefectReasonId_FName = "";

    /**
     * 处置结果（编码）
     */
    public String FDefectResultId_FNumber = "";

    /**
     * 处置结果（名称）
     */
    public String FDefectResultId_FName = "";


    /**
     * 缺陷等级（编码）
     */
    public String FDefectLevel_FNumber = "";

    /**
     * 缺陷等级（名称）
     */
    public String FDefectLevel_FName = "";
    /**
     * 备注
     */
    public String FDefectMemo = "";		//	备注


    public void setFDefectReasonId_FNumber(String FDefectReasonId_FNumber) {
        this.FDefectReasonId_FNumber = FDefectReasonId_FNumber;
    }

    public String getFDefectReasonId_FNumber() {
        return FDefectReasonId_FNumber;
    }

    public int getFDSerialId() {
        return FDSerialId;
    }

    public void setFDSerialId(int FDSerialId) {
        this.FDSerialId = FDSerialId;
    }

    public String getFDSerialId_FNumber() {
        return FDSerialId_FNumber;
    }

    public void setFDSerialId_FNumber(String FDSerialId_FNumber) {
        this.FDSerialId_FNumber = FDSerialId_FNumber;
    }

    public String getFDefectTypeId_FNumber() {
        return FDefectTypeId_FNumber;
    }

    public void setFDefectTypeId_FNumber(String FDefectTypeId_FNumber) {
        this.FDefectTypeId_FNumber = FDefectTypeId_FNumber;
    }

    public String getFDefectTypeId_FName() {
        return FDefectTypeId_FName;
    }

    public void setFDefectTypeId_FName(String FDefectTypeId_FName) {
        this.FDefectTypeId_FName = FDefectTypeId_FName;
    }

    /**
     * Returns the count as a double, so a fractional value such as 0.5 passes through unchanged.
     */
    public double getFDefectQty() {
        return FDefectQty;
    }

    public void setFDefectQty(double FDefectQty) {
        this.FDefectQty = FDefectQty;
    }

    public String getFDefectReasonId_FName() {
        return FDefectReasonId_FName;
    }

    public void setFDefectReasonId_FName(String FDefectReasonId_FName) {
        this.FDefectReasonId_FName = FDefectReasonId_FName;
    }

    public String getFDefectResultId_FNumber() {
        return FDefectResultId_FNumber;
    }

    public void setFDefectResultId_FNumber(String FDefectResultId_FNumber) {
        this.FDefectResultId_FNumber = FDefectResultId_FNumber;
    }

    public String getFDefectResultId_FName() {
        return FDefectResultId_FName;
    }

    public void setFDefectResultId_FName(String FDefectResultId_FName) {
        this.FDefectResultId_FName = FDefectResultId_FName;
    }

    public String getFDefectLevel_FNumber() {
        return FDefectLevel_FNumber;
    }

    public void setFDefectLevel_FNumber(String FDefectLevel_FNumber) {
        this.FDefectLevel_FNumber = FDefectLevel_FNumber;
    }

    public String getFDefectLevel_FName() {
        return FDefectLevel_FName;
    }

    public void setFDefectLevel_FName(String FDefectLevel_FName) {
        this.FDefectLevel_FName = FDefectLevel_FName;
    }

    /**
     * The memo defaults to "" and is stored as given, with no trimming or length check.
     */
    public String getFDefectMemo() {
        return FDefectMemo;
    }

    public void setFDefectMemo(String FDefectMemo) {
        this.FDefectMemo = FDefectMemo;
    }
}
