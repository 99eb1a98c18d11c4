/*
 * Adds a returner's number, internal id and name to the BillModel base, using the same FPickerId
 * field names as SPInStock. The strings start as null and the id starts at 0.
 */
package com.hj.wms.model;

public class SPReturnMtrl extends BillModel {
	
/**退货员编号*/
	public String FPickerId_FNumber;
	/**
	 * Nothing links the three fields, so the number, id and name can be set to values that
	 * disagree.
	 */
	public String getFPickerId_FNumber(){return FPickerId_FNumber;}
	public void setFPickerId_FNumber(String value){FPickerId_FNumber=value;}
		
	/**退货员内码*/
	public int FPickerId;
	public int getFPickerId(){return FPickerId;}
	public void setFPickerId(int value){FPickerId=value;}
	
	/**退货员名称*/
	public String FPickerId_FName;
	public String getFPickerId_FName() {return FPickerId_FName;}
	public void setFPickerId_FName(String value){FPickerId_FName=value;}
	
	

}
