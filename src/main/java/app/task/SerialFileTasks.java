/*
 * Starts background loads of serial-number master data, either for one material or for all
 * entries. Each method builds a loader with page 1 and executes it at once, passing on the
 * caller's listener and request code.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 序列号主档加载任务入口
 */
public class SerialFileTasks {
    public static String serialMainFileTable = "BD_SerialMainFile";

    public static void startSerialFileLoad(String materialNumber, String fNumber, int requestCode, HttpResponseListener listener) {
        // This uses SerialFileEntryLoader with the material number and the flag false.
        SerialFileEntryLoader task = new SerialFileEntryLoader(1, fNumber, materialNumber, false, listener, requestCode);
        task.execute();
    }

    public static void startSerialFileLoadAll(String fNumber, int requestCode, HttpResponseListener listener) {
        // This uses a different loader class, with no material number and the flag true.
        InStockSerialFileEntryLoader task = new InStockSerialFileEntryLoader(1, fNumber, true, listener, requestCode);
        task.execute();
    }


    public static String getSerialMainFileTable() {
        return serialMainFileTable;
    }
}
