/*
 * Loads one page of an in-stock bill's lines on a background thread and hands them to a listener
 * as JSON. doInBackground builds a bill-query request from a fixed FieldKeys list and an FID
 * filter. It then turns each returned row into a PurchaseOrderEntry by column position and
 * serialises the list into responseText. onPostExecute passes requestCode, that text and any
 * exception to the callback on the UI thread.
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
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A raw AsyncTask: its result is the Exception on failure and null on success.
 */
public final class LoadInStockEntriesTask
  extends AsyncTask {

  public final int pageNo;

  public final String billId;
  
  public final HttpResponseListener callback;

  /**
   * Handed back unchanged to the callback, letting one listener tell several requests apart.
   */
  public final int requestCode;
  
  /**
   * Stays "" when anything fails, because it is assigned only after every row has been converted.
   */
  public  String responseText = "";

  public LoadInStockEntriesTask(final int pageNo, final String billId, final HttpResponseListener callback,
      final int requestCode) {
    this.pageNo = pageNo;
    this.billId = billId;
    this.callback = callback;
    this.requestCode = requestCode;

  }

  @Override
  public Object doInBackground(final Object[] p) {
    WmsApplication.instance.getCurrentUser();

    try {
      final int limit = AppConfig.pageSize;
      // Page numbers start at 1. For example, pageNo 3 with a page size of 20 gives StartRow 40,
      // and pageNo 1 gives 0.
      final int startRow = (pageNo - 1) * limit;
      List<PurchaseOrderEntry> results = new ArrayList<PurchaseOrderEntry>();

      final JSONObject requestJson = new JSONObject();
      
      requestJson.put("FormId", "STK_InStock");
      // Row values are read by position in this list, from FID at 0 to FExpPeriod at 36. Inserting
      // or reordering a key shifts every later index used in the loop below.
      requestJson.put("FieldKeys", "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName,FPurchaseOrgId.FNumber,FPurchaseOrgId.FName,"  
    		  			+ "FCreatorId.FUserAccount,FCreatorId.FName "
    		  			+",FInStockEntry_FEntryID,FSrcBillNo"
    		  			+",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
    		  			+ ",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage"
    		  			+ ",FLot,FLot_Text,FMtoNo,FAuxPropId "
    		  			+ ",FProduceDate,FExpiryDate"
    		  			+ ",FMustQty,FRealQty,FPrice,FTaxPrice"
    		  			+ ",FUnitId,FUnitId.FNumber,FUnitId.FName"
    		  			+ ",FNote"
    		  			+ ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId "
    		  			+ ",FMaterialId.FExpUnit,FMaterialId.FExpPeriod");

      
      // single quotes are doubled so the id cannot break out of the filter literal
      final String where = "  FID = '" + String.valueOf(billId).replace("'", "''") + "' ";
      requestJson.put("FilterString", "" + where);
      requestJson.put("OrderString", " ");
      requestJson.put("StartRow", startRow);
      requestJson.put("Limit", limit);
      requestJson.put("TopRowCount", 2000);

      // A null response leaves the list empty, and it is still serialised and reported as a
      // success.
      final List<List<Object>> response = SessionManager.getClient().executeBillQuery(requestJson.toString());
      final Map<String, String> cache = new HashMap<String, String>();
  	  
      
      
      if (response != null) {
        for (final List<Object> r : response) {
        	PurchaseOrderEntry orderEntry=new PurchaseOrderEntry();
        	
        	orderEntry.setFID(DataConverter.asInt(r.get(0)));
        	orderEntry.setFBillNo(DataConverter.asString(r.get(1)));
        	orderEntry.setFDate(DataConverter.formatDate(r.get(2)));
        	orderEntry.setFSupplierId_FNumber(DataConverter.asString(r.get(3)));
        	orderEntry.setFSupplierId_FName(DataConverter.asString(r.get(4)));

        	orderEntry.setFPurchaseOrgId_FNumber(DataConverter.asString(r.get(5)));
        	orderEntry.setFPurchaseOrgId_FName(DataConverter.asString(r.get(6)));
			// Columns 7 and 8 hold the creator's account and name; they fill the purchaser fields.
			orderEntry.setFPurchaserId_FNumber(DataConverter.asString(r.get(7)));
			orderEntry.setFPurchaserId_FName(DataConverter.asString(r.get(8)));

			orderEntry.setFStockOrgId_FNumber(orderEntry.getFPurchaseOrgId_FNumber());
			orderEntry.setFStockOrgId_FName(orderEntry.getFPurchaseOrgId_FName());

			// A fresh random GUID is made for each row, so loading the same bill twice gives
			// different FGuidID values.
			orderEntry.setFGuidID(UUID.randomUUID().toString());
			orderEntry.setFEntryID(DataConverter.asInt(r.get(9)));
			// The bill's own entry id, number and FID also fill FPOORDERENTRYID, FPOORDERNO and
			// FSBillId. The entry id is narrowed to int here.
			orderEntry.setFPOORDERENTRYID((int)orderEntry.getFEntryID());
			orderEntry.setFPOORDERNO(orderEntry.getFBillNo());
			orderEntry.setFSBillId(orderEntry.getFID());
			orderEntry.setFSrcBillNo(DataConverter.asString(r.get(10)));

			orderEntry.setFMaterialId(DataConverter.asInt(r.get(11)));
			orderEntry.setFMaterialId_FNumber(DataConverter.asString(r.get(12)));
			orderEntry.setFMaterialId_FName(DataConverter.asString(r.get(13)));

			orderEntry.setFMaterialId_FSpecification(DataConverter.asString(r.get(14)));
			orderEntry.setFIsKFPeriod(DataConverter.asBoolean(r.get(15)));
			orderEntry.setFIsBatchManage(DataConverter.asBoolean(r.get(16)));
			orderEntry.setFLot(DataConverter.asInt(r.get(17)));
			orderEntry.setFLot_Text(DataConverter.asString(r.get(18)));
			orderEntry.setFMtoNo(DataConverter.asString(r.get(19)));
			orderEntry.setFAuxPropId(DataConverter.asInt(r.get(20)));
				// Auxiliary-property names are looked up one row at a time, and only for an id
				// above zero. Otherwise both names are set to "".
				if(orderEntry.getFAuxPropId()>0)
				{
					AuxPropResult rep = AppUtils.getAuxProp(orderEntry.getFAuxPropId());
					orderEntry.setFAuxPropId_FNumber(rep.getFAuxPropId_FNumber());
					orderEntry.setFAuxPropId_FName(rep.getFAuxPropId_FName());
				}
				else {
					orderEntry.setFAuxPropId_FNumber("");
					orderEntry.setFAuxPropId_FName("");
				}
			orderEntry.setFPackingQty(1d);
			orderEntry.setFProduceDate(DataConverter.formatDate(r.get(21)));
			orderEntry.setFExpiryDate(DataConverter.formatDate(r.get(22)));

			orderEntry.setFMustQty(DataConverter.asDouble(r.get(23)));
			// FAllMustQty starts equal to FMustQty, and FQty takes the FRealQty column.
			orderEntry.setFAllMustQty(orderEntry.getFMustQty());
			orderEntry.setFQty(DataConverter.asDouble(r.get(24)));
			orderEntry.setFPrice(DataConverter.asDouble(r.get(25)));
			orderEntry.setFTaxPrice(DataConverter.asDouble(r.get(26)));

			orderEntry.setFUnitId(DataConverter.asInt(r.get(27)));
			orderEntry.setFUnitId_FNumber(DataConverter.asString(r.get(28)));
			orderEntry.setFUnitId_FName(DataConverter.asString(r.get(29)));


				orderEntry.setFNote(DataConverter.asString(r.get(30)));

			orderEntry.setFStockId(DataConverter.asInt(r.get(31)));
			orderEntry.setFStockId_FNumber(DataConverter.asString(r.get(32)));
			orderEntry.setFStockId_FName(DataConverter.asString(r.get(33)));

				orderEntry.setFStockLocId(DataConverter.asInt(r.get(34)));
			orderEntry.setFStockLocId_FNumber("");
			orderEntry.setFStockLocId_FName("");
			boolean fIsOpenLocation=false;
			// Only a location id above zero triggers the name lookup and sets the open-location
			// flag. The item rows use the same test to add the location to their stock line.
			if(orderEntry.getFStockLocId()>0)
			{
				StockLocResult rep = AppUtils.getStockLoc(orderEntry.getFStockId(),orderEntry.getFStockLocId());
				orderEntry.setFStockLocId_FNumber(rep.getFStockLocId_FNumber());
				orderEntry.setFStockLocId_FName(rep.getFStockLocId_FName());
				fIsOpenLocation=true;
			}
			orderEntry.setFIsOpenLocation(fIsOpenLocation);

   			orderEntry.setFExpUnit(DataConverter.asString(r.get(35)));
   			orderEntry.setFExpPeriod(DataConverter.asInt(r.get(36)));
			results.add(orderEntry);
        }
      }
      
      responseText = AppUtils.toJsonString(results);
      
    } catch (final Exception ex) {
      // Any failure, including JSON, query or lookup errors, is returned rather than thrown. Rows
      // already converted are dropped.
      return ex;
    }

    // A null result tells onPostExecute that the load succeeded.
    return null;
  }

  @Override
	public void onPostExecute(Object result) {
	   Exception ex = (Exception) result;
		super.onPostExecute(ex);
		// callback is used without a null check, so the constructor must be given a non-null
		// listener. ex is null on success.
		callback.onHttpResponse(requestCode,responseText,ex);
	}

    
}
