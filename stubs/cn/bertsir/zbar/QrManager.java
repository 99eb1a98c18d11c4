/*
 * Stand-in for the bertsir QR scanner library's cn.bertsir.zbar.QrManager (not served here). There
 * is no camera scan: the scanned text comes from addResult(), called by a try or a test. A text
 * handed in before startScan waits in a queue for the next scan; a scan started before any text
 * waits for the next addResult. Each result reaches the callback on the main looper, as a camera
 * scan's would (under Robolectric: shadowOf(getMainLooper()).idle()).
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();

    private final Queue<String> scanned = new ArrayDeque<>();
    private OnScanResultCallback waiting;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startScan(Activity activity, OnScanResultCallback callback) {
        String content = scanned.poll();
        if (content == null) {
            waiting = callback;
        } else {
            deliver(callback, content);
        }
    }

    /** Hands in one scanned text (for a list of codes, comma-joined, as the app splits them). */
    public static void addResult(String content) {
        synchronized (INSTANCE) {
            OnScanResultCallback callback = INSTANCE.waiting;
            if (callback == null) {
                INSTANCE.scanned.add(content);
            } else {
                INSTANCE.waiting = null;
                deliver(callback, content);
            }
        }
    }

    /** Drops queued texts and any waiting scan. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.scanned.clear();
            INSTANCE.waiting = null;
        }
    }

    private static void deliver(final OnScanResultCallback callback, final String content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanSuccess(new Qr.ScanResult(content));
            }
        });
    }

    public interface OnScanResultCallback {
        void onScanSuccess(Qr.ScanResult result);
    }
}
