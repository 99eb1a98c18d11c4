/*
 * Bill header model that adds a document status, defaulting to empty, and a creator id, defaulting
 * to 0, to the fields inherited from BillModel.
 */
package com.hj.wms.model;

public class AssemblyBox extends BillModel {
    public String FDocumentStatus = "";
    public int FCreatorId=0;

    public int getFCreatorId() {
        return FCreatorId;
    }

    public void setFCreatorId(int fcreatorId) {
        this.FCreatorId = fcreatorId;
    }
    public String getFDocumentStatus() {
        return FDocumentStatus;
    }

    public void setFDocumentStatus(String FDocumentStatus) {
        this.FDocumentStatus = FDocumentStatus;
    }
}
