/*
 * Holds the header data of a bill: a business-type code, plus a number-and-name pair for a
 * production organisation and another for a workshop. Each value is a public field that also has a
 * plain getter and setter, and the setters store their argument without checking it. The
 * business-type accessors override the ones in BillModel but read and write this class's own
 * field, so a new instance reports "5" until something sets it.
 */
package com.hj.wms.model;

public class QMInspectBill extends BillModel {

    @Override
    public String getFBusinessType() {
        return FBusinessType;
    }

    @Override
    public void setFBusinessType(String FBusinessType) {
        this.FBusinessType = FBusinessType;
    }

    /**
     * Because the field is public, callers can write it directly and skip the setter, and the
     * getter then returns whatever was written.
     */
    public String FBusinessType="5";//业务类型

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
}
