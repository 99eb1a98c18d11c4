/* Stand-in for the vendor UHF SDK's inventory callback: tags as hex strings RSSI(2) + PC(4) + EPC. */
package app.uhf.reader;

import java.util.List;

public interface UhfCallback {

    void doInventory(List<String> tags);

    void doTIDAndEPC(List<String> tags);

    /** Does nothing; override what you need. */
    class Adapter implements UhfCallback {
        @Override
        public void doInventory(List<String> tags) {
        }

        @Override
        public void doTIDAndEPC(List<String> tags) {
        }
    }
}
