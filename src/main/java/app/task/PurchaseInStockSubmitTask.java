/*
 * Builds a purchase in-stock bill from a received order and its entries as nested JSON, saves it
 * through AppUtils on a background thread, and hands the result to a listener on the main thread.
 * doInBackground parses the header and entry JSON, fills the bill header mostly from the first
 * entry, adds a finance sub-object, then adds one entry object per parsed entry, each linked back
 * to its source receive entry. It then saves with the configured auto-submit and auto-audit flags.
 * The response field is written in the background and read in onPostExecute, so the listener sees
 * either the saved result or the caught exception.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-shot task: construct it with the two JSON strings, listener and request ID, then execute it;
 * the listener is called exactly once from onPostExecute.
 */
public final class PurchaseInStockSubmitTask extends AsyncTask<Void, Void, Exception> {
	//fields
	public final HttpResponseListener callback;
	/**
	 * JSON text parsed into the PurchaseOrder header in doInBackground, not a bare ID; its FID
	 * becomes the source bill ID in every entry link.
	 */
	public final String billId;
	/**
	 * JSON array text parsed into the PurchaseOrderEntry list; the first element also supplies
	 * most header fields.
	 */
	public final String entriesJson;
	/**
	 * Passed back unchanged to the listener so the caller can tell concurrent requests apart.
	 */
	public final int requestId;
	/**
	 * Stays "" when any step fails before the save returns, so the listener gets an empty response
	 * alongside the exception.
	 */
	public String response = "";

	//constructor
	public PurchaseInStockSubmitTask(String billId,String entriesJson,HttpResponseListener callback,int requestId) {
		super();
		this.billId=billId;
		this.entriesJson=entriesJson;
		this.callback = callback;
		this.requestId = requestId;
	}

	/**
	 * Runs off the main thread; any exception from parsing, building or saving is caught and
	 * returned rather than thrown, and null is returned on success.
	 */
	@Override
	public Exception doInBackground(Void... params) {
		// The current user from the application singleton feeds buildSaveParams, which creates the
		// outer request object that the Model is nested in.
		User user= WmsApplication.getInstance().getCurrentUser();
		Exception exception = null;

		try {
			Boolean isSucced = false;
			Boolean isSaved = false;
			PurchaseOrder model = AppUtils.parseJsonObject(billId, PurchaseOrder.class);
			List<PurchaseOrderEntry> list = AppUtils.parseJsonArray(entriesJson,PurchaseOrderEntry.class);
			JSONObject jsonObj = AppUtils.buildSaveParams(user);

			//界面json模型对象属性封装

			JSONObject model_getstockorgidFNumber;
			JSONObject model_getstockdeptidFNumber;
			JSONObject model_getstockergroupidFNumber;
			JSONObject model_getstockeridFNumber;
			JSONObject model_getpurchaseorgidFNumber;
			JSONObject model_getpurchasedeptidFNumber;
			JSONObject model_getpurchasergroupidFNumber;
			JSONObject model_getpurchaseridFNumber;
			JSONObject model_getdemandorgidFNumber;
			JSONObject model_getownerid_hFNumber;
			JSONObject model_getsupplieridFNumber;
			JSONObject model_getsupplyFNumber;
			JSONObject model_getsettleidFNumber;
			JSONObject model_getchargeidFNumber;

			JSONArray Entry = null;

			JSONObject Entry_materialidFNumber = null;

			JSONObject Entry_lotidFNumber = null;

			JSONObject Entry_unitidFNumber = null;
			JSONObject Entry_baseunitidFNumber = null;
			JSONObject Entry_purchaseunitidFNumber = null;
			JSONObject Entry_stockidFNumber = null;
			JSONObject Entry_owneridFNumber = null;
			JSONObject Entry_serialsubFSerialNo = null;
			JSONArray Entry_serialsub = null;

			double dblbaseunitnum = 0;


			JSONObject Entry_priceListEntryFNumber = null;

			JSONObject model_obj = new JSONObject();
			// The Model object is attached before it is filled; the later puts still show up
			// because the parent holds the same object.
			jsonObj.put("Model", model_obj);
			model_obj.put("FID", 0);
			new JSONObject();

			JSONObject fbillTypeidFnumber = new JSONObject();
			JSONObject model_newentry = null;
			// The bill type number comes from FormConfig.billTypeMap keyed by the order's bill
			// type ID, with a fixed number used when that ID is not mapped.
			if(FormConfig.billTypeMap.containsKey(model.getFBillTypeID())){
				fbillTypeidFnumber.put("FNumber", FormConfig.billTypeMap.get(model.getFBillTypeID()));
			}else{
				fbillTypeidFnumber.put("FNumber", "RKD01_SYS");
			}

			model_obj.put("FBillTypeID", fbillTypeidFnumber);
			model_obj.put("FBillNo", "");

			// Only this one bill type ID adds FBusinessType; every other type omits the field.
			if (model.getFBillTypeID().equals("57b00d63a20d413db53ba799040f04a2")) {
				model_obj.put("FBusinessType", "WW");
			}
			Date date = new Date();
			model_obj.put("FDate", DataConverter.currentDate());

			model_getstockorgidFNumber = new JSONObject();
			// Header organisations, departments and staff are taken from list.get(0); an empty
			// entry list throws IndexOutOfBoundsException here, which the catch below returns to
			// the listener.
			model_getstockorgidFNumber.put("FNumber", list.get(0).getFStockOrgId_FNumber());
			model_obj.put("FStockOrgId", model_getstockorgidFNumber);

			//库存部门
			model_getstockdeptidFNumber = new JSONObject();
			model_getstockdeptidFNumber.put("FNumber", list.get(0).getFStockDeptId_FNumber());
			model_obj.put("FStockDeptId", model_getstockdeptidFNumber);

			//仓管员组
			model_getstockergroupidFNumber = new JSONObject();
			model_getstockergroupidFNumber.put("FNumber", list.get(0).getFStockGroupId_FNumber());
			model_obj.put("FStockerGroupId", model_getstockergroupidFNumber);

			//仓管员
			model_getstockeridFNumber = new JSONObject();
			model_getstockeridFNumber.put("FNumber", list.get(0).getFReceiverId_FNumber());
			model_obj.put("FStockerId", model_getstockeridFNumber);

			//采购组织
			model_getpurchaseorgidFNumber = new JSONObject();
			model_getpurchaseorgidFNumber.put("FNumber", list.get(0).getFPurchaseOrgId_FNumber());
			model_obj.put("FPurchaseOrgId", model_getpurchaseorgidFNumber);

			//采购部门
			model_getpurchasedeptidFNumber = new JSONObject();
			model_getpurchasedeptidFNumber.put("FNumber", list.get(0).getFPurchaseDeptId_FNumber());
			model_obj.put("FPurchaseDeptId", model_getpurchasedeptidFNumber);

			//采购员组
			model_getpurchasergroupidFNumber = new JSONObject();
			model_getpurchasergroupidFNumber.put("FNumber", list.get(0).getFPurchaserGroupId_FNumber());
			model_obj.put("FPurchaserGroupId", model_getpurchasergroupidFNumber);

			//采购员
			model_getpurchaseridFNumber = new JSONObject();
			model_getpurchaseridFNumber.put("FNumber", list.get(0).getFPurchaserId_FNumber());
			model_obj.put("FPurchaserId", model_getpurchaseridFNumber);

			//需求组织
			model_getdemandorgidFNumber = new JSONObject();
			model_getdemandorgidFNumber.put("FNumber", list.get(0).getFDemandOrgId_FNumber());
			model_obj.put("FDemandOrgId", model_getdemandorgidFNumber);

			//货主
			model_getownerid_hFNumber = new JSONObject();
			// The head owner is filled from the first entry's demand organisation number, the same
			// value as FDemandOrgId above.
			model_getownerid_hFNumber.put("FNumber", list.get(0).getFDemandOrgId_FNumber());
			model_obj.put("FOwnerIdHead", model_getownerid_hFNumber);

			model_obj.put("FDeliveryBill", list.get(0).getFSendBillNo());

			model_obj.put("FTakeDeliveryBill", list.get(0).getFLadBillNo());

			//供应商
			model_getsupplieridFNumber = new JSONObject();
			// The supplier is the one header field in this block read from the parsed order rather
			// than from the first entry.
			model_getsupplieridFNumber.put("FNumber",model.getFSupplierId_FNumber());
			model_obj.put("FSupplierId", model_getsupplieridFNumber);

			//供货方
			model_getsupplyFNumber = new JSONObject();
			model_getsupplyFNumber.put("FNumber", list.get(0).getFSupplyId_FNumber());
			model_obj.put("FSupplyId", model_getsupplyFNumber);

			//结算方
			model_getsettleidFNumber = new JSONObject();
			model_getsettleidFNumber.put("FNumber", list.get(0).getFSettleId_FNumber());
			model_obj.put("FSettleId", model_getsettleidFNumber);

			//收票方
			model_getchargeidFNumber = new JSONObject();
			model_getchargeidFNumber.put("FNumber", list.get(0).getFChargeId_FNumber());
			model_obj.put("FChargeId", model_getchargeidFNumber);

			model_obj.put("FIsInterLegalPerson", false);

			//入库财务
			JSONObject FInStockFin = new JSONObject();
			// The finance sub-object is attached first and filled afterwards, relying on the
			// parent keeping a reference to it.
			model_obj.put("FInStockFin", FInStockFin);

			//结算组织
			JSONObject FSettleOrgId = new JSONObject();
			// Settlement and payment organisations both use the first entry's purchase
			// organisation number.
			FSettleOrgId.put("FNumber", list.get(0).getFPurchaseOrgId_FNumber());
			FInStockFin.put("FSettleOrgId", FSettleOrgId);

			JSONObject FPayOrgId = new JSONObject();
			FPayOrgId.put("FNumber",list.get(0).getFPurchaseOrgId_FNumber());
			FInStockFin.put("FPayOrgId", FPayOrgId);

			//结算方式
			JSONObject FSettleTypeId = new JSONObject();
			FSettleTypeId.put("FNumber", list.get(0).getFSettleModeId_FNumber());
			FInStockFin.put("FSettleTypeId", FSettleTypeId);

			JSONObject FPayConditionId = new JSONObject();
			FPayConditionId.put("FNumber", list.get(0).getFPayConditionId_FNumber());
			FInStockFin.put("FPayConditionId", FPayConditionId);

			JSONObject FExchangeTypeId = new JSONObject();
			FExchangeTypeId.put("FNumber", list.get(0).getFExchangeRate_FNumber());
			FInStockFin.put("FExchangeTypeId", FExchangeTypeId);

			FInStockFin.put("FExchangeRate", list.get(0).getFExchangeRate());

			JSONObject FLocalCurrId = new JSONObject();
			FLocalCurrId.put("FNumber", list.get(0).getFLocalCurrId_FNumber());
			FInStockFin.put("FLocalCurrId", FLocalCurrId);

			JSONObject FSettleCurrId = new JSONObject();
			FSettleCurrId.put("FNumber", list.get(0).getFSettleCurrId_FNumber());
			FInStockFin.put("FSettleCurrId", FSettleCurrId);

			JSONObject FPriceListId = new JSONObject();
			FPriceListId.put("FNumber", list.get(0).getFPriceListId_FNumber());
			FInStockFin.put("FPriceListId", FPriceListId);

			JSONObject FDiscountListId = new JSONObject();
			FDiscountListId.put("FNumber", list.get(0).getFDiscountListId_FNumber());
			FInStockFin.put("FDiscountListId", FDiscountListId);

			// Both tax flags come from the order header, not from an entry.
			FInStockFin.put("FIsIncludedTax", model.getFIsIncludedTax());
			FInStockFin.put("FISPRICEEXCLUDETAX", model.getFIsPriceExcludeTax());
			Entry = new JSONArray();
			model_obj.put("FInStockEntry", Entry);

			// Loops once per parsed entry (j from 0 to size-1; for 3 entries j is 0, 1, 2), so the
			// bill gets one FInStockEntry object per entry in list order.
			for (int j = 0; j <= list.size() - 1; j = j + 1) {
				model_newentry = new JSONObject();
				Entry.put(model_newentry);
				model_newentry.put("FEntryID", 0);
				model_newentry.put("FWWInType", "QLI");
				//物料id
				Entry_materialidFNumber = new JSONObject();
				Entry_materialidFNumber.put("FNumber", list.get(j).getFMaterialId_FNumber());
				model_newentry.put("FMaterialId", Entry_materialidFNumber);
				// The lot is sent only when its trimmed text is non-empty; a null lot text throws
				// and aborts the whole save.
				if (!list.get(j).getFLot_Text().trim().isEmpty()) {
					Entry_lotidFNumber = new JSONObject();
					Entry_lotidFNumber.put("FNumber", list.get(j).getFLot_Text());
					model_newentry.put("FLot", Entry_lotidFNumber);
				}
				// Auxiliary properties are sent only for a positive ID; the looked-up value is
				// wrapped by buildFlexFieldJson under the FAuxPropId key.
				if (list.get(j).getFAuxPropId() > 0) {
					JSONObject FAuxPropIdNumber = new JSONObject();
					Object FAuxPropIdobj = new JSONObject();
					FAuxPropIdobj = AppUtils.getAuxProp(list.get(j).getFAuxPropId());
					FAuxPropIdNumber = AppUtils.buildFlexFieldJson(FAuxPropIdobj, "FAuxPropId");
					model_newentry.put("FAuxPropId", FAuxPropIdNumber);
				}
				// Dates are sent only for entries flagged by getFIsKFPeriod; a blank production
				// date falls back to the current date, while a blank expiry date is simply left
				// out.
				if (list.get(j).getFIsKFPeriod()) {
					if (!list.get(j).getFProduceDate().trim().isEmpty()) {
						model_newentry.put("FProduceDate", list.get(j).getFProduceDate());
					} else {
						Date dateProduce = new Date();
						model_newentry.put("FProduceDate", DataConverter.currentDate());

					}
					if (!list.get(j).getFExpiryDate().trim().isEmpty()) {
						model_newentry.put("FExpiryDate", list.get(j).getFExpiryDate());
					}
				}
				//单位id
				Entry_unitidFNumber = new JSONObject();
				Entry_unitidFNumber.put("FNumber", list.get(j).getFUnitId_FNumber());
				model_newentry.put("FUnitId", Entry_unitidFNumber);
				// The same unit object is stored under both keys, so both serialize to the same
				// unit number.
				model_newentry.put("FSRCBIZUNITID", Entry_unitidFNumber);
				//基本单位id
				Entry_baseunitidFNumber = new JSONObject();
				Entry_baseunitidFNumber.put("FNumber", list.get(j).getFBaseUnitId_FNumber());
				model_newentry.put("FBaseUnitID", Entry_baseunitidFNumber);
				//采购单位id
				Entry_purchaseunitidFNumber = new JSONObject();
				Entry_purchaseunitidFNumber.put("FNumber", list.get(j).getFPurchaseUnitId_FNumber());
				model_newentry.put("FPRICEUNITID", Entry_purchaseunitidFNumber);
				model_newentry.put("FCarryUnitId", Entry_purchaseunitidFNumber);
				// Called on the entry before its quantities and unit IDs are read below, so
				// anything it sets on the entry is used by those reads.
				AppUtils.fillUnitInfo(list.get(j));
				model_newentry.put("FMustQty", list.get(j).getFMustQty());

				//获取基本单位数量
				dblbaseunitnum = AppUtils.convertQty(list.get(j).getFMaterialId(),list.get(j).getFUnitId(),list.get(j).getFOrgAllMustQty().doubleValue(), list.get(j).getFBaseUnitId());
				model_newentry.put("FPURBASENUM", dblbaseunitnum);
				model_newentry.put("FSTOCKBASEDEN", dblbaseunitnum);
				model_newentry.put("FREALQTY", list.get(j).getFQty());
				model_newentry.put("FPrice", list.get(j).getFPrice());
				model_newentry.put("FTaxPrice", list.get(j).getFTaxPrice());
				model_newentry.put("FEntryTaxRate", list.get(j).getFEntryTaxRate());
				model_newentry.put("FDiscountRate", list.get(j).getFEntryDiscountRate());
				model_newentry.put("FIsFree", list.get(j).isFIsFree());
				model_newentry.put("FGiveAway", list.get(j).isFGiveAway());
				//仓库编号
				Entry_stockidFNumber = new JSONObject();
				Entry_stockidFNumber.put("FNumber", list.get(j).getFStockId_FNumber());
				model_newentry.put("FStockId", Entry_stockidFNumber);
				// One stock object serves both the stock and the receiving-stock field.
				model_newentry.put("FRECEIVESTOCKID", Entry_stockidFNumber);
				//# 库位 ID
				if (list.get(j).getFStockLocId() > 0) {
					JSONObject FStockLocIdNumber = new JSONObject();
					Object FStockLocIdobj = new JSONObject();
					FStockLocIdobj = AppUtils.getStockLoc(list.get(j).getFStockId(),list.get(j).getFStockLocId());
					FStockLocIdNumber = AppUtils.buildFlexFieldJson(FStockLocIdobj, "FStockLocId");
					model_newentry.put("FStockLocId", FStockLocIdNumber);
				}
				model_newentry.put("FSrcBillTypeId", FormConfig.getReceiveBillFormId());
				model_newentry.put("FCheckInComing", list.get(j).isFCheckInComing());
				model_newentry.put("FSrcBillNo", list.get(j).getFSrcBillNo());
				model_newentry.put("FPOORDERNO", list.get(j).getFPOORDERNO());
				model_newentry.put("FPOORDERENTRYID", list.get(j).getFPOORDERENTRYID());
				model_newentry.put("FRECEIVEOWNERTYPEID", list.get(j).getFOwnerTypeId());
				// A fresh JSONObject is created before each put; reusing the previous one would
				// change the receive owner already stored under another key.
				Entry_owneridFNumber = new JSONObject();
				Entry_owneridFNumber.put("FNumber", list.get(j).getFOwnerId_FNumber());
				model_newentry.put("FRECEIVEOWNERID", Entry_owneridFNumber);
				Entry_owneridFNumber = new JSONObject();
				Entry_owneridFNumber.put("FNumber", "KCZT01_SYS");
				model_newentry.put("FRECEIVESTOCKSTATUS", Entry_owneridFNumber);
				// Owner and keeper are both set to the entry's stock organisation with fixed
				// organisation type strings, while the receive owner above uses the entry's own
				// owner.
				model_newentry.put("FOwnerTypeId", "BD_OwnerOrg");
				Entry_owneridFNumber = new JSONObject();
				Entry_owneridFNumber.put("FNumber", list.get(j).getFStockOrgId_FNumber());
				model_newentry.put("FOWNERID", Entry_owneridFNumber);
				model_newentry.put("FKeeperTypeId", "BD_KeeperOrg");
				Entry_owneridFNumber = new JSONObject();
				Entry_owneridFNumber.put("FNumber", list.get(j).getFStockOrgId_FNumber());
				model_newentry.put("FKeeperId", Entry_owneridFNumber);
				model_newentry.put("FNote", list.get(j).getFNote());

				model_newentry.put("FTaxDetailSubEntity", new JSONObject());

				Entry_owneridFNumber = new JSONObject();
				// The tax rate reference carries FID "0" as a string, unlike the numeric zeros
				// used for FID and FEntryID.
				Entry_owneridFNumber.put("FID", "0");
				model_newentry.put("FTaxRateId", Entry_owneridFNumber);
				Entry_priceListEntryFNumber = new JSONObject();
				Entry_priceListEntryFNumber.put("FNumber", list.get(j).getFPriceListEntry_FNumber());
				model_newentry.put("FPriceListEntry", Entry_priceListEntryFNumber);

				model_newentry.put("FPriLstEntryId", list.get(j).getFPriLstEntryId());
				// Serial numbers are added only when the list is non-null and non-empty, one
				// object holding FSerialNo per serial number.
				if (list.get(j).getListSN() != null) {
					if (list.get(j).getListSN().size() > 0) {
						Entry_serialsub = new JSONArray();
						model_newentry.put("FSerialSubEntity", Entry_serialsub);

						for (int k = 0; k <= list.get(j).getListSN().size() - 1; k = k + 1) {
							Entry_serialsubFSerialNo = new JSONObject();
							Entry_serialsub.put(Entry_serialsubFSerialNo);
							Entry_serialsubFSerialNo.put("FSerialNo", list.get(j).getListSN().get(k).getFSN());

						}
					}
				}

				//-- 存储本笔入库与收料通知单的关联关系 --//
				JSONArray Entry_linksub = new JSONArray();
				// The key works out to "FInStockEntry_Link", and the item keys below become names
				// such as "FInStockEntry_Link_FSBillId".
				String openStr = MessageFormat.format("{0}_Link","FInStockEntry");
				model_newentry.put(openStr, Entry_linksub);
				JSONObject Entry_linkitem = new JSONObject();
				Entry_linksub.put(Entry_linkitem);
				Entry_linkitem.put(MessageFormat.format("{0}_FFlowId",openStr), "");
				Entry_linkitem.put(MessageFormat.format("{0}_FFlowLineId",openStr), "");
				// The rule name, source table, order FID and entry ID together tie this in-stock
				// entry to its receive entry; the old base and remaining quantities are both
				// FOrgAllMustQty, with FBaseUnitQty left at 0.
				Entry_linkitem.put(MessageFormat.format("{0}_FRuleId",openStr), "PUR_ReceiveBill-STK_InStock");
				Entry_linkitem.put(MessageFormat.format("{0}_FSTableName",openStr), "T_PUR_ReceiveEntry");
				Entry_linkitem.put(MessageFormat.format("{0}_FSBillId",openStr), model.FID);
				Entry_linkitem.put(MessageFormat.format("{0}_FSId",openStr), list.get(j).getFEntryID());
				Entry_linkitem.put(MessageFormat.format("{0}_FBaseUnitQtyOld",openStr), list.get(j).getFOrgAllMustQty());
				Entry_linkitem.put(MessageFormat.format("{0}_FREMAININSTOCKBASEQTYOLD",openStr), list.get(j).getFOrgAllMustQty());
				Entry_linkitem.put(MessageFormat.format("{0}_FBaseUnitQty",openStr), 0);
				JSONObject Entry_BFLid = new JSONObject();
				Entry_BFLid.put("FID", list.get(j).getFBFLowId());
				model_newentry.put("FBFLId", Entry_BFLid);

			}
			//保存
			response = AppUtils.toJsonString(AppUtils.saveBillDefault(FormConfig.getInStockFormId(), jsonObj, AppConfig.autoSubmit, AppConfig.autoAudit, true));

			exception = null;
		} catch(Exception ex) {
			// Any failure, including unchecked ones such as a missing first entry, is kept and
			// returned instead of crashing the worker thread.
			exception = ex;
		}

		return exception;
	}

	/**
	 * Runs on the main thread after doInBackground and forwards the request ID, the stored
	 * response and the returned exception, which is null on success, to the listener.
	 */
	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		callback.onHttpResponse(requestId, response, exception);
	}
}
