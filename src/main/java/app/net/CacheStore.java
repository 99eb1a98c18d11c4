/*
 * Keeps a process-wide key-value map whose entries can be dropped automatically after a delay by a
 * single scheduler thread. Every method here is synchronized on the class, and RemoveCacheTask
 * locks the same class monitor, so timed removals and direct calls do not interleave.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CacheStore {

    private static class CacheEntry {
        public Object value;
        public Future expiry;

        public CacheEntry(Object value, Future expiry) {
            this.value = value;
            this.expiry = expiry;
        }
    }

    public final static Map<String, CacheEntry> entries = new HashMap<>();

    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public synchronized static Object get(String key) {
        CacheEntry entry = entries.get(key);
        // A missing key and a key stored with a null value both return null.
        return entry == null ? null : entry.value;
    }

    public synchronized static Object remove(String key) {
        CacheEntry entry = entries.remove(key);
        if (entry == null) {
            return null;
        } else {
            if (entry.expiry != null) {
                // Cancelling the pending timer stops an old scheduled removal from later deleting
                // a newer entry stored under the same key.
                entry.expiry.cancel(true);
            }
            return entry.value;
        }
    }

    public synchronized static <T> T getAs(String key, Class<T> cls) {
        // Class.cast passes null through and throws ClassCastException for a value of another
        // type.
        return cls.cast(get(key));
    }

    public synchronized static void put(String key, Object value) {
        putWithExpiry(key, value, 0);
    }

    // millis <= 0 keeps the entry until it is replaced or removed
    public synchronized static void putWithExpiry(String key, Object value, long millis) {
        // Removing first cancels any earlier timer; e.g. storing a key again with 5000 ms before
        // its 1000 ms timer fires keeps the new value for the full 5000 ms.
        remove(key);
        if (millis > 0) {
            ScheduledFuture fu = scheduler.schedule(new RemoveCacheTask(key), millis, TimeUnit.MILLISECONDS);
            entries.put(key, new CacheEntry(value, fu));
        } else {
            entries.put(key, new CacheEntry(value, null));
        }
    }

}
