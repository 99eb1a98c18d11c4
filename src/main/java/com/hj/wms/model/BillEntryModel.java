/*
 * Holds one row of a bill as a mutable bean: public fields for material, lot, units, stock
 * location, quantities, prices, organisations and source-bill links, with getters and setters over
 * them. Every field declared here has an initializer, so a new row starts with empty strings,
 * zeros, false flags and empty containers. Because the fields are public, direct field access and
 * the accessors read and write the same state. Scanned serials go into listSN through AddNewFSN,
 * which puts the newest first and skips text already present. Some setters return this for
 * chaining and others return void, so a chain ends at the first void setter.
 */
package com.hj.wms.model;

import java.util.ArrayList;

public class BillEntryModel extends BillModel {
	/**
	 * Boxed Boolean, unlike the primitive flags further down: a setter can store null here, and
	 * auto-unboxing that null in a condition throws NullPointerException.
	 */
	public Boolean FIsNewRow = false;// 是否新增行
	
	/**
	 * Primitive boolean, so it cannot hold null; its accessor uses the JavaBeans is-prefix form,
	 * isFIsGetInventory, rather than get.
	 */
	public boolean FIsGetInventory=false;//是否取实时库存
	
	/**
	 * No code in this class links this value to FAllMustQty or FMustQty; each changes only through
	 * its own setter or by direct assignment.
	 */
	public Double FOrgAllMustQty = 0.0;
	
	public Double FPurBaseNum = 0.0;//采购基本数量
	public Double FStockBaseDen=0.0;
	/**
	 * Defaults to 1.0, the only Double here that does not start at 0.0, which makes it a neutral
	 * factor when unset: 12.5 × 1.0 stays 12.5.
	 */
	public Double FPriceCoefficient=1.0;//价格系数
	public Double FSysPrice=0.0;//基本价格
	public Double FLimitDownPrice=0.0;//最低限价
	
	public Double FEntryTaxRate=0.0;

	/**
	 * The parameter of AddNewFSN shadows this field, and that method neither reads nor writes it;
	 * in this class only setFSN changes it.
	 */
	public String FSN = "";// 临时值
	public String FBFLowId = "";// 过程流水

	/**
	 * These StringBuffer fields are handed out by reference: text appended through a getter lands
	 * in this row's buffer, while a setter swaps in a different buffer object.
	 */
	public StringBuffer FZBD = new StringBuffer();//自编码；
	public StringBuffer FBOXSN = new StringBuffer();//箱号
	/**
	 * No code in this class builds this buffer from listSN; the two hold their contents
	 * separately.
	 */
	public StringBuffer FSNS = new StringBuffer();// 序列号合成字符串的主要接收字段
	/**
	 * Newest serial first, because AddNewFSN inserts at index 0; setListSN may replace it with
	 * null, which AddNewFSN copes with by creating a fresh list.
	 */
	public ArrayList<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
	/**
	 * Unlike listSN, nothing here recreates this list after it is set to null, so getListMustSN
	 * can then return null.
	 */
	public ArrayList<BillEntrySN> listMustSN = new ArrayList<BillEntrySN>();
	public int FScanMode = 0;// 扫码模式

	public Double FAllMustQty = 0.0;
	public String FNote = "";// 备注

	// 有效期
	public String FExpUnit = "";
	/**
	 * Paired with FExpUnit as a count and its unit; being an int, the default 0 cannot be told
	 * apart from an explicitly set zero.
	 */
	public int FExpPeriod = 0;

	/**
	 * Held as a long, whereas the pay, settle and sub organisation ids further down are Strings,
	 * so moving a value between them needs a conversion.
	 */
	public long FUseOrgId = 0;// 使用组织
	public String FUseOrgId_FNumber = "";
	public String FUseOrgId_FName = "";
	
	public String FBomId_FNumber = "";
	public String FBomId_FName = "";
	public String FTaxCombination_FNumber = "";//含税组合
	public String FTaxCombination_FName = "";

	// 源单信息
	public long FSBillId = 0;// 源单内码
	public String FSrcBillNo = "";// 源单编码
	/**
	 * FSBillId and FSrcId are separate fields with separate setters; setting one leaves the other
	 * unchanged.
	 */
	public long FSrcId = 0;// 源单内码
	public long FSrcEntryId = 0;// 源单分录内码
	// 物料
	public long FMaterialId = 0;// 物料
	public String FMaterialId_FNumber = "";
	public String FMaterialId_FName = "";
	public String FMaterialId_FSpecification = "";
	public String FMaterialId_FErpClsID="";
	
	public String FKeyLotText = "";
	public Boolean FIsKFPeriod = false;// 是否启用保质期管理
	public Boolean FIsBatchManage = false;// 是否批号管理
	public Boolean FIsSNManage = false;// 是否序列号管理
	public Boolean FIsSNPRDTracy = false;// 是否序列号产品跟踪
	public Boolean FIsAuxProp = false;//是否有属性管理
	/**
	 * FLot is the numeric lot key and FLot_Text its text; nothing here keeps the two consistent,
	 * so setting one leaves the other as it was.
	 */
	public long FLot = 0;// 批号内码
	public String FLot_Text = "";// 批号
	public String FProduceDate = "";// 生产日期
	public String FExpiryDate = "";// 有效期至
	public long FAuxPropId = 0;// 辅助属性ID
	public String FAuxPropId_FNumber = "";
	public String FAuxPropId_FName = "";
	public String FMtoNo = "";// 计划跟踪号

	// 数量
	public Double FMustQty = 0.0;// 应收、退数量、需求单位数量
	public Double FQty = 0.0;// 实收、退数量、发料、生产单位数量
	public Double FPackingQty=0.0;//装箱数量
	public Double FPrice = 0.0;// 单价，不含税单价
	public Double FTaxPrice = 0.0;// 含税单价
	// 采销
	public long FUnitId = 0;// 单位
	public String FUnitId_FNumber = "";
	public String FUnitId_FName = "";
	// 仓库
	public long FStockId = 0;// 仓库
	public String FStockId_FNumber = "";
	public String FStockId_FName = "";
	// 库位
	public Boolean FIsOpenLocation = false;// 是否启用库位
	public long FStockLocId = 0;// 库位
	public String FStockLocId_FNumber = "";
	public String FStockLocId_FName = "";
	// 各种单位
	public int FBaseUnitId = 0;// 基本单位
	public String FBaseUnitId_FNumber = "";
	public String FBaseUnitId_FName = "";
	/**
	 * Each unit here repeats the same id, number, name and quantity pattern; this class performs
	 * no conversion between these quantities, so each changes only when set.
	 */
	public Double FBaseUnitQty = 0.0;
	public int FStoreUnitID = 0;// 存储单位
	public String FStoreUnitID_FNumber = "";// 存储单位编码
	public String FStoreUnitID_FName = "";// 存储单位名称
	public Double FStoreUnitQty = 0.0;
	public int FSaleUnitId = 0;// 销售单位
	public String FSaleUnitId_FNumber = "";
	public String FSaleUnitId_FName = "";
	public Double FSaleUnitQty = 0.0;
	public int FPurchaseUnitId = 0;// 采购单位
	public String FPurchaseUnitId_FNumber = "";
	public String FPurchaseUnitId_FName = "";
	public Double FPurchaseUnitQty = 0.0;// 采购数量
	public int FProduceUnitId = 0;// 生产单位
	public String FProduceUnitId_FNumber = "";
	public String FProduceUnitId_FName = "";
	public Double FProduceUnitQty = 0.0;// 生产材料单位数量
	// 分录价目表
	public String FPriceListEntry = "";
	public String FPriceListEntry_FNumber = "";
	public String FPriceListEntry_FName = "";
	
	/**
	 * The organisation ids from here on are Strings that default to empty, not longs that default
	 * to 0 like FUseOrgId.
	 */
	public String FEntryPayOrgId="";//付款组织
	public String FEntryPayOrgId_FNumber="";
	public String FEntryPayOrgId_FName="";
	
	public String FEntrySettleOrgId="";//结算组织
	public String FEntrySettleOrgId_FNumber="";
	public String FEntrySettleOrgId_FName="";
	
	public String FSubOrgId="";
	public String FSubOrgId_FNumber="";
	public String FSubOrgId_FName="";
	/**
	 * Primitive flags, read through isFGiveAway and isFIsFree.
	 */
	public boolean FGiveAway=false;
	public boolean FIsFree=false;
	public String FGroup="";
	/**
	 * Both default to empty, and nothing here checks that FParentRowId matches the FRowId of
	 * another row.
	 */
	public String FRowId="";
	public String FParentRowId="";
	
	public String FSupplierLot="";
	public String FRowType="";
	public String FProductType="";
	//折扣率
	public Double FEntryDiscountRate=0.0;
	
	public long FPMaterialId=0;//父项
	public String FPMaterialId_FNumber="";
	public String FPMaterialId_FName="";
	
	/**
	 * Adds a serial at the head of listSN unless an entry with the same text is already there. The
	 * argument, not the field FSN, is what gets compared and stored. Example: with listSN = [A,
	 * ""], adding "A" returns without change, while adding "B" gives [B, A, ""].
	 */
	public void AddNewFSN(String FSN){
		// Needed because setListSN(null) can leave the list unset; without this the size call
		// below would throw NullPointerException.
		if(listSN==null)
			listSN=new ArrayList<BillEntrySN>();

		// The backward walk only decides whether any entry has non-empty text; the comparison
		// itself runs in the inner loop. When every entry is blank, no comparison is made and even
		// a blank argument is added: adding "" to [""] gives ["", ""].
		for (int i = listSN.size() - 1; i >= 0; i--) {
			if (!listSN.get(i).getFSN().toString().equals("")) {
				// 判断行里面是否有重复的序列号
				for (BillEntrySN entrySN : listSN) {
					if (entrySN.getFSN().toString().equals(FSN)) {
						return;// 重复的序列号不添加
					}
				}
			}
		}

		BillEntrySN billEntrySN = new BillEntrySN();
		// A null argument never matches in the scan, because equals(null) is false, so it reaches
		// this line, where the StringBuffer constructor throws NullPointerException.
		billEntrySN.setFSN(new StringBuffer(FSN));
		// Inserting at index 0 keeps the newest serial first: adding B and then C to [A] gives [C,
		// B, A].
		listSN.add(0, billEntrySN);
	}
	
	/**
	 * Field initializers run right after super() returns, so each new row starts with empty
	 * strings, zero ids and quantities, false flags, a 1.0 price coefficient, empty buffers and
	 * empty serial lists.
	 */
	public BillEntryModel() {
		super();
	}

	public String getFSN() {
		return FSN;
	}

	public void setFSN(String FSN) {
		this.FSN = FSN;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds to it changes this row.
	 */
	public ArrayList<BillEntrySN> getListMustSN() {
		return listMustSN;
	}
	
	public void setListMustSN(ArrayList<BillEntrySN> listMustSN) {
		this.listMustSN = listMustSN;
	}
	
	/**
	 * Stores the given reference as is, so the caller and this row then share one list; null is
	 * accepted, and AddNewFSN recreates the list later.
	 */
	public void setListSN(ArrayList<BillEntrySN> listSN) {
		this.listSN = listSN;
	}
	
	public ArrayList<BillEntrySN> getListSN() {
		return listSN;
	}
	
	public void setFZBD(StringBuffer FZBD) {
		this.FZBD = FZBD;
	}
	public StringBuffer getFZBD() {
		return FZBD;
	}
	
	public StringBuffer getFBOXSN() {
		return FBOXSN;
	}
	
	public void setFBOXSN(StringBuffer FBOXSN) {
		this.FBOXSN = FBOXSN;
	}

	public StringBuffer getFSNS() {
		return FSNS;
	}

	public void setFSNS(StringBuffer FSNS) {
		this.FSNS = FSNS;
	}

	public int getFScanMode() {
		return FScanMode;
	}

	/**
	 * Returns this so calls can chain, for example new
	 * BillEntryModel().setFScanMode(1).setFNote("x"); setFExpUnit and setFExpPeriod return void
	 * and would end such a chain.
	 */
	public BillEntryModel setFScanMode(int FScanMode) {
		this.FScanMode = FScanMode;
		return this;
	}

	public Double getFAllMustQty() {
		return FAllMustQty;
	}

	public BillEntryModel setFAllMustQty(Double FAllMustQty) {
		this.FAllMustQty = FAllMustQty;
		return this;
	}

	public String getFNote() {
		return FNote;
	}

	public BillEntryModel setFNote(String FNote) {
		this.FNote = FNote;
		return this;
	}

	public String getFExpUnit() {
		return FExpUnit;
	}

	public void setFExpUnit(String FExpUnit) {
		this.FExpUnit = FExpUnit;
	}

	public int getFExpPeriod() {
		return FExpPeriod;
	}

	public void setFExpPeriod(int FExpPeriod) {
		this.FExpPeriod = FExpPeriod;
	}

	public long getFUseOrgId() {
		return FUseOrgId;
	}

	public BillEntryModel setFUseOrgId(long FUseOrgId) {
		this.FUseOrgId = FUseOrgId;
		return this;
	}

	public String getFUseOrgId_FNumber() {
		return FUseOrgId_FNumber;
	}

	public BillEntryModel setFUseOrgId_FNumber(String FUseOrgId_FNumber) {
		this.FUseOrgId_FNumber = FUseOrgId_FNumber;
		return this;
	}

	public String getFUseOrgId_FName() {
		return FUseOrgId_FName;
	}

	public BillEntryModel setFUseOrgId_FName(String FUseOrgId_FName) {
		this.FUseOrgId_FName = FUseOrgId_FName;
		return this;
	}

	public long getFSBillId() {
		return FSBillId;
	}

	public BillEntryModel setFSBillId(long FSBillId) {
		this.FSBillId = FSBillId;
		return this;
	}

	public String getFSrcBillNo() {
		return FSrcBillNo;
	}

	public BillEntryModel setFSrcBillNo(String FSrcBillNo) {
		this.FSrcBillNo = FSrcBillNo;
		return this;
	}

	public long getFSrcId() {
		return FSrcId;
	}

	/**
	 * Returns void, unlike setFSBillId above, so it cannot continue a chain.
	 */
	public void setFSrcId(long FSrcId) {
		this.FSrcId = FSrcId;
	}

	public long getFSrcEntryId() {
		return FSrcEntryId;
	}

	public void setFSrcEntryId(long FSrcEntryId) {
		this.FSrcEntryId = FSrcEntryId;
	}

	public long getFMaterialId() {
		return FMaterialId;
	}

	public BillEntryModel setFMaterialId(long FMaterialId) {
		this.FMaterialId = FMaterialId;
		return this;
	}
	

	public String getFMaterialId_FErpClsID() {
		return FMaterialId_FErpClsID;
	}
	
	public BillEntryModel setFMaterialId_FErpClsID(String FMaterialId_FErpClsID) {
		this.FMaterialId_FErpClsID = FMaterialId_FErpClsID;
		return this;
	}
	public String getFMaterialId_FNumber() {
		return FMaterialId_FNumber;
	}

	public BillEntryModel setFMaterialId_FNumber(String FMaterialId_FNumber) {
		this.FMaterialId_FNumber = FMaterialId_FNumber;
		return this;
	}

	public String getFMaterialId_FName() {
		return FMaterialId_FName;
	}

	public BillEntryModel setFMaterialId_FName(String FMaterialId_FName) {
		this.FMaterialId_FName = FMaterialId_FName;
		return this;
	}

	public String getFMaterialId_FSpecification() {
		return FMaterialId_FSpecification;
	}

	public BillEntryModel setFMaterialId_FSpecification(
			String FMaterialId_FSpecification) {
		this.FMaterialId_FSpecification = FMaterialId_FSpecification;
		return this;
	}

	public Boolean getFIsKFPeriod() {
		return FIsKFPeriod;
	}

	public BillEntryModel setFIsKFPeriod(Boolean FIsKFPeriod) {
		this.FIsKFPeriod = FIsKFPeriod;
		return this;
	}

	public Boolean getFIsBatchManage() {
		return FIsBatchManage;
	}

	public BillEntryModel setFIsBatchManage(Boolean FIsBatchManage) {
		this.FIsBatchManage = FIsBatchManage;
		return this;
	}

	public Boolean getFIsSNManage() {
		return FIsSNManage;
	}

	/**
	 * Void setters for the serial and attribute flags; like the other Boolean setters they accept
	 * null.
	 */
	public void setFIsSNManage(Boolean FIsSNManage) {
		this.FIsSNManage = FIsSNManage;
	}

	public Boolean getFIsSNPRDTracy() {
		return FIsSNPRDTracy;
	}

	public void setFIsSNPRDTracy(Boolean FIsSNPRDTracy) {
		this.FIsSNPRDTracy = FIsSNPRDTracy;
	}

	public Boolean getFIsAuxProp() {
		return FIsAuxProp;
	}
	
	public void setFIsAuxProp(Boolean FIsAuxProp) {
		this.FIsAuxProp = FIsAuxProp;
	}
	
	public long getFLot() {
		return FLot;
	}

	public BillEntryModel setFLot(long FLot) {
		this.FLot = FLot;
		return this;
	}

	public String getFLot_Text() {
		return FLot_Text;
	}

	public BillEntryModel setFLot_Text(String FLot_Text) {
		this.FLot_Text = FLot_Text;
		return this;
	}

	public String getFProduceDate() {
		return FProduceDate;
	}

	public BillEntryModel setFProduceDate(String FProduceDate) {
		this.FProduceDate = FProduceDate;
		return this;
	}

	public String getFExpiryDate() {
		return FExpiryDate;
	}

	public BillEntryModel setFExpiryDate(String FExpiryDate) {
		this.FExpiryDate = FExpiryDate;
		return this;
	}

	public long getFAuxPropId() {
		return FAuxPropId;
	}

	public BillEntryModel setFAuxPropId(long FAuxPropId) {
		this.FAuxPropId = FAuxPropId;
		return this;
	}

	public String getFAuxPropId_FNumber() {
		return FAuxPropId_FNumber;
	}

	public BillEntryModel setFAuxPropId_FNumber(String FAuxPropId_FNumber) {
		this.FAuxPropId_FNumber = FAuxPropId_FNumber;
		return this;
	}

	public String getFAuxPropId_FName() {
		return FAuxPropId_FName;
	}

	public BillEntryModel setFAuxPropId_FName(String FAuxPropId_FName) {
		this.FAuxPropId_FName = FAuxPropId_FName;
		return this;
	}

	public String getFMtoNo() {
		return FMtoNo;
	}

	public BillEntryModel setFMtoNo(String FMtoNo) {
		this.FMtoNo = FMtoNo;
		return this;
	}

	public Double getFMustQty() {
		return FMustQty;
	}

	/**
	 * Sets only FMustQty; FAllMustQty, FOrgAllMustQty and FQty keep their values.
	 */
	public BillEntryModel setFMustQty(Double FMustQty) {
		this.FMustQty = FMustQty;
		return this;
	}

	public Double getFQty() {
		return FQty;
	}

	/**
	 * No check is made: a negative or null quantity is stored as given.
	 */
	public BillEntryModel setFQty(Double FQty) {
		this.FQty = FQty;
		return this;
	}
	
	public Double getFPackingQty() {
		return FPackingQty;
	}
	
	public BillEntryModel setFPackingQty(Double FPackingQty) {
		this.FPackingQty = FPackingQty;
		return this;
	}
	
	public Double getFPrice() {
		return FPrice;
	}

	/**
	 * FPrice and FTaxPrice are independent here; setting one does not recompute the other from
	 * FEntryTaxRate.
	 */
	public BillEntryModel setFPrice(Double FPrice) {
		this.FPrice = FPrice;
		return this;
	}

	public Double getFTaxPrice() {
		return FTaxPrice;
	}

	public BillEntryModel setFTaxPrice(Double FTaxPrice) {
		this.FTaxPrice = FTaxPrice;
		return this;
	}

	public long getFUnitId() {
		return FUnitId;
	}

	public BillEntryModel setFUnitId(long FUnitId) {
		this.FUnitId = FUnitId;
		return this;
	}

	public String getFUnitId_FNumber() {
		return FUnitId_FNumber;
	}

	public BillEntryModel setFUnitId_FNumber(String FUnitId_FNumber) {
		this.FUnitId_FNumber = FUnitId_FNumber;
		return this;
	}

	public String getFUnitId_FName() {
		return FUnitId_FName;
	}

	public BillEntryModel setFUnitId_FName(String FUnitId_FName) {
		this.FUnitId_FName = FUnitId_FName;
		return this;
	}

	public long getFStockId() {
		return FStockId;
	}

	public BillEntryModel setFStockId(long FStockId) {
		this.FStockId = FStockId;
		return this;
	}

	public String getFStockId_FNumber() {
		return FStockId_FNumber;
	}

	public BillEntryModel setFStockId_FNumber(String FStockId_FNumber) {
		this.FStockId_FNumber = FStockId_FNumber;
		return this;
	}

	public String getFStockId_FName() {
		return FStockId_FName;
	}

	public BillEntryModel setFStockId_FName(String FStockId_FName) {
		this.FStockId_FName = FStockId_FName;
		return this;
	}

	public Boolean getFIsOpenLocation() {
		return FIsOpenLocation;
	}

	public BillEntryModel setFIsOpenLocation(Boolean FIsOpenLocation) {
		this.FIsOpenLocation = FIsOpenLocation;
		return this;
	}

	public long getFStockLocId() {
		return FStockLocId;
	}

	public BillEntryModel setFStockLocId(long FStockLocId) {
		this.FStockLocId = FStockLocId;
		return this;
	}

	public String getFStockLocId_FNumber() {
		return FStockLocId_FNumber;
	}

	public BillEntryModel setFStockLocId_FNumber(String FStockLocId_FNumber) {
		this.FStockLocId_FNumber = FStockLocId_FNumber;
		return this;
	}

	public String getFStockLocId_FName() {
		return FStockLocId_FName;
	}

	public BillEntryModel setFStockLocId_FName(String FStockLocId_FName) {
		this.FStockLocId_FName = FStockLocId_FName;
		return this;
	}

	public int getFBaseUnitId() {
		return FBaseUnitId;
	}

	/**
	 * Takes an int, whereas setFUnitId takes a long.
	 */
	public BillEntryModel setFBaseUnitId(int FBaseUnitId) {
		this.FBaseUnitId = FBaseUnitId;
		return this;
	}

	public String getFBaseUnitId_FNumber() {
		return FBaseUnitId_FNumber;
	}

	public BillEntryModel setFBaseUnitId_FNumber(String FBaseUnitId_FNumber) {
		this.FBaseUnitId_FNumber = FBaseUnitId_FNumber;
		return this;
	}

	public String getFBaseUnitId_FName() {
		return FBaseUnitId_FName;
	}

	public BillEntryModel setFBaseUnitId_FName(String FBaseUnitId_FName) {
		this.FBaseUnitId_FName = FBaseUnitId_FName;
		return this;
	}

	public Double getFBaseUnitQty() {
		return FBaseUnitQty;
	}

	public BillEntryModel setFBaseUnitQty(Double FBaseUnitQty) {
		this.FBaseUnitQty = FBaseUnitQty;
		return this;
	}

	public int getFStoreUnitID() {
		return FStoreUnitID;
	}

	public BillEntryModel setFStoreUnitID(int FStoreUnitID) {
		this.FStoreUnitID = FStoreUnitID;
		return this;
	}

	public String getFStoreUnitID_FNumber() {
		return FStoreUnitID_FNumber;
	}

	public BillEntryModel setFStoreUnitID_FNumber(String FStoreUnitID_FNumber) {
		this.FStoreUnitID_FNumber = FStoreUnitID_FNumber;
		return this;
	}

	public String getFStoreUnitID_FName() {
		return FStoreUnitID_FName;
	}

	public BillEntryModel setFStoreUnitID_FName(String FStoreUnitID_FName) {
		this.FStoreUnitID_FName = FStoreUnitID_FName;
		return this;
	}

	public Double getFStoreUnitQty() {
		return FStoreUnitQty;
	}

	public BillEntryModel setFStoreUnitQty(Double FStoreUnitQty) {
		this.FStoreUnitQty = FStoreUnitQty;
		return this;
	}

	public int getFSaleUnitId() {
		return FSaleUnitId;
	}

	public BillEntryModel setFSaleUnitId(int FSaleUnitId) {
		this.FSaleUnitId = FSaleUnitId;
		return this;
	}

	public String getFSaleUnitId_FNumber() {
		return FSaleUnitId_FNumber;
	}

	public BillEntryModel setFSaleUnitId_FNumber(String FSaleUnitId_FNumber) {
		this.FSaleUnitId_FNumber = FSaleUnitId_FNumber;
		return this;
	}

	public String getFSaleUnitId_FName() {
		return FSaleUnitId_FName;
	}

	public BillEntryModel setFSaleUnitId_FName(String FSaleUnitId_FName) {
		this.FSaleUnitId_FName = FSaleUnitId_FName;
		return this;
	}

	public Double getFSaleUnitQty() {
		return FSaleUnitQty;
	}

	public BillEntryModel setFSaleUnitQty(Double FSaleUnitQty) {
		this.FSaleUnitQty = FSaleUnitQty;
		return this;
	}

	public int getFPurchaseUnitId() {
		return FPurchaseUnitId;
	}

	public BillEntryModel setFPurchaseUnitId(int FPurchaseUnitId) {
		this.FPurchaseUnitId = FPurchaseUnitId;
		return this;
	}

	public String getFPurchaseUnitId_FNumber() {
		return FPurchaseUnitId_FNumber;
	}

	public BillEntryModel setFPurchaseUnitId_FNumber(
			String FPurchaseUnitId_FNumber) {
		this.FPurchaseUnitId_FNumber = FPurchaseUnitId_FNumber;
		return this;
	}

	public String getFPurchaseUnitId_FName() {
		return FPurchaseUnitId_FName;
	}

	public BillEntryModel setFPurchaseUnitId_FName(String FPurchaseUnitId_FName) {
		this.FPurchaseUnitId_FName = FPurchaseUnitId_FName;
		return this;
	}

	public Double getFPurchaseUnitQty() {
		return FPurchaseUnitQty;
	}

	public BillEntryModel setFPurchaseUnitQty(Double FPurchaseUnitQty) {
		this.FPurchaseUnitQty = FPurchaseUnitQty;
		return this;
	}

	public int getFProduceUnitId() {
		return FProduceUnitId;
	}

	public BillEntryModel setFProduceUnitId(int FProduceUnitId) {
		this.FProduceUnitId = FProduceUnitId;
		return this;
	}

	public String getFProduceUnitId_FNumber() {
		return FProduceUnitId_FNumber;
	}

	public BillEntryModel setFProduceUnitId_FNumber(String FProduceUnitId_FNumber) {
		this.FProduceUnitId_FNumber = FProduceUnitId_FNumber;
		return this;
	}

	public String getFProduceUnitId_FName() {
		return FProduceUnitId_FName;
	}

	public BillEntryModel setFProduceUnitId_FName(String FProduceUnitId_FName) {
		this.FProduceUnitId_FName = FProduceUnitId_FName;
		return this;
	}

	public Double getFProduceUnitQty() {
		return FProduceUnitQty;
	}

	/**
	 * Returns void, unlike the other produce-unit setters above, so it ends a chain.
	 */
	public void setFProduceUnitQty(Double FProduceUnitQty) {
		this.FProduceUnitQty = FProduceUnitQty;
	}

	public String getFPriceListEntry() {
		return FPriceListEntry;
	}

	/**
	 * The price list entry is stored as a String id, not as a long like the material and stock
	 * ids.
	 */
	public void setFPriceListEntry(String FPriceListEntry) {
		this.FPriceListEntry = FPriceListEntry;
	}

	public String getFPriceListEntry_FNumber() {
		return FPriceListEntry_FNumber;
	}

	public void setFPriceListEntry_FNumber(String FPriceListEntry_FNumber) {
		this.FPriceListEntry_FNumber = FPriceListEntry_FNumber;
	}

	public String getFPriceListEntry_FName() {
		return FPriceListEntry_FName;
	}

	public void setFPriceListEntry_FName(String FPriceListEntry_FName) {
		this.FPriceListEntry_FName = FPriceListEntry_FName;
	}
	

	public String getFEntryPayOrgId() {
		return FEntryPayOrgId;
	}

	public void setFEntryPayOrgId(String FEntryPayOrgId) {
		this.FEntryPayOrgId = FEntryPayOrgId;
	}

	public String getFEntrySettleOrgId() {
		return FEntrySettleOrgId;
	}

	public void setFEntrySettleOrgId(String FEntrySettleOrgId) {
		this.FEntrySettleOrgId = FEntrySettleOrgId;
	}

	public String getFEntryPayOrgId_FNumber() {
		return FEntryPayOrgId_FNumber;
	}

	public void setFEntryPayOrgId_FNumber(String FEntryPayOrgId_FNumber) {
		this.FEntryPayOrgId_FNumber = FEntryPayOrgId_FNumber;
	}

	public String getFEntryPayOrgId_FName() {
		return FEntryPayOrgId_FName;
	}

	public void setFEntryPayOrgId_FName(String FEntryPayOrgId_FName) {
		this.FEntryPayOrgId_FName = FEntryPayOrgId_FName;
	}

	public String getFEntrySettleOrgId_FNumber() {
		return FEntrySettleOrgId_FNumber;
	}

	public void setFEntrySettleOrgId_FNumber(String FEntrySettleOrgId_FNumber) {
		this.FEntrySettleOrgId_FNumber = FEntrySettleOrgId_FNumber;
	}

	public String getFEntrySettleOrgId_FName() {
		return FEntrySettleOrgId_FName;
	}

	public void setFEntrySettleOrgId_FName(String FEntrySettleOrgId_FName) {
		this.FEntrySettleOrgId_FName = FEntrySettleOrgId_FName;
	}

	/**
	 * Returns the boxed value, which is null after setFIsNewRow(null).
	 */
	public Boolean getFIsNewRow() {
		return FIsNewRow;
	}

	public BillEntryModel setFIsNewRow(Boolean FIsNewRow) {
		this.FIsNewRow = FIsNewRow;
		return this;
	}

	public String getFSubOrgId() {
		return FSubOrgId;
	}

	public void setFSubOrgId(String FSubOrgId) {
		this.FSubOrgId = FSubOrgId;
	}

	public String getFSubOrgId_FNumber() {
		return FSubOrgId_FNumber;
	}

	public void setFSubOrgId_FNumber(String FSubOrgId_FNumber) {
		this.FSubOrgId_FNumber = FSubOrgId_FNumber;
	}

	public String getFSubOrgId_FName() {
		return FSubOrgId_FName;
	}

	public void setFSubOrgId_FName(String FSubOrgId_FName) {
		this.FSubOrgId_FName = FSubOrgId_FName;
	}

	/**
	 * Uses the is prefix because the field is a primitive boolean; the Boolean flags use get
	 * instead.
	 */
	public boolean isFGiveAway() {
		return FGiveAway;
	}

	public void setFGiveAway(boolean FGiveAway) {
		this.FGiveAway = FGiveAway;
	}

	public boolean isFIsFree() {
		return FIsFree;
	}

	public void setFIsFree(boolean FIsFree) {
		this.FIsFree = FIsFree;
	}

	public String getFGroup() {
		return FGroup;
	}

	public void setFGroup(String FGroup) {
		this.FGroup = FGroup;
	}

	public String getFRowId() {
		return FRowId;
	}

	public void setFRowId(String FRowId) {
		this.FRowId = FRowId;
	}

	public String getFParentRowId() {
		return FParentRowId;
	}

	public void setFParentRowId(String FParentRowId) {
		this.FParentRowId = FParentRowId;
	}

	public String getFSupplierLot() {
		return FSupplierLot;
	}

	public void setFSupplierLot(String FSupplierLot) {
		this.FSupplierLot = FSupplierLot;
	}

	public String getFRowType() {
		return FRowType;
	}

	public void setFRowType(String FRowType) {
		this.FRowType = FRowType;
	}

	public String getFProductType() {
		return FProductType;
	}

	public void setFProductType(String FProductType) {
		this.FProductType = FProductType;
	}

	/**
	 * Stored as given; no range such as 0 to 1 or 0 to 100 is enforced here.
	 */
	public Double getFEntryDiscountRate() {
		return FEntryDiscountRate;
	}

	public void setFEntryDiscountRate(Double FEntryDiscountRate) {
		this.FEntryDiscountRate = FEntryDiscountRate;
	}

	public long getFPMaterialId() {
		return FPMaterialId;
	}

	public void setFPMaterialId(long FPMaterialId) {
		this.FPMaterialId = FPMaterialId;
	}

	public String getFPMaterialId_FNumber() {
		return FPMaterialId_FNumber;
	}

	public void setFPMaterialId_FNumber(String FPMaterialId_FNumber) {
		this.FPMaterialId_FNumber = FPMaterialId_FNumber;
	}

	public String getFPMaterialId_FName() {
		return FPMaterialId_FName;
	}

	public void setFPMaterialId_FName(String FPMaterialId_FName) {
		this.FPMaterialId_FName = FPMaterialId_FName;
	}

	/**
	 * Nothing else in this class reads this rate; no price here is derived from it.
	 */
	public Double getFEntryTaxRate() {
		return FEntryTaxRate;
	}

	public void setFEntryTaxRate(Double FEntryTaxRate) {
		this.FEntryTaxRate = FEntryTaxRate;
	}

	public Double getFPriceCoefficient() {
		return FPriceCoefficient;
	}

	/**
	 * Accepts null, which replaces the 1.0 default and would throw if later unboxed.
	 */
	public void setFPriceCoefficient(Double FPriceCoefficient) {
		this.FPriceCoefficient = FPriceCoefficient;
	}

	public Double getFOrgAllMustQty() {
		return FOrgAllMustQty;
	}

	public void setFOrgAllMustQty(Double FOrgAllMustQty) {
		this.FOrgAllMustQty = FOrgAllMustQty;
	}

	public Double getFSysPrice() {
		return FSysPrice;
	}

	public void setFSysPrice(Double FSysPrice) {
		this.FSysPrice = FSysPrice;
	}

	public Double getFPurBaseNum() {
		return FPurBaseNum;
	}

	public void setFPurBaseNum(Double FPurBaseNum) {
		this.FPurBaseNum = FPurBaseNum;
	}

	public Double getFLimitDownPrice() {
		return FLimitDownPrice;
	}

	public void setFLimitDownPrice(Double FLimitDownPrice) {
		this.FLimitDownPrice = FLimitDownPrice;
	}

	/**
	 * Primitive, so it returns false on a new row until set.
	 */
	public boolean isFIsGetInventory() {
		return FIsGetInventory;
	}

	public void setFIsGetInventory(boolean FIsGetInventory) {
		this.FIsGetInventory = FIsGetInventory;
	}

	public String getFBomId_FNumber() {
		return FBomId_FNumber;
	}

	public void setFBomId_FNumber(String FBomId_FNumber) {
		this.FBomId_FNumber = FBomId_FNumber;
	}

	public String getFBomId_FName() {
		return FBomId_FName;
	}

	public void setFBomId_FName(String FBomId_FName) {
		this.FBomId_FName = FBomId_FName;
	}

	public String getFTaxCombination_FNumber() {
		return FTaxCombination_FNumber;
	}

	public void setFTaxCombination_FNumber(String FTaxCombination_FNumber) {
		this.FTaxCombination_FNumber = FTaxCombination_FNumber;
	}

	public String getFTaxCombination_FName() {
		return FTaxCombination_FName;
	}

	public void setFTaxCombination_FName(String FTaxCombination_FName) {
		this.FTaxCombination_FName = FTaxCombination_FName;
	}

	public Double getFStockBaseDen() {
		return FStockBaseDen;
	}

	public void setFStockBaseDen(Double FStockBaseDen) {
		this.FStockBaseDen = FStockBaseDen;
	}

	public String getFBFLowId() {
		return FBFLowId;
	}

	public void setFBFLowId(String FBFLowId) {
		this.FBFLowId = FBFLowId;
	}

	/**
	 * A text field separate from FLot and FLot_Text; setting it leaves the lot fields unchanged.
	 */
	public String getFKeyLotText() {
		return FKeyLotText;
	}

	public void setFKeyLotText(String FKeyLotText) {
		this.FKeyLotText = FKeyLotText;
	}

}
