/*
 * One serializable work-line record that extends the library's BaseModel. It holds an id, a line
 * number, a code, a name, a type, a quantity, work hours and start and end dates kept as strings.
 * Each instance gets a random UUID when it is built, so separate entries can be told apart even
 * when their other fields match.
 */
package com.hj.wms.model;

import java.io.Serializable;
import java.util.UUID;

import zuo.biao.library.base.BaseModel;

public class WorkEntry  extends BaseModel implements Serializable
{
    /**
     * A fresh random UUID is made for every new object, so two new entries practically never share
     * one. setFGuidID can overwrite it.
     */
    public String FGuidID = UUID.randomUUID().toString();//每条记录的唯一标识
    public int FDetailId = 0;//分录号
    public String FNumber;
    public String FName;
    public String FType;//类型
    /**
     * Quantity and hours are doubles, so fractional values such as 1.5 are allowed; both start at
     * 0.
     */
    public double FQty = 0;//数量
    public double FWorkHour = 0;//工时
    /**
     * Dates stay raw strings; nothing here parses or checks their format or order.
     */
    public String FWorkStartDate;
    public String FWorkEndDate;
    /**
     * Starts as "", while FNumber, FName, FType and the dates start as null.
     */
    public String WorkType = "";


    public String getFGuidID() {
        return FGuidID;
    }

    public void setFGuidID(String FGuidID) {
        this.FGuidID = FGuidID;
    }

    public int getFDetailId() {
        return FDetailId;
    }

    public void setFDetailId(int FDetailId) {
        this.FDetailId = FDetailId;
    }

    public String getFNumber() {
        return FNumber;
    }

    public void setFNumber(String FNumber) {
        this.FNumber = FNumber;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFType() {
        return FType;
    }

    public void setFType(String FType) {
        this.FType = FType;
    }

    public double getFQty() {
        return FQty;
    }

    public void setFQty(double FQty) {
        this.FQty = FQty;
    }

    public double getFWorkHour() {
        return FWorkHour;
    }

    public void setFWorkHour(double FWorkHour) {
        this.FWorkHour = FWorkHour;
    }

    public String getFWorkStartDate() {
        return FWorkStartDate;
    }

    public void setFWorkStartDate(String FWorkStartDate) {
        this.FWorkStartDate = FWorkStartDate;
    }

    public String getFWorkEndDate() {
        return FWorkEndDate;
    }

    public void setFWorkEndDate(String FWorkEndDate) {
        this.FWorkEndDate = FWorkEndDate;
    }

    public String getWorkType() {
        return WorkType;
    }

    public void setWorkType(String workType) {
        WorkType = workType;
    }
}
