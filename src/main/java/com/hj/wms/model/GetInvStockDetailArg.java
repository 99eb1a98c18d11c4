/*
 * Describes one row of an inventory stock query: material, units and quantity, lot, dates, owner
 * and keeper, organisation, warehouse, location and status ids, plus BomId, AuxPropId, MtoNo and
 * ProjectNo. Each accessor reads or writes one field with no checks; ids default to 0 and text to
 * null.
 */
package com.hj.wms.model;

public class GetInvStockDetailArg {
    public long AuxPropId;
    /**
     * Nothing here converts between UnitId and BaseUnitId or checks BaseUnitQty, and as a double
     * the quantity keeps binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    public long BaseUnitId;
    public double BaseUnitQty;
    public long BomId;
    /**
     * ExpiryDate and ProductDate are free text; this class parses no date and does not check that
     * production comes before expiry.
     */
    public String ExpiryDate;
    public long KeeperId;
    /**
     * KeeperTypeId and OwnerTypeId are text while KeeperId and OwnerId are longs; each type and id
     * pair is set separately and never cross-checked.
     */
    public String KeeperTypeId;
    /**
     * LotId and LotText are independent: setting one leaves the other unchanged, so a row can
     * carry a lot id without text or the reverse.
     */
    public long LotId;
    public String LotText;
    public long MaterialId;
    public long MaterialMasterId;
    public String MtoNo;
    public long OwnerId;
    public String OwnerTypeId;
    public String ProductDate;
    public String ProjectNo;
    /**
     * Row starts at 0 for every new object and nothing here assigns distinct values, so rows in
     * one GetInvStockArgs list share 0 until the caller numbers them.
     */
    public int Row;
    /**
     * StockId, StockLocId and StockOrgId are separate longs; no check ties a location to its
     * warehouse or a warehouse to its organisation.
     */
    public long StockId;
    public long StockLocId;
    public long StockOrgId;
    public long StockStatusId;
    public long UnitId;

    public long getAuxPropId() {
        return AuxPropId;
    }

    public long getBaseUnitId() {
        return BaseUnitId;
    }

    public double getBaseUnitQty() {
        return BaseUnitQty;
    }

    public long getBomId() {
        return BomId;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public long getKeeperId() {
        return KeeperId;
    }

    public String getKeeperTypeId() {
        return KeeperTypeId;
    }

    public long getLotId() {
        return LotId;
    }

    public String getLotText() {
        return LotText;
    }

    public long getMaterialId() {
        return MaterialId;
    }

    public long getMaterialMasterId() {
        return MaterialMasterId;
    }

    public String getMtoNo() {
        return MtoNo;
    }

    public long getOwnerId() {
        return OwnerId;
    }

    public String getOwnerTypeId() {
        return OwnerTypeId;
    }

    public String getProductDate() {
        return ProductDate;
    }

    public String getProjectNo() {
        return ProjectNo;
    }

    public int getRow() {
        return Row;
    }

    public long getStockId() {
        return StockId;
    }

    public long getStockLocId() {
        return StockLocId;
    }

    public long getStockOrgId() {
        return StockOrgId;
    }

    public long getStockStatusId() {
        return StockStatusId;
    }

    public long getUnitId() {
        return UnitId;
    }

    public void setAuxPropId(long auxPropId) {
        AuxPropId = auxPropId;
    }

    public void setBaseUnitId(long baseUnitId) {
        BaseUnitId = baseUnitId;
    }

    public void setBaseUnitQty(double baseUnitQty) {
        BaseUnitQty = baseUnitQty;
    }

    public void setBomId(long bomId) {
        BomId = bomId;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public void setKeeperId(long keeperId) {
        KeeperId = keeperId;
    }

    public void setKeeperTypeId(String keeperTypeId) {
        KeeperTypeId = keeperTypeId;
    }

    public void setLotId(long lotId) {
        LotId = lotId;
    }

    public void setLotText(String lotText) {
        LotText = lotText;
    }

    public void setMaterialId(long materialId) {
        MaterialId = materialId;
    }

    public void setMaterialMasterId(long materialMasterId) {
        MaterialMasterId = materialMasterId;
    }

    public void setMtoNo(String mtoNo) {
        MtoNo = mtoNo;
    }

    public void setOwnerId(long ownerId) {
        OwnerId = ownerId;
    }

    public void setOwnerTypeId(String ownerTypeId) {
        OwnerTypeId = ownerTypeId;
    }

    public void setProductDate(String productDate) {
        ProductDate = productDate;
    }

    public void setProjectNo(String projectNo) {
        ProjectNo = projectNo;
    }

    public void setRow(int row) {
        Row = row;
    }

    public void setStockId(long stockId) {
        StockId = stockId;
    }

    public void setStockLocId(long stockLocId) {
        StockLocId = stockLocId;
    }

    public void setStockOrgId(long stockOrgId) {
        StockOrgId = stockOrgId;
    }

    public void setStockStatusId(long stockStatusId) {
        StockStatusId = stockStatusId;
    }

    public void setUnitId(long unitId) {
        UnitId = unitId;
    }
}
