/*
 * Base for barcode models: a serializable scan type that is None unless set, and a GetModel that
 * returns null unless a subclass overrides it with its own model.
 */
package com.hj.wms.BarCode;

import java.io.Serializable;

import zuo.biao.library.base.BaseModel;

public class BaseBarCodeModel implements Serializable {



    public BaseBarCodeModel() {

        codetype = BarCodeType.None;
    }

    public BaseBarCodeModel(BarCodeType codetype) {
        this.codetype = codetype;

    }

    public BarCodeType codetype = BarCodeType.None;


    public BarCodeType getcodetype() {
        return codetype;
    }

    public void setcodetype(BarCodeType m) {
        this.codetype = m;
    }

    public BaseModel GetModel(){return null;}

}
