/*
 * Pairs a piece of print text with a PrintType. The one-argument constructor defaults the type to
 * PrintType.String, and both setters return this so they can be chained.
 */
package com.hj.wms.model;

public class PrintModel {
    public PrintType WmsPrintType;
    public String PrintText;

    public PrintModel(PrintType printType, String printText) {
        WmsPrintType = printType;

        PrintText = printText;
    }

    public PrintModel(String printText) {
        WmsPrintType = PrintType.String;
        PrintText = printText;
    }

    public String getPrintText() {
        return PrintText;
    }

    public PrintType getWmsPrintType() {
        return WmsPrintType;
    }

    public PrintModel setPrintText(String printText) {
        PrintText = printText;
        return this;
    }

    public PrintModel setWmsPrintType(PrintType wmsPrintType) {
        WmsPrintType = wmsPrintType;
        return this;
    }
}
