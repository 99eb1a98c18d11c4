/*
 * A Runnable that, when run, reads the printer index held by the given PrinterService and calls
 * openPort on the DeviceConnFactoryManager at that index.
 */
package app.printer;

import com.hj.wms.Service.PrinterService;

import gprinter.DeviceConnFactoryManager;

public class PrinterDisconnector implements Runnable {
    final PrinterService printerService;

    public PrinterDisconnector(PrinterService printerService) {
        this.printerService = printerService;
    }

    public void run() {
        int i = PrinterService.getPrinterIndex(printerService);
        DeviceConnFactoryManager.deviceConnFactoryManagers[i].openPort();
    }
}
