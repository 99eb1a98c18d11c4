/*
 * Turns a sales return notice into a sales return bill in one save call, with no login or prior
 * delete. The header gets base-data references copied from the notice, and a SubHeadEntity gets
 * the settlement, currency and price-list fields. Each notice entry becomes one FEntity row
 * carrying quantities, prices, optional lot, shelf-life dates, stock location and serials. Each
 * row also gets an FEntity_Link record that ties it to its source outbound stock entry. The
 * serialized save response or any exception is passed to the listener in onPostExecute.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

/**
 * Builds a sales return bill from a return notice and its entries and saves it.
 */
public final class SalReturnSubmitTask extends AsyncTask<Void, Void, Object> {
	public final String noticeJson;
	public final String entryJson;
	public final HttpResponseListener callback;
	public final int requestCode;
	/**
	 * Stays "" when any step throws, because the assignment happens only after a successful save.
	 */
	public String result = "";

	@Override
	public Object doInBackground(Void... params) {
		User user = WmsApplication.getInstance().getCurrentUser();// get user info
		try {
			// init params
			Boolean autoAudit = false;
			Boolean autoSubmit = false;
			//get obj from Json
			SalReturnNotice salReturnNotice = (SalReturnNotice) AppUtils.parseJsonObject(noticeJson, SalReturnNotice.class);
			List<SalReturnNoticeEntry> listSalReturnNoticeEntries = AppUtils.parseJsonArray(entryJson, SalReturnNoticeEntry.class);
			//build Json object
			JSONObject jsonRoot = AppUtils.buildSaveParams(user);
			JSONObject jsonModel = new JSONObject();
			jsonRoot.put("Model", jsonModel);
			jsonModel.put("FID", 0);
			JSONObject jsonFIDE = new JSONObject();
			JSONObject jsonBillType = new JSONObject();
			// Every bill built here uses this one fixed bill type number.
			jsonBillType.put("FNumber", "XSTHD01_SYS");
			jsonModel.put("FBillTypeID", jsonBillType);
			// The bill number is sent empty, and the date is always the current date rather than
			// the notice date.
			jsonModel.put("FBillNo", "");
			Date dateNow=new Date();
			jsonModel.put("FDate",DataConverter.currentDate());
			JSONObject jsonFStockOrg = new JSONObject();
			// The stock organization and stock department come from the notice's return
			// organization and return department.
			jsonFStockOrg.put("FNumber", salReturnNotice.getFRetorgId_FNumber());
			jsonModel.put("FStockOrgId", jsonFStockOrg);
			JSONObject jsonFStockDeptId = new JSONObject();
			jsonFStockDeptId.put("FNumber", salReturnNotice.getFRetDeptId_FNumber());
			jsonModel.put("FStockDeptId", jsonFStockDeptId);
			// FReturnReason
			JSONObject jsonFReturnReason = new JSONObject();
			// The return reason value is sent as the reason's number.
			jsonFReturnReason.put("FNumber", salReturnNotice.getFReturnReason());
			jsonModel.put("FReturnReason", jsonFReturnReason);

			// Each header reference is wrapped as an object with a single FNumber. With org.json,
			// putting null removes the key, so a missing number sends an empty object instead of
			// failing.
			JSONObject jsonFStockerGroupId = new JSONObject();
			jsonFStockerGroupId.put("FNumber", salReturnNotice.getFStockerGroupId_FNumber());
			jsonModel.put("FStockerGroupId", jsonFStockerGroupId);

			JSONObject jsonFHeadLocId = new JSONObject();
			jsonFHeadLocId.put("FNumber", salReturnNotice.getFHeadLocId_FNumber());
			jsonModel.put("FHeadLocId", jsonFHeadLocId);

			JSONObject jsonFStockerId = new JSONObject();
			jsonFStockerId.put("FNumber", salReturnNotice.getFStockerId_FNumber());
			jsonModel.put("FStockerId", jsonFStockerId);

			JSONObject jsonFSaleOrgId = new JSONObject();
			jsonFSaleOrgId.put("FNumber", salReturnNotice.getFSaleOrgId_FNumber());
			jsonModel.put("FSaleOrgId", jsonFSaleOrgId);
			JSONObject jsonFSaleGroupId= new JSONObject();
			jsonFSaleGroupId.put("FNumber", salReturnNotice.getFSaleGroupID_FNumber());
			jsonModel.put("FSaleGroupId", jsonFSaleGroupId);

			JSONObject jsonFRetcustId = new JSONObject();
			jsonFRetcustId.put("FNumber", salReturnNotice.getFRetcustId_FNumber());
			jsonModel.put("FRetcustId", jsonFRetcustId);

			JSONObject jsonFSaledeptid= new JSONObject();
			// The target key names differ from the notice getters: the sale department comes from
			// FSaleDeptID and the salesman from FSalerId.
			jsonFSaledeptid.put("FNumber", salReturnNotice.getFSaleDeptID_FNumber());
			jsonModel.put("FSaledeptid", jsonFSaledeptid);

			JSONObject jsonFSalesManId= new JSONObject();
			jsonFSalesManId.put("FNumber", salReturnNotice.getFSalerId_FNumber());
			jsonModel.put("FSalesManId", jsonFSalesManId);

			// Settlement fields go into this nested object, not into the header. Settle type comes
			// from the notice's settle mode, and FChageCondition comes from its pay condition.
			JSONObject jsonSubHeadEntity=new JSONObject();
			jsonModel.put("SubHeadEntity", jsonSubHeadEntity);
			JSONObject jsonFSettleOrgId= new JSONObject();
			jsonFSettleOrgId.put("FNumber", salReturnNotice.getFSettleOrgId_FNumber());
			jsonSubHeadEntity.put("FSettleOrgId", jsonFSettleOrgId);
			JSONObject jsonFSettleTypeId= new JSONObject();
			jsonFSettleTypeId.put("FNumber",  salReturnNotice.getFSettleModeId_FNumber());
			jsonSubHeadEntity.put("FSettleTypeId", jsonFSettleTypeId);
			JSONObject jsonFChageCondition= new JSONObject();
			jsonFChageCondition.put("FNumber", salReturnNotice.getFPayConditionId_FNumber());
			jsonSubHeadEntity.put("FChageCondition", jsonFChageCondition);
			JSONObject jsonFExchangeTypeId= new JSONObject();
			jsonFExchangeTypeId.put("FNumber",  salReturnNotice.getFExchangeTypeId_FNumber());
			jsonSubHeadEntity.put("FExchangeTypeId", jsonFExchangeTypeId);
			JSONObject jsonFSettleCurrId= new JSONObject();
			jsonFSettleCurrId.put("FNumber",  salReturnNotice.getFSettleCurrId_FNumber());
			jsonSubHeadEntity.put("FSettleCurrId", jsonFSettleCurrId);
			JSONObject jsonFLocalCurrId= new JSONObject();
			jsonFLocalCurrId.put("FNumber", salReturnNotice.getFLocalCurrId_FNumber());
			jsonSubHeadEntity.put("FLocalCurrId",jsonFLocalCurrId);
			// The exchange rate and the two tax flags are copied as plain values, not wrapped in
			// FNumber objects.
			jsonSubHeadEntity.put("FExchangeRate",salReturnNotice.getFExchangeRate());
			JSONObject jsonFPriceListId= new JSONObject();
			jsonFPriceListId.put("FNumber",salReturnNotice.getFPriceListId_FNumber());
			jsonSubHeadEntity.put("FPriceListId", jsonFPriceListId);
			JSONObject jsonFDiscountListId= new JSONObject();
			jsonFDiscountListId.put("FNumber", salReturnNotice.getFDiscountListId_FNumber());
			jsonSubHeadEntity.put("FDiscountListId", jsonFDiscountListId);
			jsonSubHeadEntity.put("FIsIncludedTax",salReturnNotice.getFIsIncludedTax());
			jsonSubHeadEntity.put("FIsPriceExcludeTax",salReturnNotice.getFIsPriceExcludeTax());

			JSONArray jsonEntrys = new JSONArray();
			jsonModel.put("FEntity", jsonEntrys);

			// Each notice entry produces exactly one row, so the row order follows the entry list.
			for (int i = 0; i <= listSalReturnNoticeEntries.size() - 1; i++) {
				JSONObject jsonEntry = new JSONObject();
				jsonEntrys.put(jsonEntry);
				jsonEntry.put("FEntryID", 0);
				jsonEntry.put("FRowType", listSalReturnNoticeEntries.get(i).getFRowType());
				JSONObject jsonFParentMatId= new JSONObject();
				jsonFParentMatId.put("FNumber",listSalReturnNoticeEntries.get(i).getFParentMatId_FNumber());
				jsonEntry.put("FParentMatId", jsonFParentMatId);
				JSONObject jsonFMaterialId= new JSONObject();
				jsonFMaterialId.put("FNumber",listSalReturnNoticeEntries.get(i).getFMaterialId_FNumber());
				jsonEntry.put("FMaterialId", jsonFMaterialId);
				// The lot is added only when its text has non-blank content. A null lot text
				// throws and aborts the whole save.
				if(!(listSalReturnNoticeEntries.get(i).getFLot_Text().trim().isEmpty())) {
					JSONObject jsonFLot= new JSONObject();
					jsonFLot.put("FNumber",listSalReturnNoticeEntries.get(i).getFLot_Text());
					jsonEntry.put("FLot", jsonFLot);
				}
				jsonEntry.put("FMtoNo", listSalReturnNoticeEntries.get(i).getFMtoNo());
				// For shelf-life managed materials, the produce and expiry dates are each sent
				// only when non-blank. Unlike the packing task, no default date is filled in.
				if(listSalReturnNoticeEntries.get(i).getFIsKFPeriod()) {
					if (!(listSalReturnNoticeEntries.get(i).getFProduceDate().trim().isEmpty())) {
						jsonEntry.put("FProduceDate", listSalReturnNoticeEntries.get(i).getFProduceDate());
					}
					if (!(listSalReturnNoticeEntries.get(i).getFExpiryDate().trim().isEmpty())) {
						jsonEntry.put("FExpiryDate", listSalReturnNoticeEntries.get(i).getFExpiryDate());
					}
				}
				if(listSalReturnNoticeEntries.get(i).getFAuxPropId() > 0) {
					jsonEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(listSalReturnNoticeEntries.get(i).getFAuxPropId()), "FAuxPropId"));
				}
				JSONObject jsonFUnitId= new JSONObject();
				jsonFUnitId.put("FNumber", listSalReturnNoticeEntries.get(i).getFUnitId_FNumber());
				jsonEntry.put("FUnitId", jsonFUnitId);
				JSONObject jsonFSRCBIZUNITID= new JSONObject();
				// The source business unit uses the same unit number as FUnitId.
				jsonFSRCBIZUNITID.put("FNumber", listSalReturnNoticeEntries.get(i).getFUnitId_FNumber());
				jsonEntry.put("FSRCBIZUNITID", jsonFSRCBIZUNITID);
				jsonEntry.put("FMUSTQTY", listSalReturnNoticeEntries.get(i).getFMustQty());//FMustQty

				// Runs in place on the entry right before the conversion that reads its material,
				// unit and base unit ids. The unit number above was read before this call.
				BillEntryModel billEntryModel = listSalReturnNoticeEntries.get(i);
				AppUtils.fillUnitInfo(billEntryModel);

				// The must quantity is converted from the entry's unit to its base unit. A null
				// must quantity throws on doubleValue.
				jsonEntry.put("FBaseMUSTQTY", AppUtils.convertQty(listSalReturnNoticeEntries.get(i).getFMaterialId(), listSalReturnNoticeEntries.get(i).getFUnitId(), listSalReturnNoticeEntries.get(i).getFMustQty().doubleValue(),listSalReturnNoticeEntries.get(i).getFBaseUnitId()));
				// The notice's original total must quantity fills both base-count fields here, and
				// also both OLD quantity fields in the link record below.
				jsonEntry.put("FSALBASENUM", listSalReturnNoticeEntries.get(i).getFOrgAllMustQty());
				jsonEntry.put("FSTOCKBASEDEN", listSalReturnNoticeEntries.get(i).getFOrgAllMustQty());
				// The real quantity is the scanned quantity, kept separate from the must quantity.
				jsonEntry.put("FREALQTY", listSalReturnNoticeEntries.get(i).getFQty());//FQty

				jsonEntry.put("FTaxRate",listSalReturnNoticeEntries.get(i).getFTaxRate());//FTaxRate
				jsonEntry.put("FPrice",listSalReturnNoticeEntries.get(i).getFPrice());//FPRICE
				jsonEntry.put("FTaxPrice",listSalReturnNoticeEntries.get(i).getFTaxPrice());//FTAXPRICE
				jsonEntry.put("FDiscountRate",listSalReturnNoticeEntries.get(i).getFEntryDiscountRate());
				jsonEntry.put("FIsFree",listSalReturnNoticeEntries.get(i).getFIsFree());
				jsonEntry.put("FDeliverydate",listSalReturnNoticeEntries.get(i).getFDeliverydate());
				jsonEntry.put("FEntryDescription",listSalReturnNoticeEntries.get(i).getFEntryDescription());
				JSONObject jsonFStockId= new JSONObject();
				jsonFStockId.put("FNumber",listSalReturnNoticeEntries.get(i).getFStockId_FNumber());
				jsonEntry.put("FStockId",jsonFStockId);
				// A stock location is sent only for a positive id. Its lookup needs both the stock
				// id and the location id.
				if(listSalReturnNoticeEntries.get(i).getFStockLocId() > 0) {
					jsonEntry.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(listSalReturnNoticeEntries.get(i).getFStockId(),listSalReturnNoticeEntries.get(i).getFStockLocId()), "FStockLocId"));
				}
				// Each row gets an empty tax detail sub-entity and a tax rate reference with FID
				// "0".
				jsonEntry.put("FTaxDetailSubEntity", new JSONObject());
				JSONObject jsonB = new JSONObject();
				jsonB.put("FID", "0");
				jsonEntry.put("FTaxRateId", jsonB);
				// The source bill type, the link rule and the source table below all refer to the
				// outbound stock bill, so they must stay consistent with one another.
				jsonEntry.put("FSrcBillTypeID", StockTasks.getOutStockFormId());
				jsonEntry.put("FSrcBillNo",listSalReturnNoticeEntries.get(i).getFSrcBillNo() );
				jsonEntry.put("FOrderNo", listSalReturnNoticeEntries.get(i).getFSOORDERNO());
				jsonEntry.put("FSOENTRYID", listSalReturnNoticeEntries.get(i).getFSOENTRYID());
				// Serials go into a sub-entity with one FSerialNo child each, so the row is not
				// split per serial. A null or empty list adds no sub-entity.
				if(listSalReturnNoticeEntries.get(i).getListSN() != null && listSalReturnNoticeEntries.get(i).getListSN().size()>0 ) {
					JSONArray jsonSerialSubEntity = new JSONArray();
					jsonEntry.put("FSerialSubEntity", jsonSerialSubEntity);
					for (int j = 0; j <= listSalReturnNoticeEntries.get(i).getListSN().size() - 1; j++) {
						JSONObject jsonChild = new JSONObject();
						jsonSerialSubEntity.put(jsonChild);
						jsonChild.put("FSerialNo", listSalReturnNoticeEntries.get(i).getListSN().get(j).getFSN());
					}
				}
				JSONArray jsonEntryLink = new JSONArray();
				// Evaluates to "FEntity_Link", so each key below comes out as, for example,
				// "FEntity_Link_FSBILLID".
				String strFEntryLink= MessageFormat.format("{0}_Link", "FEntity");
				jsonEntry.put(strFEntryLink, jsonEntryLink);
				JSONObject jsonEntryLinkData = new JSONObject();
				jsonEntryLink.put(jsonEntryLinkData);
				jsonEntryLinkData.put(MessageFormat.format("{0}_FFlowId",strFEntryLink), "");
				jsonEntryLinkData.put(MessageFormat.format("{0}_FFlowLineId",strFEntryLink), "");
				// Flow and flow line ids are sent blank. The rule id names the outbound-to-return
				// conversion.
				jsonEntryLinkData.put(MessageFormat.format("{0}_FRuleId",strFEntryLink), "OutStock-SalReturnStock");
				jsonEntryLinkData.put(MessageFormat.format("{0}_FSTableName",strFEntryLink), "T_SAL_OUTSTOCKENTRY");
				// The source bill id is the notice's FID, and the source row id is the entry's
				// FEntryID. Together they identify the linked source row.
				jsonEntryLinkData.put(MessageFormat.format("{0}_FSBILLID",strFEntryLink), salReturnNotice.getFID());
				jsonEntryLinkData.put(MessageFormat.format("{0}_FSID",strFEntryLink),listSalReturnNoticeEntries.get(i).getFEntryID());
				jsonEntryLinkData.put(MessageFormat.format("{0}_FBASEUNITQTYOLD",strFEntryLink), listSalReturnNoticeEntries.get(i).getFOrgAllMustQty());
				jsonEntryLinkData.put(MessageFormat.format("{0}_FSALBASEQTYOLD",strFEntryLink), listSalReturnNoticeEntries.get(i).getFOrgAllMustQty());
				// The link's base-unit quantity is sent as 0.
				jsonEntryLinkData.put(MessageFormat.format("{0}_FBASEUNITQTY",strFEntryLink), 0);
				JSONObject jsonBF= new JSONObject();
				// FBFLId carries the entry's FBFLowId as its FID.
				jsonBF.put("FID",listSalReturnNoticeEntries.get(i).getFBFLowId());
				jsonEntry.put("FBFLId", jsonBF);

			}
			// Saved under the return stock form id, with submit and audit following the AppConfig
			// flags.
			result = AppUtils.toJsonString(AppUtils.saveBillDefault(StockTasks.getReturnStockFormId(), jsonRoot, AppConfig.autoSubmit, AppConfig.autoAudit, true));
			return null;
		} catch (Exception ex) {
			return ex;
		}
	}

	@Override
	public void onPostExecute(Object obj) {
		Exception ex = (Exception) obj;
		super.onPostExecute(ex);
		callback.onHttpResponse(requestCode, result, ex);
	}

	public SalReturnSubmitTask(String noticeJson, String entryJson, HttpResponseListener callback, int requestCode) {
		this.noticeJson = noticeJson;
		this.entryJson = entryJson;
		this.callback = callback;
		this.requestCode = requestCode;
	}
}
