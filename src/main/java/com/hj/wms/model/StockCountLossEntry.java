package com.hj.wms.model;

/**
 * 盘亏单明细
 */

public class StockCountLossEntry extends BillEntryModel {
}
