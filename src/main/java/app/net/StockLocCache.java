/*
 * Stores stock location results in CacheStore with no expiry, e.g. id 7 under StockLoc__7, and
 * reads them back cast to StockLocResult.
 */
package app.net;

import com.hj.wms.model.StockLocResult;

public class StockLocCache {
    public static String stockLocKeyPrefix = "StockLoc_";


    public synchronized static StockLocResult getStockLoc(long id) {
        return CacheStore.getAs(stockLocKeyPrefix + "_" + id, StockLocResult.class);
    }

    public synchronized static void putStockLoc(long id, Object stockLoc) {
        CacheStore.put(stockLocKeyPrefix + "_" + id, stockLoc);
    }

}
