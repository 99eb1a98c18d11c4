/*
 * Holds the header fields of a return notice as public strings on top of BillModel, with a getter
 * and a setter for each and no other logic. Most fields come in _FName/_FNumber pairs that are
 * stored independently, and nothing in the class keeps a pair consistent. The setters for
 * FReceiveAddress, the FReceiverContactID pair, the F_PAEZ pairs, the FSettleOrgId pair and
 * FSOORDERNO return void; all the others return this so they can be chained. Each field is null
 * until something assigns it, either directly or through its setter.
 */
package com.hj.wms.model;

/**
 * 退货通号
 */
public class SalReturnNotice extends BillModel {

    /**
     * Public like every field here, so code can assign it without the setter; the setter only
     * stores the value, so both routes have the same effect.
     */
    public String FBussinessType;
    public String getFBussinessType() {
        return FBussinessType;
    }

    /**
     * Returns this so calls chain, e.g. new
     * SalReturnNotice().setFBussinessType(a).setFReturnReason(b) sets both fields and yields the
     * same instance.
     */
    public SalReturnNotice setFBussinessType(String FBussinessType) {
        this.FBussinessType = FBussinessType;
        return this;
    }

    /**
     * Name half of the FRetorgId pair; the number half, FRetorgId_FNumber, is declared further
     * down and is set separately.
     */
    public String FRetorgId_FName;
    public String getFRetorgId_FName() {
        return FRetorgId_FName;
    }

    public SalReturnNotice setFRetorgId_FName(String FRetorgId_FName) {
        this.FRetorgId_FName = FRetorgId_FName;
        return this;
    }

    public String FExchangeTypeId_FName;
    public String getFExchangeTypeId_FName() {
        return FExchangeTypeId_FName;
    }

    /**
     * Stores the value as given; null and empty strings are accepted without any check.
     */
    public SalReturnNotice setFExchangeTypeId_FName(String v) {
        this.FExchangeTypeId_FName = v;
        return this;
    }

    public String FExchangeTypeId_FNumber;
    public String getFExchangeTypeId_FNumber() {
        return FExchangeTypeId_FNumber;
    }

    public SalReturnNotice setFExchangeTypeId_FNumber(String v) {
        this.FExchangeTypeId_FNumber = v;
        return this;
    }

    public String FHeadLocId_FName;
    public String getFHeadLocId_FName() {
        return FHeadLocId_FName;
    }

    public SalReturnNotice setFHeadLocId_FName(String v) {
        this.FHeadLocId_FName = v;
        return this;
    }

    public String FHeadLocId_FNumber;
    public String getFHeadLocId_FNumber() {
        return FHeadLocId_FNumber;
    }

    public SalReturnNotice setFHeadLocId_FNumber(String v) {
        this.FHeadLocId_FNumber = v;
        return this;
    }

    public String FRetcustId_FName;
    public String getFRetcustId_FName() {
        return FRetcustId_FName;
    }
    public SalReturnNotice setFRetcustId_FName(String v) {
        this.FRetcustId_FName = v;
        return this;
    }
    public String FRetcustId_FNumber;
    public String getFRetcustId_FNumber() {
        return FRetcustId_FNumber;
    }
    public SalReturnNotice setFRetcustId_FNumber(String v) {
        this.FRetcustId_FNumber = v;
        return this;
    }
    public String FRetDeptId_FName;
    public String getFRetDeptId_FName() {
        return FRetDeptId_FName;
    }
    public SalReturnNotice setFRetDeptId_FName(String v) {
        this.FRetDeptId_FName = v;
        return this;
    }
    public String FRetDeptId_FNumber;
    public String getFRetDeptId_FNumber() {
        return FRetDeptId_FNumber;
    }
    public SalReturnNotice setFRetDeptId_FNumber(String v) {
        this.FRetDeptId_FNumber = v;
        return this;
    }
    /**
     * FReceiveAddress and the two FReceiverContactID fields have void setters, so a chain of
     * setter calls has to end before them.
     */
    public String FReceiveAddress;
    public String getFReceiveAddress() {
        return FReceiveAddress;
    }
    public void setFReceiveAddress(String v) {
        this.FReceiveAddress = v;
    }
    public String FReceiverContactID_FName;
    public String getFReceiverContactID_FName() {
        return FReceiverContactID_FName;
    }
    public void setFReceiverContactID_FName(String v) {
        this.FReceiverContactID_FName = v;
    }
    public String FReceiverContactID_FNumber;
    public String getFReceiverContactID_FNumber() {
        return FReceiverContactID_FNumber;
    }
    public void setFReceiverContactID_FNumber(String v) {
        this.FReceiverContactID_FNumber = v;
    }

    public String FReturnReason;
    public String getFReturnReason() {
        return FReturnReason;
    }
    public SalReturnNotice setFReturnReason(String FReturnReason) {
        this.FReturnReason = FReturnReason;
        return this;
    }

    /**
     * Number half of the FRetorgId pair whose name half is near the top; setting one leaves the
     * other untouched.
     */
    public String FRetorgId_FNumber;
    public String getFRetorgId_FNumber() {
        return FRetorgId_FNumber;
    }
    public SalReturnNotice setFRetorgId_FNumber(String FRetorgId_FNumber) {
        this.FRetorgId_FNumber = FRetorgId_FNumber;
        return this;
    }

    public String FStockerId_FName;
    public String getFStockerId_FName() {
        return FStockerId_FName;
    }

    public SalReturnNotice setFStockerId_FName(String v) {
        this.FStockerId_FName = v;
        return this;
    }

    public String FStockerId_FNumber;
    public String getFStockerId_FNumber() {
        return FStockerId_FNumber;
    }

    public SalReturnNotice setFStockerId_FNumber(String v) {
        this.FStockerId_FNumber = v;
        return this;
    }


    public String FStockerGroupId_FName;
    public String getFStockerGroupId_FName() {
        return FStockerGroupId_FName;
    }

    public SalReturnNotice setFStockerGroupId_FName(String v) {
        this.FStockerGroupId_FName = v;
        return this;
    }

    public String FStockerGroupId_FNumber;
    public String getFStockerGroupId_FNumber() {
        return FStockerGroupId_FNumber;
    }

    public SalReturnNotice setFStockerGroupId_FNumber(String v) {
        this.FStockerGroupId_FNumber = v;
        return this;
    }

    /**
     * The F_PAEZ_Base2 and F_PAEZ_Base4 pairs use the same _FName/_FNumber layout as the other
     * paired fields, but their setters return void.
     */
    public String F_PAEZ_Base2_FName;
    public String getF_PAEZ_Base2_FName() {
        return F_PAEZ_Base2_FName;
    }
    public void setF_PAEZ_Base2_FName(String v) {
        this.F_PAEZ_Base2_FName = v;

    }
    public String F_PAEZ_Base2_FNumber;
    public String getF_PAEZ_Base2_FNumber() {
        return F_PAEZ_Base2_FNumber;
    }
    public void setF_PAEZ_Base2_FNumber(String v) {
        this.F_PAEZ_Base2_FNumber = v;
    }

    public String FSettleOrgId_FName;
    public String getFSettleOrgId_FName() {
        return FSettleOrgId_FName;
    }
    public void setFSettleOrgId_FName(String v) {
        this.FSettleOrgId_FName = v;
    }
    public String FSettleOrgId_FNumber;
    public String getFSettleOrgId_FNumber() {
        return FSettleOrgId_FNumber;
    }
    public void setFSettleOrgId_FNumber(String v) {
        this.FSettleOrgId_FNumber = v;
    }

    public String F_PAEZ_Base4_FName;
    public String getF_PAEZ_Base4_FName() {
        return F_PAEZ_Base4_FName;
    }

    /**
     * Assigns without this. because the parameter begins with a lowercase f, so it does not shadow
     * the field.
     */
    public void setF_PAEZ_Base4_FName(String f_PAEZ_Base4_FName) {
        F_PAEZ_Base4_FName = f_PAEZ_Base4_FName;
    }

    public String F_PAEZ_Base4_FNumber;
    public String getF_PAEZ_Base4_FNumber() {
        return F_PAEZ_Base4_FNumber;
    }

    public void setF_PAEZ_Base4_FNumber(String f_PAEZ_Base4_FNumber) {
        F_PAEZ_Base4_FNumber = f_PAEZ_Base4_FNumber;
    }

    /**
     * Header-level FSOORDERNO; SalReturnNoticeEntry declares its own FSOORDERNO, and nothing here
     * copies a value between the header and its entries.
     */
    public String FSOORDERNO;
    public String getFSOORDERNO() {
        return FSOORDERNO;
    }
    public void setFSOORDERNO(String FSOORDERNO) {
        this.FSOORDERNO = FSOORDERNO;
    }
}
