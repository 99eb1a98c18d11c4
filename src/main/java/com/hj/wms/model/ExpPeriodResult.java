/*
 * Holds the result of an expiry calculation: production and expiry dates as text, a period length
 * with its unit, and a Boolean flag; the class computes nothing and only stores what a caller
 * sets.
 */
package com.hj.wms.model;

/**推算效期-返回结果
 *
 * 说明：已知其中1个值，计算另2个
 *      即：生产/失效/有效期有1个已知，可根据物料设置的有效期规则来推算其它值
 * */

public class ExpPeriodResult {
    public String FProduceDate="";//生产日期
    public String FExpiryDate="";//失效日期
    public String FExpUnit="";//有效期单位
    /**
     * FExpPeriod carries no unit of its own; its meaning depends on FExpUnit, which is free text,
     * and nothing here checks that the two dates lie FExpPeriod units apart.
     */
    public int FExpPeriod=0;//有效期
    public Boolean FIsKFPeriod = false;//是否按日期管理

    public int getFExpPeriod() {
        return FExpPeriod;
    }

    public String getFExpUnit() {
        return FExpUnit;
    }

    public String getFExpiryDate() {
        return FExpiryDate;
    }

    public Boolean getFIsKFPeriod() {
        return FIsKFPeriod;
    }

    public String getFProduceDate() {
        return FProduceDate;
    }

    public void setFExpPeriod(int FExpPeriod) {
        this.FExpPeriod = FExpPeriod;
    }

    public void setFExpUnit(String FExpUnit) {
        this.FExpUnit = FExpUnit;
    }

    public void setFExpiryDate(String FExpiryDate) {
        this.FExpiryDate = FExpiryDate;
    }

    public void setFIsKFPeriod(Boolean FIsKFPeriod) {
        this.FIsKFPeriod = FIsKFPeriod;
    }

    public void setFProduceDate(String FProduceDate) {
        this.FProduceDate = FProduceDate;
    }
}
