/*
 * Holds the data for one barcode as a plain mutable bean. Each business value sits in a public
 * field, and most values are paired with a String field of the same name plus Prefix. Reference
 * values such as material, stock, unit, department or equipment also carry _FNumber and _FName
 * text beside their int id. No code here combines a prefix with its value, checks input or parses
 * the date strings, and every method only reads or writes one field. Callers may write a field
 * directly or through its setter with the same effect. Some setters return this so calls can be
 * chained, while the others return void.
 */
package com.hj.wms.model;

import java.io.Serializable;

/**
 * 条形码设置
 * 
 */
public class BarCodeSetting implements Serializable {
	/**
	 * 单据编号
	 */
	public String FBillNo;
	/**
	 * 单据编号前缀
	 */
	public String FBillNoPrefix;
	
	/**
	 * 源单号
	 */
	public String FSrcBillNo;
	/**
	 * 源单号前缀
	 */
	public String FSrcBillNoPrefix;
	
	/**
	 * 物料内码
	 */
	public int FMaterialId;
	/**
	 * 物料内码前缀
	 */
	public String FMaterialIdPrefix;
	
	/**
	 * 辅助属性
	 */
	public int FAuxPropId;
	/**
	 * 辅助属性前缀
	 */
	public String FAuxPropIdPrefix;
	/**
	 * 数量
	 */
	public Double FQty;
	/**
	 * 数量前缀
	 */
	public String FQtyPrefix;
	/**
	 * 是否启用辅助属性
	 */
	public Boolean FIsAuxProp;
	/**
	 * 是否序列号管理
	 */
	public Boolean FIsSNManage;
/**
 * 是否保质期管理
 */
	public Boolean FIsKFPeriod;
	/**
	 * 是否批号管理
	 */
	public Boolean FIsBatchManage;
	/**
	 * 序列号
	 */
	public String FSN = "";
	/**
	 * Starts as an empty string, like FSN, so getFIS returns null only after setFIS or a direct
	 * assignment stores null. No code in the class reads it apart from its own getter.
	 */
	public String FIS = "";
	/**
	 * 仓库内码
	 */
	public int FStockId;
	/**
	 * 仓库内码前缀
	 */
	public String FStockIdPrefix;
	/**
	 * 单位内码
	 */
	public int FUnitId;
	/**
	 * 单位内码前缀
	 */
	public String FUnitIdPrefix;
	/**
	 * 仓位内码
	 */
	public int FStockLocId;
	/**
	 * 仓位内码前缀
	 */
	public String FStockLocIdPrefix;
	/**
	 * 批号文本
	 */
	public String FLot_Text;
	/**
	 * 批号
	 */
	public int FLot;
	/**
	 * 批号前缀
	 */
	public String FLotPrefix;
	/**
	 * 生产日期
	 */
	public String FProduceDate;
	/**
	 * 生产日期前缀
	 */
	public String FProduceDatePrefix;
	/**
	 * 到期日
	 */
	public String FExpiryDate;
	/**
	 * 到期日前缀
	 */
	public String FExpiryDatePrefix;
	/**
	 * 有效期
	 */
	public int FExpPeriod;
	/**
	 * 有效期前缀
	 */
	public String FExpPeriodPrefix;
	/**
	 * 有效期单位
	 */
	public String FExpUnit;
	/**
	 * 有效期单位前缀
	 */
	public String FExpUnitPrefix;
	/**
	 * 计划跟踪号
	 */
	public String FMtoNo;
	/**
	 * 计划跟踪号前缀
	 */
	public String FMtoNoPrefix;
	/**
	 * 明细内码
	 */
	public int FDetailId;
	/**
	 * 明细内码前缀
	 */
	public String FDetailIdPrefix;
	/**
	 * 包装数量
	 */
	public Double FPackingQty;
	/**
	 * 包装数量前缀
	 */
	public String FPackingQtyPrefix;
	/**
	 * 日期
	 */
	public String FDate;
	/**
	 * 日期前缀
	 */
	public String FDatePrefix;
	/**
	 * 序列号前缀
	 */
	public String FSNPrefix;
	/**
	 * 分录内码
	 */
	public int FEntryId;
	/**
	 * 分录内码前缀
	 */
	public String FEntryIdPrefix;
	/**
	 * Has no initializer, unlike FSN and FIS, so it reads as null until it is set. Only its own
	 * getter and setter touch it.
	 */
	public String FISSNPrefix;
	
	/**
	 * Each reference below comes as a six-field group: an int id, its _FNumber and _FName strings,
	 * and a Prefix string for each of those three. The id defaults to 0 and the five strings to
	 * null, so an unset id cannot be told apart from an id stored as 0. Nothing keeps a group in
	 * step: setting FDefectTypeId leaves FDefectTypeId_FNumber and FDefectTypeId_FName holding
	 * whatever they held before.
	 */
	public int FDefectTypeId;
	public String FDefectTypeId_FNumber;
	public String FDefectTypeId_FName;
	public String FDefectTypeIdPrefix;
	public String FDefectTypeId_FNumberPrefix;
	public String FDefectTypeId_FNamePrefix;
	/**
	 * Same six-field layout and defaults as the defect type group. Its setters return void, so
	 * they cannot sit in the middle of a fluent chain.
	 */
	public int FDefectResultId;
	public String FDefectResultId_FNumber;
	public String FDefectResultId_FName;
	public String FDefectResultIdPrefix;
	public String FDefectResultId_FNumberPrefix;
	public String FDefectResultId_FNamePrefix;
	public int FEmpId;
	public String FEmpId_FNumber;
	public String FEmpId_FName;
	public String FEmpIdPrefix;
	public String FEmpId_FNumberPrefix;
	public String FEmpId_FNamePrefix;
	public int FDefectReasonId;
	public String FDefectReasonId_FNumber;
	public String FDefectReasonId_FName;
	public String FDefectReasonIdPrefix;
	public String FDefectReasonId_FNumberPrefix;
	public String FDefectReasonId_FNamePrefix;
	/**
	 * Department group, again with an int id that defaults to 0 and five strings that default to
	 * null. The id, number and name are set separately and are never reconciled.
	 */
	public int FDeptId;
	public String FDeptId_FNumber;
	public String FDeptId_FName;
	public String FDeptIdPrefix;
	public String FDeptId_FNumberPrefix;
	public String FDeptId_FNamePrefix;
	public int FShiftSliceId;
	public String FShiftSliceId_FNumber;
	public String FShiftSliceId_FName;
	public String FShiftSliceIdPrefix;
	public String FShiftSliceId_FNumberPrefix;
	public String FShiftSliceId_FNamePrefix;
	public int FShiftGroupId;
	public String FShiftGroupId_FNumber;
	public String FShiftGroupId_FName;
	public String FShiftGroupIdPrefix;
	public String FShiftGroupId_FNumberPrefix;
	public String FShiftGroupId_FNamePrefix;
	/**
	 * Equipment group with the same six-field layout. No setter here fills _FNumber or _FName from
	 * the id, or the id from them.
	 */
	public int FEquipmentId;
	public String FEquipmentId_FNumber;
	public String FEquipmentId_FName;
	public String FEquipmentIdPrefix;
	public String FEquipmentId_FNumberPrefix;
	public String FEquipmentId_FNamePrefix;
	public int FResId;
	public String FResId_FNumber;
	public String FResId_FName;
	public String FResIdPrefix;
	public String FResId_FNumberPrefix;
	public String FResId_FNamePrefix;
	public int FMouldId;
	public String FMouldId_FNumber;
	public String FMouldId_FName;
	public String FMouldIdPrefix;
	public String FMouldId_FNumberPrefix;
	public String FMouldId_FNamePrefix;
	/**
	 * The next four blocks add _FNumber and _FName texts, with their prefixes, to ids declared
	 * higher up (FAuxPropId, FMaterialId, FStockLocId, FUnitId). This completes the same six-field
	 * layout used by the groups above, while each id and its base prefix stay in the upper block.
	 */
	public String FAuxPropId_FNumber;
	public String FAuxPropId_FName;
	public String FAuxPropId_FNumberPrefix;
	public String FAuxPropId_FNamePrefix;
	public String FMaterialId_FNumber;
	public String FMaterialId_FName;
	public String FMaterialId_FNumberPrefix;
	public String FMaterialId_FNamePrefix;
	public String FStockLocId_FNumber;
	public String FStockLocId_FName;
	public String FStockLocId_FNumberPrefix;
	public String FStockLocId_FNamePrefix;
	public String FUnitId_FNumber;
	public String FUnitId_FName;
	public String FUnitId_FNumberPrefix;
	public String FUnitId_FNamePrefix;
	/**
	 * Completes the FStockId group declared near the top. Its setters return this, like those of
	 * the material, aux-property and stock-location groups, whereas the unit group's setters
	 * return void.
	 */
	public String FStockId_FNumber;
	public String FStockId_FName;
	public String FStockId_FNumberPrefix;
	public String FStockId_FNamePrefix;
	
	/**
	 * Sets the four Boolean flags to false because, as wrapper types, they would otherwise start
	 * as null. Any use that unboxes them, such as if (s.getFIsBatchManage()), would then throw
	 * NullPointerException. FQty and FPackingQty are Double as well but get no default here, so
	 * they stay null until set.
	 */
	public BarCodeSetting() {
		FIsAuxProp = false;
		FIsSNManage = false;
		FIsKFPeriod = false;
		FIsBatchManage = false;
	}
	/**
	 * Getters are laid out in case-sensitive name order, and each returns its field with no
	 * copying or defaulting. Because the fields are also public, a read through a getter and a
	 * direct field read always agree. Under java.beans naming, a name whose first two letters are
	 * capitals keeps its case, so getFAuxPropId maps to the property FAuxPropId, which is spelled
	 * the same as the field.
	 */
	public int getFAuxPropId() {
		return FAuxPropId;
	}
	public String getFAuxPropIdPrefix() {
		return FAuxPropIdPrefix;
	}
	public String getFAuxPropId_FName() {
		return FAuxPropId_FName;
	}
	public String getFAuxPropId_FNamePrefix() {
		return FAuxPropId_FNamePrefix;
	}
	public String getFAuxPropId_FNumber() {
		return FAuxPropId_FNumber;
	}
	public String getFAuxPropId_FNumberPrefix() {
		return FAuxPropId_FNumberPrefix;
	}
	public String getFBillNo() {
		return FBillNo;
	}
	public String getFBillNoPrefix() {
		return FBillNoPrefix;
	}
	public String getFDate() {
		return FDate;
	}
	public String getFDatePrefix() {
		return FDatePrefix;
	}
	/**
	 * Returns 0 when the id was never set, because int fields default to zero. The same holds for
	 * every other int id getter below.
	 */
	public int getFDefectReasonId() {
		return FDefectReasonId;
	}
	public String getFDefectReasonIdPrefix() {
		return FDefectReasonIdPrefix;
	}
	public String getFDefectReasonId_FName() {
		return FDefectReasonId_FName;
	}
	public String getFDefectReasonId_FNamePrefix() {
		return FDefectReasonId_FNamePrefix;
	}
	public String getFDefectReasonId_FNumber() {
		return FDefectReasonId_FNumber;
	}
	public String getFDefectReasonId_FNumberPrefix() {
		return FDefectReasonId_FNumberPrefix;
	}
	public int getFDefectResultId() {
		return FDefectResultId;
	}
	public String getFDefectResultIdPrefix() {
		return FDefectResultIdPrefix;
	}
	public String getFDefectResultId_FName() {
		return FDefectResultId_FName;
	}
	public String getFDefectResultId_FNamePrefix() {
		return FDefectResultId_FNamePrefix;
	}
	public String getFDefectResultId_FNumber() {
		return FDefectResultId_FNumber;
	}
	public String getFDefectResultId_FNumberPrefix() {
		return FDefectResultId_FNumberPrefix;
	}
	public int getFDefectTypeId() {
		return FDefectTypeId;
	}
	public String getFDefectTypeIdPrefix() {
		return FDefectTypeIdPrefix;
	}
	public String getFDefectTypeId_FName() {
		return FDefectTypeId_FName;
	}
	public String getFDefectTypeId_FNamePrefix() {
		return FDefectTypeId_FNamePrefix;
	}
	public String getFDefectTypeId_FNumber() {
		return FDefectTypeId_FNumber;
	}
	public String getFDefectTypeId_FNumberPrefix() {
		return FDefectTypeId_FNumberPrefix;
	}
	public int getFDeptId() {
		return FDeptId;
	}
	public String getFDeptIdPrefix() {
		return FDeptIdPrefix;
	}
	public String getFDeptId_FName() {
		return FDeptId_FName;
	}
	public String getFDeptId_FNamePrefix() {
		return FDeptId_FNamePrefix;
	}
	public String getFDeptId_FNumber() {
		return FDeptId_FNumber;
	}
	public String getFDeptId_FNumberPrefix() {
		return FDeptId_FNumberPrefix;
	}
	public int getFDetailId() {
		return FDetailId;
	}
	public String getFDetailIdPrefix() {
		return FDetailIdPrefix;
	}
	public int getFEmpId() {
		return FEmpId;
	}
	public String getFEmpIdPrefix() {
		return FEmpIdPrefix;
	}
	public String getFEmpId_FName() {
		return FEmpId_FName;
	}
	public String getFEmpId_FNamePrefix() {
		return FEmpId_FNamePrefix;
	}
	public String getFEmpId_FNumber() {
		return FEmpId_FNumber;
	}
	public String getFEmpId_FNumberPrefix() {
		return FEmpId_FNumberPrefix;
	}
	public int getFEntryId() {
		return FEntryId;
	}
	public String getFEntryIdPrefix() {
		return FEntryIdPrefix;
	}
	public int getFEquipmentId() {
		return FEquipmentId;
	}
	public String getFEquipmentIdPrefix() {
		return FEquipmentIdPrefix;
	}
	public String getFEquipmentId_FName() {
		return FEquipmentId_FName;
	}
	public String getFEquipmentId_FNamePrefix() {
		return FEquipmentId_FNamePrefix;
	}
	public String getFEquipmentId_FNumber() {
		return FEquipmentId_FNumber;
	}
	public String getFEquipmentId_FNumberPrefix() {
		return FEquipmentId_FNumberPrefix;
	}
	public int getFExpPeriod() {
		return FExpPeriod;
	}
	public String getFExpPeriodPrefix() {
		return FExpPeriodPrefix;
	}
	public String getFExpUnit() {
		return FExpUnit;
	}
	public String getFExpUnitPrefix() {
		return FExpUnitPrefix;
	}
	public String getFExpiryDate() {
		return FExpiryDate;
	}
	public String getFExpiryDatePrefix() {
		return FExpiryDatePrefix;
	}
	/**
	 * Returns the empty string, not null, on a fresh instance because of the field initializer.
	 */
	public String getFIS() {
		return FIS;
	}
	public String getFISSNPrefix() {
		return FISSNPrefix;
	}
	/**
	 * Wrapper-typed flag getter. The constructor makes it false, but after setFIsAuxProp(null) or
	 * a direct null write, any caller that unboxes the result throws NullPointerException.
	 * Boolean.TRUE.equals(...) tolerates null. The same applies to the next three flag getters.
	 */
	public Boolean getFIsAuxProp() {
		return FIsAuxProp;
	}
	public Boolean getFIsBatchManage() {
		return FIsBatchManage;
	}
	public Boolean getFIsKFPeriod() {
		return FIsKFPeriod;
	}
	public Boolean getFIsSNManage() {
		return FIsSNManage;
	}
	/**
	 * Returns the int lot value, which is stored separately from FLot_Text. Neither setter updates
	 * the other field, so the two can disagree.
	 */
	public int getFLot() {
		return FLot;
	}
	public String getFLotPrefix() {
		return FLotPrefix;
	}
	public String getFLot_Text() {
		return FLot_Text;
	}
	public int getFMaterialId() {
		return FMaterialId;
	}
	public String getFMaterialIdPrefix() {
		return FMaterialIdPrefix;
	}
	public String getFMaterialId_FName() {
		return FMaterialId_FName;
	}
	public String getFMaterialId_FNamePrefix() {
		return FMaterialId_FNamePrefix;
	}
	public String getFMaterialId_FNumber() {
		return FMaterialId_FNumber;
	}
	public String getFMaterialId_FNumberPrefix() {
		return FMaterialId_FNumberPrefix;
	}
	public int getFMouldId() {
		return FMouldId;
	}
	public String getFMouldIdPrefix() {
		return FMouldIdPrefix;
	}
	public String getFMouldId_FName() {
		return FMouldId_FName;
	}
	public String getFMouldId_FNamePrefix() {
		return FMouldId_FNamePrefix;
	}
	public String getFMouldId_FNumber() {
		return FMouldId_FNumber;
	}
	public String getFMouldId_FNumberPrefix() {
		return FMouldId_FNumberPrefix;
	}
	public String getFMtoNo() {
		return FMtoNo;
	}
	public String getFMtoNoPrefix() {
		return FMtoNoPrefix;
	}
	/**
	 * Null until setFPackingQty or a direct write stores a value. Assigning the result to a
	 * primitive double unboxes it and throws NullPointerException on a fresh instance.
	 */
	public Double getFPackingQty() {
		return FPackingQty;
	}
	public String getFPackingQtyPrefix() {
		return FPackingQtyPrefix;
	}
	public String getFProduceDate() {
		return FProduceDate;
	}
	public String getFProduceDatePrefix() {
		return FProduceDatePrefix;
	}
	/**
	 * Null on a fresh instance for the same reason as FPackingQty. Only a stored value makes
	 * unboxing to double safe.
	 */
	public Double getFQty() {
		return FQty;
	}
	public String getFQtyPrefix() {
		return FQtyPrefix;
	}
	public int getFResId() {
		return FResId;
	}
	public String getFResIdPrefix() {
		return FResIdPrefix;
	}
	public String getFResId_FName() {
		return FResId_FName;
	}
	public String getFResId_FNamePrefix() {
		return FResId_FNamePrefix;
	}
	public String getFResId_FNumber() {
		return FResId_FNumber;
	}
	public String getFResId_FNumberPrefix() {
		return FResId_FNumberPrefix;
	}
	/**
	 * Never null on a fresh instance, because the field starts as an empty string.
	 */
	public String getFSN() {
		return FSN;
	}
	public String getFSNPrefix() {
		return FSNPrefix;
	}
	public int getFShiftGroupId() {
		return FShiftGroupId;
	}
	public String getFShiftGroupIdPrefix() {
		return FShiftGroupIdPrefix;
	}
	public String getFShiftGroupId_FName() {
		return FShiftGroupId_FName;
	}
	public String getFShiftGroupId_FNamePrefix() {
		return FShiftGroupId_FNamePrefix;
	}
	public String getFShiftGroupId_FNumber() {
		return FShiftGroupId_FNumber;
	}
	public String getFShiftGroupId_FNumberPrefix() {
		return FShiftGroupId_FNumberPrefix;
	}
	public int getFShiftSliceId() {
		return FShiftSliceId;
	}
	public String getFShiftSliceIdPrefix() {
		return FShiftSliceIdPrefix;
	}
	public String getFShiftSliceId_FName() {
		return FShiftSliceId_FName;
	}
	public String getFShiftSliceId_FNamePrefix() {
		return FShiftSliceId_FNamePrefix;
	}
	public String getFShiftSliceId_FNumber() {
		return FShiftSliceId_FNumber;
	}
	public String getFShiftSliceId_FNumberPrefix() {
		return FShiftSliceId_FNumberPrefix;
	}
	public String getFSrcBillNo() {
		return FSrcBillNo;
	}
	public String getFSrcBillNoPrefix() {
		return FSrcBillNoPrefix;
	}
	/**
	 * Returns 0 until a stock id is stored. FStockId_FNumber and FStockId_FName are read through
	 * their own getters and are not derived from this value.
	 */
	public int getFStockId() {
		return FStockId;
	}
	public String getFStockIdPrefix() {
		return FStockIdPrefix;
	}
	public String getFStockId_FName() {
		return FStockId_FName;
	}
	public String getFStockId_FNamePrefix() {
		return FStockId_FNamePrefix;
	}
	public String getFStockId_FNumber() {
		return FStockId_FNumber;
	}
	public String getFStockId_FNumberPrefix() {
		return FStockId_FNumberPrefix;
	}
	public int getFStockLocId() {
		return FStockLocId;
	}
	public String getFStockLocIdPrefix() {
		return FStockLocIdPrefix;
	}
	public String getFStockLocId_FName() {
		return FStockLocId_FName;
	}
	public String getFStockLocId_FNamePrefix() {
		return FStockLocId_FNamePrefix;
	}
	public String getFStockLocId_FNumber() {
		return FStockLocId_FNumber;
	}
	public String getFStockLocId_FNumberPrefix() {
		return FStockLocId_FNumberPrefix;
	}
	public int getFUnitId() {
		return FUnitId;
	}
	public String getFUnitIdPrefix() {
		return FUnitIdPrefix;
	}
	public String getFUnitId_FName() {
		return FUnitId_FName;
	}
	public String getFUnitId_FNamePrefix() {
		return FUnitId_FNamePrefix;
	}
	public String getFUnitId_FNumber() {
		return FUnitId_FNumber;
	}
	public String getFUnitId_FNumberPrefix() {
		return FUnitId_FNumberPrefix;
	}
	/**
	 * This setter, and every other setter declared to return this, allows chaining. For example,
	 * new BarCodeSetting().setFMaterialId(12).setFQty(3.0).setFStockId(4) leaves FMaterialId 12,
	 * FQty 3.0 and FStockId 4 on one object. Under the java.beans rules a write method must return
	 * void, so tools that follow those rules do not list these as writable properties, although
	 * the public fields stay assignable.
	 */
	public BarCodeSetting setFAuxPropId(int FAuxPropId) {
		this.FAuxPropId = FAuxPropId;
		return this;
	}
	public BarCodeSetting setFAuxPropIdPrefix(String FAuxPropIdPrefix) {
		this.FAuxPropIdPrefix = FAuxPropIdPrefix;
		return this;
	}
	public BarCodeSetting setFAuxPropId_FName(String FAuxPropId_FName) {
		this.FAuxPropId_FName = FAuxPropId_FName;
		return this;
	}
	public BarCodeSetting setFAuxPropId_FNamePrefix(String FAuxPropId_FNamePrefix) {
		this.FAuxPropId_FNamePrefix = FAuxPropId_FNamePrefix;
		return this;
	}
	public BarCodeSetting setFAuxPropId_FNumber(String FAuxPropId_FNumber) {
		this.FAuxPropId_FNumber = FAuxPropId_FNumber;
		return this;
	}
	public BarCodeSetting setFAuxPropId_FNumberPrefix(String FAuxPropId_FNumberPrefix) {
		this.FAuxPropId_FNumberPrefix = FAuxPropId_FNumberPrefix;
		return this;
	}
	/**
	 * Stores the string exactly as passed, null included. Nothing trims it, checks its format or
	 * prepends FBillNoPrefix.
	 */
	public BarCodeSetting setFBillNo(String FBillNo) {
		this.FBillNo = FBillNo;
		return this;
	}
	public BarCodeSetting setFBillNoPrefix(String FBillNoPrefix) {
		this.FBillNoPrefix = FBillNoPrefix;
		return this;
	}
	/**
	 * Dates are kept as plain strings and nothing parses them, so any text is accepted, including
	 * an empty or malformed one.
	 */
	public BarCodeSetting setFDate(String FDate) {
		this.FDate = FDate;
		return this;
	}
	public BarCodeSetting setFDatePrefix(String FDatePrefix) {
		this.FDatePrefix = FDatePrefix;
		return this;
	}
	/**
	 * From here on the setter returns void, like the setters of the defect, department, detail,
	 * employee, entry, equipment, expiry period and unit, flag, mould, resource, serial number,
	 * shift and unit fields. A chain such as setFBillNo("A").setFDeptId(2) compiles only with
	 * setFDeptId as the last call, and the whole expression then has no value.
	 */
	public void setFDefectReasonId(int FDefectReasonId) {
		this.FDefectReasonId = FDefectReasonId;
	}
	public void setFDefectReasonIdPrefix(String FDefectReasonIdPrefix) {
		this.FDefectReasonIdPrefix = FDefectReasonIdPrefix;
	}
	public void setFDefectReasonId_FName(String FDefectReasonId_FName) {
		this.FDefectReasonId_FName = FDefectReasonId_FName;
	}
	public void setFDefectReasonId_FNamePrefix(String FDefectReasonId_FNamePrefix) {
		this.FDefectReasonId_FNamePrefix = FDefectReasonId_FNamePrefix;
	}
	public void setFDefectReasonId_FNumber(String FDefectReasonId_FNumber) {
		this.FDefectReasonId_FNumber = FDefectReasonId_FNumber;
	}
	public void setFDefectReasonId_FNumberPrefix(String FDefectReasonId_FNumberPrefix) {
		this.FDefectReasonId_FNumberPrefix = FDefectReasonId_FNumberPrefix;
	}
	public void setFDefectResultId(int FDefectResultId) {
		this.FDefectResultId = FDefectResultId;
	}
	public void setFDefectResultIdPrefix(String FDefectResultIdPrefix) {
		this.FDefectResultIdPrefix = FDefectResultIdPrefix;
	}
	public void setFDefectResultId_FName(String FDefectResultId_FName) {
		this.FDefectResultId_FName = FDefectResultId_FName;
	}
	public void setFDefectResultId_FNamePrefix(String FDefectResultId_FNamePrefix) {
		this.FDefectResultId_FNamePrefix = FDefectResultId_FNamePrefix;
	}
	public void setFDefectResultId_FNumber(String FDefectResultId_FNumber) {
		this.FDefectResultId_FNumber = FDefectResultId_FNumber;
	}
	public void setFDefectResultId_FNumberPrefix(String FDefectResultId_FNumberPrefix) {
		this.FDefectResultId_FNumberPrefix = FDefectResultId_FNumberPrefix;
	}
	public void setFDefectTypeId(int FDefectTypeId) {
		this.FDefectTypeId = FDefectTypeId;
	}
	public void setFDefectTypeIdPrefix(String FDefectTypeIdPrefix) {
		this.FDefectTypeIdPrefix = FDefectTypeIdPrefix;
	}
	public void setFDefectTypeId_FName(String FDefectTypeId_FName) {
		this.FDefectTypeId_FName = FDefectTypeId_FName;
	}
	public void setFDefectTypeId_FNamePrefix(String FDefectTypeId_FNamePrefix) {
		this.FDefectTypeId_FNamePrefix = FDefectTypeId_FNamePrefix;
	}
	public void setFDefectTypeId_FNumber(String FDefectTypeId_FNumber) {
		this.FDefectTypeId_FNumber = FDefectTypeId_FNumber;
	}
	public void setFDefectTypeId_FNumberPrefix(String FDefectTypeId_FNumberPrefix) {
		this.FDefectTypeId_FNumberPrefix = FDefectTypeId_FNumberPrefix;
	}
	public void setFDeptId(int FDeptId) {
		this.FDeptId = FDeptId;
	}
	public void setFDeptIdPrefix(String FDeptIdPrefix) {
		this.FDeptIdPrefix = FDeptIdPrefix;
	}
	public void setFDeptId_FName(String FDeptId_FName) {
		this.FDeptId_FName = FDeptId_FName;
	}
	public void setFDeptId_FNamePrefix(String FDeptId_FNamePrefix) {
		this.FDeptId_FNamePrefix = FDeptId_FNamePrefix;
	}
	public void setFDeptId_FNumber(String FDeptId_FNumber) {
		this.FDeptId_FNumber = FDeptId_FNumber;
	}
	public void setFDeptId_FNumberPrefix(String FDeptId_FNumberPrefix) {
		this.FDeptId_FNumberPrefix = FDeptId_FNumberPrefix;
	}
	/**
	 * Stores the detail id alone. FEntryId is a separate field, and neither setter touches the
	 * other.
	 */
	public void setFDetailId(int FDetailId) {
		this.FDetailId = FDetailId;
	}
	public void setFDetailIdPrefix(String FDetailIdPrefix) {
		this.FDetailIdPrefix = FDetailIdPrefix;
	}
	public void setFEmpId(int FEmpId) {
		this.FEmpId = FEmpId;
	}
	public void setFEmpIdPrefix(String FEmpIdPrefix) {
		this.FEmpIdPrefix = FEmpIdPrefix;
	}
	public void setFEmpId_FName(String FEmpId_FName) {
		this.FEmpId_FName = FEmpId_FName;
	}
	public void setFEmpId_FNamePrefix(String FEmpId_FNamePrefix) {
		this.FEmpId_FNamePrefix = FEmpId_FNamePrefix;
	}
	public void setFEmpId_FNumber(String FEmpId_FNumber) {
		this.FEmpId_FNumber = FEmpId_FNumber;
	}
	public void setFEmpId_FNumberPrefix(String FEmpId_FNumberPrefix) {
		this.FEmpId_FNumberPrefix = FEmpId_FNumberPrefix;
	}
	public void setFEntryId(int FEntryId) {
		this.FEntryId = FEntryId;
	}
	public void setFEntryIdPrefix(String FEntryIdPrefix) {
		this.FEntryIdPrefix = FEntryIdPrefix;
	}
	public void setFEquipmentId(int FEquipmentId) {
		this.FEquipmentId = FEquipmentId;
	}
	public void setFEquipmentIdPrefix(String FEquipmentIdPrefix) {
		this.FEquipmentIdPrefix = FEquipmentIdPrefix;
	}
	public void setFEquipmentId_FName(String FEquipmentId_FName) {
		this.FEquipmentId_FName = FEquipmentId_FName;
	}
	public void setFEquipmentId_FNamePrefix(String FEquipmentId_FNamePrefix) {
		this.FEquipmentId_FNamePrefix = FEquipmentId_FNamePrefix;
	}
	public void setFEquipmentId_FNumber(String FEquipmentId_FNumber) {
		this.FEquipmentId_FNumber = FEquipmentId_FNumber;
	}
	public void setFEquipmentId_FNumberPrefix(String FEquipmentId_FNumberPrefix) {
		this.FEquipmentId_FNumberPrefix = FEquipmentId_FNumberPrefix;
	}
	/**
	 * Stores the period as given. FExpiryDate is not recomputed from FProduceDate, this value and
	 * FExpUnit, so the three fields can disagree.
	 */
	public void setFExpPeriod(int FExpPeriod) {
		this.FExpPeriod = FExpPeriod;
	}
	public void setFExpPeriodPrefix(String FExpPeriodPrefix) {
		this.FExpPeriodPrefix = FExpPeriodPrefix;
	}
	public void setFExpUnit(String FExpUnit) {
		this.FExpUnit = FExpUnit;
	}
	public void setFExpUnitPrefix(String FExpUnitPrefix) {
		this.FExpUnitPrefix = FExpUnitPrefix;
	}
	/**
	 * Returns this again, unlike the neighbouring expiry-period and expiry-unit setters, so
	 * setFExpiryDate can be chained but setFExpPeriod cannot.
	 */
	public BarCodeSetting setFExpiryDate(String FExpiryDate) {
		this.FExpiryDate = FExpiryDate;
		return this;
	}
	public BarCodeSetting setFExpiryDatePrefix(String FExpiryDatePrefix) {
		this.FExpiryDatePrefix = FExpiryDatePrefix;
		return this;
	}
	/**
	 * Passing null replaces the empty-string default, and getFIS returns null from then on.
	 */
	public void setFIS(String FIS) {
		this.FIS = FIS;
	}
	public void setFISSNPrefix(String FISSNPrefix) {
		this.FISSNPrefix = FISSNPrefix;
	}
	/**
	 * Accepts null, which undoes the constructor's false default for this flag. The next three
	 * flag setters behave the same way.
	 */
	public void setFIsAuxProp(Boolean FIsAuxProp) {
		this.FIsAuxProp = FIsAuxProp;
	}
	public void setFIsBatchManage(Boolean FIsBatchManage) {
		this.FIsBatchManage = FIsBatchManage;
	}
	public void setFIsKFPeriod(Boolean FIsKFPeriod) {
		this.FIsKFPeriod = FIsKFPeriod;
	}
	public void setFIsSNManage(Boolean FIsSNManage) {
		this.FIsSNManage = FIsSNManage;
	}
	/**
	 * Sets only the int lot and leaves FLot_Text unchanged.
	 */
	public BarCodeSetting setFLot(int FLot) {
		this.FLot = FLot;
		return this;
	}
	public BarCodeSetting setFLotPrefix(String FLotPrefix) {
		this.FLotPrefix = FLotPrefix;
		return this;
	}
	/**
	 * Sets only the text lot and leaves the int FLot unchanged.
	 */
	public BarCodeSetting setFLot_Text(String FLot_Text) {
		this.FLot_Text = FLot_Text;
		return this;
	}
	/**
	 * Changes only the id. FMaterialId_FNumber and FMaterialId_FName keep their old text, so an
	 * instance reused for another material still describes the previous one until those are set
	 * too.
	 */
	public BarCodeSetting setFMaterialId(int FMaterialId) {
		this.FMaterialId = FMaterialId;
		return this;
	}
	public BarCodeSetting setFMaterialIdPrefix(String FMaterialIdPrefix) {
		this.FMaterialIdPrefix = FMaterialIdPrefix;
		return this;
	}
	public BarCodeSetting setFMaterialId_FName(String FMaterialId_FName) {
		this.FMaterialId_FName = FMaterialId_FName;
		return this;
	}
	public BarCodeSetting setFMaterialId_FNamePrefix(String FMaterialId_FNamePrefix) {
		this.FMaterialId_FNamePrefix = FMaterialId_FNamePrefix;
		return this;
	}
	public BarCodeSetting setFMaterialId_FNumber(String FMaterialId_FNumber) {
		this.FMaterialId_FNumber = FMaterialId_FNumber;
		return this;
	}
	public BarCodeSetting setFMaterialId_FNumberPrefix(String FMaterialId_FNumberPrefix) {
		this.FMaterialId_FNumberPrefix = FMaterialId_FNumberPrefix;
		return this;
	}
	public void setFMouldId(int FMouldId) {
		this.FMouldId = FMouldId;
	}
	public void setFMouldIdPrefix(String FMouldIdPrefix) {
		this.FMouldIdPrefix = FMouldIdPrefix;
	}
	public void setFMouldId_FName(String FMouldId_FName) {
		this.FMouldId_FName = FMouldId_FName;
	}
	public void setFMouldId_FNamePrefix(String FMouldId_FNamePrefix) {
		this.FMouldId_FNamePrefix = FMouldId_FNamePrefix;
	}
	public void setFMouldId_FNumber(String FMouldId_FNumber) {
		this.FMouldId_FNumber = FMouldId_FNumber;
	}
	public void setFMouldId_FNumberPrefix(String FMouldId_FNumberPrefix) {
		this.FMouldId_FNumberPrefix = FMouldId_FNumberPrefix;
	}
	public BarCodeSetting setFMtoNo(String FMtoNo) {
		this.FMtoNo = FMtoNo;
		return this;
	}
	public BarCodeSetting setFMtoNoPrefix(String FMtoNoPrefix) {
		this.FMtoNoPrefix = FMtoNoPrefix;
		return this;
	}
	/**
	 * Accepts any Double, including null, zero and negative values. Nothing relates it to FQty.
	 */
	public BarCodeSetting setFPackingQty(Double FPackingQty) {
		this.FPackingQty = FPackingQty;
		return this;
	}
	public BarCodeSetting setFPackingQtyPrefix(String FPackingQtyPrefix) {
		this.FPackingQtyPrefix = FPackingQtyPrefix;
		return this;
	}
	public BarCodeSetting setFProduceDate(String FProduceDate) {
		this.FProduceDate = FProduceDate;
		return this;
	}
	public BarCodeSetting setFProduceDatePrefix(String FProduceDatePrefix) {
		this.FProduceDatePrefix = FProduceDatePrefix;
		return this;
	}
	/**
	 * Accepts any Double, including null. Storing null brings back the unboxing hazard described
	 * at getFQty.
	 */
	public BarCodeSetting setFQty(Double FQty) {
		this.FQty = FQty;
		return this;
	}
	public BarCodeSetting setFQtyPrefix(String FQtyPrefix) {
		this.FQtyPrefix = FQtyPrefix;
		return this;
	}
	public void setFResId(int FResId) {
		this.FResId = FResId;
	}
	public void setFResIdPrefix(String FResIdPrefix) {
		this.FResIdPrefix = FResIdPrefix;
	}
	public void setFResId_FName(String FResId_FName) {
		this.FResId_FName = FResId_FName;
	}
	public void setFResId_FNamePrefix(String FResId_FNamePrefix) {
		this.FResId_FNamePrefix = FResId_FNamePrefix;
	}
	public void setFResId_FNumber(String FResId_FNumber) {
		this.FResId_FNumber = FResId_FNumber;
	}
	public void setFResId_FNumberPrefix(String FResId_FNumberPrefix) {
		this.FResId_FNumberPrefix = FResId_FNumberPrefix;
	}
	/**
	 * Accepts null, which replaces the empty-string default, after which getFSN returns null.
	 */
	public void setFSN(String FSN) {
		this.FSN = FSN;
	}
	public void setFSNPrefix(String FSNPrefix) {
		this.FSNPrefix = FSNPrefix;
	}
	public void setFShiftGroupId(int FShiftGroupId) {
		this.FShiftGroupId = FShiftGroupId;
	}
	public void setFShiftGroupIdPrefix(String FShiftGroupIdPrefix) {
		this.FShiftGroupIdPrefix = FShiftGroupIdPrefix;
	}
	public void setFShiftGroupId_FName(String FShiftGroupId_FName) {
		this.FShiftGroupId_FName = FShiftGroupId_FName;
	}
	public void setFShiftGroupId_FNamePrefix(String FShiftGroupId_FNamePrefix) {
		this.FShiftGroupId_FNamePrefix = FShiftGroupId_FNamePrefix;
	}
	public void setFShiftGroupId_FNumber(String FShiftGroupId_FNumber) {
		this.FShiftGroupId_FNumber = FShiftGroupId_FNumber;
	}
	public void setFShiftGroupId_FNumberPrefix(String FShiftGroupId_FNumberPrefix) {
		this.FShiftGroupId_FNumberPrefix = FShiftGroupId_FNumberPrefix;
	}
	public void setFShiftSliceId(int FShiftSliceId) {
		this.FShiftSliceId = FShiftSliceId;
	}
	public void setFShiftSliceIdPrefix(String FShiftSliceIdPrefix) {
		this.FShiftSliceIdPrefix = FShiftSliceIdPrefix;
	}
	public void setFShiftSliceId_FName(String FShiftSliceId_FName) {
		this.FShiftSliceId_FName = FShiftSliceId_FName;
	}
	public void setFShiftSliceId_FNamePrefix(String FShiftSliceId_FNamePrefix) {
		this.FShiftSliceId_FNamePrefix = FShiftSliceId_FNamePrefix;
	}
	public void setFShiftSliceId_FNumber(String FShiftSliceId_FNumber) {
		this.FShiftSliceId_FNumber = FShiftSliceId_FNumber;
	}
	public void setFShiftSliceId_FNumberPrefix(String FShiftSliceId_FNumberPrefix) {
		this.FShiftSliceId_FNumberPrefix = FShiftSliceId_FNumberPrefix;
	}
	public BarCodeSetting setFSrcBillNo(String FSrcBillNo) {
		this.FSrcBillNo = FSrcBillNo;
		return this;
	}
	public BarCodeSetting setFSrcBillNoPrefix(String FSrcBillNoPrefix) {
		this.FSrcBillNoPrefix = FSrcBillNoPrefix;
		return this;
	}
	/**
	 * Like setFMaterialId, this updates the id alone and neither clears nor refreshes
	 * FStockId_FNumber or FStockId_FName.
	 */
	public BarCodeSetting setFStockId(int FStockId) {
		this.FStockId = FStockId;
		return this;
	}
	public BarCodeSetting setFStockIdPrefix(String FStockIdPrefix) {
		this.FStockIdPrefix = FStockIdPrefix;
		return this;
	}
	public BarCodeSetting setFStockId_FName(String FStockId_FName) {
		this.FStockId_FName = FStockId_FName;
		return this;
	}
	public BarCodeSetting setFStockId_FNamePrefix(String FStockId_FNamePrefix) {
		this.FStockId_FNamePrefix = FStockId_FNamePrefix;
		return this;
	}
	public BarCodeSetting setFStockId_FNumber(String FStockId_FNumber) {
		this.FStockId_FNumber = FStockId_FNumber;
		return this;
	}
	public BarCodeSetting setFStockId_FNumberPrefix(String FStockId_FNumberPrefix) {
		this.FStockId_FNumberPrefix = FStockId_FNumberPrefix;
		return this;
	}
	/**
	 * Nothing checks that this location belongs to FStockId; the two ids are independent fields.
	 */
	public BarCodeSetting setFStockLocId(int FStockLocId) {
		this.FStockLocId = FStockLocId;
		return this;
	}
	public BarCodeSetting setFStockLocIdPrefix(String FStockLocIdPrefix) {
		this.FStockLocIdPrefix = FStockLocIdPrefix;
		return this;
	}
	public BarCodeSetting setFStockLocId_FName(String FStockLocId_FName) {
		this.FStockLocId_FName = FStockLocId_FName;
		return this;
	}
	public BarCodeSetting setFStockLocId_FNamePrefix(String FStockLocId_FNamePrefix) {
		this.FStockLocId_FNamePrefix = FStockLocId_FNamePrefix;
		return this;
	}
	public BarCodeSetting setFStockLocId_FNumber(String FStockLocId_FNumber) {
		this.FStockLocId_FNumber = FStockLocId_FNumber;
		return this;
	}
	public BarCodeSetting setFStockLocId_FNumberPrefix(String FStockLocId_FNumberPrefix) {
		this.FStockLocId_FNumberPrefix = FStockLocId_FNumberPrefix;
		return this;
	}
	/**
	 * The unit group's setters return void, unlike the stock and stock-location groups above, so
	 * setFUnitId can only end a chain.
	 */
	public void setFUnitId(int FUnitId) {
		this.FUnitId = FUnitId;
	}
	public void setFUnitIdPrefix(String FUnitIdPrefix) {
		this.FUnitIdPrefix = FUnitIdPrefix;
	}
	public void setFUnitId_FName(String FUnitId_FName) {
		this.FUnitId_FName = FUnitId_FName;
	}
	public void setFUnitId_FNamePrefix(String FUnitId_FNamePrefix) {
		this.FUnitId_FNamePrefix = FUnitId_FNamePrefix;
	}
	public void setFUnitId_FNumber(String FUnitId_FNumber) {
		this.FUnitId_FNumber = FUnitId_FNumber;
	}
	/**
	 * The class implements Serializable without declaring a serialVersionUID, so the JVM derives
	 * one from the class shape. Adding, removing or renaming a field or a non-private accessor
	 * changes that value, and instances serialized before the change then fail to deserialize.
	 */
	public void setFUnitId_FNumberPrefix(String FUnitId_FNumberPrefix) {
		this.FUnitId_FNumberPrefix = FUnitId_FNumberPrefix;
	}

}
