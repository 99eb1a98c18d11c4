/*
 * Holds an FAuxPropId number together with its _Field, _FNumber and _FName strings, a raw APIJson
 * string and an IdName string. Every field is public and is also reachable through plain getters
 * and setters.
 */
package com.hj.wms.model;

public class AuxPropResult {
    /**
     * Numeric fields start at 0 and strings start empty, so a fresh instance has no null members
     * unless a setter is given null.
     */
    public  int FAuxPropId =0;

    public String FAuxPropId_Field="";
    public String FAuxPropId_FNumber="";
    public String FAuxPropId_FName="";
    public String APIJson="";
    /**
     * IdName defaults to the literal name of the FAuxPropId field; setIdName can replace it.
     */
    public  String IdName="FAuxPropId";

    public String getAPIJson() {
        return APIJson;
    }

    public void setAPIJson(String APIJson) {
        this.APIJson = APIJson;
    }

    public int getFAuxPropId() {
        return FAuxPropId;
    }

    public void setFAuxPropId(int FAuxPropId) {
        this.FAuxPropId = FAuxPropId;
    }

    public String getFAuxPropId_FName() {
        return FAuxPropId_FName;
    }

    public void setFAuxPropId_FName(String FAuxPropId_FName) {
        this.FAuxPropId_FName = FAuxPropId_FName;
    }

    public String getFAuxPropId_FNumber() {
        return FAuxPropId_FNumber;
    }

    public void setFAuxPropId_FNumber(String FAuxPropId_FNumber) {
        this.FAuxPropId_FNumber = FAuxPropId_FNumber;
    }

    public String getFAuxPropId_Field() {
        return FAuxPropId_Field;
    }

    public void setFAuxPropId_Field(String FAuxPropId_Field) {
        this.FAuxPropId_Field = FAuxPropId_Field;
    }

    public String getIdName() {
        return IdName;
    }

    public void setIdName(String idName) {
        IdName = idName;
    }
}
