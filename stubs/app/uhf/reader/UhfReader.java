/*
 * Stand-in for the vendor UHF SDK's 6C reader. No antenna here: tags come from putTags(), called
 * by a try or a test. One inventory round hands every tag waiting to doInventory, on the caller's
 * thread; with none waiting (or the reader off) it waits up to 50 ms and returns, so the app's
 * read loop does not spin.
 */
package app.uhf.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UhfReader {

    private final LinkedBlockingQueue<String> tags = new LinkedBlockingQueue<>();
    private volatile boolean powered;

    /** Set by UhfService.start()/stop(). */
    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    /** Tags now in the field, each hex RSSI(2) + PC(4) + EPC. */
    public void putTags(String... found) {
        for (String tag : found) {
            tags.add(tag);
        }
    }

    public void startInventory(UhfCallback callback) {
        try {
            if (!powered) {
                Thread.sleep(50);
                return;
            }
            String first = tags.poll(50, TimeUnit.MILLISECONDS);
            if (first == null) {
                return;
            }
            List<String> round = new ArrayList<>();
            round.add(first);
            tags.drainTo(round);
            callback.doInventory(round);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
