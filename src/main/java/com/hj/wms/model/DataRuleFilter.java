/*
 * Holds the outcome of a rule call as a success flag and a message. The no-arg constructor keeps
 * the defaults false and empty string, while the two-arg constructor may store null in either
 * field.
 */
package com.hj.wms.model;

import java.io.Serializable;

/**
 * 规则接口返回数据
 */
public class DataRuleFilter implements Serializable {

    public Boolean Success=false;//bool  操作成功
    public String Result="";//string  返回提示信息

    public DataRuleFilter() {
    }

    public DataRuleFilter(Boolean success, String result) {
        Success = success;
        Result=result;
    }

    public String getResult() {
        return Result;
    }

    public Boolean getSuccess() {
        return Success;
    }

    public void setResult(String result) {
        Result = result;
    }

    public void setSuccess(Boolean success) {
        Success = success;
    }
}
