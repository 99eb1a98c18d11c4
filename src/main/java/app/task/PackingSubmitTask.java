/*
 * Replaces a packing bill on the ERP server. It parses the packing header and its entries from
 * JSON, logs a new client in with the current user's decrypted password, and then un-audits and
 * deletes the bill by its number. It then saves a new bill under the same number, built row by row
 * from the entries. Each serial number attached to an entry becomes its own row with quantity 1.
 * If the login result type is not 1, nothing is changed on the server and the listener receives an
 * empty result with no exception.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Packing;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.barcode.DesCipher;
import app.callback.HttpResponseListener;
import app.http.ErpClient;
import app.json.AppUtils;

public final class PackingSubmitTask extends AsyncTask<Void, Void, Object> {
	public final String packingJson;
	public final String entryJson;
	public final HttpResponseListener callback;
	public final int requestCode;
	/**
	 * Stays "" when login does not succeed or an exception is thrown, so an empty result with a
	 * null exception means the save was skipped.
	 */
	public String result = "";

	@Override
	public Object doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();// get user info
		try {
			// init params
			Boolean autoAudit = false;
			Boolean autoSubmit = false;
			//get obj from Json
			Packing packing = AppUtils.parseJsonObject(packingJson, Packing.class);
			List<PackingEntry> listEntries = AppUtils.parseJsonArray(entryJson, PackingEntry.class);
			// The stored user password is encrypted. It is decrypted with the default key only for
			// this login call.
			String password= DesCipher.decrypt(user.getPassword(), DesCipher.DEFAULT_KEY);
			ErpClient client=new ErpClient(AppConfig.getServerUrl());
			// The login response is parsed as JSON, and only LoginResultType 1 proceeds. Any other
			// value skips the un-audit, delete and save, and still returns null as success.
			if(new JSONObject(client.login(user.getDBid(),user.getUserCode(), password,AppConfig.languageId)).getInt("LoginResultType") == 1) {
				// 先反审核
				client.unAudit(PackingListTasks.formId,"{\"CreateOrgId\":0,\"Numbers\":[\"" + packing.getFBillNo() + "\"]}");
				// 再删除-更新
				client.delete(PackingListTasks.formId,"{\"CreateOrgId\":0,\"Numbers\":[\"" + packing.getFBillNo() + "\"]}");
				//build Json object
				JSONObject jsonRoot = AppUtils.buildSaveParams(user);
				JSONObject jsonModel = new JSONObject();
				jsonRoot.put("Model", jsonModel);
				jsonModel.put("FID", 0);
				JSONObject jsonFID = new JSONObject();
				JSONObject jsonFStockOrg = new JSONObject();
				jsonFStockOrg.put("FNumber", user.getFUseOrgId_FNumber());
				jsonModel.put("FStockOrgId", jsonFStockOrg);
				jsonModel.put("FBillNo", packing.getFBillNo());
				jsonModel.put("FBOXSN", "");
				Date dateNow=new Date();
				jsonModel.put("FDate",DataConverter.currentDate());

				JSONArray jsonEntrys = new JSONArray();
				jsonModel.put("FEntity", jsonEntrys);

				for (int i = 0; i <= listEntries.size() - 1; i++) {
					BillEntryModel billEntryModel = listEntries.get(i);
					// Updates the entry's unit data in place before any of its fields are copied
					// into the row.
					AppUtils.fillUnitInfo(billEntryModel);
					JSONObject jsonEntry = new JSONObject();
					jsonEntrys.put(jsonEntry);
					jsonEntry.put("FEntryID", 0);
					JSONObject jsonFMaterialId = new JSONObject();
					jsonFMaterialId.put("FNumber", listEntries.get(i).getFMaterialId_FNumber());
					jsonEntry.put("FMaterialId", jsonFMaterialId);
					// The lot is sent only when its text has non-blank content. A null lot text
					// throws, and the catch then aborts the whole save.
					if (!(listEntries.get(i).getFLot_Text().trim().isEmpty())) {
						JSONObject jsonFLot = new JSONObject();
						jsonFLot.put("FNumber", listEntries.get(i).getFLot_Text());
						jsonEntry.put("FLot", jsonFLot);
					}
					// The auxiliary property is sent only for a positive id, built as a flex-field
					// object from the looked-up property.
					if(listEntries.get(i).getFAuxPropId() > 0) {
						jsonEntry.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(listEntries.get(i).getFAuxPropId()), "FAuxPropId"));
					}
					// For shelf-life managed materials, a blank produce date falls back to today.
					// The expiry date is sent only when present; it is not derived.
					if(listEntries.get(i).getFIsKFPeriod()) {
						String strProduceDate="";
						if (!(listEntries.get(i).getFProduceDate().trim().isEmpty())) {
							strProduceDate=listEntries.get(i).getFProduceDate();
						}else{
							strProduceDate=DataConverter.currentDate();
						}
						jsonEntry.put("FProduceDate", strProduceDate);
						if (!(listEntries.get(i).getFExpiryDate().trim().isEmpty())) {
							jsonEntry.put("FExpiryDate", listEntries.get(i).getFExpiryDate());
						}
					}
					// Both quantity fields take the entry quantity unconverted, and every row
					// counts as one package.
					jsonEntry.put("FQTY", listEntries.get(i).getFQty());
					jsonEntry.put("FBaseQty", listEntries.get(i).getFQty());
					jsonEntry.put("FSN", listEntries.get(i).getFSN());
					jsonEntry.put("FPackingQty", 1);
					jsonEntry.put("FNote", listEntries.get(i).getFNote());
					// 每个序列号一行：FSN 为序列号，数量 1
					for (int j = 0; j <= listEntries.get(i).getListSN().size() - 1; j++) {
						// The first serial reuses the entry row. Each later serial gets a copy
						// made by a string round trip, which is appended at once, so one entry's
						// rows stay adjacent. For example, an entry of quantity 3 with serials A,
						// B and C yields three rows of quantity 1 with FSN A, B and C. With no
						// serials the row keeps the entry quantity and its own FSN.
						JSONObject jsonSN = j == 0 ? jsonEntry : new JSONObject(jsonEntry.toString());
						if (j > 0) jsonEntrys.put(jsonSN);
						jsonSN.put("FQTY", 1);
						jsonSN.put("FBaseQty", 1);
						jsonSN.put("FSN", listEntries.get(i).getListSN().get(j).getFSN().toString());
					}
				}
				// Submit and audit follow the AppConfig flags. The save response is serialized
				// into result for the listener.
				result = AppUtils.toJsonString(AppUtils.saveBillDefault(PackingListTasks.formId, jsonRoot, AppConfig.autoSubmit, AppConfig.autoAudit, true));
			}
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

	public PackingSubmitTask(String packingJson, String entryJson, HttpResponseListener callback, int requestCode) {
		this.packingJson = packingJson;
		this.entryJson = entryJson;
		this.callback = callback;
		this.requestCode = requestCode;
	}


}
