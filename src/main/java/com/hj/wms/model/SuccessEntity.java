/*
 * Holds one success record of three values, DIndex, Id and Number, which default to 0, 0 and the
 * empty string, so an unfilled record reports those values rather than null.
 */
package com.hj.wms.model;

public class SuccessEntity {
    public int DIndex = 0;
    public int Id = 0;
    public String Number = "";

    public int getDIndex() {
        return DIndex;
    }

    public void setDIndex(int DIndex) {
        this.DIndex = DIndex;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }
}
