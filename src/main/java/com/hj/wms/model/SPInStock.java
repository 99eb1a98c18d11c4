/*
 * Adds a picker's number, internal id and name to the BillModel base. The strings start as null
 * and the id starts at 0.
 */
package com.hj.wms.model;

public class SPInStock extends BillModel {
	
	/**拣货员编号*/
	public String FPickerId_FNumber;
	/**
	 * The setters return void, unlike the chaining setters in SCMSApplyGools.
	 */
	public String getFPickerId_FNumber(){return FPickerId_FNumber;}
	public void setFPickerId_FNumber(String value){FPickerId_FNumber=value;}
		
	/**拣货员内码*/
	public int FPickerId;
	public int getFPickerId(){return FPickerId;}
	public void setFPickerId(int value){FPickerId=value;}
	
	/**拣货员名称*/
	public String FPickerId_FName;
	public String getFPickerId_FName() {return FPickerId_FName;}
	public void setFPickerId_FName(String value){FPickerId_FName=value;}
	
	
}
