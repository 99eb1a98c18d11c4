/*
 * Splits a code at construction into a nine-character material number, a one-character box type
 * and the remaining sequence, setting Success only when the type is H or X in either case.
 */
package com.hj.wms.model;

//外部识别码
//前9位为物料编码
//第10位为类型，X 或 H
//其后为箱号序列号
public class FPSBarCode {
    public String FMaterialId_FNumber = "";
    public String FBoxType = "";
    public String FSeq = "";
    public String FSN = "";
    public boolean Success = false;

    public FPSBarCode(String Code) {
        // Null input leaves FSN empty, so Recognition returns with Success false instead of
        // throwing.
        if (Code != null)
            FSN = Code;
        Recognition();//执行识别
    }

    private void Recognition() {
        // Codes under ten characters leave every part empty; "123456789H0001" gives "123456789",
        // "H" and "0001", and a ten-character code gives an empty FSeq.
        if (FSN.equals("") || FSN.length() < 10)
            return;

        FMaterialId_FNumber = FSN.substring(0, 9);
        FBoxType = FSN.substring(9, 10);
        FSeq = FSN.substring(10, FSN.length());
        // The parts stay filled even when this check fails, e.g. "123456789Z01" keeps its material
        // number with Success false.
        if (FBoxType.toUpperCase().equals("H") ||
                FBoxType.toUpperCase().equals("X"))
            Success = true;
    }

    public String getFBoxType() {
        return FBoxType;
    }

    public String getFMaterialId_FNumber() {
        return FMaterialId_FNumber;
    }

    public String getFSN() {
        return FSN;
    }

    public String getFSeq() {
        return FSeq;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setFBoxType(String FBoxType) {
        this.FBoxType = FBoxType;
    }

    public void setFMaterialId_FNumber(String FMaterialId_FNumber) {
        this.FMaterialId_FNumber = FMaterialId_FNumber;
    }

    public void setFSN(String FSN) {
        this.FSN = FSN;
    }

    public void setFSeq(String FSeq) {
        this.FSeq = FSeq;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
