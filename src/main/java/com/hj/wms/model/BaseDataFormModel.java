/*
 * Serializable pair of a form id and a form name, both set by the only constructor, plus a Filter
 * string. Every setter returns this so calls can be chained.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class BaseDataFormModel implements Serializable {

    public String FormId="";
    public String FormName="";

    /**
     * The constructor does not set Filter, so it stays empty unless setFilter is called.
     */
    public String Filter="";

    public BaseDataFormModel(String FormId, String FormName){
        this.FormId=FormId;
        this.FormName=FormName;

    }



    public String getFormId() {
        return FormId;
    }

    public BaseDataFormModel setFormId(String FormId) {
        this.FormId = FormId;
        return this;
    }

    public String getFormName() {
        return FormName;
    }

    public BaseDataFormModel setFormName(String FormName) {
        this.FormName = FormName;
        return this;
    }

    public String getFilter() {
        return Filter;
    }

    public BaseDataFormModel setFilter(String Filter) {
        this.Filter = Filter;
        return this;
    }

}
