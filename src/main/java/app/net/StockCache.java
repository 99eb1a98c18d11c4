/*
 * Stores Stock values in CacheStore with no expiry under the prefix, an extra underscore and the
 * id, and reads them back cast to Stock.
 */
package app.net;

import com.hj.wms.model.Stock;

public class StockCache {
    public static String stockKeyPrefix = "Stock_";

    public synchronized static Stock getStock(long id) {
        return CacheStore.getAs(stockKeyPrefix + "_" + id, Stock.class);
    }

    public synchronized static void putStock(long id, Object stock) {
        CacheStore.put(stockKeyPrefix + "_" + id, stock);
    }

}
