/*
 * Holds the filter values for stock-count input as five nullable strings. It extends
 * zuo.biao.library's BaseModel rather than BillModel, so it carries only these fields plus
 * whatever BaseModel provides. Every setter returns this, so a whole condition can be built in one
 * chained expression.
 */
package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

/**
 * 盘点录入条件
 */

public class StockCountInput extends BaseModel {

    /**
     * None of the fields has an initializer, so each one is null until its setter is called.
     */
    public String FStockOrgId_FName;

    public String getFStockOrgId_FName() {
        return FStockOrgId_FName;
    }

    public StockCountInput setFStockOrgId_FName(String FStockOrgId_FName) {
        this.FStockOrgId_FName = FStockOrgId_FName;
        return this;
    }

    public String FStockOrgId_FNumber;

    public String getFStockOrgId_FNumber() {
        return FStockOrgId_FNumber;
    }

    public StockCountInput setFStockOrgId_FNumber(String FStockOrgId_FNumber) {
        this.FStockOrgId_FNumber = FStockOrgId_FNumber;
        return this;
    }


    /**
     * A plain string; no date parsing or format check happens here.
     */
    public String FBackUpDate;

    public String getFBackUpDate() {
        return FBackUpDate;
    }

    public StockCountInput setFBackUpDate(String FBackUpDate) {
        this.FBackUpDate = FBackUpDate;
        return this;
    }

    public String FBillNo;

    public String getFBillNo() {
        return FBillNo;
    }

    public StockCountInput setFBillNo(String FBillNo) {
        this.FBillNo = FBillNo;
        return this;
    }

    public String FNoteHead;

    public String getFNoteHead() {
        return FNoteHead;
    }

    public StockCountInput setFNoteHead(String FNoteHead) {
        this.FNoteHead = FNoteHead;
        return this;
    }
}
