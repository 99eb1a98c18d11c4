/*
 * Stand-in for the Gprinter SDK's com.gprinter.io.BluetoothPort (vendor jar, not served): the port
 * to a Bluetooth label printer. There is no radio here: openPort() accepts any valid Bluetooth
 * address, and every block written to an open port is kept in SENT, in order, for a try or a test
 * to read (sentText() decodes them as the printer would, GB18030).
 */
package com.gprinter.io;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class BluetoothPort {

    public static final List<byte[]> SENT = Collections.synchronizedList(new ArrayList<byte[]>());

    private final String macAddress;
    private boolean open;

    public BluetoothPort(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean openPort() {
        open = macAddress != null && macAddress.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}");
        return open;
    }

    public boolean closePort() {
        open = false;
        return true;
    }

    public void writeDataImmediately(Vector<Byte> data) throws IOException {
        if (!open) {
            throw new IOException("port " + macAddress + " is not open");
        }
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        SENT.add(bytes);
    }

    public static String sentText() {
        StringBuilder text = new StringBuilder();
        synchronized (SENT) {
            for (byte[] block : SENT) {
                text.append(new String(block, Charset.forName("GB18030")));
            }
        }
        return text.toString();
    }
}
