/*
 * Barcode model for a scanned material. Its fields arrive as strings and become a new
 * BillEntryModel in GetModel. Text fields are copied with empty kept as empty, numeric fields are
 * parsed, and ka1 to ka4 set starting flags that later fields can switch on. Quantity is derived
 * from a count and a packing factor, and stock and location are always cleared.
 */
package com.hj.wms.BarCode;

import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;

import java.util.ArrayList;
import java.util.UUID;

public class BarCodeMaterialModel extends BaseBarCodeModel {

    public String k0;
    public String k1;
    public String k2;
    public String k3;
    public String k4;
    public String k5;
    public String k6;
    public String k7;
    public String k8;
    public String k9;
    public String k10;
    public String k11;
    public String k12;
    public String ka1;
    public String ka2;
    public String ka3;
    public String ka4;

    public BarCodeMaterialModel() {
        super();
        codetype = BarCodeType.Material;
    }

    /**
     * Each call returns a new entry with a new random GUID, so two calls on the same scan give
     * entries that differ in FGuidID. ka1 to ka4, k11 and k12 are parsed inside try blocks: a bad
     * or null value prints the error and keeps the value set just before. For k0 and k7 the setter
     * is skipped instead. The other string fields must be non-null, because equals is called on
     * them outside any try.
     */
    @Override
    public BillEntryModel GetModel() {
        BillEntryModel entry = new BillEntryModel();
        entry.setFGuidID(UUID.randomUUID().toString());
        entry.setFAllMustQty(0d);
        try {
            entry.setFIsBatchManage(false);
            // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
            // give false.
            if (!this.ka1.equals("")) {
                entry.setFIsBatchManage(Boolean.parseBoolean(this.ka1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            entry.setFIsKFPeriod(false);
            if (!this.ka2.equals("")) {
                entry.setFIsKFPeriod(Boolean.parseBoolean(this.ka2));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            entry.setFIsSNManage(false);
            if (!this.ka3.equals("")) {
                entry.setFIsSNManage(Boolean.parseBoolean(this.ka3));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            entry.setFIsAuxProp(false);
            if (!this.ka4.equals("")) {
                entry.setFIsAuxProp(Boolean.parseBoolean(this.ka4));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A non-numeric k0 throws before setFMaterialId, so the id is not set by this block.
            if (!this.k0.equals("")) {
                entry.setFMaterialId(Integer.parseInt(this.k0));
            } else {
                entry.setFMaterialId(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!this.k1.equals("")) {
            entry.setFMaterialId_FNumber(this.k1);
        } else {

            entry.setFMaterialId_FNumber("");
        }
        if (!this.k2.equals("")) {
            entry.setFMaterialId_FName(this.k2);
        } else {

            entry.setFMaterialId_FName("");
        }
        // Runs after ka1, so any lot text turns batch management on even when ka1 gave false.
        if (!this.k3.equals("")) {
            entry.setFLot_Text(this.k3);
            entry.setFIsBatchManage(true);
        } else {
            entry.setFLot_Text("");
        }
        // A production date, and below an expiry date, likewise turns FIsKFPeriod on over whatever
        // ka2 gave.
        if (!this.k4.equals("")) {
            entry.setFProduceDate(this.k4);
            entry.setFIsKFPeriod(true);
        } else {
            entry.setFProduceDate("");
        }
        if (!this.k5.equals("")) {

            entry.setFExpiryDate(this.k5);
            entry.setFIsKFPeriod(true);
        } else {
            entry.setFExpiryDate("");
        }
        // The serial list is never null: it holds one BillEntrySN with k6 when a serial is
        // present, and is empty otherwise.
        ArrayList<BillEntrySN> arrayList;
        if (!this.k6.equals("")) {
            entry.setFSN(this.k6);
            arrayList = new ArrayList<BillEntrySN>();
            BillEntrySN entrySN = new BillEntrySN();
            entrySN.setFSN(new StringBuffer(k6));
            arrayList.add(entrySN);
        } else {
            entry.setFSN("");
            arrayList = new ArrayList<BillEntrySN>();
        }

        entry.setListSN(arrayList);
        try {
            // If k7 fails to parse, the exception skips setFIsAuxProp(true), so the flag keeps the
            // value ka4 gave.
            if (!this.k7.equals("")) {

                entry.setFAuxPropId(Integer.parseInt(this.k7));
                entry.setFIsAuxProp(true);
            } else {
                entry.setFAuxPropId(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!this.k8.equals("")) {
            entry.setFAuxPropId_FNumber(this.k8);
        } else {

            entry.setFAuxPropId_FNumber("");
        }
        if (!this.k9.equals("")) {
            entry.setFAuxPropId_FName(this.k9);
        } else {

            entry.setFAuxPropId_FName("");
        }
        if (!this.k10.equals("")) {
            entry.setFMtoNo(this.k10);
        } else {

            entry.setFMtoNo("");
        }
        // Stock and location are always reset to zero and empty here, whatever the scan held.
        entry.setFStockId(0);
        entry.setFStockId_FNumber("");
        entry.setFStockId_FName("");
        entry.setFStockLocId(0);
        entry.setFStockLocId_FNumber("");
        entry.setFStockLocId_FName("");

        // Quantity defaults to 1 and stays 1 if k11 is empty or not a number; k12 works the same
        // way for the packing quantity.
        try {
            entry.setFQty(1d);
            if (!this.k11.equals("")) {
                entry.setFQty(Double.parseDouble(this.k11));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            entry.setFPackingQty(1d);
            if (!this.k12.equals("")) {
                entry.setFPackingQty(Double.parseDouble(this.k12));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Packing quantity multiplies the count only when it is above 1. k11 "5" with k12 "12"
        // gives FQty 60, while k12 "0.5" or "1" leaves FQty at 5. FPackingQty itself keeps the
        // parsed value.
        double FPackingQty = 1;
        if (!(entry.getFPackingQty() <= 1)) {
            FPackingQty = entry.getFPackingQty();
        }

        double FQty = entry.getFQty() * FPackingQty;

        entry.setFQty(FQty);

        return entry;
    }

    public String getK0() {
        return k0;
    }

    public String getK1() {
        return k1;
    }

    public String getK10() {
        return k10;
    }

    public String getK11() {
        return k11;
    }

    public String getK12() {
        return k12;
    }

    public String getK2() {
        return k2;
    }

    public String getK3() {
        return k3;
    }

    public String getK4() {
        return k4;
    }

    public String getK5() {
        return k5;
    }

    public String getK6() {
        return k6;
    }

    public String getK7() {
        return k7;
    }

    public String getK8() {
        return k8;
    }

    public String getK9() {
        return k9;
    }

    public String getKa1() {
        return ka1;
    }

    public String getKa2() {
        return ka2;
    }

    public String getKa3() {
        return ka3;
    }

    public String getKa4() {
        return ka4;
    }

    public void setK0(String k0) {
        this.k0 = k0;
    }

    public void setK1(String k1) {
        this.k1 = k1;
    }

    public void setK10(String k10) {
        this.k10 = k10;
    }

    public void setK11(String k11) {
        this.k11 = k11;
    }

    public void setK12(String k12) {
        this.k12 = k12;
    }

    public void setK2(String k2) {
        this.k2 = k2;
    }

    public void setK3(String k3) {
        this.k3 = k3;
    }

    public void setK4(String k4) {
        this.k4 = k4;
    }

    public void setK5(String k5) {
        this.k5 = k5;
    }

    public void setK6(String k6) {
        this.k6 = k6;
    }

    public void setK7(String k7) {
        this.k7 = k7;
    }

    public void setK8(String k8) {
        this.k8 = k8;
    }

    public void setK9(String k9) {
        this.k9 = k9;
    }

    public void setKa1(String ka1) {
        this.ka1 = ka1;
    }

    public void setKa2(String ka2) {
        this.ka2 = ka2;
    }

    public void setKa3(String ka3) {
        this.ka3 = ka3;
    }

    public void setKa4(String ka4) {
        this.ka4 = ka4;
    }

}
