/*
 * Keeps auxiliary property results and per-material flag strings in CacheStore with no expiry,
 * under different key prefixes so the two kinds do not overwrite each other.
 */
package app.net;

import com.hj.wms.model.AuxPropResult;

public class AuxPropCache {
    public static String auxPropKeyPrefix = "AuxProp_";
    public static String isAuxPropKeyPrefix = "IsAuxProp_";

    public synchronized static AuxPropResult getAuxProp(long id) {
        // Keys join the prefix, an extra underscore and the id, e.g. id 42 gives AuxProp__42; the
        // value is cast to AuxPropResult, so anything else stored under that key makes this throw
        // ClassCastException.
        return CacheStore.getAs(auxPropKeyPrefix + "_" + id, AuxPropResult.class);
    }

    public synchronized static void putAuxProp(long id, Object auxProp) {
        CacheStore.put(auxPropKeyPrefix + "_" + id, auxProp);
    }

    public synchronized static void putIsAuxProp(long materialId, String data) {
        CacheStore.put(isAuxPropKeyPrefix + "_" + materialId, data);
    }

    public synchronized static String getIsAuxProp(long materialId) {
        return CacheStore.getAs(isAuxPropKeyPrefix + "_" + materialId, String.class);
    }

}
