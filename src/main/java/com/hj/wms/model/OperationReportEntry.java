/*
 * Holds one row of an operation report as a flat record: production order and operation
 * references, shift, crew, line and equipment, six activity slots with their units, quantities,
 * timestamps, planning and source-document links, and inspection settings. Every field is public
 * and also has a getter and setter that read or write that same field with no checks, conversion
 * or derived values, so direct access and the accessors are interchangeable. Most strings start as
 * empty text, nine reference strings start as null, numbers start at zero and both flags start
 * false. No method depends on another, so calls may come in any order.
 */
package com.hj.wms.model;

/**
 * Declares no constructor, so a new instance gets whatever BillEntryModel sets up plus the field
 * initialisers below; all report-specific state lives in the public fields of this class.
 */
public class OperationReportEntry extends BillEntryModel{
	
	/**
	 * Order number and order row are both text starting empty; because the row is a String,
	 * sorting or comparing rows compares characters, so "10" orders before "9" unless the caller
	 * converts to a number first.
	 */
	public String FMoNumber="";
	public String FMoRowNumber="";
	/**
	 * The operation number is an int starting at 0, so an unset value reads the same as operation
	 * 0; the sequence number beside it is text and is not checked to be numeric.
	 */
	public int FOperNumber=0;
	public String FSeqNumber="";
	public String FOperDescription="";
	/**
	 * Has no initialiser, unlike its neighbours, so it stays null until set and getFSeqName can
	 * return null.
	 */
	public String FSeqName;
	
	/**
	 * Each reference from here on is kept as an _FNumber and _FName pair of independent strings;
	 * setting one leaves the other as it was, so a caller that changes a code should also update
	 * the matching name.
	 */
	public String FShiftSliceId_FNumber="";//班次ID
	public String FShiftSliceId_FName="";//班次名称
	public String FShiftGroupId_FNumber="";//班组ID
	public String FShiftGroupId_FName="";//班组名称
	public String FResourceId_FNumber="";//生产线ID
	public String FResourceId_FName="";//生产线名称
	public String FEquipmentId_FNumber="";//设备ID
	public String FEquipmentId_FName="";//设备名称
	/**
	 * One string even when there are several employees; this class does no joining or splitting,
	 * so any separator between names is whatever the caller writes.
	 */
	public String FMultiEmpName="";//员工名称
	
	/**
	 * The six quantities are independent doubles starting at 0: FFinishQty is not derived from the
	 * qualified, failed or rework counts, and no setter rejects negative or fractional values, so
	 * any balance between them is left to the code that fills the entry.
	 */
	public double FQuaQty=0;//工序合格数量
	public double FMaterialFailQty=0;//材料不良数量
	public double FFailQty=0;//工序不良数量
	public double FReworkQty=0;//工序返工数量
	public double FFinishQty=0;//工序完工数量
	public double FCheckQty=0;//检验数量
	
	/**
	 * Department and workshop pairs have no initialiser, so unlike most strings here they read as
	 * null until set; code that concatenates them or calls methods on them must allow for null.
	 */
	public String FProDepartmentId_FNumber;
	public String FProDepartmentId_FName;
	public String FWorkShopID_FNumber;//车间id
	public String FWorkShopID_FName;//车间名称
	
	/**
	 * The six activities are separate fields rather than an array, so code filling or reading them
	 * has to name each slot; slot N's unit is held in the FActivityNUnitID pair further down with
	 * the same N.
	 */
	public String FActivity1Id_FNumber = "";//设置活动1
	public String FActivity1Id_FName = "";
	public String FActivity2Id_FNumber = "";//设置活动2
	public String FActivity2Id_FName = "";
	public String FActivity3Id_FNumber = "";//设置活动3
	public String FActivity3Id_FName = "";
	public String FActivity4Id_FNumber = "";//加工活动1
	public String FActivity4Id_FName = "";
	public String FActivity5Id_FNumber = "";//加工活动2
	public String FActivity5Id_FName = "";
	public String FActivity6Id_FNumber = "";//加工活动3
	public String FActivity6Id_FName = "";
	
	//基本单位id
	public String FActivity1UnitID_FNumber = "";
	public String FActivity1UnitID_FName = "";
	public String FActivity2UnitID_FNumber = "";
	public String FActivity2UnitID_FName = "";
	public String FActivity3UnitID_FNumber = "";
	public String FActivity3UnitID_FName = "";
	public String FActivity4UnitID_FNumber = "";
	public String FActivity4UnitID_FName = "";
	public String FActivity5UnitID_FNumber = "";
	public String FActivity5UnitID_FName = "";
	public String FActivity6UnitID_FNumber = "";
	public String FActivity6UnitID_FName = "";
	
	/**
	 * All time fields are plain strings starting empty; no format is imposed or parsed, and
	 * nothing checks that an end time comes after its start, so ordering and date handling fall to
	 * whoever reads them.
	 */
	public String FSetStartTime="";//设置开始时间
	public String FSetEndTime="";//设置结束时间
	public String FProcessStartTime="";//加工开始时间
	public String FProcessEndTime="";//加工结束时间
	public String FTeardownStartTime="";//拆解开始时间
	public String FTeardownEndTime="";//拆解结束时间
	
	/**
	 * Planned times follow the same unchecked string form as the actual times above.
	 */
	public String FOperPlanStartTime="";//计划开始时间
	public String FOperPlanFinishTime="";//计划结束时间
	
	//扩展
	public int FProductId;//生产编码id
	public String FProductId_FNumber;//生产编号
	public String FProductId_FName;//生产编号名称
	
	/**
	 * The source-document fields, internal ids included, are all strings starting empty, so an id
	 * coming from another system is kept exactly as written, with no numeric conversion.
	 */
	public String FSourceBillType="";//源单类型
	public String FSourceBillNo="";//源单编号
	public String FSrcInterId="";//源单内码
	public String FSrcEntrySeq="";//源单行的ID
	public String FMoId="";//来源生产订单内码
	
	/**
	 * The order-row and plan links are text as well; nothing here checks them against FMoNumber or
	 * FMoRowNumber, so they can disagree if set separately.
	 */
	public String FMoEntryId="";//来源生产订单序号
	public String FOptPlanId="";//来源作业计划单内码
	public String FOptPlanSeqId="";//来源计划工序内码
	public String FSeqType="";//序属性导入
	public String FOptPlanOptId="";//来源计划工序子项内码
	public String FProjectNo="";//项目确认
	/**
	 * Organisation code and name have no initialiser and stay null until set, unlike the route and
	 * inspection-scheme pairs after them, which start empty.
	 */
	public String FProOrgId_FNumber;//组织id
	public String FProOrgId_FName;//组织名称
	public String FRouteId_FNumber="";//工艺路线id
	public String FRouteId_FName="";//工艺路线name
	public String FQCSchemeId_FNumber="";//检验方案编码id
	public String FQCSchemeId_FName="";//检验方案编码name
	
	//工作中心
	public String FWorkCenterId_FNumber="";
	public String FWorkCenterId_FName="";
	public String FProcessId_FNumber="";
	public String FProcessId_FName="";
	//工序指示卡id
	public String FOptCtrlCodeId_FNumber="";
	public String FOptCtrlCodeId_FName="";
	//首件检查
	public boolean FIsFirstPieceInspect=false;//首件检查
	public boolean FIsStoreInPoint=false;//关键点 
	/**
	 * Free text starting empty; no set of allowed values is enforced.
	 */
	public String FReworkType="";//返工类别
	
	/**
	 * The only string here with a non-empty starting value, so every new entry carries "3" until
	 * setFCheckType or a direct write replaces it; setting it to empty or null removes that value
	 * for the instance.
	 */
	public String FCheckType="3";//检验类型工序检验
	
	

	/**
	 * Getters hand back the stored value as is, with no copy, trimming or fallback, so for fields
	 * without an initialiser they can return null.
	 */
	public String getFActivity1Id_FName() {
		return FActivity1Id_FName;
	}
	public String getFActivity1Id_FNumber() {
		return FActivity1Id_FNumber;
	}
	
	public String getFActivity1UnitID_FName() {
		return FActivity1UnitID_FName;
	}
	public String getFActivity1UnitID_FNumber() {
		return FActivity1UnitID_FNumber;
	}
	public String getFActivity2Id_FName() {
		return FActivity2Id_FName;
	}
	public String getFActivity2Id_FNumber() {
		return FActivity2Id_FNumber;
	}
	public String getFActivity2UnitID_FName() {
		return FActivity2UnitID_FName;
	}
	public String getFActivity2UnitID_FNumber() {
		return FActivity2UnitID_FNumber;
	}
	public String getFActivity3Id_FName() {
		return FActivity3Id_FName;
	}
	public String getFActivity3Id_FNumber() {
		return FActivity3Id_FNumber;
	}
	public String getFActivity3UnitID_FName() {
		return FActivity3UnitID_FName;
	}
	public String getFActivity3UnitID_FNumber() {
		return FActivity3UnitID_FNumber;
	}
	public String getFActivity4Id_FName() {
		return FActivity4Id_FName;
	}
	public String getFActivity4Id_FNumber() {
		return FActivity4Id_FNumber;
	}
	public String getFActivity4UnitID_FName() {
		return FActivity4UnitID_FName;
	}
	public String getFActivity4UnitID_FNumber() {
		return FActivity4UnitID_FNumber;
	}
	public String getFActivity5Id_FName() {
		return FActivity5Id_FName;
	}
	public String getFActivity5Id_FNumber() {
		return FActivity5Id_FNumber;
	}
	public String getFActivity5UnitID_FName() {
		return FActivity5UnitID_FName;
	}
	public String getFActivity5UnitID_FNumber() {
		return FActivity5UnitID_FNumber;
	}
	public String getFActivity6Id_FName() {
		return FActivity6Id_FName;
	}
	public String getFActivity6Id_FNumber() {
		return FActivity6Id_FNumber;
	}
	public String getFActivity6UnitID_FName() {
		return FActivity6UnitID_FName;
	}
	public String getFActivity6UnitID_FNumber() {
		return FActivity6UnitID_FNumber;
	}
	/**
	 * Quantity getters return the raw double, which is 0 when never set.
	 */
	public double getFCheckQty() {
		return FCheckQty;
	}
	public String getFCheckType() {
		return FCheckType;
	}
	
	public String getFEquipmentId_FName() {
		return FEquipmentId_FName;
	}
	public String getFEquipmentId_FNumber() {
		return FEquipmentId_FNumber;
	}
	public double getFFailQty() {
		return FFailQty;
	}
	public double getFFinishQty() {
		return FFinishQty;
	}
	public double getFMaterialFailQty() {
		return FMaterialFailQty;
	}
	public String getFMoEntryId() {
		return FMoEntryId;
	}
	public String getFMoId() {
		return FMoId;
	}
	public String getFMoNumber() {
		return FMoNumber;
	}
	public String getFMoRowNumber() {
		return FMoRowNumber;
	}
	public String getFMultiEmpName() {
		return FMultiEmpName;
	}
	public String getFOperDescription() {
		return FOperDescription;
	}
	/**
	 * Returns 0 both for operation 0 and for an entry whose number was never set.
	 */
	public int getFOperNumber() {
		return FOperNumber;
	}
	public String getFOperPlanFinishTime() {
		return FOperPlanFinishTime;
	}
	public String getFOperPlanStartTime() {
		return FOperPlanStartTime;
	}
	public String getFOptCtrlCodeId_FName() {
		return FOptCtrlCodeId_FName;
	}
	public String getFOptCtrlCodeId_FNumber() {
		return FOptCtrlCodeId_FNumber;
	}
	public String getFOptPlanId() {
		return FOptPlanId;
	}

	public String getFOptPlanOptId() {
		return FOptPlanOptId;
	}
	public String getFOptPlanSeqId() {
		return FOptPlanSeqId;
	}
	
	public String getFProDepartmentId_FName() {
		return FProDepartmentId_FName;
	}
	public String getFProDepartmentId_FNumber() {
		return FProDepartmentId_FNumber;
	}
	public String getFProOrgId_FName() {
		return FProOrgId_FName;
	}
	public String getFProOrgId_FNumber() {
		return FProOrgId_FNumber;
	}
	public String getFProcessEndTime() {
		return FProcessEndTime;
	}
	
	

	public String getFProcessId_FName() {
		return FProcessId_FName;
	}
	public String getFProcessId_FNumber() {
		return FProcessId_FNumber;
	}
	public String getFProcessStartTime() {
		return FProcessStartTime;
	}
	/**
	 * Returns the primitive int, so an unset product id reads as 0, never null.
	 */
	public int getFProductId() {
		return FProductId;
	}
	public String getFProductId_FName() {
		return FProductId_FName;
	}
	public String getFProductId_FNumber() {
		return FProductId_FNumber;
	}
	public String getFProjectNo() {
		return FProjectNo;
	}
	public String getFQCSchemeId_FName() {
		return FQCSchemeId_FName;
	}
	public String getFQCSchemeId_FNumber() {
		return FQCSchemeId_FNumber;
	}
	public double getFQuaQty() {
		return FQuaQty;
	}
	public String getFResourceId_FName() {
		return FResourceId_FName;
	}
	public String getFResourceId_FNumber() {
		return FResourceId_FNumber;
	}
	public double getFReworkQty() {
		return FReworkQty;
	}
	public String getFReworkType() {
		return FReworkType;
	}
	public String getFRouteId_FName() {
		return FRouteId_FName;
	}
	public String getFRouteId_FNumber() {
		return FRouteId_FNumber;
	}
	/**
	 * Can return null, since FSeqName has no initialiser.
	 */
	public String getFSeqName() {
		return FSeqName;
	}
	public String getFSeqNumber() {
		return FSeqNumber;
	}
	public String getFSeqType() {
		return FSeqType;
	}
	public String getFSetEndTime() {
		return FSetEndTime;
	}
	public String getFSetStartTime() {
		return FSetStartTime;
	}

	public String getFShiftGroupId_FName() {
		return FShiftGroupId_FName;
	}
	public String getFShiftGroupId_FNumber() {
		return FShiftGroupId_FNumber;
	}
	public String getFShiftSliceId_FName() {
		return FShiftSliceId_FName;
	}
	public String getFShiftSliceId_FNumber() {
		return FShiftSliceId_FNumber;
	}
	
	public String getFSourceBillNo() {
		return FSourceBillNo;
	}
	public String getFSourceBillType() {
		return FSourceBillType;
	}
	public String getFSrcEntrySeq() {
		return FSrcEntrySeq;
	}
	public String getFSrcInterId() {
		return FSrcInterId;
	}
	
	public String getFTeardownEndTime() {
		return FTeardownEndTime;
	}
	public String getFTeardownStartTime() {
		return FTeardownStartTime;
	}
	
	
	public String getFWorkCenterId_FName() {
		return FWorkCenterId_FName;
	}
	public String getFWorkCenterId_FNumber() {
		return FWorkCenterId_FNumber;
	}
	public String getFWorkShopID_FName() {
		return FWorkShopID_FName;
	}
	public String getFWorkShopID_FNumber() {
		return FWorkShopID_FNumber;
	}
	public boolean isFIsFirstPieceInspect() {
		return FIsFirstPieceInspect;
	}
	public boolean isFIsStoreInPoint() {
		return FIsStoreInPoint;
	}
	
	/**
	 * Setters assign the argument directly and return void, unlike the chained setters in OrgInfo;
	 * there is no validation, trimming or null check, so passing null replaces an empty default
	 * with null.
	 */
	public void setFActivity1Id_FName(String fActivity1Id_FName) {
		FActivity1Id_FName = fActivity1Id_FName;
	}
	public void setFActivity1Id_FNumber(String fActivity1Id_FNumber) {
		FActivity1Id_FNumber = fActivity1Id_FNumber;
	}
	public void setFActivity1UnitID_FName(String fActivity1UnitID_FName) {
		FActivity1UnitID_FName = fActivity1UnitID_FName;
	}
	public void setFActivity1UnitID_FNumber(String fActivity1UnitID_FNumber) {
		FActivity1UnitID_FNumber = fActivity1UnitID_FNumber;
	}
	public void setFActivity2Id_FName(String fActivity2Id_FName) {
		FActivity2Id_FName = fActivity2Id_FName;
	}
	public void setFActivity2Id_FNumber(String fActivity2Id_FNumber) {
		FActivity2Id_FNumber = fActivity2Id_FNumber;
	}
	public void setFActivity2UnitID_FName(String fActivity2UnitID_FName) {
		FActivity2UnitID_FName = fActivity2UnitID_FName;
	}
	public void setFActivity2UnitID_FNumber(String fActivity2UnitID_FNumber) {
		FActivity2UnitID_FNumber = fActivity2UnitID_FNumber;
	}
	public void setFActivity3Id_FName(String fActivity3Id_FName) {
		FActivity3Id_FName = fActivity3Id_FName;
	}
	public void setFActivity3Id_FNumber(String fActivity3Id_FNumber) {
		FActivity3Id_FNumber = fActivity3Id_FNumber;
	}
	public void setFActivity3UnitID_FName(String fActivity3UnitID_FName) {
		FActivity3UnitID_FName = fActivity3UnitID_FName;
	}
	public void setFActivity3UnitID_FNumber(String fActivity3UnitID_FNumber) {
		FActivity3UnitID_FNumber = fActivity3UnitID_FNumber;
	}
	public void setFActivity4Id_FName(String fActivity4Id_FName) {
		FActivity4Id_FName = fActivity4Id_FName;
	}
	public void setFActivity4Id_FNumber(String fActivity4Id_FNumber) {
		FActivity4Id_FNumber = fActivity4Id_FNumber;
	}
	public void setFActivity4UnitID_FName(String fActivity4UnitID_FName) {
		FActivity4UnitID_FName = fActivity4UnitID_FName;
	}
	public void setFActivity4UnitID_FNumber(String fActivity4UnitID_FNumber) {
		FActivity4UnitID_FNumber = fActivity4UnitID_FNumber;
	}
	public void setFActivity5Id_FName(String fActivity5Id_FName) {
		FActivity5Id_FName = fActivity5Id_FName;
	}
	public void setFActivity5Id_FNumber(String fActivity5Id_FNumber) {
		FActivity5Id_FNumber = fActivity5Id_FNumber;
	}
	public void setFActivity5UnitID_FName(String fActivity5UnitID_FName) {
		FActivity5UnitID_FName = fActivity5UnitID_FName;
	}
	public void setFActivity5UnitID_FNumber(String fActivity5UnitID_FNumber) {
		FActivity5UnitID_FNumber = fActivity5UnitID_FNumber;
	}
	public void setFActivity6Id_FName(String fActivity6Id_FName) {
		FActivity6Id_FName = fActivity6Id_FName;
	}
	public void setFActivity6Id_FNumber(String fActivity6Id_FNumber) {
		FActivity6Id_FNumber = fActivity6Id_FNumber;
	}
	public void setFActivity6UnitID_FName(String fActivity6UnitID_FName) {
		FActivity6UnitID_FName = fActivity6UnitID_FName;
	}
	public void setFActivity6UnitID_FNumber(String fActivity6UnitID_FNumber) {
		FActivity6UnitID_FNumber = fActivity6UnitID_FNumber;
	}
	/**
	 * Accepts any double, including negative values or NaN, and does not touch the other
	 * quantities.
	 */
	public void setFCheckQty(double fCheckQty) {
		FCheckQty = fCheckQty;
	}
	/**
	 * Overwrites the starting value "3"; the only way back to it is to set it again explicitly.
	 */
	public void setFCheckType(String fCheckType) {
		FCheckType = fCheckType;
	}
	
	public void setFEquipmentId_FName(String fEquipmentId_FName) {
		FEquipmentId_FName = fEquipmentId_FName;
	}
	public void setFEquipmentId_FNumber(String fEquipmentId_FNumber) {
		FEquipmentId_FNumber = fEquipmentId_FNumber;
	}
	public void setFFailQty(double fFailQty) {
		FFailQty = fFailQty;
	}
	public void setFFinishQty(double fFinishQty) {
		FFinishQty = fFinishQty;
	}
	public void setFIsFirstPieceInspect(boolean fIsFirstPieceInspect) {
		FIsFirstPieceInspect = fIsFirstPieceInspect;
	}
	public void setFIsStoreInPoint(boolean fIsStoreInPoint) {
		FIsStoreInPoint = fIsStoreInPoint;
	}
	public void setFMaterialFailQty(double fMaterialFailQty) {
		FMaterialFailQty = fMaterialFailQty;
	}
	public void setFMoEntryId(String fMoEntryId) {
		FMoEntryId = fMoEntryId;
	}
	public void setFMoId(String fMoId) {
		FMoId = fMoId;
	}
	public void setFMoNumber(String fMoNumber) {
		FMoNumber = fMoNumber;
	}
	public void setFMoRowNumber(String fMoRowNumber) {
		FMoRowNumber = fMoRowNumber;
	}
	public void setFMultiEmpName(String fMultiEmpName) {
		FMultiEmpName = fMultiEmpName;
	}
	public void setFOperDescription(String fOperDescription) {
		FOperDescription = fOperDescription;
	}
	/**
	 * Takes an int, so callers holding the operation number as text must parse it first.
	 */
	public void setFOperNumber(int fOperNumber) {
		FOperNumber = fOperNumber;
	}
	public void setFOperPlanFinishTime(String fOperPlanFinishTime) {
		FOperPlanFinishTime = fOperPlanFinishTime;
	}
	public void setFOperPlanStartTime(String fOperPlanStartTime) {
		FOperPlanStartTime = fOperPlanStartTime;
	}
	
	public void setFOptCtrlCodeId_FName(String fOptCtrlCodeId_FName) {
		FOptCtrlCodeId_FName = fOptCtrlCodeId_FName;
	}
	public void setFOptCtrlCodeId_FNumber(String fOptCtrlCodeId_FNumber) {
		FOptCtrlCodeId_FNumber = fOptCtrlCodeId_FNumber;
	}
	public void setFOptPlanId(String fOptPlanId) {
		FOptPlanId = fOptPlanId;
	}
	public void setFOptPlanOptId(String fOptPlanOptId) {
		FOptPlanOptId = fOptPlanOptId;
	}
	public void setFOptPlanSeqId(String fOptPlanSeqId) {
		FOptPlanSeqId = fOptPlanSeqId;
	}
	
	public void setFProDepartmentId_FName(String fProDepartmentId_FName) {
		FProDepartmentId_FName = fProDepartmentId_FName;
	}
	public void setFProDepartmentId_FNumber(String fProDepartmentId_FNumber) {
		FProDepartmentId_FNumber = fProDepartmentId_FNumber;
	}
	public void setFProOrgId_FName(String fProOrgId_FName) {
		FProOrgId_FName = fProOrgId_FName;
	}
	public void setFProOrgId_FNumber(String fProOrgId_FNumber) {
		FProOrgId_FNumber = fProOrgId_FNumber;
	}
	public void setFProcessEndTime(String fProcessEndTime) {
		FProcessEndTime = fProcessEndTime;
	}

	public void setFProcessId_FName(String fProcessId_FName) {
		FProcessId_FName = fProcessId_FName;
	}
	public void setFProcessId_FNumber(String fProcessId_FNumber) {
		FProcessId_FNumber = fProcessId_FNumber;
	}
	public void setFProcessStartTime(String fProcessStartTime) {
		FProcessStartTime = fProcessStartTime;
	}
	/**
	 * Sets only the int id; the product number and name strings are set separately.
	 */
	public void setFProductId(int fProductId) {
		FProductId = fProductId;
	}
	public void setFProductId_FName(String fProductId_FName) {
		FProductId_FName = fProductId_FName;
	}
	public void setFProductId_FNumber(String fProductId_FNumber) {
		FProductId_FNumber = fProductId_FNumber;
	}
	public void setFProjectNo(String fProjectNo) {
		FProjectNo = fProjectNo;
	}
	public void setFQCSchemeId_FName(String fQCSchemeId_FName) {
		FQCSchemeId_FName = fQCSchemeId_FName;
	}
	public void setFQCSchemeId_FNumber(String fQCSchemeId_FNumber) {
		FQCSchemeId_FNumber = fQCSchemeId_FNumber;
	}
	public void setFQuaQty(double fQuaQty) {
		FQuaQty = fQuaQty;
	}
	public void setFResourceId_FName(String fResourceId_FName) {
		FResourceId_FName = fResourceId_FName;
	}
	public void setFResourceId_FNumber(String fResourceId_FNumber) {
		FResourceId_FNumber = fResourceId_FNumber;
	}
	public void setFReworkQty(double fReworkQty) {
		FReworkQty = fReworkQty;
	}
	public void setFReworkType(String fReworkType) {
		FReworkType = fReworkType;
	}
	public void setFRouteId_FName(String fRouteId_FName) {
		FRouteId_FName = fRouteId_FName;
	}
	public void setFRouteId_FNumber(String fRouteId_FNumber) {
		FRouteId_FNumber = fRouteId_FNumber;
	}
	/**
	 * Passing null leaves FSeqName in its initial state.
	 */
	public void setFSeqName(String fSeqName) {
		FSeqName = fSeqName;
	}
	public void setFSeqNumber(String fSeqNumber) {
		FSeqNumber = fSeqNumber;
	}
	public void setFSeqType(String fSeqType) {
		FSeqType = fSeqType;
	}
	public void setFSetEndTime(String fSetEndTime) {
		FSetEndTime = fSetEndTime;
	}
	public void setFSetStartTime(String fSetStartTime) {
		FSetStartTime = fSetStartTime;
	}
	
	public void setFShiftGroupId_FName(String fShiftGroupId_FName) {
		FShiftGroupId_FName = fShiftGroupId_FName;
	}
	public void setFShiftGroupId_FNumber(String fShiftGroupId_FNumber) {
		FShiftGroupId_FNumber = fShiftGroupId_FNumber;
	}
	public void setFShiftSliceId_FName(String fShiftSliceId_FName) {
		FShiftSliceId_FName = fShiftSliceId_FName;
	}
	public void setFShiftSliceId_FNumber(String fShiftSliceId_FNumber) {
		FShiftSliceId_FNumber = fShiftSliceId_FNumber;
	}
	
	public void setFSourceBillNo(String fSourceBillNo) {
		FSourceBillNo = fSourceBillNo;
	}
	public void setFSourceBillType(String fSourceBillType) {
		FSourceBillType = fSourceBillType;
	}
	public void setFSrcEntrySeq(String fSrcEntrySeq) {
		FSrcEntrySeq = fSrcEntrySeq;
	}
	public void setFSrcInterId(String fSrcInterId) {
		FSrcInterId = fSrcInterId;
	}
	public void setFTeardownEndTime(String fTeardownEndTime) {
		FTeardownEndTime = fTeardownEndTime;
	}
	public void setFTeardownStartTime(String fTeardownStartTime) {
		FTeardownStartTime = fTeardownStartTime;
	}
	
	public void setFWorkCenterId_FName(String fWorkCenterId_FName) {
		FWorkCenterId_FName = fWorkCenterId_FName;
	}
	public void setFWorkCenterId_FNumber(String fWorkCenterId_FNumber) {
		FWorkCenterId_FNumber = fWorkCenterId_FNumber;
	}
	public void setFWorkShopID_FName(String fWorkShopID_FName) {
		FWorkShopID_FName = fWorkShopID_FName;
	}
	/**
	 * Like the other pair setters, changing the workshop code leaves its name unchanged.
	 */
	public void setFWorkShopID_FNumber(String fWorkShopID_FNumber) {
		FWorkShopID_FNumber = fWorkShopID_FNumber;
	}

}
