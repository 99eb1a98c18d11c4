/*
 * Generic barcode model holding one id and two strings, which GetModel maps to the FID, FNumber
 * and FName of a BaseData.
 */
package com.hj.wms.BarCode;

import com.hj.wms.model.BaseData;

public class BarCodeCommonModel extends BaseBarCodeModel {

    public long k1;
    public String k2;
    public String k3;

    /**
     * The no-argument form tags the model as Stock; the other constructor takes the type from the
     * caller.
     */
    public BarCodeCommonModel() {
        super();
        codetype = BarCodeType.Stock;
    }

    public BarCodeCommonModel(BarCodeType codetype) {
        super(codetype);
    }

    /**
     * k2 and k3 must be non-null, because equals is called on them outside any try; an empty
     * string is stored as empty.
     */
    @Override
    public BaseData GetModel() {
        BaseData baseData = new BaseData();
        try {
            baseData.setFID(this.k1);
        }catch (Exception ex){

            ex.printStackTrace();
        }

        if (!this.k2.equals("")) {
            baseData.setFNumber(this.k2);
        } else {

            baseData.setFNumber("");
        }
        if (!this.k3.equals("")) {
            baseData.setFName(this.k3);
        } else {

            baseData.setFName("");
        }

        return baseData;
    }

    public long getK1() {
        return k1;
    }

    public void setK1(long k1) {
        this.k1 = k1;
    }

    public String getK2() {
        return k2;
    }

    public void setK2(String k2) {
        this.k2 = k2;
    }

    public String getK3() {
        return k3;
    }

    public void setK3(String k3) {
        this.k3 = k3;
    }

}
