/*
 * Holds a shared instance whose single-thread executor runs each submitted Runnable one at a time,
 * in the order submitted.
 */
package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机线程：PrinterService 的单例，
 * 在一个后台线程上打开蓝牙打印机端口；服务销毁时关闭线程并清空 instance。
 */
public class PrinterThread {
    public static PrinterThread instance;

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /** 在打印机线程上执行（PrinterDisconnector 在那里打开端口） */
    public void setCallback(Runnable callback) {
        // A null executor is replaced by a new single-thread one before the Runnable is queued.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(callback);
    }
}
