/*
 * Barcode model for a scanned stock and location. It holds an id, number and name for each, plus
 * an open-location flag, tags itself as Stock, and maps these to a StockModel in GetModel.
 */
package com.hj.wms.BarCode;

public class BarCodeStockModel extends BaseBarCodeModel {

    public long k1;
    public String k2;
    public String k3;
    public long k4;
    public String k5;
    public String k6;
    public String ka1;

    public BarCodeStockModel() {
        super();
        codetype = BarCodeType.Stock;
    }

    /**
     * k1 and k4 are copied unchanged. ka1 becomes the open-location flag through
     * Boolean.parseBoolean, and stays false when it is empty, anything but "true" in any letter
     * case, or null, since the try catches that. k2, k3, k5 and k6 must be non-null, because
     * equals is called on them outside any try; an empty string is stored as empty.
     */
    @Override
    public StockModel GetModel() {
        StockModel stock = new StockModel();

        try {
            stock.setFIsOpenLocation(false);
            if (!this.ka1.equals("")) {
                stock.setFIsOpenLocation(Boolean.parseBoolean(this.ka1));

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            stock.setFStockId(k1);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (!this.k2.equals("")) {
            stock.setFStockId_FNumber(this.k2);
        } else {

            stock.setFStockId_FNumber("");
        }
        if (!this.k3.equals("")) {
            stock.setFStockId_FName(this.k3);
        } else {

            stock.setFStockId_FName("");
        }
        try {
            stock.setFStockLocId(k4);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (!this.k5.equals("")) {
            stock.setFStockLocId_FNumber(this.k5);
        } else {

            stock.setFStockLocId_FNumber("");
        }
        if (!this.k6.equals("")) {
            stock.setFStockLocId_FName(this.k6);
        } else {

            stock.setFStockLocId_FName("");
        }

        return stock;
    }

    public long getK1() {
        return k1;
    }

    public String getK2() {
        return k2;
    }

    public String getK3() {
        return k3;
    }

    public long getK4() {
        return k4;
    }

    public String getK5() {
        return k5;
    }

    public String getK6() {
        return k6;
    }

    public String getKa1() {
        return ka1;
    }

    public void setK1(long k1) {
        this.k1 = k1;
    }

    public void setK2(String k2) {
        this.k2 = k2;
    }

    public void setK3(String k3) {
        this.k3 = k3;
    }

    public void setK4(long k4) {
        this.k4 = k4;
    }

    public void setK5(String k5) {
        this.k5 = k5;
    }

    public void setK6(String k6) {
        this.k6 = k6;
    }

    public void setKa1(String ka1) {
        this.ka1 = ka1;
    }
}
