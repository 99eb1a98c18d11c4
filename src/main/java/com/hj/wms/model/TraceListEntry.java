/*
 * Adds four fields to BillEntryModel: FSourceBillTypeText, FSourceBillType, FSourceBillNo and
 * FSourceDate. All are Strings that start empty rather than null, each with a getter and setter.
 * FSourceDate is kept as text, so any ordering or date arithmetic on it needs an explicit parse by
 * the caller.
 */
package com.hj.wms.model;

public class TraceListEntry extends BillEntryModel {
    public String FSourceBillTypeText = "";
    public String FSourceBillType = "";
    public String FSourceBillNo = "";
    public String FSourceDate = "";

    public String getFSourceBillNo() {
        return FSourceBillNo;
    }

    public void setFSourceBillNo(String FSourceBillNo) {
        this.FSourceBillNo = FSourceBillNo;
    }

    public String getFSourceBillType() {
        return FSourceBillType;
    }

    public void setFSourceBillType(String FSourceBillType) {
        this.FSourceBillType = FSourceBillType;
    }

    public String getFSourceBillTypeText() {
        return FSourceBillTypeText;
    }

    public void setFSourceBillTypeText(String FSourceBillTypeText) {
        this.FSourceBillTypeText = FSourceBillTypeText;
    }

    public String getFSourceDate() {
        return FSourceDate;
    }

    public void setFSourceDate(String FSourceDate) {
        this.FSourceDate = FSourceDate;
    }
}
