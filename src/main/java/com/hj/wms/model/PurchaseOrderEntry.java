/*
 * Holds one line of a purchase order on top of BillEntryModel: the require, receive, demand,
 * supply, settle and pay organisations, departments and staff, the carrier, delivery numbers, an
 * incoming-inspection flag and the owner, mostly as code and name pairs with some internal-id
 * strings. Each public field is mirrored by a getter and setter that only read or write it. Most
 * string fields start as "", but FPriLstEntryId, FPOORDERNO, FOwnerTypeId and FOwnerId_FNumber
 * have no initializer and stay null until set. Only the setters for FPOORDERENTRYID and FPOORDERNO
 * return this for chaining.
 */
package com.hj.wms.model;

public class PurchaseOrderEntry extends BillEntryModel {


    /**
     * Primitive int, so an unset entry id reads as 0 rather than null, and a 0 cannot be told
     * apart from an id that was never assigned.
     */
    public int  FPOORDERENTRYID;  //int	单据内码（entryid字段）

    /**
     * 价格清单的分录ID，为空则根据物料等信息进行匹配，否则跳过自动匹配过程
     */
    public String FPriLstEntryId;  //string	价格清单的分录ID，为空则根据物料等信息进行匹配，否则跳过自动匹配过程

    /**
       为空，则根据物料等信息进行匹配，
      否则，按此价格清单匹配的参数进行替代匹配
     * */
    public String FPriceListEntry_FNumber = "";//(string,optional)：价格清单（编码）—单据实体中没有此字段

    /**
     * Starts empty like its code counterpart above and is read and written through the overriding
     * name accessors further down.
     */
    public String FPriceListEntry_FName = "";//(string,optional)：价格清单（名称）—单据实体中没有此字段
    /**需求组织*/
    public String FRequireOrgId = "";//string	需求组织（内码）

    /**需求组织*/
    public String FRequireOrgId_FNumber = "";//string	需求组织（编码）

    /**需求组织*/
    public String FRequireOrgId_FName = "";        //string	需求组织（名称）
    /**需求部门*/
    public String FRequireDeptId = "";         //string	需求部门（内码）
    /**需求部门*/
    public String FRequireDeptId_FNumber = ""; //string	需求部门（编码）
    /**需求部门*/
    public String FRequireDeptId_FName = "";       //string	需求部门（名称）
    /**需求员*/
    public String FRequireStaffId = "";            //string	需求员（内码）
    /**需求员*/
    public String FRequireStaffId_FNumber = "";    //string	需求员（编码）
    /**需求员*/
    public String FRequireStaffId_FName = "";      //string	需求员（名称）
    /**收货组织*/
    public String FReceiveOrgId = "";              //string	收货组织（内码）
    /**收货组织*/
    public String FReceiveOrgId_FNumber = "";      //string	收货组织（编码）
    /**收货组织*/
    public String FReceiveOrgId_FName = "";            //string	收货组织（名称）
    /**收货部门*/
    public String FReceiveDeptId = "";             //string	收货部门（内码）
    /**收货部门*/
    public String FReceiveDeptId_FNumber = "";     //string	收货部门（编码）
    /**收货部门*/
    public String FReceiveDeptId_FName = "";           //string	收货部门（名称）
    /**仓管员组*/
    public String FStockGroupId_FNumber = "";     //string	仓管员组（编码）
    /**仓管员组*/
    public String FStockGroupId_FName = "";            //string	仓管员组（名称）
    /**收货员*/
    public String FReceiverId_FNumber = "";        //string	收货员（编码）
    /**收货员*/
    public String FReceiverId_FName = "";              //string	收货员（名称）
    /**需求组织*/
    public String FDemandOrgId_FNumber = "";       //string	需求组织（编码）
    /**需求组织*/
    public String FDemandOrgId_FName = "";             //string	需求组织（名称）
    /**承运商*/
    public String FCarrierId_FNumber = "";         //string	承运商（编码）
    /**承运商*/
    public String FCarrierId_FName = "";               //string	承运商（名称）
    /**供货组织*/
    public String FSupplyId_FNumber = "";          //string	供货组织（编码）
    /**供货组织*/
    public String FSupplyId_FName = "";                //string	供货组织（名称）
    /**结算组织*/
    public String FSettleOrgId_FNumber = "";       //string	结算组织（编码）
    /**结算组织*/
    public String FSettleOrgId_FName = "";             //string	结算组织（名称）
    /**付款组织*/
    public String FPayOrgId_FNumber = "";  //	string	付款组织（编码）
    /**付款组织*/
    public String FPayOrgId_FName = "";    //	string	付款组织（名称）
    /**发货通知单号*/
    public String FSendBillNo = "";    //	string	发货通知单号
    /**按单接口创建时冗余字段*/
    public String FPOORDERNO;      //	String	按单接口创建时冗余字段
    /**提\运单号*/
    public String FLadBillNo = "";         //	string	提\运单号
    /**是否来料检验*/
    public boolean FCheckInComing = false;        //	boolean	是否来料检验
    /**
    货主类型
    {若物流对接时，货主类型打开，则默认价值BD_OwnerOrg，并选择其中一个货主，否则
    ，即不支持货主管理时，则为"BD_OwnerOrg_Null"并选择财务组织为相应货主}
     * */
    public String FOwnerTypeId;							//	货主类型
    /**货主*/
    public String FOwnerId_FNumber;					//	货主（编码）

    /**
     * Returns the primitive value directly, so callers never have to handle null here.
     */
    public int getFPOORDERENTRYID() {
        return FPOORDERENTRYID;
    }

    /**
     * Returns this, so new PurchaseOrderEntry().setFPOORDERENTRYID(5).setFPOORDERNO(no) sets both
     * values in one expression, because both setters return the entry.
     */
    public PurchaseOrderEntry setFPOORDERENTRYID(int FPOORDERENTRYID) {
        this.FPOORDERENTRYID = FPOORDERENTRYID;
        return this;
    }

    /**
     * Can return null, because this field has no initializer, unlike the price-list code and name
     * fields that start as "". A check written only against "" will not catch the unset case,
     * which the field's note treats as the trigger for matching by material.
     */
    public String getFPriLstEntryId() {
        return FPriLstEntryId;
    }

    public void setFPriLstEntryId(String FPriLstEntryId) {
        this.FPriLstEntryId = FPriLstEntryId;
    }

    /**
     * The accessor is overridden, so a call through a BillEntryModel reference reads the field
     * declared in this class. Direct field access through such a reference is resolved by its
     * static type instead.
     */
    @Override
    public String getFPriceListEntry_FNumber() {
        return FPriceListEntry_FNumber;
    }

    /**
     * Overrides the inherited setter, so a value set through a BillEntryModel reference lands in
     * this class's field, where the matching getter above reads it.
     */
    @Override
    public void setFPriceListEntry_FNumber(String FPriceListEntry_FNumber) {
        this.FPriceListEntry_FNumber = FPriceListEntry_FNumber;
    }

    /**
     * Same override pattern as the code accessor: calls through the base type reach this class's
     * name field.
     */
    @Override
    public String getFPriceListEntry_FName() {
        return FPriceListEntry_FName;
    }

    @Override
    public void setFPriceListEntry_FName(String FPriceListEntry_FName) {
        this.FPriceListEntry_FName = FPriceListEntry_FName;
    }

    /**
     * The require organisation is kept three ways: internal id, code and name, each in its own
     * field with its own accessors. Setting one leaves the other two unchanged.
     */
    public String getFRequireOrgId() {
        return FRequireOrgId;
    }

    public void setFRequireOrgId(String FRequireOrgId) {
        this.FRequireOrgId = FRequireOrgId;
    }

    public String getFRequireOrgId_FNumber() {
        return FRequireOrgId_FNumber;
    }

    public void setFRequireOrgId_FNumber(String FRequireOrgId_FNumber) {
        this.FRequireOrgId_FNumber = FRequireOrgId_FNumber;
    }

    public String getFRequireOrgId_FName() {
        return FRequireOrgId_FName;
    }

    public void setFRequireOrgId_FName(String FRequireOrgId_FName) {
        this.FRequireOrgId_FName = FRequireOrgId_FName;
    }

    /**
     * Like the require organisation, the require department has separate id, code and name fields
     * that are updated only one at a time.
     */
    public String getFRequireDeptId() {
        return FRequireDeptId;
    }

    public void setFRequireDeptId(String FRequireDeptId) {
        this.FRequireDeptId = FRequireDeptId;
    }

    public String getFRequireDeptId_FNumber() {
        return FRequireDeptId_FNumber;
    }

    public void setFRequireDeptId_FNumber(String FRequireDeptId_FNumber) {
        this.FRequireDeptId_FNumber = FRequireDeptId_FNumber;
    }

    public String getFRequireDeptId_FName() {
        return FRequireDeptId_FName;
    }

    public void setFRequireDeptId_FName(String FRequireDeptId_FName) {
        this.FRequireDeptId_FName = FRequireDeptId_FName;
    }

    /**
     * The require staff member follows the same three-field layout; an entry can carry a code
     * without a matching id or name.
     */
    public String getFRequireStaffId() {
        return FRequireStaffId;
    }

    public void setFRequireStaffId(String FRequireStaffId) {
        this.FRequireStaffId = FRequireStaffId;
    }

    public String getFRequireStaffId_FNumber() {
        return FRequireStaffId_FNumber;
    }

    public void setFRequireStaffId_FNumber(String FRequireStaffId_FNumber) {
        this.FRequireStaffId_FNumber = FRequireStaffId_FNumber;
    }

    public String getFRequireStaffId_FName() {
        return FRequireStaffId_FName;
    }

    public void setFRequireStaffId_FName(String FRequireStaffId_FName) {
        this.FRequireStaffId_FName = FRequireStaffId_FName;
    }

    /**
     * PurchaseOrder has its own receive-organisation code and name fields. These entry-level
     * copies are separate, and no code in this class fills them from the header.
     */
    public String getFReceiveOrgId() {
        return FReceiveOrgId;
    }

    public void setFReceiveOrgId(String FReceiveOrgId) {
        this.FReceiveOrgId = FReceiveOrgId;
    }

    public String getFReceiveOrgId_FNumber() {
        return FReceiveOrgId_FNumber;
    }

    public void setFReceiveOrgId_FNumber(String FReceiveOrgId_FNumber) {
        this.FReceiveOrgId_FNumber = FReceiveOrgId_FNumber;
    }

    public String getFReceiveOrgId_FName() {
        return FReceiveOrgId_FName;
    }

    public void setFReceiveOrgId_FName(String FReceiveOrgId_FName) {
        this.FReceiveOrgId_FName = FReceiveOrgId_FName;
    }

    /**
     * The receive department keeps id, code and name separately, like the receive organisation
     * above.
     */
    public String getFReceiveDeptId() {
        return FReceiveDeptId;
    }

    public void setFReceiveDeptId(String FReceiveDeptId) {
        this.FReceiveDeptId = FReceiveDeptId;
    }

    public String getFReceiveDeptId_FNumber() {
        return FReceiveDeptId_FNumber;
    }

    public void setFReceiveDeptId_FNumber(String FReceiveDeptId_FNumber) {
        this.FReceiveDeptId_FNumber = FReceiveDeptId_FNumber;
    }

    public String getFReceiveDeptId_FName() {
        return FReceiveDeptId_FName;
    }

    public void setFReceiveDeptId_FName(String FReceiveDeptId_FName) {
        this.FReceiveDeptId_FName = FReceiveDeptId_FName;
    }

    /**
     * The stock group has only a code and a name, with no internal-id field, unlike the require
     * and receive groups.
     */
    public String getFStockGroupId_FNumber() {
        return FStockGroupId_FNumber;
    }

    public void setFStockGroupId_FNumber(String FStockGroupId_FNumber) {
        this.FStockGroupId_FNumber = FStockGroupId_FNumber;
    }

    public String getFStockGroupId_FName() {
        return FStockGroupId_FName;
    }

    public void setFStockGroupId_FName(String FStockGroupId_FName) {
        this.FStockGroupId_FName = FStockGroupId_FName;
    }

    public String getFReceiverId_FNumber() {
        return FReceiverId_FNumber;
    }

    public void setFReceiverId_FNumber(String FReceiverId_FNumber) {
        this.FReceiverId_FNumber = FReceiverId_FNumber;
    }

    public String getFReceiverId_FName() {
        return FReceiverId_FName;
    }

    public void setFReceiverId_FName(String FReceiverId_FName) {
        this.FReceiverId_FName = FReceiverId_FName;
    }

    /**
     * The demand organisation fields are independent of the FRequireOrgId fields; setting one
     * group does not touch the other.
     */
    public String getFDemandOrgId_FNumber() {
        return FDemandOrgId_FNumber;
    }

    public void setFDemandOrgId_FNumber(String FDemandOrgId_FNumber) {
        this.FDemandOrgId_FNumber = FDemandOrgId_FNumber;
    }

    public String getFDemandOrgId_FName() {
        return FDemandOrgId_FName;
    }

    public void setFDemandOrgId_FName(String FDemandOrgId_FName) {
        this.FDemandOrgId_FName = FDemandOrgId_FName;
    }

    /**
     * The carrier code and name start as "" and are stored exactly as given.
     */
    public String getFCarrierId_FNumber() {
        return FCarrierId_FNumber;
    }

    public void setFCarrierId_FNumber(String FCarrierId_FNumber) {
        this.FCarrierId_FNumber = FCarrierId_FNumber;
    }

    public String getFCarrierId_FName() {
        return FCarrierId_FName;
    }

    public void setFCarrierId_FName(String FCarrierId_FName) {
        this.FCarrierId_FName = FCarrierId_FName;
    }

    public String getFSupplyId_FNumber() {
        return FSupplyId_FNumber;
    }

    public void setFSupplyId_FNumber(String FSupplyId_FNumber) {
        this.FSupplyId_FNumber = FSupplyId_FNumber;
    }

    public String getFSupplyId_FName() {
        return FSupplyId_FName;
    }

    public void setFSupplyId_FName(String FSupplyId_FName) {
        this.FSupplyId_FName = FSupplyId_FName;
    }

    /**
     * The settle and pay organisations each have their own code and name pair; nothing here
     * derives one from the other or from the receive organisation.
     */
    public String getFSettleOrgId_FNumber() {
        return FSettleOrgId_FNumber;
    }

    public void setFSettleOrgId_FNumber(String FSettleOrgId_FNumber) {
        this.FSettleOrgId_FNumber = FSettleOrgId_FNumber;
    }

    public String getFSettleOrgId_FName() {
        return FSettleOrgId_FName;
    }

    public void setFSettleOrgId_FName(String FSettleOrgId_FName) {
        this.FSettleOrgId_FName = FSettleOrgId_FName;
    }

    public String getFPayOrgId_FNumber() {
        return FPayOrgId_FNumber;
    }

    public void setFPayOrgId_FNumber(String FPayOrgId_FNumber) {
        this.FPayOrgId_FNumber = FPayOrgId_FNumber;
    }

    public String getFPayOrgId_FName() {
        return FPayOrgId_FName;
    }

    public void setFPayOrgId_FName(String FPayOrgId_FName) {
        this.FPayOrgId_FName = FPayOrgId_FName;
    }

    /**
     * Starts as "", so an entry without a send bill number reads as empty rather than null.
     */
    public String getFSendBillNo() {
        return FSendBillNo;
    }

    public void setFSendBillNo(String FSendBillNo) {
        this.FSendBillNo = FSendBillNo;
    }

    /**
     * Can return null: unlike FSendBillNo and FLadBillNo, this bill-number field has no
     * initializer.
     */
    public String getFPOORDERNO() {
        return FPOORDERNO;
    }

    /**
     * Returns this, so it can end a chain started with setFPOORDERENTRYID.
     */
    public PurchaseOrderEntry setFPOORDERNO(String FPOORDERNO) {
        this.FPOORDERNO = FPOORDERNO;
        return this;
    }

    public String getFLadBillNo() {
        return FLadBillNo;
    }

    public void setFLadBillNo(String FLadBillNo) {
        this.FLadBillNo = FLadBillNo;
    }

    /**
     * Uses the is prefix for the primitive boolean. It defaults to false and can never be null.
     */
    public boolean isFCheckInComing() {
        return FCheckInComing;
    }

    public void setFCheckInComing(boolean FCheckInComing) {
        this.FCheckInComing = FCheckInComing;
    }

    /**
     * Null until set. The field's note lists the owner-type values it expects, but nothing in this
     * class assigns either of them as a default.
     */
    public String getFOwnerTypeId() {
        return FOwnerTypeId;
    }

    public void setFOwnerTypeId(String FOwnerTypeId) {
        this.FOwnerTypeId = FOwnerTypeId;
    }

    /**
     * Null until set. There is no matching owner-name field on this entry, only this code.
     */
    public String getFOwnerId_FNumber() {
        return FOwnerId_FNumber;
    }

    public void setFOwnerId_FNumber(String FOwnerId_FNumber) {
        this.FOwnerId_FNumber = FOwnerId_FNumber;
    }
}
