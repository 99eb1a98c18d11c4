/*
 * Carries the header strings of a counting report record: its bill number, creation date,
 * description, and name/number pairs for the asset org and the invent scheme. Every field is a
 * public String, so it can be read or written directly as well as through the getters. Each setter
 * returns this, so several can be chained in one expression.
 */
package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

public class CountingReport extends BaseModel {
    public String FAssetOrgId_FName;
    public String FAssetOrgId_FNumber;
    public String FBillNo;
    /**
     * Kept as plain text; nothing here parses or checks the date format, so whatever string is set
     * is returned as is.
     */
    public String FCreateDate;
    public String FDescription;
    public String FInventSchemeId_FBillNo;
    public String FInventSchemeId_FName;

    public String getFAssetOrgId_FName() {
        return FAssetOrgId_FName;
    }

    public String getFAssetOrgId_FNumber() {
        return FAssetOrgId_FNumber;
    }

    public String getFBillNo() {
        return FBillNo;
    }

    public String getFCreateDate() {
        return FCreateDate;
    }

    public String getFDescription() {
        return FDescription;
    }

    public String getFInventSchemeId_FBillNo() {
        return FInventSchemeId_FBillNo;
    }

    public String getFInventSchemeId_FName() {
        return FInventSchemeId_FName;
    }

    /**
     * Example chain: new CountingReport().setFBillNo(no).setFDescription(text) sets both fields
     * and yields the same object.
     */
    public CountingReport setFAssetOrgId_FName(String FAssetOrgId_FName) {
        this.FAssetOrgId_FName = FAssetOrgId_FName;
        return this;
    }

    public CountingReport setFAssetOrgId_FNumber(String FAssetOrgId_FNumber) {
        this.FAssetOrgId_FNumber = FAssetOrgId_FNumber;
        return this;
    }

    public CountingReport setFBillNo(String FBillNo) {
        this.FBillNo = FBillNo;
        return this;
    }

    public CountingReport setFCreateDate(String FCreateDate) {
        this.FCreateDate = FCreateDate;
        return this;
    }

    public CountingReport setFDescription(String FDescription) {
        this.FDescription = FDescription;
        return this;
    }

    public CountingReport setFInventSchemeId_FBillNo(String FInventSchemeId_FBillNo) {
        this.FInventSchemeId_FBillNo = FInventSchemeId_FBillNo;
        return this;
    }

    public CountingReport setFInventSchemeId_FName(String FInventSchemeId_FName) {
        this.FInventSchemeId_FName = FInventSchemeId_FName;
        return this;
    }
}
