/*
 * Holds one bill as a flat, mutable record. It has header strings such as bill number, date and
 * description, integer ids each paired with _FNumber and _FName strings, and FEntry-prefixed
 * fields for a single entry line inside the same object. The no-argument constructor sets most
 * strings to empty text, the integer ids to 0, the exchange rate to 1 and the two tax flags to
 * false, and gives each instance its own random GUID string. Every field is public, and each
 * getter or setter only reads or writes its one field, with no checks or derived values. Some
 * setters return this so calls can chain; the others return void, and a chain must stop at them.
 */
package com.hj.wms.model;

import java.util.UUID;

import zuo.biao.library.base.BaseModel;

/**单据 model
 */
public class BillModel extends BaseModel {
    /**
     * These four header strings get "" from their field initializers, which run before the
     * constructor body; the constructor never touches them. A fresh instance returns "" from their
     * getters until a setter stores something else, and a setter will also store null.
     */
    public String FBillNo = "";//单号
    public String FBusinessType = "";//单据类型
    public String FDate = "";//单据日期
    public String FDescription = "";//备注
    /**
     * FSupplierId begins the repeated pattern of an int id followed by its _FNumber and _FName
     * strings. The constructor sets each such id to 0 and both strings to "", so on a fresh
     * instance an unfilled party reads as id 0 with two empty strings.
     */
    public int FSupplierId;
    public String FSupplierId_FNumber;
    public String FSupplierId_FName;
    public int FCustId;
    public String FCustId_FNumber;
    public String FCustId_FName;
    /**
     * The FCreatorId group has only the two strings and no int id. The constructor does not assign
     * either one, so both stay null until set. Callers that call String methods on them must check
     * for null, unlike the neighbouring groups that start as "".
     */
    public String FCreatorId_FNumber;
    public String FCreatorId_FName;
    public String FDeliveryDeptID_FNumber;
    public String FDeliveryDeptID_FName;
    public String FStockerGroupID_FNumber;
    public String FStockerGroupID_FName;
    public String FStockerID_FNumber;
    public String FStockerID_FName;
    public int FSettleId;
    public String FSettleId_FNumber;
    public String FSettleId_FName;
    public int FChargeId;
    public String FChargeId_FNumber;
    public String FChargeId_FName;
    public int FPayerID;
    public String FPayerID_FNumber;
    public String FPayerID_FName;
    public int FReceiverID;
    public String FReceiverID_FNumber;
    public String FReceiverID_FName;
    public int FSettleOrgID;
    public String FSettleOrgID_FNumber;
    public String FSettleOrgID_FName;
    /**
     * FOwnerTypeIdHead is a single string with no _FNumber/_FName split. The constructor sets it
     * and the FOwnerIdHead pair below it to "".
     */
    public String FOwnerTypeIdHead;
    public String FOwnerIdHead_FNumber;
    public String FOwnerIdHead_FName;
    /**
     * The FPurchase groups hold only _FNumber and _FName strings, with no int id field. The
     * constructor sets all eight of them to "".
     */
    public String FPurchaseOrgId_FNumber;
    public String FPurchaseOrgId_FName;
    public String FPurchaseDeptId_FNumber;
    public String FPurchaseDeptId_FName;
    public String FPurchaserGroupId_FNumber;
    public String FPurchaserGroupId_FName;
    public String FPurchaserId_FNumber;
    public String FPurchaserId_FName;
    public int FSaleDeptID;
    public String FSaleDeptID_FNumber;
    public String FSaleDeptID_FName;
    public int FSaleGroupID;
    public String FSaleGroupID_FNumber;
    public String FSaleGroupID_FName;
    public int FSalerId;
    public String FSalerId_FNumber;
    public String FSalerId_FName;
    public int FSaleOrgId;
    public String FSaleOrgId_FNumber;
    public String FSaleOrgId_FName;
    public int FStockOrgId;
    public String FStockOrgId_FNumber;
    public String FStockOrgId_FName;
    /**
     * FStockDeptId has strings only, while FStockOrgId above it also has an int id. Both groups
     * start as "" (and 0 for the id).
     */
    public String FStockDeptId_FNumber;
    public String FStockDeptId_FName;
    public int FDeptId;
    public String FDeptId_FNumber;
    public String FDeptId_FName;
    /**
     * FExchangeRate is a boxed Double that the constructor sets to 1. Unboxing it on a fresh
     * instance therefore gives 1.0, but after setFExchangeRate(null) an unboxing read throws
     * NullPointerException.
     */
    public String FExchangeRate_FNumber;
    public String FExchangeRate_FName;
    public Double FExchangeRate;
    public String FLocalCurrId_FNumber;
    public String FLocalCurrId_FName;
    public String FSettleCurrId_FNumber;
    public String FSettleCurrId_FName;
    public String FPayConditionId_FNumber;
    public String FPayConditionId_FName;
    public String FSettleModeId_FNumber;
    public String FSettleModeId_FName;
    public String FRecConditionId_FNumber;
    public String FRecConditionId_FName;
    public String FPriceListId_FNumber;
    public String FPriceListId_FName;
    public String FDiscountListId_FNumber;
    public String FDiscountListId_FName;
    /**
     * Both flags are boxed Booleans that the constructor sets to false. Their setters accept null,
     * after which using the getter's result directly in an if condition throws
     * NullPointerException on unboxing.
     */
    public Boolean FIsIncludedTax;
    public Boolean FIsPriceExcludeTax;
    /**
     * The entry position fields start at FEntryID 0, FDetailID 0 and FEntrySeq 1, so a
     * single-entry bill built with the constructor already reads as sequence 1.
     */
    public long FEntryID;
    public long FDetailID;
    public long FEntrySeq;
    /**
     * A freshly generated random UUID string, different for every instance. Two new BillModel()
     * calls give two distinct values. Code that copies fields from one instance into another must
     * copy this one as well, or the target keeps its own generated value.
     */
    public String FGuidID;
    /**
     * The FEntry fields describe one entry line stored inline, not a list. The constructor sets
     * FEntry_FMaterialId to 0L explicitly, and FEntry_FUnitId gets Java's default 0. The FEntry
     * string fields and FEntry_FMustQty are never assigned, so they start as null.
     */
    public long FEntry_FMaterialId;
    public String FEntry_FMaterialId_FNumber;
    public String FEntry_FMaterialId_FName;
    public String FEntry_FMaterialId_FSpecification;
    public long FEntry_FUnitId;
    public String FEntry_FUnitId_FNumber;
    public String FEntry_FUnitId_FName;
    /**
     * FEntry_FMustQty is a boxed Double with no constructor default, so it is null on a fresh
     * instance. For example, double q = getFEntry_FMustQty() throws NullPointerException until a
     * quantity has been set.
     */
    public Double FEntry_FMustQty;

    /**
     * The getter only returns the public field, so reading FBillNo directly gives the same value.
     * Neither path trims or defaults anything.
     */
    public String getFBillNo() {
        return FBillNo;
    }

    /**
     * Returns this so header values can be chained, e.g. new
     * BillModel().setFBillNo("A1").setFDate("d").setFDescription("x"). Each call in that chain
     * writes to the same instance.
     */
    public BillModel setFBillNo(String FBillNo) {
        this.FBillNo = FBillNo;
        return this;
    }

    public String getFBusinessType() {
        return FBusinessType;
    }

    /**
     * Returns void, unlike setFBillNo, so it cannot sit in the middle of a chain.
     * setFBillNo("A1").setFBusinessType("t") compiles only because this call comes last.
     */
    public void setFBusinessType(String FBusinessType) {
        this.FBusinessType = FBusinessType;
    }

    public int getFChargeId() {
        return FChargeId;
    }

    /**
     * The FChargeId group setters all return void, so each one has to be a separate statement.
     */
    public void setFChargeId(int FChargeId) {
        this.FChargeId = FChargeId;
    }

    public String getFChargeId_FName() {
        return FChargeId_FName;
    }

    public void setFChargeId_FName(String FChargeId_FName) {
        this.FChargeId_FName = FChargeId_FName;
    }

    public String getFChargeId_FNumber() {
        return FChargeId_FNumber;
    }

    public void setFChargeId_FNumber(String FChargeId_FNumber) {
        this.FChargeId_FNumber = FChargeId_FNumber;
    }

    public String getFCreatorId_FName() {
        return FCreatorId_FName;
    }

    public void setFCreatorId_FName(String FCreatorId_FName) {
        this.FCreatorId_FName = FCreatorId_FName;
    }

    public String getFCreatorId_FNumber() {
        return FCreatorId_FNumber;
    }

    public void setFCreatorId_FNumber(String FCreatorId_FNumber) {
        this.FCreatorId_FNumber = FCreatorId_FNumber;
    }

    public int getFCustId() {
        return FCustId;
    }

    /**
     * All three FCustId setters return this, so a customer can be set in one chain:
     * setFCustId(5).setFCustId_FNumber("n").setFCustId_FName("m").
     */
    public BillModel setFCustId(int FCustId) {
        this.FCustId = FCustId;
        return this;
    }

    public String getFCustId_FName() {
        return FCustId_FName;
    }

    public BillModel setFCustId_FName(String FCustId_FName) {
        this.FCustId_FName = FCustId_FName;
        return this;
    }

    public String getFCustId_FNumber() {
        return FCustId_FNumber;
    }

    public BillModel setFCustId_FNumber(String FCustId_FNumber) {
        this.FCustId_FNumber = FCustId_FNumber;
        return this;
    }

    public String getFDate() {
        return FDate;
    }

    public BillModel setFDate(String FDate) {
        this.FDate = FDate;
        return this;
    }

    public String getFDeliveryDeptID_FName() {
        return FDeliveryDeptID_FName;
    }

    /**
     * The FDeliveryDeptID setters return void, although the FDeptId setters further down return
     * this.
     */
    public void setFDeliveryDeptID_FName(String FDeliveryDeptID_FName) {
        this.FDeliveryDeptID_FName = FDeliveryDeptID_FName;
    }

    public String getFDeliveryDeptID_FNumber() {
        return FDeliveryDeptID_FNumber;
    }

    public void setFDeliveryDeptID_FNumber(String FDeliveryDeptID_FNumber) {
        this.FDeliveryDeptID_FNumber = FDeliveryDeptID_FNumber;
    }

    public int getFDeptId() {
        return FDeptId;
    }

    /**
     * The FDeptId id, number and name setters all return this and can be chained together.
     */
    public BillModel setFDeptId(int FDeptId) {
        this.FDeptId = FDeptId;
        return this;
    }

    public String getFDeptId_FName() {
        return FDeptId_FName;
    }

    public BillModel setFDeptId_FName(String FDeptId_FName) {
        this.FDeptId_FName = FDeptId_FName;
        return this;
    }

    public String getFDeptId_FNumber() {
        return FDeptId_FNumber;
    }

    public BillModel setFDeptId_FNumber(String FDeptId_FNumber) {
        this.FDeptId_FNumber = FDeptId_FNumber;
        return this;
    }

    public String getFDescription() {
        return FDescription;
    }

    public BillModel setFDescription(String FDescription) {
        this.FDescription = FDescription;
        return this;
    }

    public long getFDetailID() {
        return FDetailID;
    }

    /**
     * FDetailID and FEntryID are long while the header ids are int. Copying a value across from
     * one kind to the other needs a cast where a long would narrow.
     */
    public void setFDetailID(long FDetailID) {
        this.FDetailID = FDetailID;
    }

    public String getFDiscountListId_FName() {
        return FDiscountListId_FName;
    }

    public void setFDiscountListId_FName(String FDiscountListId_FName) {
        this.FDiscountListId_FName = FDiscountListId_FName;
    }

    public String getFDiscountListId_FNumber() {
        return FDiscountListId_FNumber;
    }

    public void setFDiscountListId_FNumber(String FDiscountListId_FNumber) {
        this.FDiscountListId_FNumber = FDiscountListId_FNumber;
    }

    public long getFEntryID() {
        return FEntryID;
    }

    public void setFEntryID(long FEntryID) {
        this.FEntryID = FEntryID;
    }

    public long getFEntrySeq() {
        return FEntrySeq;
    }

    public void setFEntrySeq(long FEntrySeq) {
        this.FEntrySeq = FEntrySeq;
    }

    public long getFEntry_FMaterialId() {
        return FEntry_FMaterialId;
    }

    /**
     * The material and unit ids of the entry are long, while the header party ids are int. Their
     * setters return void.
     */
    public void setFEntry_FMaterialId(long FEntry_FMaterialId) {
        this.FEntry_FMaterialId = FEntry_FMaterialId;
    }

    public String getFEntry_FMaterialId_FName() {
        return FEntry_FMaterialId_FName;
    }

    public void setFEntry_FMaterialId_FName(String FEntry_FMaterialId_FName) {
        this.FEntry_FMaterialId_FName = FEntry_FMaterialId_FName;
    }

    public String getFEntry_FMaterialId_FNumber() {
        return FEntry_FMaterialId_FNumber;
    }

    public void setFEntry_FMaterialId_FNumber(String FEntry_FMaterialId_FNumber) {
        this.FEntry_FMaterialId_FNumber = FEntry_FMaterialId_FNumber;
    }

    public String getFEntry_FMaterialId_FSpecification() {
        return FEntry_FMaterialId_FSpecification;
    }

    public void setFEntry_FMaterialId_FSpecification(String FEntry_FMaterialId_FSpecification) {
        this.FEntry_FMaterialId_FSpecification = FEntry_FMaterialId_FSpecification;
    }

    /**
     * Returns the boxed value as stored, which is null until setFEntry_FMustQty has been called.
     */
    public Double getFEntry_FMustQty() {
        return FEntry_FMustQty;
    }

    public void setFEntry_FMustQty(Double FEntry_FMustQty) {
        this.FEntry_FMustQty = FEntry_FMustQty;
    }

    public long getFEntry_FUnitId() {
        return FEntry_FUnitId;
    }

    public void setFEntry_FUnitId(long FEntry_FUnitId) {
        this.FEntry_FUnitId = FEntry_FUnitId;
    }

    public String getFEntry_FUnitId_FName() {
        return FEntry_FUnitId_FName;
    }

    public void setFEntry_FUnitId_FName(String FEntry_FUnitId_FName) {
        this.FEntry_FUnitId_FName = FEntry_FUnitId_FName;
    }

    public String getFEntry_FUnitId_FNumber() {
        return FEntry_FUnitId_FNumber;
    }

    public void setFEntry_FUnitId_FNumber(String FEntry_FUnitId_FNumber) {
        this.FEntry_FUnitId_FNumber = FEntry_FUnitId_FNumber;
    }

    public Double getFExchangeRate() {
        return FExchangeRate;
    }

    /**
     * setFExchangeRate returns void, while the FExchangeRate _FName and _FNumber setters below
     * return this, so only the string parts of this group can be chained.
     */
    public void setFExchangeRate(Double FExchangeRate) {
        this.FExchangeRate = FExchangeRate;
    }

    public String getFExchangeRate_FName() {
        return FExchangeRate_FName;
    }

    public BillModel setFExchangeRate_FName(String FExchangeRate_FName) {
        this.FExchangeRate_FName = FExchangeRate_FName;
        return this;
    }

    public String getFExchangeRate_FNumber() {
        return FExchangeRate_FNumber;
    }

    public BillModel setFExchangeRate_FNumber(String FExchangeRate_FNumber) {
        this.FExchangeRate_FNumber = FExchangeRate_FNumber;
        return this;
    }

    public String getFGuidID() {
        return FGuidID;
    }

    /**
     * Overwrites the random value the constructor generated. Passing null is accepted, and from
     * then on getFGuidID returns null.
     */
    public void setFGuidID(String FGuidID) {
        this.FGuidID = FGuidID;
    }

    /**
     * Returns the boxed flag, which is Boolean.FALSE on a fresh instance and can be null only if a
     * caller stored null.
     */
    public Boolean getFIsIncludedTax() {
        return FIsIncludedTax;
    }

    /**
     * Both tax flag setters return this, so they can be chained after the currency and price list
     * setters, which also return this.
     */
    public BillModel setFIsIncludedTax(Boolean FIsIncludedTax) {
        this.FIsIncludedTax = FIsIncludedTax;
        return this;
    }

    public Boolean getFIsPriceExcludeTax() {
        return FIsPriceExcludeTax;
    }

    public BillModel setFIsPriceExcludeTax(Boolean FIsPriceExcludeTax) {
        this.FIsPriceExcludeTax = FIsPriceExcludeTax;
        return this;
    }

    public String getFLocalCurrId_FName() {
        return FLocalCurrId_FName;
    }

    public BillModel setFLocalCurrId_FName(String FLocalCurrId_FName) {
        this.FLocalCurrId_FName = FLocalCurrId_FName;
        return this;
    }

    public String getFLocalCurrId_FNumber() {
        return FLocalCurrId_FNumber;
    }

    public BillModel setFLocalCurrId_FNumber(String FLocalCurrId_FNumber) {
        this.FLocalCurrId_FNumber = FLocalCurrId_FNumber;
        return this;
    }

    public String getFOwnerIdHead_FName() {
        return FOwnerIdHead_FName;
    }

    /**
     * The owner setters return void, and so do the FPayer, FReceiver, FSettle, FSettleOrg and
     * FSaleGroup groups.
     */
    public void setFOwnerIdHead_FName(String FOwnerIdHead_FName) {
        this.FOwnerIdHead_FName = FOwnerIdHead_FName;
    }

    public String getFOwnerIdHead_FNumber() {
        return FOwnerIdHead_FNumber;
    }

    public void setFOwnerIdHead_FNumber(String FOwnerIdHead_FNumber) {
        this.FOwnerIdHead_FNumber = FOwnerIdHead_FNumber;
    }

    public String getFOwnerTypeIdHead() {
        return FOwnerTypeIdHead;
    }

    public void setFOwnerTypeIdHead(String FOwnerTypeIdHead) {
        this.FOwnerTypeIdHead = FOwnerTypeIdHead;
    }

    public String getFPayConditionId_FName() {
        return FPayConditionId_FName;
    }

    public void setFPayConditionId_FName(String FPayConditionId_FName) {
        this.FPayConditionId_FName = FPayConditionId_FName;
    }

    public String getFPayConditionId_FNumber() {
        return FPayConditionId_FNumber;
    }

    public void setFPayConditionId_FNumber(String FPayConditionId_FNumber) {
        this.FPayConditionId_FNumber = FPayConditionId_FNumber;
    }

    public int getFPayerID() {
        return FPayerID;
    }

    public void setFPayerID(int FPayerID) {
        this.FPayerID = FPayerID;
    }

    public String getFPayerID_FName() {
        return FPayerID_FName;
    }

    public void setFPayerID_FName(String FPayerID_FName) {
        this.FPayerID_FName = FPayerID_FName;
    }

    public String getFPayerID_FNumber() {
        return FPayerID_FNumber;
    }

    public void setFPayerID_FNumber(String FPayerID_FNumber) {
        this.FPayerID_FNumber = FPayerID_FNumber;
    }

    public String getFPriceListId_FName() {
        return FPriceListId_FName;
    }

    /**
     * The price list setters return this, while the discount list setters above them return void.
     */
    public BillModel setFPriceListId_FName(String FPriceListId_FName) {
        this.FPriceListId_FName = FPriceListId_FName;
        return this;
    }

    public String getFPriceListId_FNumber() {
        return FPriceListId_FNumber;
    }

    public BillModel setFPriceListId_FNumber(String FPriceListId_FNumber) {
        this.FPriceListId_FNumber = FPriceListId_FNumber;
        return this;
    }

    public String getFPurchaseDeptId_FName() {
        return FPurchaseDeptId_FName;
    }

    public void setFPurchaseDeptId_FName(String FPurchaseDeptId_FName) {
        this.FPurchaseDeptId_FName = FPurchaseDeptId_FName;
    }

    public String getFPurchaseDeptId_FNumber() {
        return FPurchaseDeptId_FNumber;
    }

    public void setFPurchaseDeptId_FNumber(String FPurchaseDeptId_FNumber) {
        this.FPurchaseDeptId_FNumber = FPurchaseDeptId_FNumber;
    }

    public String getFPurchaseOrgId_FName() {
        return FPurchaseOrgId_FName;
    }

    public void setFPurchaseOrgId_FName(String FPurchaseOrgId_FName) {
        this.FPurchaseOrgId_FName = FPurchaseOrgId_FName;
    }

    public String getFPurchaseOrgId_FNumber() {
        return FPurchaseOrgId_FNumber;
    }

    public void setFPurchaseOrgId_FNumber(String FPurchaseOrgId_FNumber) {
        this.FPurchaseOrgId_FNumber = FPurchaseOrgId_FNumber;
    }

    public String getFPurchaserGroupId_FName() {
        return FPurchaserGroupId_FName;
    }

    public void setFPurchaserGroupId_FName(String FPurchaserGroupId_FName) {
        this.FPurchaserGroupId_FName = FPurchaserGroupId_FName;
    }

    public String getFPurchaserGroupId_FNumber() {
        return FPurchaserGroupId_FNumber;
    }

    public void setFPurchaserGroupId_FNumber(String FPurchaserGroupId_FNumber) {
        this.FPurchaserGroupId_FNumber = FPurchaserGroupId_FNumber;
    }

    public String getFPurchaserId_FName() {
        return FPurchaserId_FName;
    }

    public void setFPurchaserId_FName(String FPurchaserId_FName) {
        this.FPurchaserId_FName = FPurchaserId_FName;
    }

    public String getFPurchaserId_FNumber() {
        return FPurchaserId_FNumber;
    }

    public void setFPurchaserId_FNumber(String FPurchaserId_FNumber) {
        this.FPurchaserId_FNumber = FPurchaserId_FNumber;
    }

    public String getFRecConditionId_FName() {
        return FRecConditionId_FName;
    }

    public void setFRecConditionId_FName(String FRecConditionId_FName) {
        this.FRecConditionId_FName = FRecConditionId_FName;
    }

    public String getFRecConditionId_FNumber() {
        return FRecConditionId_FNumber;
    }

    public void setFRecConditionId_FNumber(String FRecConditionId_FNumber) {
        this.FRecConditionId_FNumber = FRecConditionId_FNumber;
    }

    public int getFReceiverID() {
        return FReceiverID;
    }

    public void setFReceiverID(int FReceiverID) {
        this.FReceiverID = FReceiverID;
    }

    public String getFReceiverID_FName() {
        return FReceiverID_FName;
    }

    public void setFReceiverID_FName(String FReceiverID_FName) {
        this.FReceiverID_FName = FReceiverID_FName;
    }

    public String getFReceiverID_FNumber() {
        return FReceiverID_FNumber;
    }

    public void setFReceiverID_FNumber(String FReceiverID_FNumber) {
        this.FReceiverID_FNumber = FReceiverID_FNumber;
    }

    public int getFSaleDeptID() {
        return FSaleDeptID;
    }

    /**
     * The FSaleDeptID, FSaleOrgId and FSalerId setters return this. The FSaleGroupID setters
     * between them return void, so a chain that crosses them breaks at that group.
     */
    public BillModel setFSaleDeptID(int FSaleDeptID) {
        this.FSaleDeptID = FSaleDeptID;
        return this;
    }

    public String getFSaleDeptID_FName() {
        return FSaleDeptID_FName;
    }

    public BillModel setFSaleDeptID_FName(String FSaleDeptID_FName) {
        this.FSaleDeptID_FName = FSaleDeptID_FName;
        return this;
    }

    public String getFSaleDeptID_FNumber() {
        return FSaleDeptID_FNumber;
    }

    public BillModel setFSaleDeptID_FNumber(String FSaleDeptID_FNumber) {
        this.FSaleDeptID_FNumber = FSaleDeptID_FNumber;
        return this;
    }

    public int getFSaleGroupID() {
        return FSaleGroupID;
    }

    public void setFSaleGroupID(int FSaleGroupID) {
        this.FSaleGroupID = FSaleGroupID;
    }

    public String getFSaleGroupID_FName() {
        return FSaleGroupID_FName;
    }

    public void setFSaleGroupID_FName(String FSaleGroupID_FName) {
        this.FSaleGroupID_FName = FSaleGroupID_FName;
    }

    public String getFSaleGroupID_FNumber() {
        return FSaleGroupID_FNumber;
    }

    public void setFSaleGroupID_FNumber(String FSaleGroupID_FNumber) {
        this.FSaleGroupID_FNumber = FSaleGroupID_FNumber;
    }

    public int getFSaleOrgId() {
        return FSaleOrgId;
    }

    public BillModel setFSaleOrgId(int FSaleOrgId) {
        this.FSaleOrgId = FSaleOrgId;
        return this;
    }

    public String getFSaleOrgId_FName() {
        return FSaleOrgId_FName;
    }

    public BillModel setFSaleOrgId_FName(String FSaleOrgId_FName) {
        this.FSaleOrgId_FName = FSaleOrgId_FName;
        return this;
    }

    public String getFSaleOrgId_FNumber() {
        return FSaleOrgId_FNumber;
    }

    public BillModel setFSaleOrgId_FNumber(String FSaleOrgId_FNumber) {
        this.FSaleOrgId_FNumber = FSaleOrgId_FNumber;
        return this;
    }

    public int getFSalerId() {
        return FSalerId;
    }

    public BillModel setFSalerId(int FSalerId) {
        this.FSalerId = FSalerId;
        return this;
    }

    public String getFSalerId_FName() {
        return FSalerId_FName;
    }

    public BillModel setFSalerId_FName(String FSalerId_FName) {
        this.FSalerId_FName = FSalerId_FName;
        return this;
    }

    public String getFSalerId_FNumber() {
        return FSalerId_FNumber;
    }

    public BillModel setFSalerId_FNumber(String FSalerId_FNumber) {
        this.FSalerId_FNumber = FSalerId_FNumber;
        return this;
    }

    public String getFSettleCurrId_FName() {
        return FSettleCurrId_FName;
    }

    public BillModel setFSettleCurrId_FName(String FSettleCurrId_FName) {
        this.FSettleCurrId_FName = FSettleCurrId_FName;
        return this;
    }

    public String getFSettleCurrId_FNumber() {
        return FSettleCurrId_FNumber;
    }

    /**
     * The settle currency setters return this, matching the local currency pair. The
     * FSettleModeId, FPayConditionId and FRecConditionId setters return void.
     */
    public BillModel setFSettleCurrId_FNumber(String FSettleCurrId_FNumber) {
        this.FSettleCurrId_FNumber = FSettleCurrId_FNumber;
        return this;
    }

    public int getFSettleId() {
        return FSettleId;
    }

    public void setFSettleId(int FSettleId) {
        this.FSettleId = FSettleId;
    }

    public String getFSettleId_FName() {
        return FSettleId_FName;
    }

    public void setFSettleId_FName(String FSettleId_FName) {
        this.FSettleId_FName = FSettleId_FName;
    }

    public String getFSettleId_FNumber() {
        return FSettleId_FNumber;
    }

    public void setFSettleId_FNumber(String FSettleId_FNumber) {
        this.FSettleId_FNumber = FSettleId_FNumber;
    }

    public String getFSettleModeId_FName() {
        return FSettleModeId_FName;
    }

    public void setFSettleModeId_FName(String FSettleModeId_FName) {
        this.FSettleModeId_FName = FSettleModeId_FName;
    }

    public String getFSettleModeId_FNumber() {
        return FSettleModeId_FNumber;
    }

    public void setFSettleModeId_FNumber(String FSettleModeId_FNumber) {
        this.FSettleModeId_FNumber = FSettleModeId_FNumber;
    }

    public int getFSettleOrgID() {
        return FSettleOrgID;
    }

    public void setFSettleOrgID(int FSettleOrgID) {
        this.FSettleOrgID = FSettleOrgID;
    }

    public String getFSettleOrgID_FName() {
        return FSettleOrgID_FName;
    }

    public void setFSettleOrgID_FName(String FSettleOrgID_FName) {
        this.FSettleOrgID_FName = FSettleOrgID_FName;
    }

    public String getFSettleOrgID_FNumber() {
        return FSettleOrgID_FNumber;
    }

    public void setFSettleOrgID_FNumber(String FSettleOrgID_FNumber) {
        this.FSettleOrgID_FNumber = FSettleOrgID_FNumber;
    }

    public String getFStockDeptId_FName() {
        return FStockDeptId_FName;
    }

    public void setFStockDeptId_FName(String FStockDeptId_FName) {
        this.FStockDeptId_FName = FStockDeptId_FName;
    }

    public String getFStockDeptId_FNumber() {
        return FStockDeptId_FNumber;
    }

    public void setFStockDeptId_FNumber(String FStockDeptId_FNumber) {
        this.FStockDeptId_FNumber = FStockDeptId_FNumber;
    }

    public int getFStockOrgId() {
        return FStockOrgId;
    }

    /**
     * The FStockOrgId setters return this, while the FStockDeptId, FStockerGroupID and FStockerID
     * setters return void.
     */
    public BillModel setFStockOrgId(int FStockOrgId) {
        this.FStockOrgId = FStockOrgId;
        return this;
    }

    public String getFStockOrgId_FName() {
        return FStockOrgId_FName;
    }

    public BillModel setFStockOrgId_FName(String FStockOrgId_FName) {
        this.FStockOrgId_FName = FStockOrgId_FName;
        return this;
    }

    public String getFStockOrgId_FNumber() {
        return FStockOrgId_FNumber;
    }

    public BillModel setFStockOrgId_FNumber(String FStockOrgId_FNumber) {
        this.FStockOrgId_FNumber = FStockOrgId_FNumber;
        return this;
    }

    public String getFStockerGroupID_FName() {
        return FStockerGroupID_FName;
    }

    public void setFStockerGroupID_FName(String FStockerGroupID_FName) {
        this.FStockerGroupID_FName = FStockerGroupID_FName;
    }

    public String getFStockerGroupID_FNumber() {
        return FStockerGroupID_FNumber;
    }

    public void setFStockerGroupID_FNumber(String FStockerGroupID_FNumber) {
        this.FStockerGroupID_FNumber = FStockerGroupID_FNumber;
    }

    public String getFStockerID_FName() {
        return FStockerID_FName;
    }

    public void setFStockerID_FName(String FStockerID_FName) {
        this.FStockerID_FName = FStockerID_FName;
    }

    public String getFStockerID_FNumber() {
        return FStockerID_FNumber;
    }

    public void setFStockerID_FNumber(String FStockerID_FNumber) {
        this.FStockerID_FNumber = FStockerID_FNumber;
    }

    public int getFSupplierId() {
        return FSupplierId;
    }

    /**
     * The FSupplierId id, number and name setters all return this, mirroring the FCustId group.
     */
    public BillModel setFSupplierId(int FSupplierId) {
        this.FSupplierId = FSupplierId;
        return this;
    }

    public String getFSupplierId_FName() {
        return FSupplierId_FName;
    }

    public BillModel setFSupplierId_FName(String FSupplierId_FName) {
        this.FSupplierId_FName = FSupplierId_FName;
        return this;
    }

    public String getFSupplierId_FNumber() {
        return FSupplierId_FNumber;
    }

    public BillModel setFSupplierId_FNumber(String FSupplierId_FNumber) {
        this.FSupplierId_FNumber = FSupplierId_FNumber;
        return this;
    }


    /**
     * Runs after the field initializers, so the four header strings are already "" here. The body
     * sets defaults for every other group except the FCreatorId strings and the FEntry strings,
     * unit id and quantity.
     */
    public BillModel() {
        // The int ids are set to 0 explicitly, which matches Java's default for int, and each
        // paired string is set to "" so the number and name read as empty text rather than null.
        FSupplierId = 0;
        FSupplierId_FNumber = "";
        FSupplierId_FName = "";
        FCustId = 0;
        FCustId_FNumber = "";
        FCustId_FName = "";
        FDeliveryDeptID_FNumber = "";
        FDeliveryDeptID_FName = "";
        FStockerGroupID_FNumber = "";
        FStockerGroupID_FName = "";
        FStockerID_FNumber = "";
        FStockerID_FName = "";
        FSettleId = 0;
        FSettleId_FNumber = "";
        FSettleId_FName = "";
        FChargeId = 0;
        FChargeId_FNumber = "";
        FChargeId_FName = "";
        FPayerID = 0;
        FPayerID_FNumber = "";
        FPayerID_FName = "";
        FReceiverID = 0;
        FReceiverID_FNumber = "";
        FReceiverID_FName = "";
        FSettleOrgID = 0;
        FSettleOrgID_FNumber = "";
        FSettleOrgID_FName = "";
        FOwnerTypeIdHead = "";
        FOwnerIdHead_FNumber = "";
        FOwnerIdHead_FName = "";
        FPurchaseOrgId_FNumber = "";
        FPurchaseOrgId_FName = "";
        FPurchaseDeptId_FNumber = "";
        FPurchaseDeptId_FName = "";
        FPurchaserGroupId_FNumber = "";
        FPurchaserGroupId_FName = "";
        FPurchaserId_FNumber = "";
        FPurchaserId_FName = "";
        FSaleDeptID = 0;
        FSaleDeptID_FNumber = "";
        FSaleDeptID_FName = "";
        FSaleGroupID = 0;
        FSaleGroupID_FNumber = "";
        FSaleGroupID_FName = "";
        FSalerId = 0;
        FSalerId_FNumber = "";
        FSalerId_FName = "";
        FSaleOrgId = 0;
        FSaleOrgId_FNumber = "";
        FSaleOrgId_FName = "";
        FStockOrgId = 0;
        FStockOrgId_FNumber = "";
        FStockOrgId_FName = "";
        FStockDeptId_FNumber = "";
        FStockDeptId_FName = "";
        FDeptId = 0;
        FDeptId_FNumber = "";
        FDeptId_FName = "";
        FExchangeRate_FNumber = "";
        FExchangeRate_FName = "";
        // Sets the rate to 1 rather than leaving it null, so a value read before any setter is a
        // usable number.
        FExchangeRate = 1D;
        FLocalCurrId_FNumber = "";
        FLocalCurrId_FName = "";
        FSettleCurrId_FNumber = "";
        FSettleCurrId_FName = "";
        FPayConditionId_FNumber = "";
        FPayConditionId_FName = "";
        FSettleModeId_FNumber = "";
        FSettleModeId_FName = "";
        FRecConditionId_FNumber = "";
        FRecConditionId_FName = "";
        FPriceListId_FNumber = "";
        FPriceListId_FName = "";
        FDiscountListId_FNumber = "";
        FDiscountListId_FName = "";
        // The chained assignment runs right to left: FIsPriceExcludeTax gets false first, then
        // FIsIncludedTax gets the same value. Autoboxing through Boolean.valueOf gives both fields
        // Boolean.FALSE.
        FIsIncludedTax = FIsPriceExcludeTax = false;
        // Evaluated once per construction, so each instance carries its own random GUID. Nothing
        // regenerates it later; only setFGuidID changes it.
        FGuidID = UUID.randomUUID().toString();
        // The chained assignment sets FDetailID to 0L and then FEntryID to 0L.
        FEntryID = FDetailID = 0L;
        // The sequence starts at 1, not 0, so the single inline entry reads as the first row.
        FEntrySeq = 1L;
        // Only the material id of the entry gets an explicit default here. FEntry_FUnitId relies
        // on Java's default 0, and the FEntry strings and quantity remain null.
        FEntry_FMaterialId = 0L;

    }
}
