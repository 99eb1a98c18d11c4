/*
 * Adds goods-status, material-type and arrival-date fields to the BillEntryModel base. All are
 * strings starting as "", and every setter returns this so calls can be chained.
 */
package com.hj.wms.model;

public class SCMSApplyGoolsEntry extends BillEntryModel{
	
	/** 货物状态	 */
	public String FGoodsStatus ="";
	public String getFGoodsStatus(){return FGoodsStatus;}
	public SCMSApplyGoolsEntry setFGoodsStatus(String value){FGoodsStatus=value;return this;}
	
	/** 物料类型	 */
	public String FMaterialId_FMaterialType ="";
	public String getFMaterialId_FMaterialType(){return FMaterialId_FMaterialType;}
	public SCMSApplyGoolsEntry setFMaterialId_FMaterialType(String value){FMaterialId_FMaterialType=value;return this;}
	
	/** 货物状态名称	 */
	public String FGoodsStatus_FName ="";
	public String getFGoodsStatus_FName(){return FGoodsStatus_FName;}
	public SCMSApplyGoolsEntry setFGoodsStatus_FName(String value){FGoodsStatus_FName=value;return this;}
	
	/** 到货时间	 */
	public String FArrivalDate ="";
	/**
	 * FArrivalDate is kept as a plain String, with no parsing or format check when set.
	 */
	public String getFArrivalDate(){return FArrivalDate;}
	public SCMSApplyGoolsEntry setFArrivalDate(String value){FArrivalDate=value;return this;}
	
}
