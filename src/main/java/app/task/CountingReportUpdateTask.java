/*
 * Sends edits to an existing counting report on a background thread and reports the outcome to a
 * listener. doInBackground parses the stored report and entry JSON, builds a save request that
 * names the fields to update, and keeps the server reply as a JSON string in response.
 * onPostExecute then hands the request code, that reply and any caught exception to the listener
 * on the main thread.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.CountingReport;
import com.hj.wms.model.CountingReportEntry;
import com.hj.wms.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CountingReportUpdateTask
 * @Description: [更新盘点表]
 * 
 */
public final class CountingReportUpdateTask extends AsyncTask<Void, Void, Exception> {

	/**
	 * 盘点表实体
	 */
	public final String reportJson;

	/**
	 * 盘点表分录集合
	 */
	public final String entriesJson;

	/**
	 * 用于异步回调的接口
	 */
	public final HttpResponseListener callback;

	/**
	 * 回调请求码
	 */
	public final int requestCode;
	/**
	 * 返回的响应
	 */
	public String response = "";

	public CountingReportUpdateTask(String reportJson, String entriesJson, HttpResponseListener callback, final int requestCode) {
		super();
		this.reportJson = reportJson;
		this.entriesJson = entriesJson;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		// The user is fetched outside the try block, but its code is read inside it, so a null
		// user surfaces as the exception passed to the listener rather than a crash on this
		// thread.
		User user = WmsApplication.instance.getCurrentUser();
		final Boolean isAudit = false;// 是否审核
		final Boolean isSubmit = false;// 是否提交
		try {
			CountingReport reportEntity = AppUtils.parseJsonObject(reportJson, CountingReport.class);
			final List<CountingReportEntry> list = AppUtils.parseJsonArray(entriesJson, CountingReportEntry.class);

			JSONObject params2Save = new JSONObject();
			params2Save.put("Creator", user.getUserCode());
			// Apart from FID and FEntity, these names are exactly the keys written into each entry
			// object in the loop below, so the two lists stay in step.
			JSONArray NeedUpDateFields = new JSONArray();
			NeedUpDateFields.put("FID");
			NeedUpDateFields.put("FEntity");
			NeedUpDateFields.put("FEntryID");
			NeedUpDateFields.put("FInitQty");
			NeedUpDateFields.put("FInitUseDeptId");
			NeedUpDateFields.put("FInitUserId");
			NeedUpDateFields.put("FInitPositionId");
			NeedUpDateFields.put("FInitCheckerId");
			NeedUpDateFields.put("FInitDate");
			NeedUpDateFields.put("FIsReinventory");
			NeedUpDateFields.put("FReQty");	
			NeedUpDateFields.put("FReUseDeptId");
			NeedUpDateFields.put("FReUserId");
			NeedUpDateFields.put("FRePositionId");	
			NeedUpDateFields.put("FReCheckerId");
			NeedUpDateFields.put("FReDate");
			NeedUpDateFields.put("FIsDealPosition");
			NeedUpDateFields.put("FIsDealDept");
			NeedUpDateFields.put("FEntryDescription");

			params2Save.put("NeedUpDateFields", NeedUpDateFields);
			// 实体参数
			JSONObject paramModel = new JSONObject();
			params2Save.put("Model", paramModel);
			paramModel.put("FID", reportEntity.getFID());
			paramModel.put("FBillNo", reportEntity.getFBillNo());

			JSONObject id = new JSONObject();

			// 子实体，可以有多行
			JSONArray FENTITY = new JSONArray();
			paramModel.put("FEntity", FENTITY);
			// One JSON object per parsed entry, in list order; an empty list sends an empty
			// FEntity array. Each object is appended before it is filled, and later puts still
			// show because the array holds that same object.
			for (int f = 0; f <= list.size() - 1; f++) {
				JSONObject jsonEntryObject = new JSONObject();
				FENTITY.put(jsonEntryObject);

				jsonEntryObject.put("FEntryID", list.get(f).getFENTRYID());
				jsonEntryObject.put("FInitQty", list.get(f).getFInitQty()); // 盘点数量
				// Each reference field is sent as an object holding only its FNumber; id1 and id2
				// are re-created before each use, so no two fields share one object.
				JSONObject id1 = new JSONObject();
				id1.put("FNumber", list.get(f).getFInitUseDeptId_FNumber()); // 盘点部门
				jsonEntryObject.put("FInitUseDeptId", id1);
				id1 = new JSONObject();
				id1.put("FNumber", list.get(f).getFInitUserId_FNumber()); // 盘点员工
				jsonEntryObject.put("FInitUserId", id1);
				JSONObject id2 = new JSONObject();
				id2.put("FNumber", list.get(f).getFInitPositionId_FNumber()); // 盘点仓位
				jsonEntryObject.put("FInitPositionId", id2);
				id1 = new JSONObject();
				id1.put("FNumber", list.get(f).getFInitCheckerId_FNumber()); // 盘点复核人
				jsonEntryObject.put("FInitCheckerId", id1);
				jsonEntryObject.put("FInitDate", list.get(f).getFInitDate());// 盘点时间
				jsonEntryObject.put("FIsReinventory", list.get(f).getFIsReinventory());// 是否复盘
				jsonEntryObject.put("FReQty", list.get(f).getFReQty());// 复盘数量
				id1 = new JSONObject();
				id1.put("FNumber", list.get(f).getFReUseDeptId_FNumber()); // 复盘部门
				jsonEntryObject.put("FReUseDeptId", id1);
				id1 = new JSONObject();
				id1.put("FNumber", list.get(f).getFReUserId_FNumber()); // 复盘员工
				jsonEntryObject.put("FReUserId", id1);
				id2 = new JSONObject();
				id2.put("FNumber", list.get(f).getFRePositionId_FNumber()); // 复盘仓位
				jsonEntryObject.put("FRePositionId", id2);
				id1 = new JSONObject();
				id1.put("FNumber", list.get(f).getFReCheckerId_FNumber()); // 复盘复核人
				jsonEntryObject.put("FReCheckerId", id1);
				jsonEntryObject.put("FReDate", list.get(f).getFReDate());// 复盘时间
				jsonEntryObject.put("FIsDealPosition", list.get(f).getFIsDealPosition());// 是否处理仓位
				jsonEntryObject.put("FIsDealDept", list.get(f).getFIsDealDept());// 是否处理部门
				jsonEntryObject.put("FEntryDescription", list.get(f).getFEntryDescription());// 分录描述
			}
			// 更新盘点表
			response = AppUtils.toJsonString(AppUtils.saveBillDefault(CountingReportTasks.countingReportTable, params2Save, false, false, false));
		} catch (Exception e) {
			// Any failure in parsing or building the request ends the task here, and response
			// keeps its initial empty string.
			return e;
		}
		return null;
	}

	@Override
	public void onPostExecute(Exception r) {
		super.onPostExecute(r);
		// The listener always receives response, even when r is non-null, so r decides whether the
		// reply is usable.
		callback.onHttpResponse(requestCode, response, r);
	}

}
