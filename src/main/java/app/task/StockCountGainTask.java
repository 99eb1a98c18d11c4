/*
 * Builds a stock count gain save request from a header JSON and an entry-array JSON, and saves it
 * in the background. The header and entries are parsed into model objects first. Their values are
 * then copied into a nested Model object inside the base parameters returned by buildSaveParams.
 * The JSON form of the save call's return value goes into the shared result field, and
 * onPostExecute passes result and any exception to the listener on the main thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.StockCountGain;
import com.hj.wms.model.StockCountGainEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;

public final class StockCountGainTask extends AsyncTask<Void, Void, Exception> {

	public final String billJson;
	public final String entriesJson;
	public final HttpResponseListener listener;
	public final int reqCode;

	public String result = "";

	public StockCountGainTask(String billJson, String entriesJson, HttpResponseListener listener, int reqCode) {
		this.billJson = billJson;
		this.entriesJson = entriesJson;
		this.listener = listener;
		this.reqCode = reqCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();
		Exception exception = null;
		try {
			Boolean isAutoSubmit = false;
			Boolean isAutoAudit = false;
			// 通过json转换为实体
			StockCountGain gain = AppUtils.parseJsonObject(billJson, StockCountGain.class);// 单据头
			// A parse failure ends the task with that exception.
			List<StockCountGainEntry> liststockCountGainEntry = AppUtils.parseJsonArray(entriesJson,StockCountGainEntry.class);

			// Model is attached to data before it is filled. Later puts on Model still appear in
			// data because org.json stores the object reference.
			JSONObject data = AppUtils.buildSaveParams(user);
			JSONObject Model = new JSONObject();
			data.put("Model", Model);

			Model.put("FID", 0);

			JSONObject BillType = new JSONObject();
			BillType.put("FNumber", "PY01_SYS");
			Model.put("FBillTypeID", BillType);

			Model.put("FBillNo", "");

			Model.put("FBusinessType", "NORMAL");

			Model.put("FSourceType", "0");

			// The header's stock organisation number is reused as the stock organisation, the
			// header owner, and each entry's owner and keeper.
			JSONObject jStockOrg = new JSONObject();
			jStockOrg.put("FNumber", gain.getFStockOrgId_FNumber());
			Model.put("FStockOrgId", jStockOrg);

			Model.put("FOwnerTypeIdHead", "BD_OwnerOrg");
			JSONObject jOwnerIdHead = new JSONObject();
			jOwnerIdHead.put("FNumber", gain.getFStockOrgId_FNumber());
			Model.put("FOwnerIdHead", jOwnerIdHead);

			Date currentDate = new Date();
			Model.put("FDate", DataConverter.currentDate());

			JSONObject jBaseCurrId = new JSONObject();
			jBaseCurrId.put("FNumber", "PRE001");
			Model.put("FBaseCurrId", jBaseCurrId);

			Model.put("FNoteHead", gain.getFNote());

			JSONArray jBillEntry = new JSONArray();
			Model.put("FBillEntry", jBillEntry);
			// al is the last index, so the loop runs size times. For an empty entry list al is -1,
			// no rows are built, and FBillEntry is sent as an empty array.
			int al = liststockCountGainEntry.size() - 1;
			for (int row = 0; row <= al; row++) { // 循环所有的明细数据
				JSONObject jrow = new JSONObject();
				// The row is appended first and filled afterwards. This works because the array
				// holds a reference to jrow.
				jBillEntry.put(jrow);
				jrow.put("FEntryID", 0);
				StockCountGainEntry entry = liststockCountGainEntry.get(row);
				JSONObject jmaterialid = new JSONObject();
				jmaterialid.put("FNumber", entry.getFMaterialId_FNumber());
				jrow.put("FMaterialId", jmaterialid);
				// The lot is sent only when the lot text is non-blank.
				if (!entry.getFLot_Text().trim().isEmpty()) {
					JSONObject jlot = new JSONObject();
					jlot.put("FNumber", entry.getFLot_Text());
					jrow.put("FLot", jlot);
				}
				// The auxiliary property is included only for a positive id, and it is built from
				// the property that getAuxProp returns for that id.
				if (entry.getFAuxPropId() > 0) { // 辅助属性
					jrow.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entry.getFAuxPropId()),"FAuxPropId"));
				}
				// 生产日期/有效期至
				if (entry.getFIsKFPeriod()) {
					// Production and expiry dates are sent only for entries flagged by
					// getFIsKFPeriod, and a blank date is left out.
					if (!entry.getFProduceDate().trim().isEmpty()) {
						jrow.put("FProduceDate", entry.getFProduceDate());
					}
					if (!entry.getFExpiryDate().trim().isEmpty()) {
						jrow.put("FExpiryDate", entry.getFExpiryDate());
					}
				}
				JSONObject jbarunitid = new JSONObject();
				// The entry's unit is taken from the store unit number.
				jbarunitid.put("FNumber", entry.getFStoreUnitID_FNumber());
				jrow.put("FUnitID", jbarunitid);

				// 盘点仓库
				JSONObject jsstockid = new JSONObject();
				jsstockid.put("FNumber", entry.getFStockId_FNumber());
				jrow.put("FStockId", jsstockid);
				// The stock location is included only for a positive location id, and it is
				// resolved from both the stock id and the location id.
				if (entry.getFStockLocId() > 0) {// 仓位
					jrow.put("FStockLocId", AppUtils.buildFlexFieldJson(
							AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId()), "FStockLocId"));
				}
				jrow.put("FOwnerTypeId", "BD_OwnerOrg");
				JSONObject jcooerid = new JSONObject();
				jcooerid.put("FNumber", gain.getFStockOrgId_FNumber());
				jrow.put("FOwnerId", jcooerid);

				jrow.put("FKeeperTypeId", "BD_KeeperOrg");
				JSONObject jkeeperid = new JSONObject();
				jkeeperid.put("FNumber", gain.getFStockOrgId_FNumber());
				jrow.put("FKeeperId", jkeeperid);

				// The same quantity is written to both the count and the base count, with no unit
				// conversion.
				jrow.put("FCountQty", entry.getFQty());
				jrow.put("FBaseCountQty", entry.getFQty());

				jrow.put("Fnote", entry.getFNote());
				JSONObject jFStockStatusId = new JSONObject();
				jFStockStatusId.put("FNumber", "KCZT01_SYS");
				jrow.put("FStockStatusId", jFStockStatusId);

				jrow.put("FStockInFlag", false);

			}
			// The save uses the form id from StockCountGainSubmitter and the auto-submit and
			// auto-audit flags from AppConfig.
			result = AppUtils.toJsonString(AppUtils.saveBillDefault(StockCountGainSubmitter.formId, data,
					AppConfig.autoSubmit, AppConfig.autoAudit, true));

		} catch (Exception e) {
			// Parse errors, JSON build errors and save failures all end up here, leaving result as
			// "".
			exception = e;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		// The listener receives reqCode, the result string and the exception, which is null on
		// success.
		listener.onHttpResponse(reqCode, result, exception);
	}

}
