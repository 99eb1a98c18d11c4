/*
 * A plain holder for one stock location: an int id and three strings, with void setters and no
 * base class. Every field has a non-null default of 0 or "", so a new instance returns no nulls
 * until a setter is given null.
 */
package com.hj.wms.model;

/**
 * 仓位信息--包含仓位所有信息
 */
public class StockLocResult {
    public int FStockLocId = 0;
    public int getFStockLocId() {
        return FStockLocId;
    }

    public void setFStockLocId(int FStockLocId) {
        this.FStockLocId = FStockLocId;
    }

    /**
     * FStockLocId_Field is a string separate from the _FNumber and _FName fields, and nothing here
     * fills it from them.
     */
    public String FStockLocId_Field = "";
    public String getFStockLocId_Field() {
        return FStockLocId_Field;
    }

    public void setFStockLocId_Field(String FStockLocId_Field) {
        this.FStockLocId_Field = FStockLocId_Field;
    }
    /** 仓位编码 */
    public String FStockLocId_FNumber = "";

    public String getFStockLocId_FNumber() {
        return FStockLocId_FNumber;
    }

    public void setFStockLocId_FNumber(String FStockLocId_FNumber) {
        this.FStockLocId_FNumber = FStockLocId_FNumber;
    }

    /** 仓位名称*/
    public String FStockLocId_FName = "";

    public String getFStockLocId_FName() {
        return FStockLocId_FName;
    }

    public void setFStockLocId_FName(String FStockLocId_FName) {
        this.FStockLocId_FName = FStockLocId_FName;
    }
}
