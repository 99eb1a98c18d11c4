/*
 * Four dialog kinds: Copy, Delete, SumbitBill and ScanStock.
 */
package com.hj.wms.model;

public enum DialogType {
    Copy,

    Delete,

    SumbitBill,

    ScanStock;

}
