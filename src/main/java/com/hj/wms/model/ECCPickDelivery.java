/*
 * Adds a package number, a bill status, a new-package flag and a picker id to BillModel, each with
 * a getter and a setter that returns this for chaining.
 */
package com.hj.wms.model;

/**
 * 货扎下架拣货单
 */

public class ECCPickDelivery extends BillModel{

    public String FPackageNo;//单据头上位码
    /**
     * Starts as "A" for every new object; setFZDYBillStatus replaces it with any string,
     * unchecked.
     */
    public String FZDYBillStatus="A";//状态：开立

    public Boolean FIsNewPackageNo = false;//是否是新位码，默认是false，下架单是true，是一个新的位码，指示条码新增的
    /**
     * Primitive int defaulting to 0, so an unassigned picker reads 0 rather than null.
     */
    public int FPickerId=0; //拣货人

    public Boolean getFIsNewPackageNo() {
        return FIsNewPackageNo;
    }

    public String getFPackageNo() {
        return FPackageNo;
    }

    public int getFPickerId() {
        return FPickerId;
    }

    public String getFZDYBillStatus() {
        return FZDYBillStatus;
    }

    public ECCPickDelivery setFIsNewPackageNo(Boolean FIsNewPackageNo) {
        this.FIsNewPackageNo = FIsNewPackageNo;
        return this;
    }

    public ECCPickDelivery setFPackageNo(String FPackageNo) {
        this.FPackageNo = FPackageNo;
        return this;
    }

    public ECCPickDelivery setFPickerId(int FPickerId) {
        this.FPickerId = FPickerId;
        return this;
    }

    public ECCPickDelivery setFZDYBillStatus(String FZDYBillStatus) {
        this.FZDYBillStatus = FZDYBillStatus;
        return this;
    }
}
