/*
 * Overrides the parent's FSN accessors so they read and write this class's own FSN, which starts
 * as an empty string.
 */
package com.hj.wms.model;

/**
 * 完工报告之生产任务报告单分录生单明细
 */
public class PrdRptDetailEntry extends BillEntryModel {

    public String FSN = "";//序列号

    @Override
    public String getFSN() {
        return FSN;
    }

    @Override
    public void setFSN(String FSN) {
        this.FSN = FSN;
    }
}
