package gprinter;

import android.util.Log;

import com.gprinter.io.BluetoothPort;

import java.io.IOException;
import java.util.Vector;

/**
 * 打印机连接管理（Gprinter demo 的连接工厂）。One manager per printer id, kept in
 * deviceConnFactoryManagers. PrinterService builds it for the default printer's MAC address, and
 * PrinterDisconnector opens its port on the printer thread.
 */
public class DeviceConnFactoryManager {

    public static final String TAG = DeviceConnFactoryManager.class.getSimpleName();

    public static DeviceConnFactoryManager[] deviceConnFactoryManagers = new DeviceConnFactoryManager[4];

    public final int id;
    public final CONN_METHOD connMethod;
    public final String macAddress;
    /** The open port, null until openPort() succeeds and after closePort(). */
    public BluetoothPort mPort;

    /** Registers the new manager under build.id, replacing any earlier one. */
    public DeviceConnFactoryManager(Build build) {
        this.id = build.id;
        this.connMethod = build.connMethod;
        this.macAddress = build.macAddress;
        deviceConnFactoryManagers[id] = this;
    }

    public void openPort() {
        if (connMethod == CONN_METHOD.BLUETOOTH) {
            BluetoothPort port = new BluetoothPort(macAddress);
            if (port.openPort()) {
                mPort = port;
                Log.d(TAG, "openPort() id -> " + id + " " + macAddress);
            } else {
                Log.e(TAG, "openPort() failed, id -> " + id + " " + macAddress);
            }
        }
    }

    public void closePort(int id) {
        if (mPort != null) {
            mPort.closePort();
            mPort = null;
        }
        Log.d(TAG, "closePort() id -> " + id);
    }

    /** Sends a command buffer; with the port not open the data is dropped and logged. */
    public void sendDataImmediately(Vector<Byte> data) {
        if (mPort == null) {
            Log.e(TAG, "sendDataImmediately: port " + id + " is not open, data dropped");
            return;
        }
        try {
            mPort.writeDataImmediately(data);
        } catch (IOException e) {
            Log.e(TAG, "sendDataImmediately: " + e.getMessage());
        }
    }

    public enum CONN_METHOD {
        BLUETOOTH
    }

    public static class Build {
        public int id;
        public CONN_METHOD connMethod;
        public String macAddress;
    }
}
