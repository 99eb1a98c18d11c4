/*
 * Holds one inspection item row as a serializable data holder, with every value in a public field
 * that also has a getter and setter. Each new instance gets a random UUID string, most String
 * fields start as "", the three sample quantities start at 0.0, and the tolerance, target and
 * limit Doubles start as null. The row owns a list of QMInspectEntry_FItemDetail_FValueGrid child
 * rows in listFValueGrid, which starts empty. Because the fields are public, direct assignment
 * skips the setters, and nothing here validates any value.
 */
package com.hj.wms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class QMInspectEntry_FItemDetail implements Serializable{
	/**GUID*/
	public String FGuidID=UUID.randomUUID().toString();
	/**
	 * The UUID is drawn once per instance when the field initializer runs, so two fresh rows never
	 * share a GUID unless setFGuidID overwrites one; the setter accepts any string, including
	 * null.
	 */
	public String getFGuidID(){return FGuidID;}
	public void setFGuidID(String value){FGuidID=value;}
	/**分录ID*/
	public int FDetailID;
	/**
	 * FDetailID is a primitive int, so it reads 0 until set and can never be null, unlike the
	 * boxed Double fields below.
	 */
	public int getFDetailID(){return FDetailID;}
	public void setFDetailID(int value){FDetailID=value;}
	/**比较符号*/
	public String FCompareSymbol;
	/**
	 * FCompareSymbol has no initializer, so it is null on a fresh object, while most String fields
	 * here start as "".
	 */
	public String getFCompareSymbol(){return FCompareSymbol;}
	public void setFCompareSymbol(String value){FCompareSymbol=value;}
	
	/**
	 * FUpOffsetQ, FDownOffsetQ, FTargetValQ, FDownLimitQ and FUpLimitQ are boxed Doubles with no
	 * initializer, so each is null until set; unboxing one of them to double on a fresh row throws
	 * NullPointerException.
	 */
	public Double FUpOffsetQ;
	public Double getFUpOffsetQ(){return FUpOffsetQ;}
	public void setFUpOffsetQ(Double value){FUpOffsetQ=value;}
	/**下公差*/
	public Double FDownOffsetQ;
	public Double getFDownOffsetQ(){return FDownOffsetQ;}
	public void setFDownOffsetQ(Double value){FDownOffsetQ=value;}
	/**目标值*/
	public Double FTargetValQ;
	public Double getFTargetValQ(){return FTargetValQ;}
	public void setFTargetValQ(Double value){FTargetValQ=value;}
	/**下限*/
	public Double FDownLimitQ;
	public Double getFDownLimitQ(){return FDownLimitQ;}
	public void setFDownLimitQ(Double value){FDownLimitQ=value;}
	/**上限*/
	public Double FUpLimitQ;
	public Double getFUpLimitQ(){return FUpLimitQ;}
	public void setFUpLimitQ(Double value){FUpLimitQ=value;}
	/**状态*/
	public String FItemStatus;
	/**
	 * FItemStatus also has no initializer, so it is null until set.
	 */
	public String getFItemStatus(){return FItemStatus;}
	public void setFItemStatus(String value){FItemStatus=value;}
	/**抽样数量*/
	public Double FSampleQty1=0.0;
	/**
	 * The three sample quantities start at 0.0 rather than null, so arithmetic on them works
	 * before any setter runs; the setters still accept null, which would undo that.
	 */
	public Double getFSampleQty1(){return FSampleQty1;}
	public void setFSampleQty1(Double value){FSampleQty1=value;}
	/**不合格数量*/
	public Double FSUnqualifiedQty1=0.0;
	public Double getFSUnqualifiedQty1(){return FSUnqualifiedQty1;}
	public void setFSUnqualifiedQty1(Double value){FSUnqualifiedQty1=value;}
	/**损坏数量*/
	public Double FSampleDamageQty1=0.0;
	public Double getFSampleDamageQty1(){return FSampleDamageQty1;}
	public void setFSampleDamageQty1(Double value){FSampleDamageQty1=value;}

	/**验证方案内码*/
	public String FInspectItemId_FNumber="";
	public String getFInspectItemId_FNumber(){return FInspectItemId_FNumber;}
	public void setFInspectItemId_FNumber(String value){FInspectItemId_FNumber=value;}
	/**验证方案名称*/
	public String FInspectItemId_FName="";
	public String getFInspectItemId_FName(){return FInspectItemId_FName;}
	public void setFInspectItemId_FName(String value){FInspectItemId_FName=value;}
	/**进度状态内码*/
	public String FInspectResult1_FNumber="";
	public String getFInspectResult1_FNumber(){return FInspectResult1_FNumber;}
	public void setFInspectResult1_FNumber(String value){FInspectResult1_FNumber=value;}
	/**进度状态名称*/
	public String FInspectResult1_FName="";
	public String getFInspectResult1_FName(){return FInspectResult1_FName;}
	public void setFInspectResult1_FName(String value){FInspectResult1_FName=value;}
	/**分析方法内码*/
	public String FAnalysisMethod_FNumber="";
	public String getFAnalysisMethod_FNumber(){return FAnalysisMethod_FNumber;}
	public void setFAnalysisMethod_FNumber(String value){FAnalysisMethod_FNumber=value;}
	/**分析方法名称*/
	public String FAnalysisMethod_FName="";
	public String getFAnalysisMethod_FName(){return FAnalysisMethod_FName;}
	public void setFAnalysisMethod_FName(String value){FAnalysisMethod_FName=value;}
	/**标准号内码*/
	public String FQualityStdId_FNumber="";
	public String getFQualityStdId_FNumber(){return FQualityStdId_FNumber;}
	public void setFQualityStdId_FNumber(String value){FQualityStdId_FNumber=value;}
	/**标准号*/
	public String FQualityStdId_FName="";
	public String getFQualityStdId_FName(){return FQualityStdId_FName;}
	public void setFQualityStdId_FName(String value){FQualityStdId_FName=value;}
	/**数量*/
	public String FInspectValQ="";
	/**
	 * FInspectValQ holds a quantity as a String defaulting to "", so numeric use must parse it,
	 * and parsing the default "" fails.
	 */
	public String getFInspectValQ(){return FInspectValQ;}
	public void setFInspectValQ(String value){FInspectValQ=value;}
	/**基础数据内码*/
	public String FInspectValB_FNumber="";
	public String getFInspectValB_FNumber(){return FInspectValB_FNumber;}
	public void setFInspectValB_FNumber(String value){FInspectValB_FNumber=value;}
	/**基础数据值*/
	public String FInspectValB_FName="";
	public String getFInspectValB_FName(){return FInspectValB_FName;}
	public void setFInspectValB_FName(String value){FInspectValB_FName=value;}
	/**文本值*/
	public String FInspectValT="";
	public String getFInspectValT(){return FInspectValT;}
	public void setFInspectValT(String value){FInspectValT=value;}
	/**检验方法内码*/
	public String FInspectMethodId_FNumber="";
	public String getFInspectMethodId_FNumber(){return FInspectMethodId_FNumber;}
	public void setFInspectMethodId_FNumber(String value){FInspectMethodId_FNumber=value;}
	/**检验方法名*/
	public String FInspectMethodId_FName="";
	public String getFInspectMethodId_FName(){return FInspectMethodId_FName;}
	public void setFInspectMethodId_FName(String value){FInspectMethodId_FName=value;}
	/**检验仪器内码*/
	public String FInspectInstrumentId_FNumber="";
	public String getFInspectInstrumentId_FNumber(){return FInspectInstrumentId_FNumber;}
	public void setFInspectInstrumentId_FNumber(String value){FInspectInstrumentId_FNumber=value;}
	/**检验仪器名*/
	public String FInspectInstrumentId_FName="";
	public String getFInspectInstrumentId_FName(){return FInspectInstrumentId_FName;}
	public void setFInspectInstrumentId_FName(String value){FInspectInstrumentId_FName=value;}

	/**不良等级内码*/
	public String FDefectlevel1_FNumber="";
	public String getFDefectlevel1_FNumber(){return FDefectlevel1_FNumber;}
	public void setFDefectlevel1_FNumber(String value){FDefectlevel1_FNumber=value;}
	/**不良等级名称*/
	public String FDefectlevel1_FName="";
	public String getFDefectlevel1_FName(){return FDefectlevel1_FName;}
	public void setFDefectlevel1_FName(String value){FDefectlevel1_FName=value;}
	/**抽样方案内码*/
	public String FSampleSchemeId1_FNumber="";
	public String getFSampleSchemeId1_FNumber(){return FSampleSchemeId1_FNumber;}
	public void setFSampleSchemeId1_FNumber(String value){FSampleSchemeId1_FNumber=value;}
	/**抽样方案名称*/
	public String FSampleSchemeId1_FName="";
	public String getFSampleSchemeId1_FName(){return FSampleSchemeId1_FName;}
	public void setFSampleSchemeId1_FName(String value){FSampleSchemeId1_FName=value;}
	/**是否有破坏性检验*/
	public boolean FDestructInspect=false;
	/**
	 * Boolean flags use is-prefixed getters and default to false; being primitives, they cannot be
	 * null.
	 */
	public boolean isFDestructInspect(){return FDestructInspect;}
	public void setFDestructInspect(boolean value){FDestructInspect=value;}
	/**是否关键验证项目*/
	public boolean FKeyInspect=false;
	public boolean isFKeyInspect(){return FKeyInspect;}
	public void setFKeyInspect(boolean value){FKeyInspect=value;}
	/**备注*/
	public String FItemMemo="";
	public String getFItemMemo(){return FItemMemo;}
	public void setFItemMemo(String value){FItemMemo=value;}
	
	/**多组分录*/
	public ArrayList<QMInspectEntry_FItemDetail_FValueGrid> listFValueGrid=new ArrayList<QMInspectEntry_FItemDetail_FValueGrid>();
	/**
	 * The getter returns the live list, not a copy, so adding to it changes this row; the setter
	 * replaces the list outright and may store null, after which the getter returns null.
	 */
	public ArrayList<QMInspectEntry_FItemDetail_FValueGrid> getListFValueGrid(){return listFValueGrid;}
	public void setListFValueGrid(ArrayList<QMInspectEntry_FItemDetail_FValueGrid> value){listFValueGrid=value;}
}
