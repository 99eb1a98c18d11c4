package com.hj.wms.model;

import zuo.biao.library.base.BaseModel;

/**电子秤返回称重实体类
 *
 ***/
public class ECCWeightingManagement extends BaseModel {
    /**
     * Every value is kept as a string, including weights and fees, so they must be parsed before
     * any arithmetic.
     */
    public String FGrossWeight;    //实时毛重
    public String FNetWeight;      //实时净重
    public String FWeightUnitId;   //重量单位
    public String FLogisticsNumber;//运单号
    public String FCalculateFee;   //运费结算
    public String FRealFee;        //实际运费
    public String FError;          //错误信息
}
