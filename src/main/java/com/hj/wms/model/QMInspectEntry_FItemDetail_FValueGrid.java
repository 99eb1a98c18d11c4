/*
 * Holds one value row under an inspection item, serializable and with a random UUID string
 * assigned to each new instance. Most strings start as "", while FGridId and FVSerialId are
 * primitives that read 0 until set. The class adds no behaviour beyond plain getters and setters
 * over public fields.
 */
package com.hj.wms.model;

import java.io.Serializable;
import java.util.UUID;

public class QMInspectEntry_FItemDetail_FValueGrid implements Serializable{
	/**GUID*/
	public String FGuidID=UUID.randomUUID().toString()	;
	public String getFGuidID(){return FGuidID;}
	public void setFGuidID(String value){FGuidID=value;}
	/**检验项目分录ID*/
	public int FGridId;
	/**
	 * FGridId is a primitive int, so an unset row reports 0 rather than null.
	 */
	public int getFGridId(){return FGridId;}
	public void setFGridId(int value){FGridId=value;}
	/**分析方法内码*/
	public String FAnalysisMethod_FNumber="";
	public String getFAnalysisMethod_FNumber(){return FAnalysisMethod_FNumber;}
	public void setFAnalysisMethod_FNumber(String value){FAnalysisMethod_FNumber=value;}
	/**进度状态编码*/
	public String FInspectResult2_FNumber="";
	public String getFInspectResult2_FNumber(){return FInspectResult2_FNumber;}
	public void setFInspectResult2_FNumber(String value){FInspectResult2_FNumber=value;}
	/**进度状态名称*/
	public String FInspectResult2_FName="";
	public String getFInspectResult2_FName(){return FInspectResult2_FName;}
	public void setFInspectResult2_FName(String value){FInspectResult2_FName=value;}
	/**数量值*/
	public String	FInspectValue="";
	/**
	 * FInspectValue is stored as text defaulting to "", so any numeric reading must parse it.
	 */
	public String getFInspectValue(){return FInspectValue;}
	public void setFInspectValue(String value){FInspectValue=value;}
	/**基础数据内码*/
	public String FInspectValueB_FNumber="";
	public String getFInspectValueB_FNumber(){return FInspectValueB_FNumber;}
	public void setFInspectValueB_FNumber(String value){FInspectValueB_FNumber=value;}
	/**基础数据名称*/
	public String FInspectValueB_FName="";
	public String getFInspectValueB_FName(){return FInspectValueB_FName;}
	public void setFInspectValueB_FName(String value){FInspectValueB_FName=value;}
	/**文本值*/
	public String FInspectValueT="";
	public String getFInspectValueT(){return FInspectValueT;}
	public void setFInspectValueT(String value){FInspectValueT=value;}
	/**序列号ID*/
	public long FVSerialId;
	/**
	 * FVSerialId is a long that defaults to 0, while its paired FVSerialId_SN string defaults to
	 * "". The two are set independently, so nothing keeps them consistent.
	 */
	public long getFVSerialId(){return FVSerialId;}
	public void setFVSerialId(long value){FVSerialId=value;}
	/**序列号SN*/
	public String FVSerialId_SN="";
	public String getFVSerialId_SN(){return FVSerialId_SN;}
	public void setFVSerialId_SN(String value){FVSerialId_SN=value;}
	
}
