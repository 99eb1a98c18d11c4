/*
 * Bill model that adds a picker, an assistant and a note to BillModel. Each person is kept as an
 * int id plus FNumber and FName strings. All fields start at 0 or "", so getters return no null
 * unless a setter stores one.
 */
package com.hj.wms.model;

public class MisDelivery extends BillModel {


    public int FPickerId=0;
    public int F_PAEZ_Assistant=0;
    public String F_PAEZ_Assistant_FNumber="";
    public String F_PAEZ_Assistant_FName="";
    public String FPickerId_FNumber="";
    public String FNote="";
    public String FPickerId_FName="";

    public String getFNote() {
        return FNote;
    }

    public int getFPickerId() {
        return FPickerId;
    }

    public String getFPickerId_FName() {
        return FPickerId_FName;
    }

    public String getFPickerId_FNumber() {
        return FPickerId_FNumber;
    }

    public int getF_PAEZ_Assistant() {
        return F_PAEZ_Assistant;
    }

    public String getF_PAEZ_Assistant_FName() {
        return F_PAEZ_Assistant_FName;
    }

    public String getF_PAEZ_Assistant_FNumber() {
        return F_PAEZ_Assistant_FNumber;
    }

    public void setFNote(String FNote) {
        this.FNote = FNote;
    }

    /**
     * The three picker setters return this so they can be chained. The note and assistant setters
     * return void and end a chain.
     */
    public MisDelivery setFPickerId(int FPickerId) {
        this.FPickerId = FPickerId;
        return this;
    }

    public MisDelivery setFPickerId_FName(String FPickerId_FName) {
        this.FPickerId_FName = FPickerId_FName;
        return this;
    }

    public MisDelivery setFPickerId_FNumber(String FPickerId_FNumber) {
        this.FPickerId_FNumber = FPickerId_FNumber;
        return this;
    }

    /**
     * Returns void, unlike the picker setters, so it cannot appear mid-chain.
     */
    public void setF_PAEZ_Assistant(int F_PAEZ_Assistant) {
        this.F_PAEZ_Assistant = F_PAEZ_Assistant;
    }

    public void setF_PAEZ_Assistant_FName(String f_PAEZ_Assistant_FName) {
        F_PAEZ_Assistant_FName = f_PAEZ_Assistant_FName;
    }

    public void setF_PAEZ_Assistant_FNumber(String f_PAEZ_Assistant_FNumber) {
        F_PAEZ_Assistant_FNumber = f_PAEZ_Assistant_FNumber;
    }
}
