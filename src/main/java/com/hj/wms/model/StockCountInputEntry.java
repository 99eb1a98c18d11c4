/*
 * Overrides five inherited accessors so that they use fields declared here, each with a default,
 * and adds three plain double quantities. The overriding setters return StockCountInputEntry, a
 * covariant return type, so a chain of calls keeps this class's type and can continue into
 * setFGainQty and the other setters declared only here.
 */
package com.hj.wms.model;

/**
 * 盘点录入model
 */
public class StockCountInputEntry extends BillEntryModel {

    /**
     * The defaults false, "", "", false and 1.0 apply as soon as an instance is built, so the
     * overridden getters return them instead of null until a setter changes them.
     */
    public Boolean FIsKFPeriod = false;

    @Override
    public Boolean getFIsKFPeriod() {
        return FIsKFPeriod;
    }

    @Override
    public StockCountInputEntry setFIsKFPeriod(Boolean FIsKFPeriod) {
        this.FIsKFPeriod = FIsKFPeriod;
        return this;
    }

    public String FProduceDate = "";

    @Override
    public String getFProduceDate() {
        return FProduceDate;
    }

    @Override
    public StockCountInputEntry setFProduceDate(String FProduceDate) {
        this.FProduceDate = FProduceDate;
        return this;
    }

    public String FExpiryDate = "";

    @Override
    public String getFExpiryDate() {
        return FExpiryDate;
    }

    @Override
    public StockCountInputEntry setFExpiryDate(String FExpiryDate) {
        this.FExpiryDate = FExpiryDate;
        return this;
    }

    public Boolean FIsBatchManage = false;

    @Override
    public Boolean getFIsBatchManage() {
        return FIsBatchManage;
    }

    @Override
    public StockCountInputEntry setFIsBatchManage(Boolean FIsBatchManage) {
        this.FIsBatchManage = FIsBatchManage;
        return this;
    }

    /**
     * A boxed Double, so setFPackingQty(null) is accepted and the getter then returns null;
     * unboxing that into a double throws NullPointerException.
     */
    public Double FPackingQty = 1.0;

    @Override
    public Double getFPackingQty() {
        return FPackingQty;
    }

    @Override
    public StockCountInputEntry setFPackingQty(Double FPackingQty) {
        this.FPackingQty = FPackingQty;
        return this;
    }

    /**
     * FGainQty, FLossQty and FCountError are primitive doubles that start at 0.0; no code here
     * derives one from another.
     */
    public double FGainQty;

    public double getFGainQty() {
        return FGainQty;
    }

    public StockCountInputEntry setFGainQty(double FGainQty) {
        this.FGainQty = FGainQty;
        return this;
    }

    public double FLossQty;

    public double getFLossQty() {
        return FLossQty;
    }

    public StockCountInputEntry setFLossQty(double FLossQty) {
        this.FLossQty = FLossQty;
        return this;
    }

    public double FCountError;

    public double getFCountError() {
        return FCountError;
    }


    public StockCountInputEntry setFCountError(double FCountError) {
        this.FCountError = FCountError;
        return this;
    }
}
