/*
 * Extends BillModel with transfer header values: the destination stock org as an int id with its
 * name and number, and FTransferBizType with its name. Those five setters return this, so calls
 * can be chained, as in new TransferDirect().setFDestStockOrgId(1).setFTransferBizType(t). The
 * FBusinessType pair instead returns void and carries @Override, so BillModel declares it, and
 * reads through a BillModel reference return the field declared here.
 */
package com.hj.wms.model;

public class TransferDirect extends BillModel {

    public int FDestStockOrgId;
    public String FDestStockOrgId_FName;
    public String FDestStockOrgId_FNumber;
    public String FTransferBizType;
    public String FTransferBizType_FName;

    @Override
    public String getFBusinessType() {
        return FBusinessType;
    }

    /**
     * Declared between its own accessors, which Java allows in any order; it starts null.
     */
    public String FBusinessType;

    @Override
    public void setFBusinessType(String FBusinessType) {
        this.FBusinessType = FBusinessType;
    }

    public int getFDestStockOrgId() {
        return FDestStockOrgId;
    }

    public TransferDirect setFDestStockOrgId(int FDestStockOrgId) {
        this.FDestStockOrgId = FDestStockOrgId;
        return this;
    }

    public String getFDestStockOrgId_FName() {
        return FDestStockOrgId_FName;
    }

    public TransferDirect setFDestStockOrgId_FName(String FDestStockOrgId_FName) {
        this.FDestStockOrgId_FName = FDestStockOrgId_FName;
        return this;
    }

    public String getFDestStockOrgId_FNumber() {
        return FDestStockOrgId_FNumber;
    }

    public TransferDirect setFDestStockOrgId_FNumber(String FDestStockOrgId_FNumber) {
        this.FDestStockOrgId_FNumber = FDestStockOrgId_FNumber;
        return this;
    }

    public String getFTransferBizType() {
        return FTransferBizType;
    }

    public TransferDirect setFTransferBizType(String FTransferBizType) {
        this.FTransferBizType = FTransferBizType;
        return this;
    }

    public String getFTransferBizType_FName() {
        return FTransferBizType_FName;
    }

    public TransferDirect setFTransferBizType_FName(String FTransferBizType_FName) {
        this.FTransferBizType_FName = FTransferBizType_FName;
        return this;
    }

}
