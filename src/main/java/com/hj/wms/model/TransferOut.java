/*
 * Carries the same five transfer header fields as TransferDirect on top of BillModel: an int
 * destination stock org id with its name and number, plus FTransferBizType and its name. Each
 * setter returns this for chaining. The two classes declare these fields separately and share only
 * BillModel, so a change to one does not carry over to the other. Unlike TransferDirect, this
 * class does not override the FBusinessType accessors.
 */
package com.hj.wms.model;

/**
 * 调拨出库单表头
 */
public class TransferOut extends BillModel {
    public int FDestStockOrgId;
    public String FDestStockOrgId_FName;
    public String FDestStockOrgId_FNumber;
    public String FTransferBizType;
    public String FTransferBizType_FName;

    public int getFDestStockOrgId() {
        return FDestStockOrgId;
    }

    public TransferOut setFDestStockOrgId(int FDestStockOrgId) {
        this.FDestStockOrgId = FDestStockOrgId;
        return this;
    }

    public String getFDestStockOrgId_FName() {
        return FDestStockOrgId_FName;
    }

    public TransferOut setFDestStockOrgId_FName(String FDestStockOrgId_FName) {
        this.FDestStockOrgId_FName = FDestStockOrgId_FName;
        return this;
    }

    public String getFDestStockOrgId_FNumber() {
        return FDestStockOrgId_FNumber;
    }

    public TransferOut setFDestStockOrgId_FNumber(String FDestStockOrgId_FNumber) {
        this.FDestStockOrgId_FNumber = FDestStockOrgId_FNumber;
        return this;
    }

    public String getFTransferBizType() {
        return FTransferBizType;
    }

    public TransferOut setFTransferBizType(String FTransferBizType) {
        this.FTransferBizType = FTransferBizType;
        return this;
    }

    public String getFTransferBizType_FName() {
        return FTransferBizType_FName;
    }

    public TransferOut setFTransferBizType_FName(String FTransferBizType_FName) {
        this.FTransferBizType_FName = FTransferBizType_FName;
        return this;
    }
}
