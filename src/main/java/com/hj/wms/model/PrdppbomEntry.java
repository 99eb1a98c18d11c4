/*
 * Holds one bill entry line on top of BillEntryModel. Its public fields carry production-order,
 * notice, requirement and source-business references, material, unit, owner, organization and
 * workshop codes and names, quantities, and material-return settings. Callers fill an instance
 * through setters and read it back through getters; no field is computed from another, so each
 * code and its matching name must be set separately. compareTo lets a list of entries be sorted so
 * that lines with the same FStockId_FNumber end up next to each other. Some setters return this
 * for chaining and others return void, and several fields start at 0 or an empty string instead of
 * null.
 */
package com.hj.wms.model;

public class PrdppbomEntry extends BillEntryModel implements Comparable<PrdppbomEntry> {

    /**
     * Orders entries by FStockId_FNumber descending and, only when both entries have an equal
     * FStockId_FNumber, by FStockLocId_FNumber ascending, both with String.compareTo. Example:
     * this has "B" and rhs has "A"; they differ, so the result is "A".compareTo("B"), which is
     * negative, and this sorts before rhs. With both at "A" and locations "L2" here and "L1" in
     * rhs, "L2".compareTo("L1") is positive and this sorts after rhs. Both FStockId_FNumber values
     * must be non-null, and when they match both FStockLocId_FNumber values must be too, or a
     * NullPointerException is thrown.
     */
    @Override
    public int compareTo(PrdppbomEntry rhs) {
        if (rhs.getFStockId_FNumber().equals(getFStockId_FNumber()))
            return getFStockLocId_FNumber().compareTo(rhs.getFStockLocId_FNumber());
        else
            return rhs.getFStockId_FNumber().compareTo(getFStockId_FNumber());
    }

    /**
     * 基本在制数量
     */
    public Double FBaseWipQty = 0d;

    /**
     * FBaseWipQty starts at 0, so this returns a non-null value unless a caller has passed null to
     * the setter, and callers can unbox it in that case.
     */
    public Double getFBaseWipQty() {
        return FBaseWipQty;
    }

    /**
     * Returns void rather than this, so unlike setFGroupRow it cannot be used inside a setter
     * chain.
     */
    public void setFBaseWipQty(Double FBaseWipQty) {
        this.FBaseWipQty = FBaseWipQty;
    }

    /**
     * 子项物料组标示
     */
    public String FGroupRow;

    public String getFGroupRow() {
        return FGroupRow;
    }

    /**
     * Returns this so chained setters can fill a new entry in one expression, for example new
     * PrdppbomEntry().setFGroupRow(g).setFMOBillNO(n).
     */
    public PrdppbomEntry setFGroupRow(String FGroupRow) {
        this.FGroupRow = FGroupRow;
        return this;
    }

    /**
     * 生产订单编号
     */
    public String FMOBillNO;

    public String getFMOBillNO() {
        return FMOBillNO;
    }

    public PrdppbomEntry setFMOBillNO(String FMOBillNO) {
        this.FMOBillNO = FMOBillNO;
        return this;
    }

    /**
     * 生产订单单据ID
     */
    public String FMOEntryID;

    public String getFMOEntryID() {
        return FMOEntryID;
    }

    public PrdppbomEntry setFMOEntryID(String FMOEntryID) {
        this.FMOEntryID = FMOEntryID;
        return this;
    }

    /**
     * 生产订单序号ID
     */
    public String FMOEntrySeq;

    public String getFMOEntrySeq() {
        return FMOEntrySeq;
    }

    public PrdppbomEntry setFMOEntrySeq(String FMOEntrySeq) {
        this.FMOEntrySeq = FMOEntrySeq;
        return this;
    }

    /**
     * 生产订单类别
     */
    public String FMOType;

    public String getFMOType() {
        return FMOType;
    }

    public PrdppbomEntry setFMOType(String FMOType) {
        this.FMOType = FMOType;
        return this;
    }

    /**
     * 生产订单Id_单据ID
     */
    public String FMoId;

    public String getFMoId() {
        return FMoId;
    }

    public PrdppbomEntry setFMoId(String FMoId) {
        this.FMoId = FMoId;
        return this;
    }

    /**
     * 必须数量可超领
     */
    public Double FMustQtyEx = 0d;

    /**
     * FMustQtyEx starts at 0 rather than null, like FBaseWipQty and FPickedQty.
     */
    public Double getFMustQtyEx() {
        return FMustQtyEx;
    }

    public void setFMustQtyEx(Double FMustQtyEx) {
        this.FMustQtyEx = FMustQtyEx;
    }

    /**
     * 未领料数量
     */
    public Double FNoPickedQty;

    /**
     * FNoPickedQty has no initializer, so this returns null until the setter is called, and
     * unboxing that result to double throws NullPointerException.
     */
    public Double getFNoPickedQty() {
        return FNoPickedQty;
    }

    public PrdppbomEntry setFNoPickedQty(Double FNoPickedQty) {
        this.FNoPickedQty = FNoPickedQty;
        return this;
    }

    /**
     * 单据编号
     */
    public String FNoticeBillNO;

    public String getFNoticeBillNO() {
        return FNoticeBillNO;
    }

    /**
     * The notice fields FNoticeBillNO, FNoticeEntryID and FNoticeID use void setters, while the
     * production-order fields above return this.
     */
    public void setFNoticeBillNO(String FNoticeBillNO) {
        this.FNoticeBillNO = FNoticeBillNO;
    }

    /**
     * 单据ID
     */
    public String FNoticeEntryID;

    public String getFNoticeEntryID() {
        return FNoticeEntryID;
    }

    public void setFNoticeEntryID(String FNoticeEntryID) {
        this.FNoticeEntryID = FNoticeEntryID;
    }

    /**
     * 单据Id_ID
     */
    public String FNoticeID;

    public String getFNoticeID() {
        return FNoticeID;
    }

    public void setFNoticeID(String FNoticeID) {
        this.FNoticeID = FNoticeID;
    }

    /**
     * 操作ID
     */
    public String FOperID;

    /**
     * Reads the String field FOperID, which is separate from the int FOperId further down; the two
     * names differ only in letter case, so setting one never changes the other.
     */
    public String getFOperID() {
        return FOperID;
    }

    public PrdppbomEntry setFOperID(String FOperID) {
        this.FOperID = FOperID;
        return this;
    }

    /**
     * 实发数量
     */
    public Double FPickedQty = 0d;

    /**
     * FPickedQty starts at 0, so an entry whose picked quantity was never set reports 0 rather
     * than null.
     */
    public Double getFPickedQty() {
        return FPickedQty;
    }

    public void setFPickedQty(Double FPickedQty) {
        this.FPickedQty = FPickedQty;
    }

    /**
     * 物料表Id_名称
     */
    public String FPMaterialID_FName;

    public String getFPMaterialID_FName() {
        return FPMaterialID_FName;
    }

    public PrdppbomEntry setFPMaterialID_FName(String FPMaterialID_FName) {
        this.FPMaterialID_FName = FPMaterialID_FName;
        return this;
    }

    /**
     * 物料表Id_代码
     */
    public String FPMaterialID_FNumber;

    /**
     * Material number, name and specification are three independent fields; setting the number
     * does not look up or fill in the name or specification.
     */
    public String getFPMaterialID_FNumber() {
        return FPMaterialID_FNumber;
    }

    public PrdppbomEntry setFPMaterialID_FNumber(String FPMaterialID_FNumber) {
        this.FPMaterialID_FNumber = FPMaterialID_FNumber;
        return this;
    }

    /**
     * 物料表Id_规格型号
     */
    public String FPMaterialID_FSpecification;

    public String getFPMaterialID_FSpecification() {
        return FPMaterialID_FSpecification;
    }

    public PrdppbomEntry setFPMaterialID_FSpecification(String FPMaterialID_FSpecification) {
        this.FPMaterialID_FSpecification = FPMaterialID_FSpecification;
        return this;
    }

    /**
     * 用量
     */
    public Double FPQty;

    /**
     * FPQty starts as null like FNoPickedQty, so check for null before doing arithmetic with it.
     */
    public Double getFPQty() {
        return FPQty;
    }

    public PrdppbomEntry setFPQty(Double FPQty) {
        this.FPQty = FPQty;
        return this;
    }

    /**
     * 用料单位
     */
    public String FPUnitID_FName;

    public String getFPUnitID_FName() {
        return FPUnitID_FName;
    }

    public PrdppbomEntry setFPUnitID_FName(String FPUnitID_FName) {
        this.FPUnitID_FName = FPUnitID_FName;
        return this;
    }

    /**
     * 单位Id_代码
     */
    public String FPUnitID_FNumber;

    public String getFPUnitID_FNumber() {
        return FPUnitID_FNumber;
    }

    public PrdppbomEntry setFPUnitID_FNumber(String FPUnitID_FNumber) {
        this.FPUnitID_FNumber = FPUnitID_FNumber;
        return this;
    }

    /**
     * 货主（ID）
     */
    public String FParentOwnerId;

    public String getFParentOwnerId() {
        return FParentOwnerId;
    }

    /**
     * FParentOwnerId and FParentOwnerId_FNumber are stored independently, so a caller that changes
     * the owner must set both to keep them matching.
     */
    public PrdppbomEntry setFParentOwnerId(String FParentOwnerId) {
        this.FParentOwnerId = FParentOwnerId;
        return this;
    }

    /**
     * 货主（ID）_代码
     */
    public String FParentOwnerId_FNumber;

    public String getFParentOwnerId_FNumber() {
        return FParentOwnerId_FNumber;
    }

    public PrdppbomEntry setFParentOwnerId_FNumber(String FParentOwnerId_FNumber) {
        this.FParentOwnerId_FNumber = FParentOwnerId_FNumber;
        return this;
    }

    /**
     * 货主类型
     */
    public String FParentOwnerTypeId;

    public String getFParentOwnerTypeId() {
        return FParentOwnerTypeId;
    }

    public PrdppbomEntry setFParentOwnerTypeId(String FParentOwnerTypeId) {
        this.FParentOwnerTypeId = FParentOwnerTypeId;
        return this;
    }

    /**
     * 生产组织名称
     */
    public String FPrdOrgId_FName;

    public String getFPrdOrgId_FName() {
        return FPrdOrgId_FName;
    }

    public PrdppbomEntry setFPrdOrgId_FName(String FPrdOrgId_FName) {
        this.FPrdOrgId_FName = FPrdOrgId_FName;
        return this;
    }

    /**
     * 生产组织代码
     */
    public String FPrdOrgId_FNumber;

    public String getFPrdOrgId_FNumber() {
        return FPrdOrgId_FNumber;
    }

    public PrdppbomEntry setFPrdOrgId_FNumber(String FPrdOrgId_FNumber) {
        this.FPrdOrgId_FNumber = FPrdOrgId_FNumber;
        return this;
    }

    /**
     * 工序Id_代码
     */
    public String FProcessId_FNumber = "";

    /**
     * FProcessId_FNumber starts as an empty string, so this returns "" rather than null when no
     * process number was set.
     */
    public String getFProcessId_FNumber() {
        return FProcessId_FNumber;
    }

    public void setFProcessId_FNumber(String FProcessId_FNumber) {
        this.FProcessId_FNumber = FProcessId_FNumber;
    }

    /**
     * 替代组
     */
    public int FReplaceGroup;

    /**
     * FReplaceGroup is a primitive int, so an entry without a replacement group reads as 0 and can
     * never be null.
     */
    public int getFReplaceGroup() {
        return FReplaceGroup;
    }

    public PrdppbomEntry setFReplaceGroup(int FReplaceGroup) {
        this.FReplaceGroup = FReplaceGroup;
        return this;
    }

    /**
     * 需求单据ID
     */
    public String FReqBillId;

    public String getFReqBillId() {
        return FReqBillId;
    }

    /**
     * The requirement fields FReqBillId, FReqBillNo, FReqEntryId, FReqEntrySeq and FReqSrc are all
     * held as strings, even the ids and sequence, and default to null.
     */
    public PrdppbomEntry setFReqBillId(String FReqBillId) {
        this.FReqBillId = FReqBillId;
        return this;
    }

    /**
     * 需求单据编号
     */
    public String FReqBillNo;

    public String getFReqBillNo() {
        return FReqBillNo;
    }

    public PrdppbomEntry setFReqBillNo(String FReqBillNo) {
        this.FReqBillNo = FReqBillNo;
        return this;
    }

    /**
     * 需求单据单据ID
     */
    public String FReqEntryId;

    public String getFReqEntryId() {
        return FReqEntryId;
    }

    public PrdppbomEntry setFReqEntryId(String FReqEntryId) {
        this.FReqEntryId = FReqEntryId;
        return this;
    }

    /**
     * 需求单据序号
     */
    public String FReqEntrySeq;

    public String getFReqEntrySeq() {
        return FReqEntrySeq;
    }

    public PrdppbomEntry setFReqEntrySeq(String FReqEntrySeq) {
        this.FReqEntrySeq = FReqEntrySeq;
        return this;
    }

    /**
     * 需求单据Id_动态表单
     */
    public String FReqSrc;

    public String getFReqSrc() {
        return FReqSrc;
    }

    public PrdppbomEntry setFReqSrc(String FReqSrc) {
        this.FReqSrc = FReqSrc;
        return this;
    }

    /**
     * 车间Id_名称
     */
    public String FWorkshopID_FName;

    public String getFWorkshopID_FName() {
        return FWorkshopID_FName;
    }

    public PrdppbomEntry setFWorkshopID_FName(String FWorkshopID_FName) {
        this.FWorkshopID_FName = FWorkshopID_FName;
        return this;
    }

    /**
     * 车间Id_代码
     */
    public String FWorkshopID_FNumber;

    public String getFWorkshopID_FNumber() {
        return FWorkshopID_FNumber;
    }

    public PrdppbomEntry setFWorkshopID_FNumber(String FWorkshopID_FNumber) {
        this.FWorkshopID_FNumber = FWorkshopID_FNumber;
        return this;
    }
    /**
     * FWorkCenterId_FNumber, FOptQueue and FOptPlanBillNo below all start as empty strings rather
     * than null.
     */
    public String FWorkCenterId_FNumber = "";//工作中心
    public String getFWorkCenterId_FNumber() {
        return FWorkCenterId_FNumber;
    }
    public void setFWorkCenterId_FNumber(String FWorkCenterId_FNumber) {
        this.FWorkCenterId_FNumber = FWorkCenterId_FNumber;
    }

    public String FOptQueue = "";//工序队列
    public String getFOptQueue() {
        return FOptQueue;
    }
    public void setFOptQueue(String FOptQueue) {
        this.FOptQueue = FOptQueue;
    }


    /**
     * Int counterpart of the String FOperID above, defaulting to 0; getFOperId and getFOperID are
     * different methods because Java names are case-sensitive.
     */
    public int FOperId =  0;  //操作ID
    public int getFOperId() {
        return FOperId;
    }
    public void setFOperId(int FOperId) {
        this.FOperId = FOperId;
    }


    public String FOptPlanBillNo = "";

    public String getFOptPlanBillNo() {
        return FOptPlanBillNo;
    }


    public void setFOptPlanBillNo(String FOptPlanBillNo) {
        this.FOptPlanBillNo = FOptPlanBillNo;
    }


    /**
     * Source business references: the two strings start empty and the numeric ids start at 0,
     * except FSRCBIZENTRYSEQ, which starts at 1.
     */
    public String FSRCBIZBILLTYPE = "";
    public String FSRCBIZBILLNO = "";
    public int FSRCBIZINTERID = 0;
    public int FSRCBIZENTRYID = 0;
    public int FSRCBIZENTRYSEQ = 1;
    public int FSRCBIZENTRYIDDetailID = 0;

    public String getFSRCBIZBILLTYPE() {
        return FSRCBIZBILLTYPE;
    }

    public void setFSRCBIZBILLTYPE(String FSRCBIZBILLTYPE) {
        this.FSRCBIZBILLTYPE = FSRCBIZBILLTYPE;
    }

    public String getFSRCBIZBILLNO() {
        return FSRCBIZBILLNO;
    }

    public void setFSRCBIZBILLNO(String FSRCBIZBILLNO) {
        this.FSRCBIZBILLNO = FSRCBIZBILLNO;
    }

    public int getFSRCBIZINTERID() {
        return FSRCBIZINTERID;
    }

    public void setFSRCBIZINTERID(int FSRCBIZINTERID) {
        this.FSRCBIZINTERID = FSRCBIZINTERID;
    }

    public int getFSRCBIZENTRYID() {
        return FSRCBIZENTRYID;
    }

    public void setFSRCBIZENTRYID(int FSRCBIZENTRYID) {
        this.FSRCBIZENTRYID = FSRCBIZENTRYID;
    }

    /**
     * Returns 1 for an entry whose sequence was never set, matching the field's initializer.
     */
    public int getFSRCBIZENTRYSEQ() {
        return FSRCBIZENTRYSEQ;
    }

    public void setFSRCBIZENTRYSEQ(int FSRCBIZENTRYSEQ) {
        this.FSRCBIZENTRYSEQ = FSRCBIZENTRYSEQ;
    }

    public int getFSRCBIZENTRYIDDetailID() {
        return FSRCBIZENTRYIDDetailID;
    }

    public void setFSRCBIZENTRYIDDetailID(int FSRCBIZENTRYIDDetailID) {
        this.FSRCBIZENTRYIDDetailID = FSRCBIZENTRYIDDetailID;
    }

    /**
     * FReturnType starts as "1" and FReturnType_FName starts as its matching name; the setters are
     * independent, so changing the type code does not update the name.
     */
    public String FReturnType = "1";  //退料类型 -----字符类型
    public String getFReturnType() {
        return FReturnType;
    }
    public void setFReturnType(String FReturnType) {
        this.FReturnType = FReturnType;
    }

    public String FReturnType_FName = "良品退料";//退料类型名称 -----字符类型
    public String getFReturnType_FName() {
        return FReturnType_FName;
    }
    public void setFReturnType_FName(String FReturnType_FName) {
        this.FReturnType_FName = FReturnType_FName;
    }

    /**
     * FReturnReason is a long id starting at 0, kept apart from the FReturnReason_FNumber and
     * FReturnReason_FName strings, which start empty; none is derived from the others.
     */
    public long FReturnReason = 0;  //退料原因
    public long getFReturnReason() {
        return FReturnReason;
    }
    public void setFReturnReason(long FReturnReason) {
        this.FReturnReason = FReturnReason;
    }

    public String FReturnReason_FNumber = "";//退料原因代号 -----字符类型
    public String getFReturnReason_FNumber() {
        return FReturnReason_FNumber;
    }
    public void setFReturnReason_FNumber(String FReturnReason_FNumber) {
        this.FReturnReason_FNumber = FReturnReason_FNumber;
    }

    public String FReturnReason_FName = "";//退料原因名称 -----字符类型
    public String getFReturnReason_FName() {
        return FReturnReason_FName;
    }
    public void setFReturnReason_FName(String FReturnReason_FName) {
        this.FReturnReason_FName = FReturnReason_FName;
    }

}
