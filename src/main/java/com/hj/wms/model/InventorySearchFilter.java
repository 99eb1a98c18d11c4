/*
 * Search criteria for inventory lookups. Organization, owner, material, aux property, stock and
 * location each appear as a long id plus number and name text, together with lot text, a tracking
 * number and an open-location flag. Every field starts at 0, "" or false rather than null, so a
 * fresh filter can be read without null checks. Every setter returns this, so criteria can be
 * chained. Implementing Serializable lets the whole filter be written as a serialized object.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class InventorySearchFilter implements Serializable {
    /**
     * An id of 0 is the starting value for each criterion. The ids here are long, while Inventory
     * stores stock, location and organization ids as int and the owner as a String, so values
     * copied between them need conversion.
     */
    public long FStockOrgId=0;
    public String FStockOrgId_FNumber="";
    public String FStockOrgId_FName="";

    public long FOwnerId=0;
    public String FOwnerId_FNumber="";
    public String FOwnerId_FName="";

    public long FMaterialId=0;
    public String FMaterialId_FNumber="";
    public String FMaterialId_FName="";

    public long FAuxPropId=0;
    public String FAuxPropId_FNumber="";
    public String FAuxPropId_FName="";

    /**
     * The lot is held only as free text, with no id or number field, unlike the other criteria.
     */
    public String FLot_Text="";
    public String FMtoNo="";

    public long FStockId=0;
    public String FStockId_FNumber="";
    public String FStockId_FName="";

    public long FStockLocId=0;
    public String FStockLocId_FNumber="";
    public String FStockLocId_FName="";

    /**
     * This is a boxed Boolean set to false, but the setter accepts null, so getFIsOpenLocation can
     * return null after such a call.
     */
    public Boolean FIsOpenLocation = false;

    public long getFAuxPropId() {
        return FAuxPropId;
    }

    public String getFAuxPropId_FName() {
        return FAuxPropId_FName;
    }

    public String getFAuxPropId_FNumber() {
        return FAuxPropId_FNumber;
    }

    public Boolean getFIsOpenLocation() {
        return FIsOpenLocation;
    }

    public String getFLot_Text() {
        return FLot_Text;
    }

    public long getFMaterialId() {
        return FMaterialId;
    }

    public String getFMaterialId_FName() {
        return FMaterialId_FName;
    }

    public String getFMaterialId_FNumber() {
        return FMaterialId_FNumber;
    }

    public String getFMtoNo() {
        return FMtoNo;
    }

    public long getFOwnerId() {
        return FOwnerId;
    }

    public String getFOwnerId_FName() {
        return FOwnerId_FName;
    }

    public String getFOwnerId_FNumber() {
        return FOwnerId_FNumber;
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

    public long getFStockOrgId() {
        return FStockOrgId;
    }

    public String getFStockOrgId_FName() {
        return FStockOrgId_FName;
    }

    public String getFStockOrgId_FNumber() {
        return FStockOrgId_FNumber;
    }

    /**
     * For example, new InventorySearchFilter().setFStockId(3).setFMaterialId(7) sets two criteria
     * and leaves every other id at 0 and every text at "".
     */
    public InventorySearchFilter setFAuxPropId(long FAuxPropId) {
        this.FAuxPropId = FAuxPropId;
        return this;
    }

    public InventorySearchFilter setFAuxPropId_FName(String FAuxPropId_FName) {
        this.FAuxPropId_FName = FAuxPropId_FName;
        return this;
    }

    public InventorySearchFilter setFAuxPropId_FNumber(String FAuxPropId_FNumber) {
        this.FAuxPropId_FNumber = FAuxPropId_FNumber;
        return this;
    }

    /**
     * Null is stored as given, with no fallback to false.
     */
    public InventorySearchFilter setFIsOpenLocation(Boolean FIsOpenLocation) {
        this.FIsOpenLocation = FIsOpenLocation;
        return this;
    }

    /**
     * The lot text is stored without trimming, so " " and "" are kept as different values.
     */
    public InventorySearchFilter setFLot_Text(String FLot_Text) {
        this.FLot_Text = FLot_Text;
        return this;
    }

    public InventorySearchFilter setFMaterialId(long FMaterialId) {
        this.FMaterialId = FMaterialId;
        return this;
    }

    public InventorySearchFilter setFMaterialId_FName(String FMaterialId_FName) {
        this.FMaterialId_FName = FMaterialId_FName;
        return this;
    }

    public InventorySearchFilter setFMaterialId_FNumber(String FMaterialId_FNumber) {
        this.FMaterialId_FNumber = FMaterialId_FNumber;
        return this;
    }

    public InventorySearchFilter setFMtoNo(String FMtoNo) {
        this.FMtoNo = FMtoNo;
        return this;
    }

    public InventorySearchFilter setFOwnerId(long FOwnerId) {
        this.FOwnerId = FOwnerId;
        return this;
    }

    public InventorySearchFilter setFOwnerId_FName(String FOwnerId_FName) {
        this.FOwnerId_FName = FOwnerId_FName;
        return this;
    }

    public InventorySearchFilter setFOwnerId_FNumber(String FOwnerId_FNumber) {
        this.FOwnerId_FNumber = FOwnerId_FNumber;
        return this;
    }

    /**
     * Setting a stock id leaves FStockId_FNumber and FStockId_FName as they were, so the caller
     * keeps the id and its text consistent.
     */
    public InventorySearchFilter setFStockId(long FStockId) {
        this.FStockId = FStockId;
        return this;
    }

    public InventorySearchFilter setFStockId_FName(String FStockId_FName) {
        this.FStockId_FName = FStockId_FName;
        return this;
    }

    public InventorySearchFilter setFStockId_FNumber(String FStockId_FNumber) {
        this.FStockId_FNumber = FStockId_FNumber;
        return this;
    }

    public InventorySearchFilter setFStockLocId(long FStockLocId) {
        this.FStockLocId = FStockLocId;
        return this;
    }

    public InventorySearchFilter setFStockLocId_FName(String FStockLocId_FName) {
        this.FStockLocId_FName = FStockLocId_FName;
        return this;
    }

    public InventorySearchFilter setFStockLocId_FNumber(String FStockLocId_FNumber) {
        this.FStockLocId_FNumber = FStockLocId_FNumber;
        return this;
    }

    /**
     * The organization id and its text are again independent, and nothing here checks that a stock
     * or location belongs to the chosen organization.
     */
    public InventorySearchFilter setFStockOrgId(long FStockOrgId) {
        this.FStockOrgId = FStockOrgId;
        return this;
    }

    public InventorySearchFilter setFStockOrgId_FName(String FStockOrgId_FName) {
        this.FStockOrgId_FName = FStockOrgId_FName;
        return this;
    }

    public InventorySearchFilter setFStockOrgId_FNumber(String FStockOrgId_FNumber) {
        this.FStockOrgId_FNumber = FStockOrgId_FNumber;
        return this;
    }
}
