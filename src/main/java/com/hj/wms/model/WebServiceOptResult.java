/*
 * Carries the outcome of one operation: a success flag, a message and optional Id and Number
 * strings. Defaults are false and "", so a new result reads as a failure with empty text.
 * AddResult builds a multi-line message by appending.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class WebServiceOptResult implements Serializable
{
    public Boolean Success=false;
    public String Result="";
    public String Id="";
    public String Number="";

    public WebServiceOptResult(){}
    /**
     * Sets only the flag and message; Id and Number stay "".
     */
    public WebServiceOptResult(Boolean aResult,String aMsg )
    {
        Success=aResult;
        Result=aMsg;
    }

    public  Boolean getSuccess() {
        return Success;
    }

    public WebServiceOptResult setSuccess(Boolean success) {
        Success = success;
        return this;
    }

    public String getResult() {
        return Result;
    }

    public WebServiceOptResult setResult(String result) {
        Result = result;
        return this;
    }

    public String getId() {
        return Id;
    }

    public WebServiceOptResult setId(String id) {
        Id = id;
        return this;
    }

    public String getNumber() {
        return Number;
    }

    public WebServiceOptResult setNumber(String number) {
        Number = number;
        return this;
    }

    /**
     * Adds a newline and then the text, even to an empty message: "" becomes "\na", and "x"
     * becomes "x\na".
     */
    public void AddResult(String result ){
        Result=Result+"\n"+result;

    }
}
