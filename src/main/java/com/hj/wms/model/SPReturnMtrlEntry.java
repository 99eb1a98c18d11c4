/*
 * Adds return-type and return-reason fields to the BillEntryModel base. The return type defaults
 * to the value "1" with a matching default name, and the reason starts as a zero long id with
 * empty number and name strings.
 */
package com.hj.wms.model;

// 退料单分录表
public class SPReturnMtrlEntry extends BillEntryModel {
	
	/**退库类型0 不良退料，1 良品退料*/
	public String FReturnType ="1";
	
	/**
	 * Per the field comment, "1" is a good-material return and "0" a defective one. The setter
	 * accepts any string and does not update FReturnType_FName, so callers changing the type must
	 * set the name themselves to keep the pair matching.
	 */
	public String getFReturnType(){return FReturnType;}
	public void setFReturnType(String value){FReturnType=value;}
	
	// 退库类型名称
	public String FReturnType_FName="良品退料";
	
	public String getFReturnType_FName(){return FReturnType_FName;}
	public void setFReturnType_FName(String value){FReturnType_FName=value;}
	
	/**退货原因内码*/
	public long FReturnReason ;
	
	/**
	 * FReturnReason is a long that defaults to 0, and its number and name strings default to "".
	 * All three are set independently of one another.
	 */
	public long getFReturnReason(){return FReturnReason;}
	public void setFReturnReason(long value){FReturnReason=value;}
	
	/**退货原因编码*/
	public String FReturnReason_FNumber ="";
	
	public String getFReturnReason_FNumber(){return FReturnReason_FNumber;}
	public void setFReturnReason_FNumber(String value){FReturnReason_FNumber=value;}
	
	/**退货原因名称*/
	public String FReturnReason_FName ="";
	
	public String getFReturnReason_FName(){return FReturnReason_FName;}
	public void setFReturnReason_FName(String value){FReturnReason_FName=value;}
	
}
