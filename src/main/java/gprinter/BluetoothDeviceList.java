/*
 * Activity that lists bonded Bluetooth devices and, on request, discovers new ones. onCreate wires
 * the scan button and a broadcast receiver for found devices and for discovery finishing. It then
 * either shows the paired list or first asks the user to enable Bluetooth, showing the list once
 * the result comes back. List rows live in deviceAdapter, which the static helpers expose together
 * with the Bluetooth adapter, letting code outside the class read them and start a scan.
 */
package gprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.hj.wms.R;

import listener.DeviceFoundReceiver;
import listener.DeviceItemClickListener;
import listener.ScanClickListener;

import java.util.Set;

public class BluetoothDeviceList extends Activity {

    /**
     * Rows shown in the list: a title row first, then one "name\naddress" row per device or a
     * single "none paired" row.
     */
    public ArrayAdapter<String> deviceAdapter;
    public ListView pairedDeviceList = null;
    /**
     * Null when the device has no Bluetooth; onDestroy checks for this before cancelling
     * discovery.
     */
    public BluetoothAdapter bluetoothAdapter;
    public Button scanButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.dialog_bluetooth_list);
        Log.e("DeviceListActivity", "On Create");
        pairedDeviceList = (ListView) findViewById(R.id.lvPairedDevices);
        scanButton = (Button) findViewById(R.id.btBluetoothScan);
        scanButton.setOnClickListener(new ScanClickListener(this));
        // The same receiver handles both actions and is registered twice, so one unregister in
        // onDestroy covers both.
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, intentFilter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not supported by the device", Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(enableBTIntent, 2);
            } else {
                showPairedDevices();
            }
        }
    }

    /**
     * Each call builds a fresh adapter, so calling it again replaces the whole list instead of
     * appending to it.
     */
    public void showPairedDevices() {
        deviceAdapter = new ArrayAdapter<>(this, R.layout.bluetooth_device_name_item);
        pairedDeviceList.setAdapter(deviceAdapter);
        pairedDeviceList.setOnItemClickListener(mDeviceClickListener);
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        deviceAdapter.add(getString(R.string.str_title_pairedev));
        if (pairedDevices.size() > 0) {

            for (BluetoothDevice pairedDevice : pairedDevices) {

                String deviceName = pairedDevice.getName();
                String deviceAddress = pairedDevice.getAddress();
                deviceAdapter.add(deviceName + "\n" + deviceAddress);
            }
        } else {
            String noDevices = getResources().getText(R.string.none_paired).toString();
            deviceAdapter.add(noDevices);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled; if the user declines, the list stays empty
        // and a toast is shown.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                showPairedDevices();
            } else {
                Toast.makeText(BluetoothDeviceList.this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (mReceiver != null)
            this.unregisterReceiver(mReceiver);
    }

    /**
     * Both objects are created when the activity is constructed and hold a reference to it.
     */
    public final BroadcastReceiver mReceiver = new DeviceFoundReceiver(this);
    public AdapterView.OnItemClickListener mDeviceClickListener = new DeviceItemClickListener(this);

    /**
     * These static accessors take the activity as a parameter, so callers outside the class can
     * reach its fields.
     */
    public static ArrayAdapter getDeviceAdapter(BluetoothDeviceList activity) {
        return activity.deviceAdapter;
    }

    public static BluetoothAdapter getBluetoothAdapter(BluetoothDeviceList activity) {
        return activity.bluetoothAdapter;
    }

    /**
     * Requires showPairedDevices to have run, since deviceAdapter and bluetoothAdapter are used
     * without null checks. A "new devices" header is appended below the paired list.
     */
    public static void startScan(BluetoothDeviceList activity) {
        activity.setProgressBarIndeterminateVisibility(true);
        activity.setTitle(R.string.scaning);
        activity.deviceAdapter.add(activity.getString(R.string.str_title_newdev));
        // Any discovery already running is cancelled so that startDiscovery begins a new one.
        if (activity.bluetoothAdapter.isDiscovering()) {
            activity.bluetoothAdapter.cancelDiscovery();
        }
        activity.bluetoothAdapter.startDiscovery();
    }
}
