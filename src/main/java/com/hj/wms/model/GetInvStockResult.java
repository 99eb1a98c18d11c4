/*
 * Plain data holder that pairs a material and a row number with a stock quantity in one unit and
 * the same stock in a base unit. Ids are long and quantities are double. The fields are public, so
 * the getters, the setters and direct field access all reach the same storage.
 */
package com.hj.wms.model;

public class GetInvStockResult {
    public int Row;
    public long BaseUnitId;
    public double StockBaseUnitQty;
    public long UnitId;
    public long MaterialId;
    public double StockQty;

    public long getBaseUnitId() {
        return BaseUnitId;
    }

    public long getMaterialId() {
        return MaterialId;
    }

    public int getRow() {
        return Row;
    }

    public double getStockBaseUnitQty() {
        return StockBaseUnitQty;
    }

    public double getStockQty() {
        return StockQty;
    }

    public long getUnitId() {
        return UnitId;
    }

    public void setBaseUnitId(long baseUnitId) {
        BaseUnitId = baseUnitId;
    }

    public void setMaterialId(long materialId) {
        MaterialId = materialId;
    }

    public void setRow(int row) {
        Row = row;
    }

    public void setStockBaseUnitQty(double stockBaseUnitQty) {
        StockBaseUnitQty = stockBaseUnitQty;
    }

    public void setStockQty(double stockQty) {
        StockQty = stockQty;
    }

    public void setUnitId(long unitId) {
        UnitId = unitId;
    }
}
