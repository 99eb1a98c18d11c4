/*
 * Builds a stock-in bill from a purchase order and its entries, saves it on a background thread,
 * and reports the outcome to a listener. doInBackground parses the two JSON texts and builds a
 * "Model" object from three parts: header fields, a finance sub-object and one entry row per
 * purchase order entry, each row linked back to its source entry. It passes the model to
 * AppUtils.saveBillDefault with the AppConfig autoSubmit and autoAudit flags and stores the
 * serialized reply in responseText. Any exception becomes the task result, and onPostExecute
 * passes requestCode, responseText and that exception to the callback on the UI thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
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

public final class SubmitInStockTask
  extends AsyncTask {

  /**
   * JSON object text that is parsed into a PurchaseOrder.
   */
  public final String orderJson;

  /**
   * JSON array text parsed into PurchaseOrderEntry objects; it needs at least one element, because
   * header fields are read from entries.get(0).
   */
  public final String entriesJson;

  /**
   * Receives requestCode, responseText and any exception once the task finishes.
   */
  public final HttpResponseListener callback;

  public final int requestCode;

  /**
   * Written only by the final save step, so it stays "" whenever any earlier step throws.
   */
  public String responseText = "";



  /**
   * Only stores the inputs; parsing and the network save happen later in doInBackground.
   */
  public SubmitInStockTask(final String orderJson, final String entriesJson, final HttpResponseListener callback, final int requestCode) {
    super();
    this.orderJson = orderJson;
    this.entriesJson = entriesJson;
    this.callback = callback;
    this.requestCode = requestCode;
  }

  /**
   * Ignores params and returns null on success or the caught exception, which onPostExecute casts
   * back to Exception.
   */
  @Override
  public Object doInBackground(Object[] params) {
    User user =WmsApplication.getInstance().getCurrentUser();
    try {
			Boolean isSubmitAfterSave = false;
			Boolean isCloseAfterSave = false;
			PurchaseOrder order=AppUtils.parseJsonObject(orderJson,PurchaseOrder.class);
			
			List<PurchaseOrderEntry> entries=AppUtils.parseJsonArray(entriesJson,PurchaseOrderEntry.class);
			// The request envelope comes from buildSaveParams(user), and the bill itself is nested
			// under its "Model" key.
			JSONObject jsonParams = AppUtils.buildSaveParams(user);

			JSONObject model = new JSONObject();
			jsonParams.put("Model", model);
			model.put("FID", 0);
			JSONObject obj = new JSONObject();
			JSONObject billType = new JSONObject();
			// Falls back to "RKD01_SYS" unless FormConstants' code map has an entry for the
			// order's bill type ID, in which case the mapped code is sent instead.
			String formId = "RKD01_SYS";
			if (FormConstants.getCodeMap().containsKey(order.getFBillTypeID()))
				formId = FormConstants.getCodeMap().get(order.getFBillTypeID());
			billType.put("FNumber",formId);
			model.put("FBillTypeID", billType);
			// Only this exact bill type ID adds FBusinessType "WW"; every other type omits the
			// field.
			if(order.getFBillTypeID().equals("6d01d059713d42a28bb976c90a121142"))//委外入库
			{
				model.put("FBusinessType","WW");
			}
			model.put("FBillNo", "");
			Date dateNow = new Date();
			model.put("FDate",DataConverter.currentDate());
			obj = new JSONObject();
			// Organization fields come from the first entry only, so all entries are treated as
			// sharing them; an empty list throws here, and the exception is returned.
			obj.put("FNumber", entries.get(0).getFReceiveOrgId_FNumber());

			model.put("FStockOrgId", obj);

			obj = new JSONObject();
			 obj.put("FNumber", entries.get(0).getFReceiveDeptId_FNumber());
				model.put("FSTOCKDEPTID", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", entries.get(0).getFRequireOrgId_FNumber());
			model.put("FDemandOrgId", obj);
			
			// FOwnerIdHead reuses the first entry's requiring organization, the same value as
			// FDemandOrgId.
			obj = new JSONObject();
			obj.put("FNumber", entries.get(0).getFRequireOrgId_FNumber());
			model.put("FOwnerIdHead", obj);
			
			
			//采购
			obj = new JSONObject();
			obj.put("FNumber", order.getFPurchaseOrgId_FNumber());
			model.put("FPurchaseOrgId", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFPurchaseDeptId_FNumber());
			model.put("FPURCHASEDEPTID", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFPurchaserGroupId_FNumber());
			model.put("FPurchaserGroupId", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFPurchaserId_FNumber());
			model.put("FPurchaserId", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFSupplierId_FNumber());
			model.put("FSupplierId", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFProviderId_FNumber());
			model.put("FSupplyId", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFSettleId_FNumber());
			model.put("FSettleId", obj);
			
			obj = new JSONObject();
			obj.put("FNumber", order.getFChargeId_FNumber());
			model.put("FChargeId", obj);
			
			obj = new JSONObject();
			// Unlike the other lookup objects, the contact is keyed by "FCONTACTNUMBER" rather
			// than "FNumber".
			obj.put("FCONTACTNUMBER", order.getFProviderContactId_FNumber());
		
			model.put("FProviderContactId", obj);
			
			
			//财务
			JSONObject financeJson = new JSONObject();
			// The finance object is attached first and filled afterwards; org.json keeps the
			// reference, so the later puts still reach the model.
			model.put("FInStockFin", financeJson);
			obj= new JSONObject();
			obj.put("FNumber",entries.get(0).getFEntryPayOrgId_FNumber());
			financeJson.put("FPAYORGID", obj);
			obj= new JSONObject();

			obj.put("FNumber",entries.get(0).getFEntrySettleOrgId_FNumber());
			financeJson.put("FSettleOrgId", obj);
			obj= new JSONObject();

			obj.put("FNumber",order.getFSettleModeId_FNumber());
			financeJson.put("FSettleTypeId", obj);
			obj= new JSONObject();
			obj.put("FNumber",order.getFPayConditionId_FNumber());
			financeJson.put("FPayConditionId", obj);

			obj= new JSONObject();
			obj.put("FNumber",order.getFExchangeRate_FNumber());
			financeJson.put("FExchangeTypeId", obj);
			financeJson.put("FExchangeRate", order.getFExchangeRate());


			obj= new JSONObject();
			obj.put("FNumber",order.getFSettleCurrId_FNumber());
			financeJson.put("FSettleCurrId", obj);


			obj= new JSONObject();
			obj.put("FNumber",order.getFLocalCurrId_FNumber());
			financeJson.put("FLocalCurrId", obj);

			obj= new JSONObject();
			obj.put("FNumber",order.getFPriceListId_FNumber());
			financeJson.put("FPriceListId", obj);

			obj= new JSONObject();
			obj.put("FNumber",order.getFDiscountListId_FNumber());
			financeJson.put("FDiscountListId", obj);

			financeJson.put("FExchangeRate",order.getFExchangeRate());
			financeJson.put("FIsIncludedTax",order.getFIsIncludedTax());
			financeJson.put("FISPRICEEXCLUDETAX",order.getFIsPriceExcludeTax());



	
			// One row per entry, in list order.
			JSONArray entryArray = new JSONArray();
			model.put("FInStockEntry", entryArray);
			for (int i = 0; i <= entries.size() - 1; i++) {

				JSONObject row = new JSONObject();
				entryArray.put(row);
				row.put("FEntryID", 0);
				row.put("FWWInType","QLI");
				obj = new JSONObject();
				obj.put("FNumber", entries.get(i).getFMaterialId_FNumber());
				row.put("FMaterialId", obj);

					//批号、生产日期、有效期至
				if(!entries.get(i).getFLot_Text().trim().isEmpty())
				{
					obj = new JSONObject();
					obj.put("FNumber",entries.get(i).getFLot_Text());
					row.put("FLot", obj);
				}
				// Auxiliary property and stock location are sent only for positive IDs, each built
				// through buildFlexFieldJson.
				if(entries.get(i).getFAuxPropId()>0)
				{
					row.put("FAuxPropId", AppUtils.buildFlexFieldJson(
							AppUtils.getAuxProp(entries.get(i).getFAuxPropId()),"FAuxPropId"));
				}
				// For shelf-life entries, a blank production date falls back to today, while a
				// blank expiry date is left out.
				if(entries.get(i).getFIsKFPeriod())
				{
					String dt = "";
					if(!entries.get(i).getFProduceDate().trim().isEmpty())
					{
						dt = entries.get(i).getFProduceDate();
					}
					else {
						 dateNow=new Date();
					dt =DataConverter.currentDate();
					}
					row.put("FProduceDate",dt);

					if(!entries.get(i).getFExpiryDate().trim().isEmpty())
					{
						dt = entries.get(i).getFExpiryDate();
						row.put("FExpiryDate",dt);
					}
				}

				obj = new JSONObject();
				obj.put("FNumber", entries.get(i).getFUnitId_FNumber());
				row.put("FUnitId", obj);
				// FSRCBIZUNITID shares the same JSON object as FUnitId.
				row.put("FSRCBIZUNITID", obj);
				obj = new JSONObject();
				obj.put("FNumber", entries.get(i).getFBaseUnitId_FNumber());
				row.put("FBaseUnitID", obj);

				// Runs before the unit IDs and FMustQty are read below, so the conversion sees
				// whatever it sets on the entry.
				AppUtils.fillUnitInfo(entries.get(i));
				row.put("FMustQty", entries.get(i).getFMustQty());
				//FPURBASENUM
				double baseQty = AppUtils.convertQty(entries.get(i).getFMaterialId(),
						entries.get(i).getFUnitId(),entries.get(i).getFMustQty().doubleValue(),entries.get(i).getFBaseUnitId());
				// baseQty is FMustQty converted from the entry unit to the base unit; the same
				// value also fills FSTOCKBASEDEN.
				row.put("FPURBASENUM", baseQty);



				row.put("FSTOCKBASEDEN", baseQty);
				// The received quantity is FQty, kept separate from FMustQty.
				row.put("FREALQTY", entries.get(i).getFQty());
				row.put("FPrice", entries.get(i).getFPrice());
				row.put("FTaxPrice", entries.get(i).getFTaxPrice());
				row.put("FEntryTaxRate", entries.get(i).getFEntryTaxRate());
				row.put("FDiscountRate", entries.get(i).getFEntryDiscountRate());
				row.put("FGiveAway", entries.get(i).isFGiveAway());

				obj = new JSONObject();
				obj.put("FNumber", entries.get(i).getFStockId_FNumber());
				row.put("FStockId", obj);

				 // The location lookup needs both the stock ID and the location ID.
				 if(entries.get(i).getFStockLocId()>0)
				 {
					 row.put("FStockLocId",AppUtils.buildFlexFieldJson(
							 AppUtils.getStockLoc(entries.get(i).getFStockId(), entries.get(i).getFStockLocId())
							 ,"FStockLocId"));
				 }
					// Source bill type, source bill number and purchase order fields tie the row
					// to the originating purchase order entry.
					row.put("FSrcBillTypeId",FormConstants.getPurchaseOrderFormId());
					row.put("FSrcBillNo", entries.get(i).getFSrcBillNo());

					row.put("FPOORDERNO", entries.get(i).getFSrcBillNo());
					row.put("FPOORDERENTRYID", entries.get(i).getFEntryID());
					
					obj= new JSONObject();
					// Every row gets the same fixed receive stock status.
					obj.put("FNumber", "KCZT01_SYS");
				row.put("FRECEIVESTOCKSTATUS",obj);//可用


				row.put("FNote", entries.get(i).getFNote());


				obj = new JSONObject();
				obj.put("FNumber", entries.get(i).getFPriceListEntry_FNumber());
				row.put("FPriceListEntry", obj);


				row.put("FPriLstEntryId", entries.get(i).getFPriceListEntry());
				row.put("FPriceCoefficient", entries.get(i).getFPriceCoefficient());


				//添加表体税率数据
				JSONObject rowTax = new JSONObject();
				row.put("FTaxDetailSubEntity", rowTax);

				obj= new JSONObject();
				obj.put("FID","0");
				row.put("FTaxRateId",obj);

				// Serial rows are added only when the list is non-null and non-empty, one row per
				// serial number.
				if (!(null == entries.get(i).getListSN()) && entries.get(i).getListSN().size() > 0) {
				JSONArray snArray = new JSONArray();
				row.put("FSerialSubEntity", snArray);
				for (int ids = 0; ids <= entries.get(i).getListSN().size() - 1; ids++) {
					JSONObject snRow = new JSONObject();
					snArray.put(snRow);
					snRow.put("FSerialNo", entries.get(i).getListSN().get(ids).getFSN());
				}
			}


				// The key becomes "FInStockEntry_Link", and each link field carries it as a
				// prefix, for example "FInStockEntry_Link_FSId".
				String key = "FInStockEntry";
			key = MessageFormat.format("{0}_Link", key);
			JSONArray linkArray = new JSONArray();
			row.put(key, linkArray);
			JSONObject linkRow = new JSONObject();
			linkArray.put(linkRow);

			linkRow.put(MessageFormat.format("{0}_FFlowId", key), "");
			linkRow.put(MessageFormat.format("{0}_FFlowLineId", key), "");
			// Links through the purchase-order-to-stock-in rule: FSBillId is the order FID, FSId
			// is the entry ID, both old quantities are FMustQty and FBaseUnitQty is 0.
			linkRow.put(MessageFormat.format("{0}_FRuleId", key), "PUR_PurchaseOrder-STK_InStock");
			linkRow.put(MessageFormat.format("{0}_FSTableName", key), "t_PUR_POOrderEntry");
			linkRow.put(MessageFormat.format("{0}_FSBillId", key), order.FID);
			linkRow.put(MessageFormat.format("{0}_FSId", key), entries.get(i).getFEntryID());
			linkRow.put(MessageFormat.format("{0}_FBaseUnitQtyOld", key), entries.get(i).getFMustQty());
				linkRow.put(MessageFormat.format("{0}_FREMAININSTOCKBASEQTYOLD", key), entries.get(i).getFMustQty());
			linkRow.put(MessageFormat.format("{0}_FBaseUnitQty", key), 0);

				row.put("FBFLId",  new JSONObject().put("FID",entries.get(i).getFBFLowId()));

				}
			//保存
			responseText = AppUtils.toJsonString(AppUtils.saveBillDefault(FormConstants.getStockInFormId(),  jsonParams,
					AppConfig.autoSubmit, AppConfig.autoAudit,true));
      
    }catch(Exception ex ){
    	// Catches failures from parsing, an empty entry list, lookups or the save, and hands them
    	// to onPostExecute instead of crashing the worker thread.
    	return ex;
    }
    
    return null;
  }
  
  @Override
	public void onPostExecute(Object result) {
	   // The result is either null or the exception returned above, so the cast is safe for both
	   // cases.
	   Exception ex = (Exception) result;
		super.onPostExecute(ex);
		// On failure the callback gets "" together with the exception, because responseText was
		// never assigned.
		callback.onHttpResponse(requestCode,responseText,ex);
	}

  
}
