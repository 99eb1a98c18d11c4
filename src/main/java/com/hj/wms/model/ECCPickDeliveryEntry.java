/*
 * Stores one entry row of a bill, on top of BillEntryModel, with source order references, item,
 * amounts, stock status, suggested warehouse and location, lock and freeze flags, and packing
 * data. Every field declared here is public, and each accessor reads or writes exactly one field,
 * so direct access and the accessors are interchangeable. Setters return the same instance, so a
 * caller can build an entry in one chain such as new
 * ECCPickDeliveryEntry().setFGoodId(12).setFGoodId_FNumber("A01").
 */
package com.hj.wms.model;

/**订单出库明细
 *订单出库-拣货出库单
 */
public class ECCPickDeliveryEntry extends BillEntryModel {
    /**
     * A new entry holds only the declared defaults: empty strings, zero ids and amounts, false
     * flags, FCloseStatus "N" and FEntryLockStockStatus 1.
     */
    public ECCPickDeliveryEntry() {
    }

    /**
     * Most string fields start as empty text, so equals or length calls on a fresh entry do not
     * meet null; the exceptions are FUnLockTime and the two FNetOrderSource text fields.
     */
    public String FPackageNo= "";//箱号
    public String FOrderBillNumber= "";//销售订单号
    /**
     * FIsPresent and the other flags are Boolean wrappers that start false, but their setters
     * accept null, and unboxing a null value, as in if (entry.getFIsPresent()), throws
     * NullPointerException.
     */
    public Boolean FIsPresent = false;//是否赠品
    /**
     * FOrderDetailId, FOrderId and FOrderEntryId are independent ints defaulting to 0; nothing
     * here checks that they refer to the same order, so the caller must set them together.
     */
    public int FOrderDetailId=0;//源单明细内码
    public int FOrderId=0;//源单内码
    public int FOrderEntryId = 0;//源单分录Id
    /**
     * FGoodId sits beside separate FGoodId_FNumber and FGoodId_FName text fields, and no setter
     * keeps the three in step, so changing the id alone leaves the old number and name;
     * FStockStatusID, FSuggestStockId, FSuggestStockLocId and FNetOrderSource follow the same
     * pattern.
     */
    public int FGoodId = 0;//物品ID
    public String FGoodId_FNumber = "";
    public String FGoodId_FName = "";
    public String FGoodSkuName = "";//商家编码
    /**
     * FDiscount, FDiscountTaxPrice and FTaxAmount are stored as given; no method derives one from
     * another or rounds them, and as doubles they keep binary rounding, e.g. 0.1 + 0.2 is stored
     * as 0.30000000000000004.
     */
    public double FDiscount = 0;//单品折扣金额
    public int FStockStatusID = 0;//仓存状态
    public String FStockStatusID_FNumber = "";
    public String FStockStatusID_FName = "";
    public String FSourceorderNum = "";//来源单号 : 平台订单号
    public double FDiscountTaxPrice = 0;//含税实价 (含税净价)
    public double FTaxAmount = 0;//税额
    public String FUserRemarks = "";//备注
    public Boolean FIsEntryFreeze = false;//是否明细冻结
    /**
     * FCloseStatus starts as "N" and FEntryLockStockStatus as 1, not 0; neither setter restricts
     * which values may be stored.
     */
    public String FCloseStatus = "N";//关闭状态
    public String FReason = "";//明细无货原因
    public int FEntryLockStockStatus = 1;//锁库状态
    public int FSuggestStockId = 0;//建议出库仓 内码
    public String FSuggestStockId_FNumber = "";
    public String FSuggestStockId_FName = "";
    /**
     * FSuggestIsOpenLocation is not tied to FSuggestStockLocId: setting the flag false does not
     * clear the location id, and setting an id does not set the flag.
     */
    public Boolean FSuggestIsOpenLocation = false;//建议出库仓是否启用库位
    public int FSuggestStockLocId = 0;//建议出库仓库位 内码
    public String FSuggestStockLocId_FNumber = "";
    public String FSuggestStockLocId_FName = "";
    public Boolean FIsLock = false;//是否锁定
    /**
     * FUnLockTime has no initializer, so it is null until set, and as a String it carries no
     * enforced date format.
     */
    public String FUnLockTime;//解锁时间
    /**
     * FNetOrderSource starts at 0 while its _FNumber and _FName partners start as null, not as
     * empty text like the other partner fields.
     */
    public int FNetOrderSource;//网单渠道
    public String FNetOrderSource_FNumber;
    public String FNetOrderSource_FName;
    public Boolean FIsNewPackage = false;//是否开新箱

    /**
     * Getters return the stored field with no copy or default; Boolean getters are named getX
     * rather than isX and return the wrapper, so they can return null.
     */
    public String getFCloseStatus() {
        return FCloseStatus;
    }

    public double getFDiscount() {
        return FDiscount;
    }

    public double getFDiscountTaxPrice() {
        return FDiscountTaxPrice;
    }

    public int getFEntryLockStockStatus() {
        return FEntryLockStockStatus;
    }

    public int getFGoodId() {
        return FGoodId;
    }

    public String getFGoodId_FName() {
        return FGoodId_FName;
    }

    public String getFGoodId_FNumber() {
        return FGoodId_FNumber;
    }

    public String getFGoodSkuName() {
        return FGoodSkuName;
    }

    public Boolean getFIsEntryFreeze() {
        return FIsEntryFreeze;
    }

    public Boolean getFIsLock() {
        return FIsLock;
    }

    public Boolean getFIsNewPackage() {
        return FIsNewPackage;
    }

    public Boolean getFIsPresent() {
        return FIsPresent;
    }

    public int getFNetOrderSource() {
        return FNetOrderSource;
    }

    public String getFNetOrderSource_FName() {
        return FNetOrderSource_FName;
    }

    public String getFNetOrderSource_FNumber() {
        return FNetOrderSource_FNumber;
    }

    public String getFOrderBillNumber() {
        return FOrderBillNumber;
    }

    public int getFOrderDetailId() {
        return FOrderDetailId;
    }

    public int getFOrderEntryId() {
        return FOrderEntryId;
    }

    public int getFOrderId() {
        return FOrderId;
    }

    public String getFPackageNo() {
        return FPackageNo;
    }

    public String getFReason() {
        return FReason;
    }

    public String getFSourceorderNum() {
        return FSourceorderNum;
    }

    public int getFStockStatusID() {
        return FStockStatusID;
    }

    public String getFStockStatusID_FName() {
        return FStockStatusID_FName;
    }

    public String getFStockStatusID_FNumber() {
        return FStockStatusID_FNumber;
    }

    public Boolean getFSuggestIsOpenLocation() {
        return FSuggestIsOpenLocation;
    }

    public int getFSuggestStockId() {
        return FSuggestStockId;
    }

    public String getFSuggestStockId_FName() {
        return FSuggestStockId_FName;
    }

    public String getFSuggestStockId_FNumber() {
        return FSuggestStockId_FNumber;
    }

    public int getFSuggestStockLocId() {
        return FSuggestStockLocId;
    }

    public String getFSuggestStockLocId_FName() {
        return FSuggestStockLocId_FName;
    }

    public String getFSuggestStockLocId_FNumber() {
        return FSuggestStockLocId_FNumber;
    }

    public double getFTaxAmount() {
        return FTaxAmount;
    }

    public String getFUnLockTime() {
        return FUnLockTime;
    }

    public String getFUserRemarks() {
        return FUserRemarks;
    }

    /**
     * Each setter assigns its argument unchanged, with no validation, trimming or null check, then
     * returns this for chaining; passing null to a String setter replaces the empty default with
     * null.
     */
    public ECCPickDeliveryEntry setFCloseStatus(String FCloseStatus) {
        this.FCloseStatus = FCloseStatus;
        return this;
    }

    public ECCPickDeliveryEntry setFDiscount(double FDiscount) {
        this.FDiscount = FDiscount;
        return this;
    }

    public ECCPickDeliveryEntry setFDiscountTaxPrice(double FDiscountTaxPrice) {
        this.FDiscountTaxPrice = FDiscountTaxPrice;
        return this;
    }

    public ECCPickDeliveryEntry setFEntryLockStockStatus(int FEntryLockStockStatus) {
        this.FEntryLockStockStatus = FEntryLockStockStatus;
        return this;
    }

    /**
     * setFGoodId leaves FGoodId_FNumber and FGoodId_FName untouched; set them in the same chain
     * when the item changes.
     */
    public ECCPickDeliveryEntry setFGoodId(int FGoodId) {
        this.FGoodId = FGoodId;
        return this;
    }

    public ECCPickDeliveryEntry setFGoodId_FName(String FGoodId_FName) {
        this.FGoodId_FName = FGoodId_FName;
        return this;
    }

    public ECCPickDeliveryEntry setFGoodId_FNumber(String FGoodId_FNumber) {
        this.FGoodId_FNumber = FGoodId_FNumber;
        return this;
    }

    public ECCPickDeliveryEntry setFGoodSkuName(String FGoodSkuName) {
        this.FGoodSkuName = FGoodSkuName;
        return this;
    }

    public ECCPickDeliveryEntry setFIsEntryFreeze(Boolean FIsEntryFreeze) {
        this.FIsEntryFreeze = FIsEntryFreeze;
        return this;
    }

    public ECCPickDeliveryEntry setFIsLock(Boolean FIsLock) {
        this.FIsLock = FIsLock;
        return this;
    }

    public ECCPickDeliveryEntry setFIsNewPackage(Boolean FIsNewPackage) {
        this.FIsNewPackage = FIsNewPackage;
        return this;
    }

    public ECCPickDeliveryEntry setFIsPresent(Boolean FIsPresent) {
        this.FIsPresent = FIsPresent;
        return this;
    }

    /**
     * setFNetOrderSource changes only the int; its text partners keep their previous values, null
     * by default.
     */
    public ECCPickDeliveryEntry setFNetOrderSource(int FNetOrderSource) {
        this.FNetOrderSource = FNetOrderSource;
        return this;
    }

    public ECCPickDeliveryEntry setFNetOrderSource_FName(String FNetOrderSource_FName) {
        this.FNetOrderSource_FName = FNetOrderSource_FName;
        return this;
    }

    public ECCPickDeliveryEntry setFNetOrderSource_FNumber(String FNetOrderSource_FNumber) {
        this.FNetOrderSource_FNumber = FNetOrderSource_FNumber;
        return this;
    }

    public ECCPickDeliveryEntry setFOrderBillNumber(String FOrderBillNumber) {
        this.FOrderBillNumber = FOrderBillNumber;
        return this;
    }

    public ECCPickDeliveryEntry setFOrderDetailId(int FOrderDetailId) {
        this.FOrderDetailId = FOrderDetailId;
        return this;
    }

    public ECCPickDeliveryEntry setFOrderEntryId(int FOrderEntryId) {
        this.FOrderEntryId = FOrderEntryId;
        return this;
    }

    public ECCPickDeliveryEntry setFOrderId(int FOrderId) {
        this.FOrderId = FOrderId;
        return this;
    }

    public ECCPickDeliveryEntry setFPackageNo(String FPackageNo) {
        this.FPackageNo = FPackageNo;
        return this;
    }

    public ECCPickDeliveryEntry setFReason(String FReason) {
        this.FReason = FReason;
        return this;
    }

    public ECCPickDeliveryEntry setFSourceorderNum(String FSourceorderNum) {
        this.FSourceorderNum = FSourceorderNum;
        return this;
    }

    public ECCPickDeliveryEntry setFStockStatusID(int FStockStatusID) {
        this.FStockStatusID = FStockStatusID;
        return this;
    }

    public ECCPickDeliveryEntry setFStockStatusID_FName(String FStockStatusID_FName) {
        this.FStockStatusID_FName = FStockStatusID_FName;
        return this;
    }

    public ECCPickDeliveryEntry setFStockStatusID_FNumber(String FStockStatusID_FNumber) {
        this.FStockStatusID_FNumber = FStockStatusID_FNumber;
        return this;
    }

    public ECCPickDeliveryEntry setFSuggestIsOpenLocation(Boolean FSuggestIsOpenLocation) {
        this.FSuggestIsOpenLocation = FSuggestIsOpenLocation;
        return this;
    }

    /**
     * Changing the suggested warehouse does not reset FSuggestStockLocId, so a location id set for
     * an earlier warehouse stays until setFSuggestStockLocId is called.
     */
    public ECCPickDeliveryEntry setFSuggestStockId(int FSuggestStockId) {
        this.FSuggestStockId = FSuggestStockId;
        return this;
    }

    public ECCPickDeliveryEntry setFSuggestStockId_FName(String FSuggestStockId_FName) {
        this.FSuggestStockId_FName = FSuggestStockId_FName;
        return this;
    }

    public ECCPickDeliveryEntry setFSuggestStockId_FNumber(String FSuggestStockId_FNumber) {
        this.FSuggestStockId_FNumber = FSuggestStockId_FNumber;
        return this;
    }

    public ECCPickDeliveryEntry setFSuggestStockLocId(int FSuggestStockLocId) {
        this.FSuggestStockLocId = FSuggestStockLocId;
        return this;
    }

    public ECCPickDeliveryEntry setFSuggestStockLocId_FName(String FSuggestStockLocId_FName) {
        this.FSuggestStockLocId_FName = FSuggestStockLocId_FName;
        return this;
    }

    public ECCPickDeliveryEntry setFSuggestStockLocId_FNumber(String FSuggestStockLocId_FNumber) {
        this.FSuggestStockLocId_FNumber = FSuggestStockLocId_FNumber;
        return this;
    }

    public ECCPickDeliveryEntry setFTaxAmount(double FTaxAmount) {
        this.FTaxAmount = FTaxAmount;
        return this;
    }

    public ECCPickDeliveryEntry setFUnLockTime(String FUnLockTime) {
        this.FUnLockTime = FUnLockTime;
        return this;
    }

    public ECCPickDeliveryEntry setFUserRemarks(String FUserRemarks) {
        this.FUserRemarks = FUserRemarks;
        return this;
    }
}
