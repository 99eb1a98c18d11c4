package com.hj.wms.model;

import java.io.Serializable;

/**
 * 通用的仓库单据编辑页界面参数设置
 */

public class CommonBillEditOptions implements Serializable {
    public String FMustQtyText = "上游数量";//只作显示使用
    public String FQtyText = "实际数量";
    public CommonBillEditType commonBillEditType = CommonBillEditType.InStock;
    public boolean IsShowMoreMenu=false;

    /**
     * Copies the Builder fields. A Builder text or edit type left null keeps the default given at
     * the field declarations, so the default texts and InStock survive build() when not set.
     */
    private CommonBillEditOptions(Builder builder) {
        if (builder.FMustQtyText != null) FMustQtyText = builder.FMustQtyText;
        if (builder.FQtyText != null) FQtyText = builder.FQtyText;
        if (builder.commonBillEditType != null) commonBillEditType = builder.commonBillEditType;
        IsShowMoreMenu=builder.IsShowMoreMenu;
    }


    /**
     * Fields can be set directly or through the chaining methods; build() may be called with none
     * set.
     */
    public static final class Builder {
        public String FMustQtyText;
        public String FQtyText;
        public CommonBillEditType commonBillEditType;
        public boolean IsShowMoreMenu;

        public Builder() {
        }

        public CommonBillEditOptions build() {
            return new CommonBillEditOptions(this);
        }

        public Builder FMustQtyText(String val) {
            FMustQtyText = val;
            return this;
        }

        public Builder FQtyText(String val) {
            FQtyText = val;
            return this;
        }

        public Builder IsShowMoreMenu(boolean val) {
            IsShowMoreMenu = val;
            return this;
        }
        public Builder commonBillEditType(CommonBillEditType val) {
            commonBillEditType = val;
            return this;
        }
    }
}
