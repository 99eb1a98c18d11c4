/*
 * Drops one CacheStore key when the scheduler runs it, holding the same class lock the store's
 * methods use.
 */
package app.net;

public final class RemoveCacheTask implements Runnable {

    public final String key;

    public RemoveCacheTask(String key) {
        this.key = key;

    }

    @Override
    public void run() {
        synchronized (CacheStore.class) {
            CacheStore.entries.remove(key);
        }
    }
}
