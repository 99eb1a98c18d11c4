/*
 * Holds the header of an inspection bill on top of BillModel: bill type, business type and
 * workshop, each as a code and name pair, plus the inspection total and the source bill number.
 * All values sit in public fields mirrored by plain getters and setters. Only FInspectQty is
 * initialised, and the string fields start as null.
 */
package com.hj.wms.model;

public class QMInspect extends BillModel {



    public String	FBillTypeID_FNumber;		//	单据类型（编码）

    public String	FBillTypeID_FName;		//	单据类型（名称）

    public String	FBusinessType_FNumber;		//	业务类型（编码）



    public String FBusinessType_FName;		//	业务类型（名称）


    public String	FWorkshopID_FNumber;				//	生产车间（编码）


    public String FWorkshopID_FName;				//	生产车间（名称）
    /**
     * A boxed Double that starts at 0.0. The setter accepts null, after which unboxing the
     * getter's result in arithmetic throws NullPointerException.
     */
    public Double FInspectQty = 0.0;              //Decimal	检验总数

    public String FSrcBillNo; //	源单编号



    public String getFBillTypeID_FNumber() {
        return FBillTypeID_FNumber;
    }

    public void setFBillTypeID_FNumber(String FBillTypeID_FNumber) {
        this.FBillTypeID_FNumber = FBillTypeID_FNumber;
    }

    public String getFBillTypeID_FName() {
        return FBillTypeID_FName;
    }

    public void setFBillTypeID_FName(String FBillTypeID_FName) {
        this.FBillTypeID_FName = FBillTypeID_FName;
    }

    public String getFBusinessType_FNumber() {
        return FBusinessType_FNumber;
    }

    public void setFBusinessType_FNumber(String FBusinessType_FNumber) {
        this.FBusinessType_FNumber = FBusinessType_FNumber;
    }

    public String getFBusinessType_FName() {
        return FBusinessType_FName;
    }

    public void setFBusinessType_FName(String FBusinessType_FName) {
        this.FBusinessType_FName = FBusinessType_FName;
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

    public Double getFInspectQty() {
        return FInspectQty;
    }

    public void setFInspectQty(Double FInspectQty) {
        this.FInspectQty = FInspectQty;
    }

    /**
     * Returns null until set, because the field has no initializer.
     */
    public String getFSrcBillNo() {
        return FSrcBillNo;
    }

    public void setFSrcBillNo(String FSrcBillNo) {
        this.FSrcBillNo = FSrcBillNo;
    }
}
