/*
 * Loads the open lines of one approved bill, selected by its FID, in a background AsyncTask and
 * returns them as JSON through a listener callback. doInBackground builds a bill-query request and
 * runs it through SessionManager's client. It maps every returned row by column position into a
 * PurMrappEntry, adding source links, auxiliary property names, default stock fields and
 * quantities converted into the line's unit. The list is serialized into resultJson, and
 * onPostExecute hands requestId, resultJson and any caught exception to the listener on the UI
 * thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PurMrappEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PurMrappEntryLoadTask extends AsyncTask<Void,Void,Exception> {

	public final int page;
	public final String keyword;
	/**
	 * Stays empty unless the whole load succeeds, so on failure the listener receives an empty
	 * string with the exception.
	 */
	public String resultJson = "";
	public final HttpResponseListener listener;
	public final int requestId;
	
	public PurMrappEntryLoadTask(int requestPage,String keyword,HttpResponseListener l,int requestId) {
		this.page = requestPage; 
		this.keyword = keyword;
		this.listener = l;
		this.requestId = requestId;
	}
	
	// Doubles single quotes so the value cannot break out of the quoted filter literal
	private static String escapeFilterValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Runs off the UI thread; any exception, including a conversion or lookup failure on a single
	 * row, ends the whole load and is returned rather than thrown.
	 */
	@Override
	public Exception doInBackground(Void... params) {
		
		WmsApplication.instance.getCurrentUser();
		
		try {
			final int page_size = AppConfig.pageSize;
			// Pages are 1-based: start = pageSize × (page − 1), so page 1 always begins at row 0.
			int start = page_size*(page-1);
						
			List<PurMrappEntry> datas = new ArrayList<PurMrappEntry>();
			
			JSONObject jo = new JSONObject();
			jo.put("FormId", PurchaseTasks.mrAppFormId);
			// The order of these keys fixes the column indexes 0 to 55 read below. Note that
			// columns 5–6 (FExchangeTypeId) go into the FExchangeRate setters and columns 22–23
			// (FAPPORGID) go into the FStockOrgId setters.
			jo.put("FieldKeys", "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName"+
					", FExchangeTypeId.FNumber,FExchangeTypeId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName "+
					",FPriceListId.FNumber,FPriceListId.FName,FISPRICEEXCLUDETAX,FBusinessType,FRMTYPE,FRMMODE,FREPLENISHMODE,FRMLOC,FRMREASON.FNUMBER,FRMREASON.FDATAVALUE,FRemarks "+
					",FRequireOrgId.FNumber,FRequireOrgId.FName,FAPPORGID.FNumber,FAPPORGID.FName,FPURCHASEORGID.FNumber,FPURCHASEORGID.FName "+
					",FSettleTypeId.FNumber,FSettleTypeId.FName,FAPPDEPTID.FNumber,FAPPDEPTID.FName "+
					",FEntity_FENTRYID "+
					",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
					+",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
					+",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName"
					+",FUnitId,FUnitId.FNumber,FUnitId.FName"
					+",FBASEUNITQTY,FBASEMRJOINQTY "
					+",FREPLENISHQTY,FKEAPAMTQTY"
					+",FPRICE_F,FAPPROVEPRICE_F,FEntryTaxRate "
					+",FNOTE_M");
			
			// The keyword is the bill's FID and is compared for equality, not searched as text.
			// The second condition keeps only lines whose base quantity exceeds the quantity
			// already joined.
			String filter = " FDOCUMENTSTATUS = 'C' and FID = '"+escapeFilterValue(this.keyword) +"' ";
			filter += " and  (FBASEUNITQTY-FBASEMRJOINQTY>0  )";
			jo.put("FilterString", filter);
			
			jo.put("OrderString"," ");
			jo.put("StartRow", start);
			jo.put("Limit", page_size);
			jo.put("TopRowCount", 2000);
			
			List<List<Object>> result2 = SessionManager.getClient().executeBillQuery(jo.toString());
			Map<String,String> keys = new HashMap<String,String>();
			if(result2 != null){
				// Rows are not de-duplicated: each returned line becomes its own entry.
				for(List<Object> items : result2){
					PurMrappEntry entry = new PurMrappEntry();
					entry.setFID(DataConverter.asLong(items.get(0)));
					entry.setFBillNo(DataConverter.asString(items.get(1)));
					entry.setFDate(DataConverter.formatDate(items.get(2)));
					
					entry.setFSupplierId_FNumber(DataConverter.asString(items.get(3)));
					entry.setFSupplierId_FName(DataConverter.asString(items.get(4)));
					
					entry.setFExchangeRate_FNumber(DataConverter.asString(items.get(5)));
					entry.setFExchangeRate_FName(DataConverter.asString(items.get(6)));
					
					entry.setFLocalCurrId_FNumber(DataConverter.asString(items.get(7)));
					entry.setFLocalCurrId_FName(DataConverter.asString(items.get(8)));
					
					entry.setFPriceListId_FNumber(DataConverter.asString(items.get(9)));
					entry.setFPriceListId_FName(DataConverter.asString(items.get(10)));
					
					entry.setFIsPriceExcludeTax(DataConverter.asBoolean(items.get(11)));
					entry.setFBusinessType(DataConverter.asString(items.get(12)));
					entry.setFRMTYPE(DataConverter.asString(items.get(13)));
					entry.setFRMMODE(DataConverter.asString(items.get(14)));
					entry.setFREPLENISHMODE(DataConverter.asString(items.get(15)));
					entry.setFRMLOC(DataConverter.asString(items.get(16)));
					entry.setFRMREASON_FNumber(DataConverter.asString(items.get(17)));
					entry.setFRMREASON_FName(DataConverter.asString(items.get(18)));
					entry.setFRemarks(DataConverter.asString(items.get(19)));
					entry.setFRequireOrgId_FNumber(DataConverter.asString(items.get(20)));
					entry.setFRequireOrgId_FName(DataConverter.asString(items.get(21)));
					entry.setFStockOrgId_FNumber(DataConverter.asString(items.get(22)));
					entry.setFStockOrgId_FName(DataConverter.asString(items.get(23)));
					entry.setFPURCHASEORGID_FNumber(DataConverter.asString(items.get(24)));
					entry.setFPURCHASEORGID_FName(DataConverter.asString(items.get(25)));
					entry.setFSettleTypeId_FNumber(DataConverter.asString(items.get(26)));
					entry.setFSettleTypeId_FName(DataConverter.asString(items.get(27)));
					entry.setFAPPDEPTID_FNumber(DataConverter.asString(items.get(28)));
					entry.setFAPPDEPTID_FName(DataConverter.asString(items.get(29)));
					
					// A new random id per entry, so loading the same line twice yields two
					// different FGuidID values.
					entry.setFGuidID(UUID.randomUUID().toString());
					entry.setFEntryID(DataConverter.asLong(items.get(30)));
					
					// The bill's own id and number are copied in as the source bill references.
					entry.setFSBillId(entry.getFID());
					entry.setFSrcBillNo(entry.getFBillNo());
					entry.setFMaterialId(DataConverter.asLong(items.get(31)));
					entry.setFMaterialId_FNumber(DataConverter.asString(items.get(32)));
					entry.setFMaterialId_FName(DataConverter.asString(items.get(33)));
					entry.setFMaterialId_FSpecification(DataConverter.asString(items.get(34)));
					entry.setFIsKFPeriod(DataConverter.asBoolean(items.get(36)));
					entry.setFIsSNManage(DataConverter.asBoolean(items.get(35)));
					entry.setFProduceDate("");
					entry.setFExpiryDate("");
					entry.setFIsBatchManage(DataConverter.asBoolean(items.get(37)));
					entry.setFLot(DataConverter.asLong(items.get(38)));
					entry.setFLot_Text(DataConverter.asString(items.get(39)));
					entry.setFMtoNo( DataConverter.asString(items.get(40)));
					entry.setFAuxPropId(DataConverter.asLong(items.get(41)));
					entry.setFIsAuxProp(AppUtils.isAuxPropMaterial(entry.getFMaterialId()));
					// An auxiliary property id of 0 or less means none, so the number and name are
					// set to empty strings instead of being looked up.
					if(entry.getFAuxPropId()>0L){
						final AuxPropResult apr = AppUtils.getAuxProp(entry.getFAuxPropId());
						entry.setFAuxPropId_FNumber(apr.getFAuxPropId_FNumber());
						entry.setFAuxPropId_FName(apr.getFAuxPropId_FName());
					}
					else{
						entry.setFAuxPropId_FNumber("");
						entry.setFAuxPropId_FName("");
					}				
					
					// Loaded entries start with a packing quantity of 1 and with stock and stock
					// location cleared to 0 and empty names.
					entry.setFPackingQty(1.0);
					entry.setFStockId(0L);
					entry.setFStockId_FNumber("");
					entry.setFStockId_FName("");
					entry.setFStockLocId(0L);
					entry.setFStockLocId_FNumber("");
					entry.setFStockLocId_FName("");
					
					// The base unit and unit fields are assigned from the row right after this
					// call, so those row values replace anything fillUnitInfo set in the same
					// fields.
					AppUtils.fillUnitInfo(entry);
					
					entry.setFBaseUnitId(DataConverter.asInt(items.get(42)));
					entry.setFBaseUnitId_FNumber(DataConverter.asString(items.get(43)));
					entry.setFBaseUnitId_FName(DataConverter.asString(items.get(44)));
					
					entry.setFUnitId(DataConverter.asLong(items.get(45)));
					entry.setFUnitId_FNumber(DataConverter.asString(items.get(46)));
					entry.setFUnitId_FName(DataConverter.asString(items.get(47)));
					
					// Only the open remainder is used: a base quantity of 10 with 4 already joined
					// gives 6. The remainder is then converted from the base unit into the line's
					// unit to become the must, all-must and current quantities.
					entry.setFBaseUnitQty(DataConverter.asDouble(items.get(48))-DataConverter.asDouble(items.get(49)));
					entry.setFMustQty(AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(), entry.getFBaseUnitQty().doubleValue(), entry.getFUnitId()));
					entry.setFAllMustQty(entry.getFMustQty());
					entry.setFQty(entry.getFMustQty());
					
					entry.setFREPLENISHQTY(DataConverter.asDouble(items.get(50)));
					// Caps the replenish quantity at the must quantity; for example, 8 with a must
					// quantity of 6 becomes 6. The same cap applies to FKEAPAMTQTY below.
					if(entry.getFREPLENISHQTY()>entry.getFMustQty()){
						entry.setFREPLENISHQTY(entry.getFMustQty());
					}
					
					entry.setFKEAPAMTQTY(DataConverter.asDouble(items.get(51)));
					if(entry.getFKEAPAMTQTY()>entry.getFMustQty()){
						entry.setFKEAPAMTQTY(entry.getFMustQty());
					}
					
					entry.setFPrice(DataConverter.asDouble(items.get(52)));
					entry.setFTaxPrice(DataConverter.asDouble(items.get(53)));
					
					entry.setTaxRate(DataConverter.asDouble(items.get(54)));
					entry.setFNote(DataConverter.asString(items.get(55)));
					datas.add(entry);
					
				}//end for
			}
			
			// Serialized only after every row has been mapped, so a failure partway through leaves
			// resultJson empty.
			this.resultJson = AppUtils.toJsonString(datas);
			
		} catch (Exception e) {
			return e;
		}
		
		return null;
	}

	@Override
	public void onPostExecute(Exception result) {
		
		super.onPostExecute(result);
		
		// Runs on the UI thread; result is null when the load succeeded.
		this.listener.onHttpResponse(this.requestId, this.resultJson, result);
	}

}
