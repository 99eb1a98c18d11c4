/*
 * Holds one material's quantities in several units: a base unit and four further units named
 * store, sale, purchase and produce, each with an int id, number, name, rate and quantity. It also
 * holds a production date, an expiry date, an expiry period and its unit. The class only stores
 * values and applies no rate to any quantity, so whatever fills it must keep each quantity
 * consistent with its rate. Every field is public with a getter and setter. The base unit has an
 * id, number, name and quantity but no rate field.
 */
package com.hj.wms.model;

/**
 * 单位换算结果
 */
public class UnitConvertResult {
    /**
     * Ids are primitive ints that start at 0, so an id never set reads as 0 and cannot be null.
     */
    public int FMaterialId = 0;
    public int FBaseUnitId = 0;
    public Double FBaseUnitQty = 0.0;
    /**
     * The store unit fields spell ID in capitals, while the sale, purchase, produce and base unit
     * fields use Id, and the accessors follow suit (getFStoreUnitID versus getFSaleUnitId). Any
     * code that names these fields must match the case exactly.
     */
    public int FStoreUnitID = 0;
    public String FStoreUnitID_FNumber;
    public String FStoreUnitID_FName;
    /**
     * Each of the four unit groups starts with rate 1.0 and quantity 0.0, so a partly filled
     * object reports those values for any group it never set. These Double fields also accept null
     * through their setters, and unboxing such a null throws NullPointerException.
     */
    public Double FStoreUnitIDRate = 1.0;
    public Double FStoreUnitQty = 0.0;
    public int FSaleUnitId = 0;
    public String FSaleUnitId_FNumber;
    public String FSaleUnitId_FName;
    public Double FSaleUnitIdRate = 1.0;
    public Double FSaleUnitQty = 0.0;
    public int FPurchaseUnitId = 0;
    public String FPurchaseUnitId_FNumber;
    public String FPurchaseUnitId_FName;
    public Double FPurchaseUnitIdRate = 1.0;
    public Double FPurchaseUnitQty = 0.0;
    public int FProduceUnitId = 0;
    public String FProduceUnitId_FNumber;
    public String FProduceUnitId_FName;
    public Double FProduceUnitIdRate = 1.0;
    public Double FProduceUnitQty = 0.0;
    /**
     * The production date starts as an empty string, while the expiry date and expiry unit start
     * null, so a check for an unset value differs: empty for the first, null for the other two.
     * FExpPeriod is an int that starts at 0.
     */
    public String FProduceDate = "";
    public String FExpiryDate;
    public int FExpPeriod = 0;
    public String FExpUnit;
    /**
     * Declared after the dates but belongs with FBaseUnitId; the number and name both start null.
     */
    public String FBaseUnitId_FNumber;
    public String FBaseUnitId_FName;

    /**
     * The accessors are sorted by field name, case-sensitively, rather than in field order, so
     * find the pair for a field by its name.
     */
    public int getFBaseUnitId() {
        return FBaseUnitId;
    }

    public void setFBaseUnitId(int FBaseUnitId) {
        this.FBaseUnitId = FBaseUnitId;
    }

    public String getFBaseUnitId_FName() {
        return FBaseUnitId_FName;
    }

    public void setFBaseUnitId_FName(String FBaseUnitIdFName) {
        FBaseUnitId_FName = FBaseUnitIdFName;
    }

    public String getFBaseUnitId_FNumber() {
        return FBaseUnitId_FNumber;
    }

    public void setFBaseUnitId_FNumber(String FBaseUnitIdFNumber) {
        FBaseUnitId_FNumber = FBaseUnitIdFNumber;
    }

    public Double getFBaseUnitQty() {
        return FBaseUnitQty;
    }

    /**
     * Stores the value as given; no other unit quantity is recalculated when the base quantity
     * changes.
     */
    public void setFBaseUnitQty(Double FBaseUnitQty) {
        this.FBaseUnitQty = FBaseUnitQty;
    }

    public int getFExpPeriod() {
        return FExpPeriod;
    }

    public void setFExpPeriod(int FExpPeriod) {
        this.FExpPeriod = FExpPeriod;
    }

    public String getFExpUnit() {
        return FExpUnit;
    }

    public void setFExpUnit(String FExpUnit) {
        this.FExpUnit = FExpUnit;
    }

    public String getFExpiryDate() {
        return FExpiryDate;
    }

    public void setFExpiryDate(String FExpiryDate) {
        this.FExpiryDate = FExpiryDate;
    }

    public int getFMaterialId() {
        return FMaterialId;
    }

    public void setFMaterialId(int FMaterialId) {
        this.FMaterialId = FMaterialId;
    }

    public String getFProduceDate() {
        return FProduceDate;
    }

    public void setFProduceDate(String FProduceDate) {
        this.FProduceDate = FProduceDate;
    }

    public int getFProduceUnitId() {
        return FProduceUnitId;
    }

    public void setFProduceUnitId(int FProduceUnitId) {
        this.FProduceUnitId = FProduceUnitId;
    }

    public Double getFProduceUnitIdRate() {
        return FProduceUnitIdRate;
    }

    public void setFProduceUnitIdRate(Double FProduceUnitIdRate) {
        this.FProduceUnitIdRate = FProduceUnitIdRate;
    }

    public String getFProduceUnitId_FName() {
        return FProduceUnitId_FName;
    }

    public void setFProduceUnitId_FName(String FProduceUnitIdFName) {
        FProduceUnitId_FName = FProduceUnitIdFName;
    }

    public String getFProduceUnitId_FNumber() {
        return FProduceUnitId_FNumber;
    }

    public void setFProduceUnitId_FNumber(String FProduceUnitIdFNumber) {
        FProduceUnitId_FNumber = FProduceUnitIdFNumber;
    }

    public Double getFProduceUnitQty() {
        return FProduceUnitQty;
    }

    public void setFProduceUnitQty(Double FProduceUnitQty) {
        this.FProduceUnitQty = FProduceUnitQty;
    }

    public int getFPurchaseUnitId() {
        return FPurchaseUnitId;
    }

    public void setFPurchaseUnitId(int FPurchaseUnitId) {
        this.FPurchaseUnitId = FPurchaseUnitId;
    }

    public Double getFPurchaseUnitIdRate() {
        return FPurchaseUnitIdRate;
    }

    public void setFPurchaseUnitIdRate(Double FPurchaseUnitIdRate) {
        this.FPurchaseUnitIdRate = FPurchaseUnitIdRate;
    }

    public String getFPurchaseUnitId_FName() {
        return FPurchaseUnitId_FName;
    }

    public void setFPurchaseUnitId_FName(String FPurchaseUnitIdFName) {
        FPurchaseUnitId_FName = FPurchaseUnitIdFName;
    }

    public String getFPurchaseUnitId_FNumber() {
        return FPurchaseUnitId_FNumber;
    }

    public void setFPurchaseUnitId_FNumber(String FPurchaseUnitIdFNumber) {
        FPurchaseUnitId_FNumber = FPurchaseUnitIdFNumber;
    }

    public Double getFPurchaseUnitQty() {
        return FPurchaseUnitQty;
    }

    public void setFPurchaseUnitQty(Double FPurchaseUnitQty) {
        this.FPurchaseUnitQty = FPurchaseUnitQty;
    }

    public int getFSaleUnitId() {
        return FSaleUnitId;
    }

    public void setFSaleUnitId(int FSaleUnitId) {
        this.FSaleUnitId = FSaleUnitId;
    }

    public Double getFSaleUnitIdRate() {
        return FSaleUnitIdRate;
    }

    public void setFSaleUnitIdRate(Double FSaleUnitIdRate) {
        this.FSaleUnitIdRate = FSaleUnitIdRate;
    }

    public String getFSaleUnitId_FName() {
        return FSaleUnitId_FName;
    }

    public void setFSaleUnitId_FName(String FSaleUnitIdFName) {
        FSaleUnitId_FName = FSaleUnitIdFName;
    }

    public String getFSaleUnitId_FNumber() {
        return FSaleUnitId_FNumber;
    }

    public void setFSaleUnitId_FNumber(String FSaleUnitIdFNumber) {
        FSaleUnitId_FNumber = FSaleUnitIdFNumber;
    }

    public Double getFSaleUnitQty() {
        return FSaleUnitQty;
    }

    public void setFSaleUnitQty(Double FSaleUnitQty) {
        this.FSaleUnitQty = FSaleUnitQty;
    }

    public int getFStoreUnitID() {
        return FStoreUnitID;
    }

    public void setFStoreUnitID(int FStoreUnitID) {
        this.FStoreUnitID = FStoreUnitID;
    }

    public Double getFStoreUnitIDRate() {
        return FStoreUnitIDRate;
    }

    public void setFStoreUnitIDRate(Double FStoreUnitIDRate) {
        this.FStoreUnitIDRate = FStoreUnitIDRate;
    }

    public String getFStoreUnitID_FName() {
        return FStoreUnitID_FName;
    }

    public void setFStoreUnitID_FName(String FStoreUnitIDFName) {
        FStoreUnitID_FName = FStoreUnitIDFName;
    }

    public String getFStoreUnitID_FNumber() {
        return FStoreUnitID_FNumber;
    }

    public void setFStoreUnitID_FNumber(String FStoreUnitIDFNumber) {
        FStoreUnitID_FNumber = FStoreUnitIDFNumber;
    }

    public Double getFStoreUnitQty() {
        return FStoreUnitQty;
    }

    public void setFStoreUnitQty(Double FStoreUnitQty) {
        this.FStoreUnitQty = FStoreUnitQty;
    }
}
