/*
 * Holds the header fields of a sale order on top of BillModel as public strings with getters and
 * void setters. The delivery department pair, the stocker pair and the stocker group pair carry
 * @Override, so BillModel or one of its supertypes declares the same accessors, and code working
 * through a BillModel reference reads and writes the fields declared here. The other fields are
 * stored without checks or defaults, so each is null until set.
 */
package com.hj.wms.model;

/**
 * 销售掉车单头
 */
public class SaleOrder extends BillModel {
    public String FDeliveryOrgID_FName;
    public String getFDeliveryOrgID_FName() {
        return FDeliveryOrgID_FName;
    }

    public void setFDeliveryOrgID_FName(String v) {
        this.FDeliveryOrgID_FName = v;
    }

    public String FDeliveryOrgID_FNumber;
    public String getFDeliveryOrgID_FNumber() {
        return FDeliveryOrgID_FNumber;
    }

    public void setFDeliveryOrgID_FNumber(String v) {
        this.FDeliveryOrgID_FNumber = v;
    }

    /**
     * Because this field is declared in this class, the overriding accessors act on this copy; any
     * field with the same name in a superclass is hidden, not shared.
     */
    public String FDeliveryDeptID_FName;
    @Override
    public String getFDeliveryDeptID_FName() {
        return FDeliveryDeptID_FName;
    }

    @Override
    public void setFDeliveryDeptID_FName(String v) {
        this.FDeliveryDeptID_FName = v;
    }

    public String FDeliveryDeptID_FNumber;
    @Override
    public String getFDeliveryDeptID_FNumber() {
        return FDeliveryDeptID_FNumber;
    }

    @Override
    public void setFDeliveryDeptID_FNumber(String v) {
        this.FDeliveryDeptID_FNumber = v;
    }


    public String FStockerID_FName;
    @Override
    public String getFStockerID_FName() {
        return FStockerID_FName;
    }

    @Override
    public void setFStockerID_FName(String v) {
        this.FStockerID_FName = v;
    }

    public String FStockerID_FNumber;
    @Override
    public String getFStockerID_FNumber() {
        return FStockerID_FNumber;
    }

    @Override
    public void setFStockerID_FNumber(String v) {
        this.FStockerID_FNumber = v;
    }

    public String FStockerGroupID_FName;
    @Override
    public String getFStockerGroupID_FName() {
        return FStockerGroupID_FName;
    }

    @Override
    public void setFStockerGroupID_FName(String v) {
        this.FStockerGroupID_FName = v;
    }

    public String FStockerGroupID_FNumber;
    @Override
    public String getFStockerGroupID_FNumber() {
        return FStockerGroupID_FNumber;
    }

    @Override
    public void setFStockerGroupID_FNumber(String v) {
        this.FStockerGroupID_FNumber = v;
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

    public String FReceiveAddress;
    public String getFReceiveAddress() {
        return FReceiveAddress;
    }

    public void setFReceiveAddress(String v) {
        this.FReceiveAddress = v;
    }

    public String FCarrierID_FName;
    public String getFCarrierID_FName() {
        return FCarrierID_FName;
    }

    public void setFCarrierID_FName(String v) {
        this.FCarrierID_FName = v;
    }

    public String FCarrierID_FNumber;
    public String getFCarrierID_FNumber() {
        return FCarrierID_FNumber;
    }

    public void setFCarrierID_FNumber(String v) {
        this.FCarrierID_FNumber = v;
    }

    /**
     * F_PAEZ_Text, F_PAEZ_LargeText and F_PAEZ_Text1 are independent fields; their setters assign
     * with this. because each parameter shadows its field.
     */
    public String F_PAEZ_Text;
    public String getF_PAEZ_Text() {
        return F_PAEZ_Text;
    }

    public void setF_PAEZ_Text(String F_PAEZ_Text) {
        this.F_PAEZ_Text = F_PAEZ_Text;
    }

    public String F_PAEZ_LargeText;
    public String getF_PAEZ_LargeText() {
        return F_PAEZ_LargeText;
    }

    public void setF_PAEZ_LargeText(String F_PAEZ_LargeText) {
        this.F_PAEZ_LargeText = F_PAEZ_LargeText;
    }

    public String FCarriageNO;
    public String getFCarriageNO() {
        return FCarriageNO;
    }

    public void setFCarriageNO(String FCarriageNO) {
        this.FCarriageNO = FCarriageNO;
    }

    /**
     * This FNote starts null, while StockCountGain and StockCountLoss declare their own FNote with
     * an empty-string default.
     */
    public String FNote;
    public String getFNote() {
        return FNote;
    }

    public void setFNote(String FNote) {
        this.FNote = FNote;
    }

    public String F_PAEZ_Text1;
    public String getF_PAEZ_Text1() {
        return F_PAEZ_Text1;
    }

    public void setF_PAEZ_Text1(String F_PAEZ_Text1) {
        this.F_PAEZ_Text1 = F_PAEZ_Text1;
    }
}
