/*
 * Pallet line linking one Packing through modelPacking, which is null until set.
 */
package com.hj.wms.model;

public class PalletEntry extends BillEntryModel {

	public Packing getModelPacking() {
		return modelPacking;
	}
	public void setModelPacking(Packing modelPacking) {
		this.modelPacking = modelPacking;
	}

	public Packing modelPacking;
}
