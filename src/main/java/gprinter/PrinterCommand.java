package gprinter;

/**
 * @description this is Printer Command
 */
public enum PrinterCommand {
    /**
     * Printer command languages. Declaration order fixes each value's ordinal.
     */
    ESC, TSC, CPCL;
    PrinterCommand() {};
}
