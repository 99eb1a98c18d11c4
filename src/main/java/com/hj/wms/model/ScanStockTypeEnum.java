package com.hj.wms.model;

/**
 * Constants follow the numbered list below. Reordering them changes each ordinal().
 */
public enum ScanStockTypeEnum {
    /**
     * 1.面板穿透库存
     * 2.面板穿透库存（客户）
     * 3. 面板穿透库存 所属机构
     */
    StockToMaterial,
    StockToAll,
    StockToAllIn
}
