/*
 * Holds one line of an inspection bill on top of BillEntryModel. It covers the inspection scheme,
 * number of inspections, quality point, production organisation and workshop, the inspected,
 * qualified and unqualified quantities, the handling and result codes, and three child lists of
 * policy, defect and item details. Fields are public and mirrored by getters and setters that
 * store values unchanged. The child lists start empty and their getters return the live lists, so
 * rows added through a getter stay on this entry.
 */
package com.hj.wms.model;

import java.util.ArrayList;

public class QMInspectEntry extends BillEntryModel {
    /**
     * 业务类型
     */
    public String FBusinessType = "5";	//	业务类型


    public String FQCSchemeId_FNumber = "";				//	检验方案（编码）

    public String FQCSchemeId_FName = "";				//	检验方案（名称）


    /**
     * Starts at 1, so a new entry counts as one inspection. The setter accepts any int, including
     * 0 or negative values.
     */
    public int FInspectTimes = 1;		//	检验次数

    /**
     * 质检点
     */
    public int FOperNumber = 0;		//	质检点

    public String FOperDescription = "";	//	质检点名称


    /**
     * The production organisation and workshop fields have no initializer and stay null until set,
     * unlike the empty-string defaults of the scheme and policy fields.
     */
    public String	FPrdOrgId_FNumber;	//	生产组织（编码）

    public String FPrdOrgId_FName;	//	生产组织（名称）

    /**
     * 是否首检
     */
    public boolean FIsFirstInspect = false;		//	是否首检

    /**
     * 生产车间
     */
    public String	FWorkshopID_FNumber;	//	生产车间（编码）

    public String FWorkshopID_FName;	//	生产车间（名称）




    /**
     * Boxed Doubles starting at 0.0, so setting one to null makes later unboxing throw. Nothing
     * checks that the qualified and unqualified counts add up to the total: 10 inspected with 7
     * qualified and 2 unqualified is stored as given.
     */
    public Double FInspectQty = 0.0;			//	检验总数
    public Double FQualifiedQty = 0.0;			//	合格数
    public Double FUnqualifiedQty = 0.0;			//	不合格数
    /**
     * These use _Number and _Name suffixes where the other code and name pairs use _FNumber and
     * _FName, so code that reads them by name must use these spellings.
     */
    public String FUsePolicy_Number = "";		//	处理方式（编码）

    public String FUsePolicy_Name = "";		//	处理方式（名称）
    public String FInspectResult_Number = "";	//	质检结果（编码）

    public String FInspectResult_Name = "";	//	质检结果（名称）






    /**
     * Created empty with the entry. The list setters below replace the reference, so a list passed
     * in is shared with the caller, and passing null leaves the getter returning null.
     */
    public ArrayList<QMInspectEntry_FPolicyDetail> listPolicyDetail = new ArrayList<>();

    public ArrayList<QMInspectEntry_FDefectDetail> listDefectDetail = new ArrayList<>();

    public ArrayList<QMInspectEntry_FItemDetail> listFItemDetail = new ArrayList<>();

    /**
     * Overrides the inherited accessor and returns this class's field. That field starts as the
     * string "5" rather than empty, so a new entry carries that business type until the setter
     * changes it.
     */
    @Override
    public String getFBusinessType() {
        return FBusinessType;
    }

    @Override
    public void setFBusinessType(String FBusinessType) {
        this.FBusinessType = FBusinessType;
    }

    public String getFQCSchemeId_FNumber() {
        return FQCSchemeId_FNumber;
    }

    public void setFQCSchemeId_FNumber(String FQCSchemeId_FNumber) {
        this.FQCSchemeId_FNumber = FQCSchemeId_FNumber;
    }

    public String getFQCSchemeId_FName() {
        return FQCSchemeId_FName;
    }

    public void setFQCSchemeId_FName(String FQCSchemeId_FName) {
        this.FQCSchemeId_FName = FQCSchemeId_FName;
    }

    public int getFInspectTimes() {
        return FInspectTimes;
    }

    public void setFInspectTimes(int FInspectTimes) {
        this.FInspectTimes = FInspectTimes;
    }

    public int getFOperNumber() {
        return FOperNumber;
    }

    public void setFOperNumber(int FOperNumber) {
        this.FOperNumber = FOperNumber;
    }

    public String getFOperDescription() {
        return FOperDescription;
    }

    public void setFOperDescription(String FOperDescription) {
        this.FOperDescription = FOperDescription;
    }

    public String getFPrdOrgId_FNumber() {
        return FPrdOrgId_FNumber;
    }

    public void setFPrdOrgId_FNumber(String FPrdOrgId_FNumber) {
        this.FPrdOrgId_FNumber = FPrdOrgId_FNumber;
    }

    public String getFPrdOrgId_FName() {
        return FPrdOrgId_FName;
    }

    public void setFPrdOrgId_FName(String FPrdOrgId_FName) {
        this.FPrdOrgId_FName = FPrdOrgId_FName;
    }

    /**
     * Uses the is prefix for the primitive flag. It defaults to false, so an entry is not a first
     * inspection unless set.
     */
    public boolean isFIsFirstInspect() {
        return FIsFirstInspect;
    }

    public void setFIsFirstInspect(boolean FIsFirstInspect) {
        this.FIsFirstInspect = FIsFirstInspect;
    }

    public String getFWorkshopID_FNumber() {
        return FWorkshopID_FNumber;
    }

    public void setFWorkshopID_FNumber(String FWorkshopID_FNumber) {
        this.FWorkshopID_FNumber = FWorkshopID_FNumber;
    }

    public String getFWorkshopID_FName() {
        return FWorkshopID_FName;
    }

    public void setFWorkshopID_FName(String FWorkshopID_FName) {
        this.FWorkshopID_FName = FWorkshopID_FName;
    }


    public Double getFInspectQty() {
        return FInspectQty;
    }

    public void setFInspectQty(Double FInspectQty) {
        this.FInspectQty = FInspectQty;
    }

    public Double getFQualifiedQty() {
        return FQualifiedQty;
    }

    public void setFQualifiedQty(Double FQualifiedQty) {
        this.FQualifiedQty = FQualifiedQty;
    }

    public Double getFUnqualifiedQty() {
        return FUnqualifiedQty;
    }

    public void setFUnqualifiedQty(Double FUnqualifiedQty) {
        this.FUnqualifiedQty = FUnqualifiedQty;
    }

    public String getFUsePolicy_Number() {
        return FUsePolicy_Number;
    }

    public void setFUsePolicy_Number(String FUsePolicy_Number) {
        this.FUsePolicy_Number = FUsePolicy_Number;
    }

    public String getFUsePolicy_Name() {
        return FUsePolicy_Name;
    }

    public void setFUsePolicy_Name(String FUsePolicy_Name) {
        this.FUsePolicy_Name = FUsePolicy_Name;
    }

    public String getFInspectResult_Number() {
        return FInspectResult_Number;
    }

    public void setFInspectResult_Number(String FInspectResult_Number) {
        this.FInspectResult_Number = FInspectResult_Number;
    }

    public String getFInspectResult_Name() {
        return FInspectResult_Name;
    }

    public void setFInspectResult_Name(String FInspectResult_Name) {
        this.FInspectResult_Name = FInspectResult_Name;
    }

    public ArrayList<QMInspectEntry_FPolicyDetail> getListPolicyDetail() {
        return listPolicyDetail;
    }

    public void setListPolicyDetail(ArrayList<QMInspectEntry_FPolicyDetail> listPolicyDetail) {
        this.listPolicyDetail = listPolicyDetail;
    }

    public ArrayList<QMInspectEntry_FDefectDetail> getListDefectDetail() {
        return listDefectDetail;
    }

    public void setListDefectDetail(ArrayList<QMInspectEntry_FDefectDetail> listDefectDetail) {
        this.listDefectDetail = listDefectDetail;
    }

    public ArrayList<QMInspectEntry_FItemDetail> getListFItemDetail() {
        return listFItemDetail;
    }

    public void setListFItemDetail(ArrayList<QMInspectEntry_FItemDetail> listFItemDetail) {
        this.listFItemDetail = listFItemDetail;
    }
}
