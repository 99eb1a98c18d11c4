/*
 * Row model for one serial-number detail line: public flags and ids plus three StringBuffer text
 * fields, each with a getter and setter. The getters return the StringBuffer itself, so appending
 * to a returned buffer changes this object's content. The setters replace the buffer reference
 * rather than copying text into the existing buffer.
 */
package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

public class BillEntrySN  extends BaseModel {

    //IsSelect-自定义属性，控件选择绑定
    //FStockStatus-自定义属性，行明细选择的状中
    //FStatus-自定义属性，行明细选择的状中
    // FIsGain-自定义属性表示，该行数据是否选择并且是盘盈数据
    //FIsLoss-自定义属性
    //FDetailID-字段
    //FSN-字段
    //FBOXSN-字段
    //FZBD-自定义属性

    public  boolean IsSelect =false;
    /**
     * -1 is the stock status a row holds before any is set, while FDetailID starts at 0.
     */
    public int FStockStatus = -1;
    public  boolean FStatus =true;
    public  boolean FIsGain=false;
    public  boolean FIsLoss=false;
    public  int FDetailID=0;

    /**
     * Each buffer is created per instance, so two rows share one only if a setter passes the same
     * buffer to both.
     */
    public StringBuffer FSN = new StringBuffer();
    public StringBuffer FBOXSN = new StringBuffer();
    public StringBuffer FZBD = new StringBuffer();

    public StringBuffer getFBOXSN() {
        return FBOXSN;
    }

    public void setFBOXSN(StringBuffer FBOXSN) {
        this.FBOXSN = FBOXSN;
    }

    public boolean isFIsLoss() {
        return FIsLoss;
    }

    public void setFIsLoss(boolean FIsLoss) {
        this.FIsLoss = FIsLoss;
    }

    public boolean isFIsGain() {
        return FIsGain;
    }

    public void setFIsGain(boolean FIsGain) {
        this.FIsGain = FIsGain;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean select) {
        IsSelect = select;
    }

    public boolean isFStatus() {
        return FStatus;
    }

    public void setFStatus(boolean FStatus) {
        this.FStatus = FStatus;
    }

    public StringBuffer getFZBD() {
        return FZBD;
    }

    public void setFZBD(StringBuffer FZBD) {
        this.FZBD = FZBD;
    }

    public int getFStockStatus() {
        return FStockStatus;
    }

    public void setFStockStatus(int FStockStatus) {
        this.FStockStatus = FStockStatus;
    }

    public int getFDetailID() {
        return FDetailID;
    }

    public void setFDetailID(int FDetailID) {
        this.FDetailID = FDetailID;
    }

    public StringBuffer getFSN() {
        return FSN;
    }

    public void setFSN(StringBuffer FSN) {
        this.FSN = FSN;
    }



}
