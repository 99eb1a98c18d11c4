/*
 * Holds one ReturnQtyField text that starts as "2" and can be replaced by any string, null
 * included.
 */
package com.hj.wms.model;

public class GetInvStockBusinessServiceMeta {
    public String ReturnQtyField = "2";

    public String getReturnQtyField() {
        return ReturnQtyField;
    }

    public void setReturnQtyField(String returnQtyField) {
        ReturnQtyField = returnQtyField;
    }
}
