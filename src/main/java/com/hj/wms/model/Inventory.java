/*
 * One stock record for a material at a warehouse, a location and a stock organization. It carries
 * each id next to its number and name text, along with lot and tracking data, owner, units, dates,
 * an available quantity, a chosen quantity and a selection flag. Most setters return this so calls
 * can chain. Those for the base unit fields, expiry period and unit, the two management flags,
 * master id, specification and Row return void and end a chain. The fields are public, so
 * accessors and direct access share one state, and the class inherits from BaseModel.
 */
package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

public class Inventory extends BaseModel {
    /**
     * The record id is kept as text, while the material, stock, location, organization and unit
     * ids below are int.
     */
    public String FInventoryID;
    public int FMaterialId;

    public String FMaterialId_FNumber;//物料编码
    public String FMaterialId_FName;//物料名称
    public String FMaterialId_FSpecification;//物料规格

    /**
     * The aux property is held as an id string plus its number and name, unlike FMaterialId, which
     * is an int.
     */
    public String FAuxPropId_FNumber;
    public String FAuxPropId_FName;
    public String FAuxPropId;


    /**
     * Both flags are boxed Boolean with no initializer, so they read null until set, and unboxing
     * them to boolean before that throws a NullPointerException.
     */
    public Boolean FIsBatchManage;//批号管理
    public Boolean FIsKFPeriod;//保质期管理
    /**
     * The lot id (FLot) and the lot number text (FLot_FNumber) are set separately, and neither
     * setter updates the other.
     */
    public String FLot;//批号Id
    public String FLot_FNumber;//批号编码
    public String FMtoNo;//计划跟踪号

    /**
     * Both quantities start at 0.0, and nothing in this class checks FSelectQty against FAVBQty,
     * so any limit on what may be selected is applied by callers.
     */
    public double FAVBQty;//可用库存
    public double FSelectQty;//选取数量

    /**
     * This is stored beside the stock-unit fields with no conversion done here, so FBASEQTY and
     * the stock-unit quantity are kept in step only by whoever sets them.
     */
    public double FBASEQTY;//基本单位数量

    /**
     * The owner id is a String, unlike the int ids for stock, location and organization, so
     * copying it into the long ids of InventorySearchFilter needs parsing.
     */
    public String FOwnerId;//货主
    public String FOwnerId_FNumber;//货主编码
    public String FOwnerId_FName;//货主名称

    public String FOwnerTypeId;//货主类型
    /**
     * Both dates are plain strings with no parsing or checking here, so they hold whatever format
     * the setter is given, and they start as null.
     */
    public String FProduceDate;//生产日期
    public String FExpiryDate;//到期日期

    public int  FStockId;//仓库ID
    public String FStockId_FNumber;//仓库编号
    public String FStockId_FName;//仓库名称

    public int FStockLocId;//仓位ID
    public String FStockLocId_FNumber;//仓位编号
    public String FStockLocId_FName;//仓位名称

    /**
     * The three organization fields are the id, the number and the name, in the same pattern as
     * stock and location.
     */
    public int FStockOrgId;//库存组织
    public String FStockOrgId_FNumber;//库存组织
    public String FStockOrgId_FName;//库存组织

    public int FStockUnitId;//计量单位ID
    public String FStockUnitId_FNumber;//计量单位编号
    public String FStockUnitId_FName;//计量单位名称

    public int FBaseUnitId;//基本单位ID
    public String FBaseUnitId_FNumber;//基本单位编号
    public String FBaseUnitId_FName;//基本单位名称

    /**
     * The selection flag starts false; it is read through isSelect and written through setSelect,
     * which chains.
     */
    public boolean IsSelect=false;

    /**
     * Row has no initializer, so it is 0 until setRow is called.
     */
    public int Row;//行号

    public int FMasterId;
    /**
     * These two start as 0 and "" rather than null, so reading them on a fresh record needs no
     * null check, unlike the date strings.
     */
    public int FExpPeriod = 0;
    public String FExpUnit = "";

    public double getFAVBQty() {
        return FAVBQty;
    }

    public String getFAuxPropId() {
        return FAuxPropId;
    }

    public String getFAuxPropId_FName() {
        return FAuxPropId_FName;
    }

    public String getFAuxPropId_FNumber() {
        return FAuxPropId_FNumber;
    }

    public double getFBASEQTY() {
        return FBASEQTY;
    }

    public int getFBaseUnitId() {
        return FBaseUnitId;
    }

    public String getFBaseUnitId_FName() {
        return FBaseUnitId_FName;
    }

    public String getFBaseUnitId_FNumber() {
        return FBaseUnitId_FNumber;
    }

    public int getFExpPeriod() {
        return FExpPeriod;
    }

    public String getFExpUnit() {
        return FExpUnit;
    }

    public String getFExpiryDate() {
        return FExpiryDate;
    }

    public String getFInventoryID() {
        return FInventoryID;
    }

    public Boolean getFIsBatchManage() {
        return FIsBatchManage;
    }

    public Boolean getFIsKFPeriod() {
        return FIsKFPeriod;
    }

    public String getFLot() {
        return FLot;
    }

    public String getFLot_FNumber() {
        return FLot_FNumber;
    }

    public int getFMasterId() {
        return FMasterId;
    }

    public int getFMaterialId() {
        return FMaterialId;
    }

    public String getFMaterialId_FName() {
        return FMaterialId_FName;
    }

    public String getFMaterialId_FNumber() {
        return FMaterialId_FNumber;
    }

    public String getFMaterialId_FSpecification() {
        return FMaterialId_FSpecification;
    }

    public String getFMtoNo() {
        return FMtoNo;
    }

    public String getFOwnerId() {
        return FOwnerId;
    }

    public String getFOwnerId_FName() {
        return FOwnerId_FName;
    }

    public String getFOwnerId_FNumber() {
        return FOwnerId_FNumber;
    }

    public String getFOwnerTypeId() {
        return FOwnerTypeId;
    }

    public String getFProduceDate() {
        return FProduceDate;
    }

    public double getFSelectQty() {
        return FSelectQty;
    }

    public int getFStockId() {
        return FStockId;
    }

    public String getFStockId_FName() {
        return FStockId_FName;
    }

    public String getFStockId_FNumber() {
        return FStockId_FNumber;
    }

    public int getFStockLocId() {
        return FStockLocId;
    }

    public String getFStockLocId_FName() {
        return FStockLocId_FName;
    }

    public String getFStockLocId_FNumber() {
        return FStockLocId_FNumber;
    }

    public int getFStockOrgId() {
        return FStockOrgId;
    }

    public String getFStockOrgId_FName() {
        return FStockOrgId_FName;
    }

    public String getFStockOrgId_FNumber() {
        return FStockOrgId_FNumber;
    }

    public int getFStockUnitId() {
        return FStockUnitId;
    }

    public String getFStockUnitId_FName() {
        return FStockUnitId_FName;
    }

    public String getFStockUnitId_FNumber() {
        return FStockUnitId_FNumber;
    }

    public int getRow() {
        return Row;
    }

    /**
     * A boolean getter using the is prefix instead of get, so bean-style tools see the property as
     * select.
     */
    public boolean isSelect() {
        return IsSelect;
    }

    /**
     * Chained setters allow, for example, new Inventory().setFAVBQty(10).setFSelectQty(4), which
     * leaves 10 available and 4 selected on the one object.
     */
    public Inventory setFAVBQty(double FAVBQty) {
        this.FAVBQty = FAVBQty;
        return this;
    }

    public Inventory setFAuxPropId(String FAuxPropId) {
        this.FAuxPropId = FAuxPropId;
        return this;
    }

    public Inventory setFAuxPropId_FName(String FAuxPropId_FName) {
        this.FAuxPropId_FName = FAuxPropId_FName;
        return this;
    }

    public Inventory setFAuxPropId_FNumber(String FAuxPropId_FNumber) {
        this.FAuxPropId_FNumber = FAuxPropId_FNumber;
        return this;
    }

    public Inventory setFBASEQTY(double FBASEQTY) {
        this.FBASEQTY = FBASEQTY;
        return this;
    }

    /**
     * The base unit setters return void, so a chain that reaches them stops there, and further
     * setters need a separate statement.
     */
    public void setFBaseUnitId(int FBaseUnitId) {
        this.FBaseUnitId = FBaseUnitId;
    }

    public void setFBaseUnitId_FName(String FBaseUnitId_FName) {
        this.FBaseUnitId_FName = FBaseUnitId_FName;
    }

    public void setFBaseUnitId_FNumber(String FBaseUnitId_FNumber) {
        this.FBaseUnitId_FNumber = FBaseUnitId_FNumber;
    }

    public void setFExpPeriod(int FExpPeriod) {
        this.FExpPeriod = FExpPeriod;
    }

    public void setFExpUnit(String FExpUnit) {
        this.FExpUnit = FExpUnit;
    }

    /**
     * The string is stored as given, so an empty or null expiry date passes through unchanged.
     */
    public Inventory setFExpiryDate(String FExpiryDate) {
        this.FExpiryDate = FExpiryDate;
        return this;
    }

    public Inventory setFInventoryID(String FInventoryID) {
        this.FInventoryID = FInventoryID;
        return this;
    }

    public void setFIsBatchManage(Boolean FIsBatchManage) {
        this.FIsBatchManage = FIsBatchManage;
    }

    public void setFIsKFPeriod(Boolean FIsKFPeriod) {
        this.FIsKFPeriod = FIsKFPeriod;
    }

    public Inventory setFLot(String FLot) {
        this.FLot = FLot;
        return this;
    }

    public Inventory setFLot_FNumber(String FLot_FNumber) {
        this.FLot_FNumber = FLot_FNumber;
        return this;
    }

    public void setFMasterId(int FMasterId) {
        this.FMasterId = FMasterId;
    }

    /**
     * Setting the material id does not touch FMaterialId_FNumber or FMaterialId_FName, so callers
     * keep the id and its text in step.
     */
    public Inventory setFMaterialId(int FMaterialId) {
        this.FMaterialId = FMaterialId;
        return this;
    }

    public Inventory setFMaterialId_FName(String FMaterialId_FName) {
        this.FMaterialId_FName = FMaterialId_FName;
        return this;
    }

    public Inventory setFMaterialId_FNumber(String FMaterialId_FNumber) {
        this.FMaterialId_FNumber = FMaterialId_FNumber;
        return this;
    }

    public void setFMaterialId_FSpecification(String FMaterialId_FSpecification) {
        this.FMaterialId_FSpecification = FMaterialId_FSpecification;
    }

    public Inventory setFMtoNo(String FMtoNo) {
        this.FMtoNo = FMtoNo;
        return this;
    }

    public Inventory setFOwnerId(String FOwnerId) {
        this.FOwnerId = FOwnerId;
        return this;
    }

    public Inventory setFOwnerId_FName(String FOwnerId_FName) {
        this.FOwnerId_FName = FOwnerId_FName;
        return this;
    }

    public Inventory setFOwnerId_FNumber(String FOwnerId_FNumber) {
        this.FOwnerId_FNumber = FOwnerId_FNumber;
        return this;
    }

    public Inventory setFOwnerTypeId(String FOwnerTypeId) {
        this.FOwnerTypeId = FOwnerTypeId;
        return this;
    }

    public Inventory setFProduceDate(String FProduceDate) {
        this.FProduceDate = FProduceDate;
        return this;
    }

    public Inventory setFSelectQty(double FSelectQty) {
        this.FSelectQty = FSelectQty;
        return this;
    }

    public Inventory setFStockId(int FStockId) {
        this.FStockId = FStockId;
        return this;
    }

    public Inventory setFStockId_FName(String FStockId_FName) {
        this.FStockId_FName = FStockId_FName;
        return this;
    }

    public Inventory setFStockId_FNumber(String FStockId_FNumber) {
        this.FStockId_FNumber = FStockId_FNumber;
        return this;
    }

    public Inventory setFStockLocId(int FStockLocId) {
        this.FStockLocId = FStockLocId;
        return this;
    }

    public Inventory setFStockLocId_FName(String FStockLocId_FName) {
        this.FStockLocId_FName = FStockLocId_FName;
        return this;
    }

    public Inventory setFStockLocId_FNumber(String FStockLocId_FNumber) {
        this.FStockLocId_FNumber = FStockLocId_FNumber;
        return this;
    }

    public Inventory setFStockOrgId(int FStockOrgId) {
        this.FStockOrgId = FStockOrgId;
        return this;
    }

    public Inventory setFStockOrgId_FName(String FStockOrgId_FName) {
        this.FStockOrgId_FName = FStockOrgId_FName;
        return this;
    }

    public Inventory setFStockOrgId_FNumber(String FStockOrgId_FNumber) {
        this.FStockOrgId_FNumber = FStockOrgId_FNumber;
        return this;
    }

    public Inventory setFStockUnitId(int FStockUnitId) {
        this.FStockUnitId = FStockUnitId;
        return this;
    }

    public Inventory setFStockUnitId_FName(String FStockUnitId_FName) {
        this.FStockUnitId_FName = FStockUnitId_FName;
        return this;
    }

    public Inventory setFStockUnitId_FNumber(String FStockUnitId_FNumber) {
        this.FStockUnitId_FNumber = FStockUnitId_FNumber;
        return this;
    }

    /**
     * setRow returns void, unlike setSelect below, so it cannot sit inside a chain.
     */
    public void setRow(int row) {
        Row = row;
    }

    /**
     * Writes IsSelect and returns this, so a record can be marked and configured in one
     * expression, such as setSelect(true).setFSelectQty(2).
     */
    public Inventory setSelect(boolean select) {
        IsSelect = select;
        return this;
    }
}
