/*
 * One material line with an id, number, name, specification, group name and an integer quantity.
 * Every field defaults to 0 or "" rather than null, and every setter returns this so a line can be
 * built in one chained expression.
 */
package com.hj.wms.model;

public class MaterialSimple {
    public int FMaterialId=0;//物料编号
    public String FNumber = "";//物料编码
    public String FName = "";//物料名称
    public String FSpecification = "";//规格型号
    /**
     * The group is stored as plain text, not as a MaterialGroup object. The link to a group exists
     * only when a MaterialGroup holds this item in ListMaterial.
     */
    public String FMaterialGroup = "";//物料分组
    /**
     * The quantity is an int, so fractional amounts cannot be stored, unlike the double quantities
     * in Inventory. MaterialGroup.FAllQty is likewise an int total of such values.
     */
    public int FQty=0;//数量

    public String getFMaterialGroup() {
        return FMaterialGroup;
    }

    public int getFMaterialId() {
        return FMaterialId;
    }

    public String getFName() {
        return FName;
    }

    public String getFNumber() {
        return FNumber;
    }

    public int getFQty() {
        return FQty;
    }

    public String getFSpecification() {
        return FSpecification;
    }

    public MaterialSimple setFMaterialGroup(String FMaterialGroup) {
        this.FMaterialGroup = FMaterialGroup;
        return this;
    }

    public MaterialSimple setFMaterialId(int FMaterialId) {
        this.FMaterialId = FMaterialId;
        return this;
    }

    public MaterialSimple setFName(String FName) {
        this.FName = FName;
        return this;
    }

    public MaterialSimple setFNumber(String FNumber) {
        this.FNumber = FNumber;
        return this;
    }

    /**
     * Negative or zero quantities are stored without any check.
     */
    public MaterialSimple setFQty(int FQty) {
        this.FQty = FQty;
        return this;
    }

    public MaterialSimple setFSpecification(String FSpecification) {
        this.FSpecification = FSpecification;
        return this;
    }
}
