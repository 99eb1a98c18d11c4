/*
 * Carries the line-level data that goes with QMInspectBill: the same business type and
 * organisation and workshop pairs, plus an inspection scheme, an inspection count, operation
 * details and a first-inspection flag. Every field is public and has a plain getter and setter
 * that store their argument unchanged, so direct field access and the accessors can be used
 * interchangeably. The added fields start from fixed defaults instead of null.
 */
package com.hj.wms.model;

public class QMInspectBillEntry extends BillEntryModel {
    /**
     * The overridden accessors below read and write this field, so an entry reports "5" until it
     * is set, separately from the header's own value.
     */
    public String FBusinessType="5";//业务类型

    @Override
    public String getFBusinessType() {
        return FBusinessType;
    }

    @Override
    public void setFBusinessType(String FBusinessType) {
        this.FBusinessType = FBusinessType;
    }

    public String FPrdOrgId_FNumber;
    public String FPrdOrgId_FName;
    public String FWorkshopID_FNumber;
    public String FWorkshopID_FName;

    public String getFPrdOrgId_FNumber() {
        return FPrdOrgId_FNumber;
    }

    public void setFPrdOrgId_FNumber(String FPrdOrgId_FNumber) {
        this.FPrdOrgId_FNumber = FPrdOrgId_FNumber;
    }

    public String getFPrdOrgId_FName() {
        return FPrdOrgId_FName;
    }

    public void setFPrdOrgId_FName(String FPrdOrgId_FName) {
        this.FPrdOrgId_FName = FPrdOrgId_FName;
    }

    public String getFWorkshopID_FNumber() {
        return FWorkshopID_FNumber;
    }

    public void setFWorkshopID_FNumber(String FWorkshopID_FNumber) {
        this.FWorkshopID_FNumber = FWorkshopID_FNumber;
    }

    public String getFWorkshopID_FName() {
        return FWorkshopID_FName;
    }

    public void setFWorkshopID_FName(String FWorkshopID_FName) {
        this.FWorkshopID_FName = FWorkshopID_FName;
    }

    /***
     * 检验方案
     */
    public String FQCSchemeId_FNumber = "";
    public String FQCSchemeId_FName = "";
    public String getFQCSchemeId_FNumber() {
        return FQCSchemeId_FNumber;
    }

    public void setFQCSchemeId_FNumber(String FQCSchemeId_FNumber) {
        this.FQCSchemeId_FNumber = FQCSchemeId_FNumber;
    }

    public String getFQCSchemeId_FName() {
        return FQCSchemeId_FName;
    }

    public void setFQCSchemeId_FName(String FQCSchemeId_FName) {
        this.FQCSchemeId_FName = FQCSchemeId_FName;
    }

    /**************** 表体扩展****************/

    /***
     * 检验次数
     */
    public int FInspectTimes = 1;

    /**
     * The count starts at 1 for a new entry, and the setter accepts any int, including 0 or
     * negative values.
     */
    public  int getFInspectTimes(){
        return this.FInspectTimes;
    }

    public void setFInspectTimes(int inspectTimes){
        this.FInspectTimes = inspectTimes;
    }

    public int getFOperNumber() {
        return FOperNumber;
    }

    public void setFOperNumber(int FOperNumber) {
        this.FOperNumber = FOperNumber;
    }

    public String getFOperDescription() {
        return FOperDescription;
    }

    public void setFOperDescription(String FOperDescription) {
        this.FOperDescription = FOperDescription;
    }

    /**
     * Uses the JavaBeans "is" prefix because the property is a boolean.
     */
    public boolean isFIsFirstInspect() {
        return FIsFirstInspect;
    }

    public void setFIsFirstInspect(boolean FIsFirstInspect) {
        this.FIsFirstInspect = FIsFirstInspect;
    }

    /*****
     * 工序号
     */
    public int FOperNumber = 0;
    /***
     * 工序名称
     */
    public String FOperDescription = "";

    /**
     * Starts as false, so an entry is not marked as a first inspection until a caller sets it.
     */
    public boolean FIsFirstInspect=false;


}
