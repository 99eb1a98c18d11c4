/*
 * Pallet header on top of BillModel with creator, status, material, lot and box serial fields, all
 * public with void setters. The creator number and name accessors carry @Override, so BillModel
 * declares methods of those names, and here they read and write fields declared in this class.
 */
package com.hj.wms.model;

public class Pallet extends BillModel{
	
    public String getFDocumentStatus() {
		return FDocumentStatus;
	}
	public void setFDocumentStatus(String fDocumentStatus) {
		FDocumentStatus = fDocumentStatus;
	}
	public int getFCreatorId() {
		return FCreatorId;
	}
	public void setFCreatorId(int fCreatorId) {
		FCreatorId = fCreatorId;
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
	

	public int FCreatorId = 0;//创建人
	
	public String FDocumentStatus = "";//单据状态

	
	public String FMaterialId_FNumber = "";
	
	/**
	 * The overriding accessors below use these fields; a same-named field in BillModel, if one
	 * exists, is hidden rather than shared.
	 */
	public String FCreatorId_FNumber="";
	public String FCreatorId_FName="";
	
	@Override
	public String getFCreatorId_FNumber() {
		return FCreatorId_FNumber;
	}
	@Override
	public void setFCreatorId_FNumber(String FCreatorId_FNumber) {
		this.FCreatorId_FNumber = FCreatorId_FNumber;
	}
	@Override
	public String getFCreatorId_FName() {
		return FCreatorId_FName;
	}
	@Override
	public void setFCreatorId_FName(String FCreatorId_FName) {
		this.FCreatorId_FName = FCreatorId_FName;
	}
	
	
	public String FLot="";
	public String FBOXSN="";

}
