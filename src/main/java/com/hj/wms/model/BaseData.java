/*
 * Base-data record built on the library's BaseModel: a number, a name and a description, plus
 * three extension slots. Each slot carries a value, a _Text string and a _label string, and the
 * name and number also have _label strings. All fields are public and reachable through getters
 * and setters. The setters for the number, name, description and extension values return this so
 * calls can be chained, while the _Text and _label setters return void.
 */
package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

public class BaseData extends BaseModel {
    /**
     * None of these fields has an initializer, so each is null until it is set, unlike the
     * empty-string defaults used by the other models here.
     */
    public String FNumber, FName,FDesc;
    public String FEx01, FEx02, FEx03;
    public String FEx01_Text, FEx02_Text, FEx03_Text;
    public String FEx01_label, FEx02_label, FEx03_label;

    public String FName_label;

    public String FNumber_label;

    public String getFDesc() {
        return FDesc;
    }

    /**
     * Returns this so a caller can chain setters, for example new
     * BaseData().setFNumber(n).setFName(m).setFDesc(d).
     */
    public BaseData setFDesc(String FDesc) {
        this.FDesc = FDesc;
        return this;
    }


    public String getFEx01() {
        return FEx01;
    }

    public BaseData setFEx01(String FEx01) {
        this.FEx01 = FEx01;
        return this;
    }
    public String getFEx02() {
        return FEx02;
    }

    public BaseData setFEx02(String FEx02) {
        this.FEx02 = FEx02;
        return this;
    }
    public String getFEx03() {
        return FEx03;
    }

    public BaseData setFEx03(String FEx03) {
        this.FEx03 = FEx03;
        return this;
    }

    public String getFEx01_Text() {
        return FEx01_Text;
    }

    /**
     * Returns void, unlike the value setters, so a call to it ends any setter chain.
     */
    public void setFEx01_Text(String FEx01_Text) {
        this.FEx01_Text = FEx01_Text;
    }

    public String getFEx02_Text() {
        return FEx02_Text;
    }

    public void setFEx02_Text(String FEx02_Text) {
        this.FEx02_Text = FEx02_Text;
    }

    public String getFEx03_Text() {
        return FEx03_Text;
    }

    public void setFEx03_Text(String FEx03_Text) {
        this.FEx03_Text = FEx03_Text;
    }

    public String getFEx01_label() {
        return FEx01_label;
    }

    public void setFEx01_label(String FEx01_label) {
        this.FEx01_label = FEx01_label;
    }

    public String getFEx02_label() {
        return FEx02_label;
    }

    public void setFEx02_label(String FEx02_label) {
        this.FEx02_label = FEx02_label;
    }

    public String getFEx03_label() {
        return FEx03_label;
    }

    public void setFEx03_label(String FEx03_label) {
        this.FEx03_label = FEx03_label;
    }
    public String getFNumber() {
        return FNumber;
    }

    public BaseData setFNumber(String FNumber) {
        this.FNumber = FNumber;
        return this;
    }

    public String getFName() {
        return FName;
    }

    public BaseData setFName(String FName) {
        this.FName = FName;
        return this;
    }

    public String getFName_label() {
        return FName_label;
    }

    public void setFName_label(String FName_label) {
        this.FName_label = FName_label;
    }

    public String getFNumber_label() {
        return FNumber_label;
    }

    public void setFNumber_label(String FNumber_label) {
        this.FNumber_label = FNumber_label;
    }
}
