/*
 * Stores stock location values in CacheStore with no expiry, e.g. id 7 under StockLocVal__7, and
 * reads them back cast to BaseData.
 */
package app.net;

import com.hj.wms.model.BaseData;

public class StockLocValCache {
    public static String stockLocValKeyPrefix = "StockLocVal_";

    public synchronized static BaseData getStockLocVal(long id) {
        return CacheStore.getAs(stockLocValKeyPrefix + "_" + id, BaseData.class);
    }

    public synchronized static void putStockLocVal(long id, Object stockLocVal) {
        CacheStore.put(stockLocValKeyPrefix + "_" + id, stockLocVal);
    }

}
