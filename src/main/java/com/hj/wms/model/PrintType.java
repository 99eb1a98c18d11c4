package com.hj.wms.model;

public enum PrintType {
    /**
     * The constant String means a text label; it is not java.lang.String.
     */
    String,//文字标签
    QR,//二维码打印
    BarCode//条形码打印
}
