/*
 * Carries one employee record's number, name, quantity, work start and end text and work hours as
 * a Serializable BaseModel bean; the accessors only read or write single fields.
 */
package com.hj.wms.model;

import java.io.Serializable;

import zuo.biao.library.base.BaseModel;

/****
 * 员工信息设置
 *
 * */
public class EmpInfo extends BaseModel implements Serializable {

    public String FNumber;
    public String FName;
    /**
     * FEmpQty and FWorkHour are doubles starting at 0, while the string fields start null; nothing
     * derives FWorkHour from the two dates or checks that the end follows the start.
     */
    public double FEmpQty = 0;
    public String FWorkStartDate;
    public String FWorkEndDate;
    public double FWorkHour = 0;

    public EmpInfo() {
    }

    public double getFEmpQty() {
        return FEmpQty;
    }

    public String getFName() {
        return FName;
    }

    public String getFNumber() {
        return FNumber;
    }

    public String getFWorkEndDate() {
        return FWorkEndDate;
    }

    public double getFWorkHour() {
        return FWorkHour;
    }

    public String getFWorkStartDate() {
        return FWorkStartDate;
    }

    public void setFEmpQty(double FEmpQty) {
        this.FEmpQty = FEmpQty;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public void setFNumber(String FNumber) {
        this.FNumber = FNumber;
    }

    public void setFWorkEndDate(String FWorkEndDate) {
        this.FWorkEndDate = FWorkEndDate;
    }

    public void setFWorkHour(double FWorkHour) {
        this.FWorkHour = FWorkHour;
    }

    public void setFWorkStartDate(String FWorkStartDate) {
        this.FWorkStartDate = FWorkStartDate;
    }
}
