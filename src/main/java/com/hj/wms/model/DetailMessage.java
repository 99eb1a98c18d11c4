/*
 * Holds one title string, TiTle, which is null until setTiTle is called.
 */
package com.hj.wms.model;

public class DetailMessage {
    public String TiTle;

    public String getTiTle() {
        return TiTle;
    }

    public void setTiTle(String tiTle) {
        TiTle = tiTle;
    }
}
