/*
 * Holds one flex entry as a long FFlexId with FFlexNumber and FFlexName text; it is Serializable,
 * the strings start null, FFlexId starts at 0, and each accessor touches only its own field.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class FlexItem implements Serializable {
    public long FFlexId;
    public String FFlexNumber;
    public String FFlexName;

    public long getFFlexId() {
        return FFlexId;
    }

    public String getFFlexName() {
        return FFlexName;
    }

    public String getFFlexNumber() {
        return FFlexNumber;
    }

    public void setFFlexId(long FFlexId) {
        this.FFlexId = FFlexId;
    }

    public void setFFlexName(String FFlexName) {
        this.FFlexName = FFlexName;
    }

    public void setFFlexNumber(String FFlexNumber) {
        this.FFlexNumber = FFlexNumber;
    }
}
