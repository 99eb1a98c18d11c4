/*
 * Submits one defect record in two saves on a background thread. It parses the JSON string held in
 * detailId into a QMInspectEntry_FDefectDetail and saves a PAEZ_DefectDetail object built from it.
 * Only if that save succeeds does it save an update to the matching policy row of the inspection
 * bill. Both outcomes are merged into one WebServiceOptResult and serialized into resultJson.
 * onPostExecute then hands requestCode, resultJson and any caught exception to the callback on the
 * main thread.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.QMInspectEntry_FDefectDetail;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @描述: 缺陷录入
 *
 */
public final class DefectDetailSubmitTask extends AsyncTask<Void, Void, Exception> {
	/**
	 * Holds the defect detail as a JSON string rather than an id; doInBackground parses it as a
	 * QMInspectEntry_FDefectDetail.
	 */
	public final String detailId;
	public final HttpResponseListener callback;
	public final int requestCode;
	/**
	 * Stays empty unless doInBackground reaches the serialization step, so on an exception the
	 * callback gets an empty string together with the exception.
	 */
	public String resultJson = "";

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();
		try {
			// isReSend stays false and is passed to both saves below.
			Boolean isSuccess = false, isReSend = false;
			QMInspectEntry_FDefectDetail dd = AppUtils.parseJsonObject(this.detailId,
					QMInspectEntry_FDefectDetail.class);
			JSONObject json = new JSONObject();
			json.put("Creator", user.getUserCode());
			// The first save lists no update fields, whereas the second save names every key on
			// the path to the policy row it changes.
			json.put("NeedUpDateFields", new JSONArray());
			json.put("NeedReturnFields", new JSONArray());
			json.put("IsDeleteEntry", "false");
			json.put("SubSystemId", "");
			json.put("IsVerifyBaseDataField", "false");
			json.put("IsEntryBatchFill", "false");
			json.put("ValidateFlag", "true");
			// 业务对象数据对象
			JSONObject fmodel = new JSONObject();

			// 系统填充
			json.put("Model", fmodel);
			// Quantities are fixed at 1, so each call records a single defective unit, and the
			// note from the parsed detail becomes the defect memo.
			fmodel.put("FDetailID", 0);
			fmodel.put("FEntryID", dd.getFEntryID());
			fmodel.put("FDefectQty", 1);
			fmodel.put("FBaseDefectQty1", 1);
			fmodel.put("FDefectMemo", dd.getFNote());
			// 组织
			JSONObject o = new JSONObject();
			// Organization, material, serial, defect type, reason and result references are each
			// sent as an object keyed by FNumber, not by internal id.
			o.put("FNumber", dd.getFStockOrgId_FNumber());
			fmodel.put("FDOrgId", o);

			// 物料
			o = new JSONObject();
			o.put("FNumber", dd.getFMaterialId_FNumber());
			fmodel.put("FDMaterialId", o);

			// 序列号
			o = new JSONObject();
			o.put("FNumber", dd.getFSN());
			fmodel.put("FDSerialId", o);

			// 缺陷类型
			o = new JSONObject();
			o.put("FNumber", dd.getFDefectTypeId_FNumber());
			fmodel.put("FDefectTypeId", o);

			// 缺陷原因
			o = new JSONObject();
			o.put("FNumber", dd.getFDefectReasonId_FNumber());
			fmodel.put("FDefectReasonId", o);

			// 缺陷结果
			o = new JSONObject();
			o.put("FNumber", dd.getFDefectResultId_FNumber());
			fmodel.put("FDefectResultId", o);

			// 缺陷等级
			fmodel.put("FDefectLevel", dd.getFDefectLevel_FNumber());
			
			// The policy step runs only when this save reports success; otherwise this result
			// alone is serialized.
			WebServiceOptResult result = AppUtils.saveBillDefault("PAEZ_DefectDetail", json, false,
					isReSend, false);
			if (result.getSuccess()) {
				// 第二步 策略处理
				json = new JSONObject();
				json.put("Creator", user.getUserCode());
				// These keys trace the nesting of the update: bill FID, the FEntity row with
				// FEntryID, then the FPolicyDetail row with FDetailID and the policy fields set on
				// it.
				JSONArray keyss = new JSONArray();
				keyss.put("FID");
				keyss.put("FEntity");
				keyss.put("FEntryID");
				keyss.put("FPolicyDetail");
				keyss.put("FDetailID");
				keyss.put("FPolicyStatus");
				keyss.put("FUsePolicy");
				keyss.put("FIsDefectProcess");
				json.put("NeedUpDateFields", keyss);
				json.put("NeedReturnFields", new JSONArray());
				json.put("IsDeleteEntry", "false");
				json.put("SubSystemId", "");
				json.put("IsVerifyBaseDataField", "false");
				json.put("IsEntryBatchFill", "false");
				json.put("ValidateFlag", "true");

				// 业务对象数据对象
				JSONObject fmodelSave = new JSONObject();
				// 系统填充
				json.put("Model", fmodelSave);
				fmodelSave.put("FID", dd.getFID());
				JSONObject entities = new JSONObject();
				JSONArray entities_s = new JSONArray();
				fmodelSave.put("FEntity", entities_s);
				JSONObject e = new JSONObject();
				entities_s.put(e);
				e.put("FEntryID", dd.getFEntryID());
				JSONArray towlevels = new JSONArray();
				e.put("FPolicyDetail", towlevels);
				o = new JSONObject();
				towlevels.put(o);
				o.put("FDetailID", dd.getFDetailID());
				// FPolicyStatus is set to 2 for every submitted defect, whatever the defect
				// result.
				o.put("FPolicyStatus", "2");
				// Defect result number N selects usage decision G and sets the defect-process
				// flag; any other result selects E (see InspectDictionary.inspectStatusNames for
				// both labels).
				if (dd.getFDefectResultId_FNumber().equals("N")) {
					o.put("FUsePolicy", "G");
					o.put("FIsDefectProcess", true);
				} else {
					o.put("FUsePolicy", "E");
				}
				// The second save targets the inspection bill form from InspectDictionary.formId
				// rather than the defect detail form.
				WebServiceOptResult toResult = AppUtils.saveBillDefault(InspectDictionary.formId, json, false, isReSend, false);
				// The first result object is reused: it takes the second save's success flag and
				// gains its result, so a failed policy step reports failure even though the defect
				// record was saved.
				result.setSuccess(toResult.getSuccess());
				result.AddResult(toResult.getResult());
			}
			resultJson = AppUtils.toJsonString(result);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	public void onPostExecute(Exception result) {
		super.onPostExecute(result);
		callback.onHttpResponse(this.requestCode, this.resultJson, result);
	}

	/**
	 * InspectDictionary.submitDefectDetail passes requestCode before callback and swaps them into
	 * this order.
	 */
	public DefectDetailSubmitTask(String entries, HttpResponseListener callback, int requestCode) {
		this.detailId = entries;
		this.callback = callback;
		this.requestCode = requestCode;
	}

}
