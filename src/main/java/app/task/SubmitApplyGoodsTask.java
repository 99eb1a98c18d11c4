/*
 * Builds a save request for a goods application bill from two JSON strings, a header and its entry
 * lines, and saves it through AppUtils.saveBillDefault. The save is submitted when
 * AppConfig.autoSubmit is set. The server response is returned to a listener as a JSON string,
 * together with the request code and any exception caught while building or saving.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SCMSApplyGools;
import com.hj.wms.model.SCMSApplyGoolsEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubmitApplyGoodsTask  extends AsyncTask<Void, Void, Exception> {
	
	/**
	 * Parsed into SCMSApplyGools; only its stock organisation number is read.
	 */
	public final String goodsJson;
	/**
	 * Parsed as a JSON array of SCMSApplyGoolsEntry; each element becomes one line of the bill.
	 */
	public final String entriesJson;

	public String result = "";
	public final HttpResponseListener listener;
	public final int requestCode;
	
	public SubmitApplyGoodsTask(String goodsJson, String entriesJson, HttpResponseListener listener
			, int requestCode) 
	{
		
		this.goodsJson = goodsJson;
		
		this.entriesJson = entriesJson;
		
		this.listener = listener;
		this.requestCode = requestCode;
		
	}

	@Override
	public Exception doInBackground(Void... params) {
		
		Exception exception = null;		
				
		User loginUser = WmsApplication.instance.getCurrentUser();
		
		try {
			
			    Boolean IsDeleteEntry = false;
	            Boolean IsVerifyBaseDataField = false;
			
			SCMSApplyGools bill = (SCMSApplyGools) AppUtils.parseJsonObject(goodsJson, SCMSApplyGools.class);
			List<SCMSApplyGoolsEntry> entries = AppUtils.parseJsonArray(entriesJson, SCMSApplyGoolsEntry.class);
			
			
			JSONObject billJson = new JSONObject();
			// The current user's code is sent as the creator of the saved bill.
			billJson.put("Creator", loginUser.getUserCode());
			billJson.put("NeedUpDateFields", new JSONArray());
			billJson.put("NeedReturnFields", new JSONArray());
			billJson.put("IsDeleteEntry", "false");
			billJson.put("SubSystemId", "");
			billJson.put("IsVerifyBaseDataField", "false");
			billJson.put("IsEntryBatchFill", "false");
			billJson.put("ValidateFlag", "true");
			
			JSONObject model = new JSONObject();
			billJson.put("Model", model);
			model.put("FID", 0);
			
			JSONObject jsonObject = new JSONObject();
			
			// The header's one stock organisation number is used for the application, receiving
			// and dispatching organisations alike.
			JSONObject modelChid1 = new JSONObject();//表头申领组织FApplicationOrgId
			modelChid1.put("FNumber", bill.getFStockOrgId_FNumber());			
			model.put("FApplicationOrgId", modelChid1);
			
			JSONObject modelChid2 = new JSONObject();//表头调入组织FReceiveOrgId
			modelChid2.put("FNumber", bill.getFStockOrgId_FNumber());
			model.put("FReceiveOrgId", modelChid2);
			
			JSONObject modelChid3 = new JSONObject();// 表头调出组织FDispatchOrgId
			modelChid3.put("FNumber", bill.getFStockOrgId_FNumber());
			model.put("FDispatchOrgId", modelChid3);
			
			JSONObject modelChid4 = new JSONObject();//表头单据类型
			modelChid4.put("FNumber", "YH01_JGLYHSQ");// 单据类型
			model.put("FBillTypeID", modelChid4);
			
			model.put("FBillNo", "");
			
			new Date();
			model.put("FAppDate", DataConverter.currentDate());//单据日
			new Date();
			model.put("FApplyDateAdv", DataConverter.currentDate());//申请日期
			
			
			JSONObject currencyJSONObject = new JSONObject();
			currencyJSONObject.put("FNumber", "PRE001");
			
			// The same currency object is put under two keys, so both fields carry the same
			// number.
			model.put("FCurrencyId", currencyJSONObject);
			model.put("FCurrencyIdBase", currencyJSONObject);

			
			JSONArray jsonArrayEntry = new JSONArray();
			model.put("FEntity", jsonArrayEntry);
			
			// Walks every entry in order; an empty entries list leaves FEntity as an empty array.
			for(int i=0 ; i<=entries.size()-1;i++){
			JSONObject entryjson = new JSONObject();
			jsonArrayEntry.put(entryjson);
			
			entryjson.put("FEntryID", 0);
			
			
			JSONObject modelChid5 = new JSONObject();
			modelChid5.put("FNumber", entries.get(i).getFMaterialId_FNumber());
			entryjson.put("FMaterialId", modelChid5);
			// The one entry quantity fills the requested, approved and base applied quantities, so
			// all three are always equal.
			entryjson.put("FReqQty", entries.get(i).getFQty());//申领数量
			entryjson.put("FApproveQty", entries.get(i).getFQty());//调出数量
			entryjson.put("FApplyBaseQty", entries.get(i).getFQty());//调出基本数量
			entryjson.put("FEntryNote", entries.get(i).getFNote());//详细备注FEntryNote
			entryjson.put("FArrivalDate", entries.get(i).getFArrivalDate());//要求交货日期
			
			}
		
		 	
		 	// The form id comes from ApplyGoodsLauncher. The save result is serialised so the
		 	// listener always gets a string.
		 	result = AppUtils.toJsonString(AppUtils.saveBillDefault(ApplyGoodsLauncher.formId
		 			, billJson, AppConfig.autoSubmit, false, false));
 		 			
		}  
		catch (Exception e) 
		{
			exception = e;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception e) {
		 
		super.onPostExecute(e);		
		
		// result is still "" when an exception was caught before the save returned.
		listener.onHttpResponse(this.requestCode, result, e);
		
	}
	
	
	
}
