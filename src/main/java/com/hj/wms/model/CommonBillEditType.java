/*
 * Two choices of bill edit kind: InStock or OutStock.
 */
package com.hj.wms.model;

public enum CommonBillEditType {
    InStock,

    OutStock;
}
