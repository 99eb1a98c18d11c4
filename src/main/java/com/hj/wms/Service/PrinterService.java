/*
 * Android service that keeps one Bluetooth label-printer connection in the shared static manager
 * array, at slot printerIndex. onStartCommand closes any port already open in that slot. It then
 * reads the default printer MAC address from AppConfig, builds a Bluetooth connection for that
 * slot and attaches the shared PrinterThread with a PrinterDisconnector callback. onCreate
 * registers a Bluetooth-state receiver, and onDestroy unregisters it, closes every non-null
 * manager and shuts down the printer thread's executor. sendLabel writes a label command's bytes
 * to the slot's manager.
 */
package com.hj.wms.Service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.printer.BluetoothStateReceiver;
import app.printer.PrinterDisconnector;
import app.thread.PrinterThread;
import app.config.AppConfig;

import com.hj.wms.application.WmsApplication;

import com.gprinter.command.LabelCommand;

import gprinter.DeviceConnFactoryManager;

import java.util.Vector;

public class PrinterService extends Service {

    public PrinterService() { }

    /**
     * Binder returned to bound clients; its only method just writes a log line.
     */
    public class PrinterBinder extends Binder {
        public void startDownload(){
            Log.d("TAG","startDownload() executed");
        }
    }
    public PrinterBinder binder = new PrinterBinder();

    /**
     * Sends the label's command bytes at once to the manager in slot printerIndex; when that slot
     * is empty it only shows a long toast through the application context, and nothing is sent or
     * queued.
     */
    public void sendLabel(LabelCommand tsc) {
        Log.d("TAG","startDownload() executed");
        Vector<Byte> tscbyte = tsc.getCommand();
        if (DeviceConnFactoryManager.deviceConnFactoryManagers[printerIndex] == null) {
            Log.d("PrinterService", "sendLabel: 打印机为空");
            Toast.makeText(WmsApplication.instance, "打印机未连接，请在设置中开启外接打印机", Toast.LENGTH_LONG).show();
        }else {
            DeviceConnFactoryManager.deviceConnFactoryManagers[printerIndex].sendDataImmediately(tscbyte);
        }
    }

    /**
     * The receiver is given this service so it can react to the Bluetooth actions registered in
     * onCreate.
     */
    public BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    public static int getPrinterIndex(PrinterService service) {
        return service.printerIndex;
    }

    /**
     * Slot used for every lookup in the manager array; it stays 0 unless code outside this class
     * changes it.
     */
    public int printerIndex = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Besides the platform actions, the two custom action strings declared below are also
        // listened for.
        filter.addAction(BLUETOOTH_OFF);
        filter.addAction(BLUETOOTH_ON);
        registerReceiver(bluetoothStateReceiver, filter);
    }
    public static final String BLUETOOTH_OFF = "android.bluetooth.BluetoothAdapter.STATE_OFF";
    public static final String BLUETOOTH_ON = "android.bluetooth.BluetoothAdapter.STATE_ON";

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothStateReceiver);
        // Each live manager closes its own port, and its slot is cleared by its id so a later
        // start builds a fresh connection.
        for (DeviceConnFactoryManager manager : DeviceConnFactoryManager.deviceConnFactoryManagers) {
            if (manager != null) {
                Log.e(DeviceConnFactoryManager.TAG, "cloaseAllPort() id -> " + manager.id);
                manager.closePort(manager.id);
                DeviceConnFactoryManager.deviceConnFactoryManagers[manager.id] = null;
            }
        }

        // Clearing PrinterThread.instance after the executor shuts down makes the next
        // onStartCommand create a new thread object instead of reusing a stopped one.
        if(printerHelper!=null){
            if(printerHelper.executor!=null) {
                printerHelper.executor.shutdown();
                printerHelper.executor = null;
                PrinterThread.instance = null;
            }
            printerHelper = null;
        }
    }

    public PrinterThread printerHelper;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = "";
        // Closes the old port first, so starting the service again reconnects instead of leaving
        // the previous connection open.
        if (DeviceConnFactoryManager.deviceConnFactoryManagers[printerIndex] != null && DeviceConnFactoryManager.deviceConnFactoryManagers[printerIndex].mPort != null) {
            DeviceConnFactoryManager.deviceConnFactoryManagers[printerIndex].closePort(printerIndex);
        }
        String address = AppConfig.getString("DefaultPrinterMacAddress");

        // With no default address saved, no connection is built and only the warning message is
        // shown.
        if (address.equals("")) {
            msg = "未设置默认打印机";
        } else {
            DeviceConnFactoryManager.Build builder = new DeviceConnFactoryManager.Build();
            builder.id = printerIndex;
            builder.connMethod = DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH;
            builder.macAddress = address;
            new DeviceConnFactoryManager(builder);
            Log.d("PrinterService", "onActivityResult: 连接蓝牙"+printerIndex);

            // Reuses the process-wide PrinterThread when one exists, so repeated starts share one
            // instance.
            if(PrinterThread.instance==null)PrinterThread.instance = new PrinterThread();
            printerHelper = PrinterThread.instance;
            printerHelper.setCallback(new PrinterDisconnector(this));
            msg = "打印服务已经启动";
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
