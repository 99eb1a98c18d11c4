/*
 * Adds policy fields to the BillEntryModel base: the status and use-policy code/name pairs, a
 * quantity, an entry serial with its number, two flags and a memo. Every field has an initializer,
 * so no field of this class is null on a new object.
 */
package com.hj.wms.model;

public class QMInspectEntry_FPolicyDetail  extends BillEntryModel {

	/**状态内码*/
	public String FPolicyStatus_FNumber="";
	public String getFPolicyStatus_FNumber(){return FPolicyStatus_FNumber;}
	public void setFPolicyStatus_FNumber(String value){FPolicyStatus_FNumber=value;}
	/**状态名*/
	public String FPolicyStatus_FName="";
	public String getFPolicyStatus_FName(){return FPolicyStatus_FName;}
	public void setFPolicyStatus_FName(String value){FPolicyStatus_FName=value;}
	/**数量*/
	public Double FPolicyQty=0.0;
	public Double getFPolicyQty(){return FPolicyQty;}
	/**
	 * FPolicyQty is a boxed Double starting at 0.0, but setFPolicyQty accepts null, after which
	 * unboxing it would throw.
	 */
	public void setFPolicyQty(Double value){FPolicyQty=value;}
	/**使用策略内码*/
	public String FUsePolicy_FNumber="";
	public String getFUsePolicy_FNumber(){return FUsePolicy_FNumber;}
	public void setFUsePolicy_FNumber(String value){FUsePolicy_FNumber=value;}
	/**使用策略名*/
	public String FUsePolicy_FName="";
	public String getFUsePolicy_FName(){return FUsePolicy_FName;}
	public void setFUsePolicy_FName(String value){FUsePolicy_FName=value;}
	/**检验对象分录序号，非合格项目分录序号*/
	public int FSerialId=0;
	/**
	 * FSerialId is an int defaulting to 0, and FSerialId_FNumber defaults to "". They are stored
	 * separately, so setting one does not change the other.
	 */
	public int getFSerialId(){return FSerialId;}
	public void setFSerialId(int value){FSerialId=value;}
	/**检验对象分录Id NG编号*/
	public String FSerialId_FNumber="";
	public String getFSerialId_FNumber(){return FSerialId_FNumber;}
	public void setFSerialId_FNumber(String value){FSerialId_FNumber=value;}
	/**是否有不良处理*/
	public boolean FIsDefectProcess=false;
	/**
	 * Both flags are primitive booleans defaulting to false.
	 */
	public boolean isFIsDefectProcess(){return FIsDefectProcess;}
	public void setFIsDefectProcess(boolean value){FIsDefectProcess=value;}
	/**是否退货单*/
	public boolean FIsReturn=false;
	public boolean isFIsReturn(){return FIsReturn;}
	public void setFIsReturn(boolean value){FIsReturn=value;}
	/**要因*/
	public String FMemo1="";
	public String getFMemo1(){return FMemo1;}
	public void setFMemo1(String value){FMemo1=value;}
}
