/*
 * Bundles an inventory stock query as a service meta object plus a list of detail rows.
 */
package com.hj.wms.model;

import java.util.ArrayList;
import java.util.List;

public class GetInvStockArgs {
    public GetInvStockBusinessServiceMeta service;
    /**
     * StockDetailArg starts as an empty ArrayList, but setStockDetailArg replaces it with the
     * given list, null included; service starts null.
     */
    public List<GetInvStockDetailArg> StockDetailArg = new ArrayList<>();

    public GetInvStockBusinessServiceMeta getService() {
        return service;
    }

    public List<GetInvStockDetailArg> getStockDetailArg() {
        return StockDetailArg;
    }

    public void setService(GetInvStockBusinessServiceMeta service) {
        this.service = service;
    }

    public void setStockDetailArg(List<GetInvStockDetailArg> stockDetailArg) {
        StockDetailArg = stockDetailArg;
    }
}
