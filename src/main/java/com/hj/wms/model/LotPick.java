/*
 * Adds three ids (FID, FEntryID, FGuidID) and an available quantity to the inherited
 * GetInvStockDetailArg fields. FAVBQty is a boxed Double with no initializer, so it reads null
 * until set, unlike the primitive double in Inventory.
 */
package com.hj.wms.model;

public class LotPick extends GetInvStockDetailArg {
    public long FID;
    public String FGuidID;
    public long FEntryID;
    public Double FAVBQty;

    public Double getFAVBQty() {
        return FAVBQty;
    }

    public long getFEntryID() {
        return FEntryID;
    }

    public String getFGuidID() {
        return FGuidID;
    }

    public long getFID() {
        return FID;
    }

    public void setFAVBQty(Double FAVBQty) {
        this.FAVBQty = FAVBQty;
    }

    public void setFEntryID(long FEntryID) {
        this.FEntryID = FEntryID;
    }

    public void setFGuidID(String FGuidID) {
        this.FGuidID = FGuidID;
    }

    public void setFID(long FID) {
        this.FID = FID;
    }
}
