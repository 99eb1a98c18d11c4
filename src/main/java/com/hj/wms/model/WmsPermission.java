/*
 * Describes one application function through public string fields: an id, a code, display names, a
 * type, a path, three generic parameters and an icon. There is no constructor, so every field
 * stays null until it is set. User keeps a list of these, and User.GetWmsPermission matches a
 * request against getFunctionCode, ignoring case. No other logic lives here. Unlike the setters in
 * User and UpdateInfo, every setter here returns void, so values cannot be set in a chain.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class WmsPermission implements Serializable
{
    public String FunctionId;//ID
    public String FunctionCode;//功能编码
    public String FunctionName;//功能别名
    public String FunctionType;//功能类型
    public String Titile;//功能名称
    public String FunctionJavaPath;//包名
    public String FunctionPara01;//参数01
    public String FunctionPara02;//参数02
    public String FunctionPara03;//参数03

    public String FunctionIcon;//图标


    public String getFunctionId() {
        return FunctionId;
    }

    public void setFunctionId(String functionId) {
        FunctionId = functionId;
    }

    /**
     * User.GetWmsPermission calls toLowerCase on this value, so an entry placed in a user's
     * permission list needs a non-null code.
     */
    public String getFunctionCode() {
        return FunctionCode;
    }

    public void setFunctionCode(String functionCode) {
        FunctionCode = functionCode;
    }

    public String getFunctionName() {
        return FunctionName;
    }

    public void setFunctionName(String functionName) {
        FunctionName = functionName;
    }

    public String getFunctionType() {
        return FunctionType;
    }

    public void setFunctionType(String functionType) {
        FunctionType = functionType;
    }

    public String getTitile() {
        return Titile;
    }

    public void setTitile(String titile) {
        Titile = titile;
    }

    public String getFunctionJavaPath() {
        return FunctionJavaPath;
    }

    /**
     * Stores the string as given; nothing here checks that it names a real class or package.
     */
    public void setFunctionJavaPath(String functionJavaPath) {
        FunctionJavaPath = functionJavaPath;
    }

    public String getFunctionPara01() {
        return FunctionPara01;
    }

    /**
     * The three parameter fields are free-form strings; this class gives them no meaning and does
     * no parsing.
     */
    public void setFunctionPara01(String functionPara01) {
        FunctionPara01 = functionPara01;
    }

    public String getFunctionPara02() {
        return FunctionPara02;
    }

    public void setFunctionPara02(String functionPara02) {
        FunctionPara02 = functionPara02;
    }

    public String getFunctionPara03() {
        return FunctionPara03;
    }

    public void setFunctionPara03(String functionPara03) {
        FunctionPara03 = functionPara03;
    }

    public String getFunctionIcon() {
        return FunctionIcon;
    }

    public void setFunctionIcon(String functionIcon) {
        FunctionIcon = functionIcon;
    }
}
