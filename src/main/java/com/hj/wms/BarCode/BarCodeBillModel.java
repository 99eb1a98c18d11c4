/*
 * Barcode model for a scanned bill. It holds the bill and entry ids, the bill number and the date,
 * tags itself as Bill, and turns these into a BillModel through GetModel.
 */
package com.hj.wms.BarCode;

import com.hj.wms.model.BillModel;

public class BarCodeBillModel extends BaseBarCodeModel {

    public long fid;
    public long fdetailid;
    public long fentryid;
    public String fbillno;
    public String fdate;

    public BarCodeBillModel() {
        super();
        codetype = BarCodeType.Bill;
    }

    /**
     * Copies the three ids unchanged, and the number and date as strings, storing an empty string
     * as empty. fbillno and fdate must be non-null, because equals is called on them.
     */
    @Override
    public BillModel GetModel() {
        BillModel bill = new BillModel();
        bill.setFID(this.fid);
        bill.setFEntryID(this.fentryid);
        bill.setFDetailID(this.fdetailid);
        if (!this.fbillno.equals("")) {
            bill.setFBillNo(this.fbillno);
        } else {

            bill.setFBillNo("");
        }
        if (!this.fdate.equals("")) {
            bill.setFDate(this.fdate);
        } else {

            bill.setFDate("");
        }
        return bill;
    }

    public String getFbillno() {
        return fbillno;
    }

    public String getFdate() {
        return fdate;
    }

    public long getFdetailid() {
        return fdetailid;
    }

    public long getFentryid() {
        return fentryid;
    }

    public long getFid() {
        return fid;
    }

    public void setFbillno(String fbillno) {
        this.fbillno = fbillno;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public void setFdetailid(long fdetailid) {
        this.fdetailid = fdetailid;
    }

    public void setFentryid(long fentryid) {
        this.fentryid = fentryid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }
}
