/*
 * Turns Bluetooth broadcasts into user feedback. When a device connects or disconnects, it shows a
 * toast with the device name and plays a matching voice prompt. When the adapter is switched on or
 * off, it shows a toast. onReceive first maps the action string to a small state code, then a
 * second switch acts on that code. The constructor keeps nothing from the PrinterService it
 * receives.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.net.VoicePlayerManager;

import com.hj.wms.Service.PrinterService;
import com.hj.wms.model.VoicePlayerType;

/**
 * 蓝牙状态接收器
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * @param printerService 打印服务，未使用
     */
    public BluetoothStateReceiver(PrinterService printerService) {
    }

    public void onReceive(Context context, Intent intent) {
        String str = intent.getAction();
        // The device extra is read for every action, but it is dereferenced only in the connect
        // and disconnect branches.
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        //蓝牙设备状态
        byte state;
        // Each case re-checks the string with equals because a matching hash alone does not prove
        // the action. On a mismatch, control falls through the later cases to default, giving -1.
        // No branch of the second switch handles -1, so unrecognised actions do nothing.
        switch (str.hashCode()) {
            case -1530327060: {
                if (str.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    state = 2;
                    break;
                }
            }
            case -301431627: {
                if (str.equals(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    state = 0;
                    break;
                }
            }
            case 1821585647: {
                if (str.equals(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    state = 1;
                    break;
                }
            }
            default: {
                state = -1;
                break;
            }
        }
        VoicePlayerType type;
        // State codes: 0 is connected, 1 is disconnected, 2 is an adapter on/off change.
        switch (state) {
            case 0: {//蓝牙设备接入
                str = "蓝牙设备:" + device.getName() + "已链接";
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                type = VoicePlayerType.VOICE_BLUE_CONN;
                VoicePlayerManager.SingletonHolder.instance.playVoice(type);
                break;
            }
            case 1: {//蓝牙设备断开
                str = "蓝牙设备:" + device.getName() + "断开链接";
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                type = VoicePlayerType.VOICE_BLUE_DISCONN;
                VoicePlayerManager.SingletonHolder.instance.playVoice(type);
                break;
            }
            case 2: { //蓝牙开关状态
                // Turning states and the default 0 show nothing.
                int adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                // Only the final STATE_OFF and STATE_ON values produce a toast. No voice prompt is
                // played for adapter changes.
                switch (adapterState) {
                    case BluetoothAdapter.STATE_OFF: { //蓝牙设备关闭
                        str = "蓝牙关闭";
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: { // 蓝牙设备开启
                        str = "蓝牙开启";
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }

}
