/*
 * Packing line holding a serial string and FNoUseQty, which has no accessors.
 */
package com.hj.wms.model;

public class PackingEntry extends BillEntryModel {

	
	public String getFSN() {
		return FSN;
	}

	public void setFSN(String fSN) {
		FSN = fSN;
	}

	public String FSN="";
	public double FNoUseQty=0;

}
