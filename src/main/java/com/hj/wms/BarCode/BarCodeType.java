/*
 * Kinds of scanned code; each barcode model stores one in codetype.
 */
package com.hj.wms.BarCode;

//扫码类型
public enum BarCodeType {
    None, Material, Stock, Bill, ZXD, BZD, Emp, Res, Equ, ShiftSlice, ShiftGroup, Mould
}
