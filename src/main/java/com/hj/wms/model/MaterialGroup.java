/*
 * A named group with an id, number and name, a list of MaterialSimple items, and an FAllQty total.
 * FAllQty is a separate int that is never computed from the list, so callers keep it in step with
 * the items' FQty values. Setters chain by returning this. The list starts empty, but
 * setListMaterial can replace it with any list or null, and getListMaterial returns the live list.
 */
package com.hj.wms.model;

import java.util.ArrayList;
import java.util.List;

public class MaterialGroup {
    public int FID=0;
    public String FNumber = "";
    public String FName  = "";
    public List<MaterialSimple> ListMaterial = new ArrayList<MaterialSimple>();
    public int FAllQty=0;

    public int getFAllQty() {
        return FAllQty;
    }

    public int getFID() {
        return FID;
    }

    public String getFName() {
        return FName;
    }

    public String getFNumber() {
        return FNumber;
    }

    public List<MaterialSimple> getListMaterial() {
        return ListMaterial;
    }

    public MaterialGroup setFAllQty(int FAllQty) {
        this.FAllQty = FAllQty;
        return this;
    }

    public MaterialGroup setFID(int FID) {
        this.FID = FID;
        return this;
    }

    public MaterialGroup setFName(String FName) {
        this.FName = FName;
        return this;
    }

    public MaterialGroup setFNumber(String FNumber) {
        this.FNumber = FNumber;
        return this;
    }

    public MaterialGroup setListMaterial(List<MaterialSimple> listMaterial) {
        this.ListMaterial = listMaterial;
        return this;
    }
}
