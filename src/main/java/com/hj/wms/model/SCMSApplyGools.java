/*
 * Adds four header fields to the BillModel base. Strings start as "" and the creator id starts at
 * 0. Each setter returns this, so calls can be chained on one object.
 */
package com.hj.wms.model;

public class SCMSApplyGools extends BillModel{
	
	/**单据状态*/
	public String FDocumentStatus="";
	public String getFDocumentStatus(){return FDocumentStatus;}
	/**
	 * Returning this lets a caller write new
	 * SCMSApplyGools().setFDocumentStatus(s).setFCreatorId(id). The return type is SCMSApplyGools,
	 * so the chain can continue only with this class's own setters.
	 */
	public SCMSApplyGools setFDocumentStatus(String value){FDocumentStatus=value;return this;}
	
	/**创建人内码*/
	public int FCreatorId=0;
	public int getFCreatorId(){return FCreatorId;}
	public SCMSApplyGools setFCreatorId(int value){FCreatorId=value;return this;}
	
	/**TS类型*/
	public String FGoodsStatus="";
	public String getFGoodsStatus(){return FGoodsStatus;}
	public SCMSApplyGools setFGoodsStatus(String value){FGoodsStatus=value;return this;}
	
	/**TS类型名称*/
	public String FGoodsStatus_FName="";
	public String getFGoodsStatus_FName(){return FGoodsStatus_FName;}
	public SCMSApplyGools setFGoodsStatus_FName(String value){FGoodsStatus_FName=value;return this;}
}
