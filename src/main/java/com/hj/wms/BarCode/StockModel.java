/*
 * Data holder for a stock and a location within it, each with an id, number and name, plus an
 * open-location flag. BarCodeStockModel.GetModel fills it from a scan.
 */
package com.hj.wms.BarCode;

import zuo.biao.library.base.BaseModel;

public class StockModel extends BaseModel {
    public long FStockId;
    public String FStockId_FNumber;
    public String FStockId_FName;
    public long FStockLocId;
    public String FStockLocId_FNumber;
    public String FStockLocId_FName;
    /**
     * A boxed Boolean that starts as false, unlike the long ids, which start at 0, and the
     * strings, which start as null.
     */
    public Boolean FIsOpenLocation = false;

    public Boolean getFIsOpenLocation() {
        return FIsOpenLocation;
    }

    public long getFStockId() {
        return FStockId;
    }

    public String getFStockId_FName() {
        return FStockId_FName;
    }

    public String getFStockId_FNumber() {
        return FStockId_FNumber;
    }

    public long getFStockLocId() {
        return FStockLocId;
    }

    public String getFStockLocId_FName() {
        return FStockLocId_FName;
    }

    public String getFStockLocId_FNumber() {
        return FStockLocId_FNumber;
    }

    public void setFIsOpenLocation(Boolean FIsOpenLocation) {
        this.FIsOpenLocation = FIsOpenLocation;
    }

    public void setFStockId(long FStockId) {
        this.FStockId = FStockId;
    }

    public void setFStockId_FName(String FStockId_FName) {
        this.FStockId_FName = FStockId_FName;
    }

    public void setFStockId_FNumber(String FStockId_FNumber) {
        this.FStockId_FNumber = FStockId_FNumber;
    }

    public void setFStockLocId(long FStockLocId) {
        this.FStockLocId = FStockLocId;
    }

    public void setFStockLocId_FName(String FStockLocId_FName) {
        this.FStockLocId_FName = FStockLocId_FName;
    }

    public void setFStockLocId_FNumber(String FStockLocId_FNumber) {
        this.FStockLocId_FNumber = FStockLocId_FNumber;
    }

}
