/*
 * Adds an int line id and two string fields to BillEntryModel for a sale order line. The setters
 * for FSOENTRYID and FSOORDERNO return this so they can be chained, while setFOrderSeq returns
 * void.
 */
package com.hj.wms.model;

/**
 * 销售掉车明细
 */

public class SaleOrderEntry extends BillEntryModel {
    public int FSOENTRYID;
    public int getFSOENTRYID() {
        return FSOENTRYID;
    }

    public SaleOrderEntry setFSOENTRYID(int FSOENTRYID) {
        this.FSOENTRYID = FSOENTRYID;
        return this;
    }

    public String FSOORDERNO;
    public String getFSOORDERNO() {
        return FSOORDERNO;
    }

    public SaleOrderEntry setFSOORDERNO(String FSOORDERNO) {
        this.FSOORDERNO = FSOORDERNO;
        return this;
    }

    public String FOrderSeq;
    public String getFOrderSeq() {
        return FOrderSeq;
    }

    public void setFOrderSeq(String FOrderSeq) {
        this.FOrderSeq = FOrderSeq;
    }
}
