/*
 * Carries the parameters of a push request that turns selected bills or entries into target bills,
 * shaped for fastjson serialisation. Each getter carries @JSONField naming its key with the same
 * capitalisation as the public field it returns. Values are stored by plain setters or by
 * assigning the fields, and nothing checks them. Several ids are held in a single String in Ids
 * and EntryIds; the code neither splits nor joins them.
 */
package com.hj.wms.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 下推数据参数
 */
public class PushDataModel {
    /**
     * 单据内码集合
     */
    public String Ids = "";
    /**
     * getNumbers returns this same list object, so adding to it changes the model. setNumbers
     * replaces the reference and will store null if given null.
     */
    public ArrayList<String> Numbers = new ArrayList<>();
    /**
     * 分录内码集合
     */
    public String EntryIds = "";
    /**
     * 转换规则标识
     */
    public String RuleId = "";
    /**
     * 目标单据类型
     */
    public String TargetBillTypeId = "";
    /**
     * 目标业务组织
     */
    public int TargetOrgId = 0;
    /**
     * 启用默认流程
     */
    public String IsEnableDefaultRule = "false";
    /**
     * 保存失败是否转草稿单
     */
    public String IsDraftWhenSaveFail = "false";

    @JSONField(name = "EntryIds")
    public String getEntryIds() {
        return EntryIds;
    }

    @JSONField(name = "Ids")
    public String getIds() {
        return Ids;
    }

    @JSONField(name = "IsDraftWhenSaveFail")
    public String getIsDraftWhenSaveFail() {
        return IsDraftWhenSaveFail;
    }

    /**
     * Kept as the String "false" rather than a boolean, so it is written to JSON as a quoted
     * string. Any other text passed to the setter is sent unchanged.
     */
    @JSONField(name = "IsEnableDefaultRule")
    public String getIsEnableDefaultRule() {
        return IsEnableDefaultRule;
    }

    @JSONField(name = "Numbers")
    public ArrayList<String> getNumbers() {
        return Numbers;
    }

    @JSONField(name = "RuleId")
    public String getRuleId() {
        return RuleId;
    }

    @JSONField(name = "TargetBillTypeId")
    public String getTargetBillTypeId() {
        return TargetBillTypeId;
    }

    /**
     * A primitive int that defaults to 0 and is written as a number, unlike the flag fields, which
     * are strings.
     */
    @JSONField(name = "TargetOrgId")
    public int getTargetOrgId() {
        return TargetOrgId;
    }

    public void setEntryIds(String entryIds) {
        EntryIds = entryIds;
    }

    public void setIds(String ids) {
        Ids = ids;
    }

    public void setIsDraftWhenSaveFail(String isDraftWhenSaveFail) {
        IsDraftWhenSaveFail = isDraftWhenSaveFail;
    }

    public void setIsEnableDefaultRule(String isEnableDefaultRule) {
        IsEnableDefaultRule = isEnableDefaultRule;
    }

    public void setNumbers(ArrayList<String> numbers) {
        Numbers = numbers;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public void setTargetBillTypeId(String targetBillTypeId) {
        TargetBillTypeId = targetBillTypeId;
    }

    public void setTargetOrgId(int targetOrgId) {
        TargetOrgId = targetOrgId;
    }
}
