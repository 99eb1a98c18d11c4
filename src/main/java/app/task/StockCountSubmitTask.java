/*
 * Parses the count header and its entries from JSON and builds a save request. The request has one
 * FBillEntry row per entry and nested FEntrySerial rows for any serial numbers. It is saved on the
 * stock-count form through AppUtils.saveBillDefault, and the returned messages are serialised into
 * result for the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.StockCountInput;
import com.hj.wms.model.StockCountInputEntry;
import com.hj.wms.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StockCountSubmitTask extends AsyncTask<Void, Void, Exception> {

	public final String inputJson;
	public final String entriesJson;
	public final HttpResponseListener listener;
	public final int requestId;
	public String result = "";

	public StockCountSubmitTask(String inputJson, String entriesJson,
			HttpResponseListener listener, int requestId) {
		this.inputJson = inputJson;
		this.entriesJson = entriesJson;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public Exception doInBackground(Void... params) {
		Exception exception = null;
		User curUser = WmsApplication.instance.getCurrentUser();
		try {
			// Both flags are passed unchanged to saveBillDefault below.
			boolean blnIsAutoSubmitAndAudit = false;
			boolean IgnoreWarning = false;

			StockCountInput model = (StockCountInput) AppUtils
					.parseJsonObject(inputJson, StockCountInput.class);
			List<StockCountInputEntry> models = AppUtils
					.parseJsonArray(entriesJson, StockCountInputEntry.class);

			JSONObject obj = new JSONObject();
			obj.put("Creator", curUser.getUserCode());

			// This list names the fields the save may write. It includes the entity keys
			// FBillEntry and FEntrySerial, so the nested rows are sent as well as their fields.
			JSONArray needFields = new JSONArray();
			needFields.put("FID");
			needFields.put("FBillEntry");
			needFields.put("FEntryID");
			needFields.put("FCountQty");
			needFields.put("FNote");
			needFields.put("FEntrySerial");
			needFields.put("FSerialNo");
			needFields.put("FStatus");
			needFields.put("FIsGain");
			needFields.put("FIsLoss");
			obj.put("NeedUpDateFields", needFields);

			JSONArray needReturnFields = new JSONArray();
			obj.put("NeedReturnFields", needReturnFields);

			// These options are sent as the strings "true" and "false", not as JSON booleans.
			obj.put("IsDeleteEntry", "false");
			obj.put("SubSystemId", "");
			obj.put("IsVerifyBaseDataField", "false");
			obj.put("IsEntryBatchFill", "false");
			obj.put("ValidateFlag", "true");

			JSONObject Modelobj = new JSONObject();
			obj.put("Model", Modelobj);

			Modelobj.put("FID", model.getFID());
			Modelobj.put("FBillNo", model.getFBillNo());

			JSONArray detailsArray = new JSONArray();
			Modelobj.put("FBillEntry", detailsArray);

			for (int i = 0; i <= models.size() - 1; i++) {
				JSONObject detail = new JSONObject();
				detailsArray.put(detail);

				detail.put("FEntryID", models.get(i).getFEntryID());
				// The counted quantity comes from the entry's getFQty value.
				detail.put("FCountQty", models.get(i).getFQty());
				detail.put("FNote", models.get(i).getFNote());
				// An entry with a null or empty serial list gets no FEntrySerial key at all.
				if (models.get(i).getListSN() != null
						&& models.get(i).getListSN().size() > 0) {
					JSONArray snArray = new JSONArray();
					detail.put("FEntrySerial", snArray);

					for (int j = 0; j <= models.get(i).getListSN().size() - 1; j++) {
						JSONObject snDetail = new JSONObject();
						snArray.put(snDetail);
						snDetail.put(
								"FDetailID",
								models.get(i).getListSN().get(j)
										.getFDetailID());
						snDetail.put("FSerialNo", models.get(i).getListSN()
								.get(j).getFSN());
						snDetail.put("FStatus", models.get(i).getListSN()
								.get(j).isFStatus());
						snDetail.put("FIsGain", models.get(i).getListSN()
								.get(j).isFIsGain());
						// FIsLoss is the negation of FStatus: a serial with status false is
						// reported as lost, and one with status true is not. FIsGain is copied
						// separately.
						snDetail.put("FIsLoss", !models.get(i).getListSN()
								.get(j).isFStatus());
					}
				}
			}

			Object messages = AppUtils.saveBillDefault(
					StockCountLauncher.stockCountFormId, obj,
					blnIsAutoSubmitAndAudit, IgnoreWarning, false);
			// The save reply is serialised as returned, so a server-side rejection reaches the
			// listener in result, not as an exception.
			result = AppUtils.toJsonString(messages);
		} catch (Exception ex) {
			exception = ex;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception error) {
		super.onPostExecute(error);
		listener.onHttpResponse(requestId, result, error);
	}
}
