/*
 * Lists the bill operation types, each naming the push from purchase order to purchase inbound.
 */
package com.hj.wms.BillService;

/** 单据操作类型
 */
public enum BillServiceType {
    PurchaseOrderToStkInStock //采购订单下推采购入库单

    , 采购订单下推采购入库单
}
