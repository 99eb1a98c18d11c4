/*
 * Adds destination values to BillEntryModel for transfer lines: a transfer business type, a
 * destination stock org, stock and location, and the FDestIsOpenLocation flag, each with a void
 * getter/setter pair. TransferOutEntry and TransferDirectEntry both extend this class without
 * adding members, so any change here reaches both line types. Unlike the TransferOut and
 * TransferDirect headers, the setters here return void and cannot be chained.
 */
package com.hj.wms.model;

/**
 * 调拨出入库明细
 */
public class TransferOutInEntry extends BillEntryModel {
    public String FTransferBizType = "";
    public String FTransferBizType_FName = "";
    /**
     * FDestStockOrgId is an int that starts at 0. Its name and number have no initializer and
     * start null, unlike the other text fields in this class, which start empty.
     */
    public int FDestStockOrgId;
    public String FDestStockOrgId_FName;
    public String FDestStockOrgId_FNumber;
    /**
     * The stock and location ids are long, wider than the int org id, and pair with an
     * empty-string number and name. An id that is never set stays at 0.
     */
    public long FDestStockId = 0;
    public String FDestStockId_FNumber = "";
    public String FDestStockId_FName = "";
    public long FDestStockLocId = 0;
    public String FDestStockLocId_FNumber = "";
    public String FDestStockLocId_FName = "";
    /**
     * A boxed Boolean that starts false. setFDestIsOpenLocation accepts null, and unboxing a null
     * result in an if or to boolean throws NullPointerException.
     */
    public Boolean FDestIsOpenLocation = false;

    public String getFTransferBizType() {
        return FTransferBizType;
    }

    public void setFTransferBizType(String FTransferBizType) {
        this.FTransferBizType = FTransferBizType;
    }

    public String getFTransferBizType_FName() {
        return FTransferBizType_FName;
    }

    public void setFTransferBizType_FName(String FTransferBizType_FName) {
        this.FTransferBizType_FName = FTransferBizType_FName;
    }

    public int getFDestStockOrgId() {
        return FDestStockOrgId;
    }

    public void setFDestStockOrgId(int FDestStockOrgId) {
        this.FDestStockOrgId = FDestStockOrgId;
    }

    public String getFDestStockOrgId_FName() {
        return FDestStockOrgId_FName;
    }

    public void setFDestStockOrgId_FName(String FDestStockOrgId_FName) {
        this.FDestStockOrgId_FName = FDestStockOrgId_FName;
    }

    public String getFDestStockOrgId_FNumber() {
        return FDestStockOrgId_FNumber;
    }

    public void setFDestStockOrgId_FNumber(String FDestStockOrgId_FNumber) {
        this.FDestStockOrgId_FNumber = FDestStockOrgId_FNumber;
    }

    public long getFDestStockId() {
        return FDestStockId;
    }

    public void setFDestStockId(long FDestStockId) {
        this.FDestStockId = FDestStockId;
    }

    public String getFDestStockId_FNumber() {
        return FDestStockId_FNumber;
    }

    public void setFDestStockId_FNumber(String FDestStockId_FNumber) {
        this.FDestStockId_FNumber = FDestStockId_FNumber;
    }

    public String getFDestStockId_FName() {
        return FDestStockId_FName;
    }

    public void setFDestStockId_FName(String FDestStockId_FName) {
        this.FDestStockId_FName = FDestStockId_FName;
    }

    public long getFDestStockLocId() {
        return FDestStockLocId;
    }

    public void setFDestStockLocId(long FDestStockLocId) {
        this.FDestStockLocId = FDestStockLocId;
    }

    public String getFDestStockLocId_FNumber() {
        return FDestStockLocId_FNumber;
    }

    public void setFDestStockLocId_FNumber(String FDestStockLocId_FNumber) {
        this.FDestStockLocId_FNumber = FDestStockLocId_FNumber;
    }

    public String getFDestStockLocId_FName() {
        return FDestStockLocId_FName;
    }

    public void setFDestStockLocId_FName(String FDestStockLocId_FName) {
        this.FDestStockLocId_FName = FDestStockLocId_FName;
    }

    public Boolean getFDestIsOpenLocation() {
        return FDestIsOpenLocation;
    }

    public void setFDestIsOpenLocation(Boolean FDestIsOpenLocation) {
        this.FDestIsOpenLocation = FDestIsOpenLocation;
    }
}
