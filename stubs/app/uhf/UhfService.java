/*
 * Stand-in for the PDA vendor's UHF RFID service (the "olc_service_uhf" system service, vendor SDK,
 * not served). On this host getSystemService("olc_service_uhf") gives null, so a try or a test
 * sets CountingReportBillListActivity.mService = new UhfService() first and hands tags in through
 * reader.putTags(...).
 */
package app.uhf;

import app.uhf.reader.UhfReader;

public class UhfService {

    /** The 6C (EPC Gen2) reader. */
    public final UhfReader reader = new UhfReader();

    /** Powers the reader on. */
    public void start() {
        reader.setPowered(true);
    }

    /** Powers it off; inventories then find nothing. */
    public void stop() {
        reader.setPowered(false);
    }
}
