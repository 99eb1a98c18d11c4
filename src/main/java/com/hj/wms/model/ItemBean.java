/*
 * Generic four-string holder with a key, a value and two note fields, each with a getter and a
 * void setter. All four start null because none has an initializer.
 */
package com.hj.wms.model;

public class ItemBean {
    public String key;
    public String value;
    public String note1;
    public String note2;

    public String getKey() {
        return key;
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
