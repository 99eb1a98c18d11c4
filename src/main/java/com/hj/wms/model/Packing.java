/*
 * Adds packing header fields to BillModel: creator id, document status, material number, lot, box
 * serial and production date, all public with accessors. Only setFDocumentStatus and setFCreatorId
 * return this for chaining; the other four setters return void, so a chain must end before them.
 */
package com.hj.wms.model;

public class Packing extends BillModel{
	
    public String getFDocumentStatus() {
		return FDocumentStatus;
	}
	public Packing setFDocumentStatus(String fDocumentStatus) {
		FDocumentStatus = fDocumentStatus;
		return this;
	}
	public int getFCreatorId() {
		return FCreatorId;
	}
	public Packing setFCreatorId(int fCreatorId) {
		FCreatorId = fCreatorId;
		return this;
	}
	public String getFMaterialId_FNumber() {
		return FMaterialId_FNumber;
	}
	public void setFMaterialId_FNumber(String fMaterialId_FNumber) {
		FMaterialId_FNumber = fMaterialId_FNumber;
	}
	
	public String getFLot() {
		return FLot;
	}
	public void setFLot(String fLot) {
		FLot = fLot;
	}
	public String getFBOXSN() {
		return FBOXSN;
	}
	public void setFBOXSN(String fBOXSN) {
		FBOXSN = fBOXSN;
	}
	public String getFProduceDate() {
		return FProduceDate;
	}
	public void setFProduceDate(String fProduceDate) {
		FProduceDate = fProduceDate;
	}

	/**
	 * Fields follow the accessors, which Java allows; each starts at 0 or empty text.
	 */
	public int FCreatorId = 0;//创建人
	public String FDocumentStatus = "";//单据状态

	
	public String FMaterialId_FNumber = "";
	public String FLot="";
	public String FBOXSN="";
	public String FProduceDate="";
}
