/*
 * Runs a paged background query for assembly box bills in the current user's stock organization,
 * optionally narrowed to bill numbers containing a given substring. Each returned row becomes an
 * AssemblyBox, and only the first row per bill number is kept. The list is serialized into
 * resultJson, and onPostExecute passes it with requestCode to the listener on the UI thread. Any
 * exception raised while building or running the query is returned from doInBackground and handed
 * to the listener in place of a result.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AssemblyBox;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class AssemblyBoxQueryTask extends AsyncTask<Void, Void, Object> {
	public final int pageNo;
	public final String billNoFilter;
	public final HttpResponseListener callback;
	public final int requestCode;
	/**
	 * Written on the background thread and read in onPostExecute. It stays "" when an exception is
	 * thrown before serialization.
	 */
	public String resultJson = "";

	public AssemblyBoxQueryTask(int pageNo, String billNoFilter, HttpResponseListener callback, int requestCode) {
		this.pageNo = pageNo;
		this.billNoFilter = billNoFilter;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public Object doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();
		try {
			int pageSize = AppConfig.pageSize;
			// pageNo is 1-based. For example, pageNo 3 with a page size of 20 gives startRow (3 -
			// 1) * 20 = 40, so the query skips the first 40 rows.
			int startRow = (pageNo - 1) * pageSize;

			List<AssemblyBox> billModels = new ArrayList<AssemblyBox>();

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("FormId", AssemblyBoxLauncher.assemblyBoxForm);
			StringBuilder sbFieldKeys = new StringBuilder();
			// The order of these field keys fixes the column indexes read below: 0 FID, 1 bill
			// number, 2 date, 3 and 4 stock org number and name, 5 status, 6 to 8 creator id,
			// account and name. Reordering or inserting keys here requires shifting every
			// rowData.get index.
			sbFieldKeys.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName ")
					.append(",FDocumentStatus ")
					.append(",FCreatorId,FCreatorId.FUserAccount,FCreatorId.FName ");
			jsonParams.put("FieldKeys", sbFieldKeys.toString());
			StringBuilder sbFilterString = new StringBuilder();
			sbFilterString.append(" FStockOrgId='" + user.getFUseOrgId() + "' ");
			// An empty filter adds no bill-number clause, so the page covers every bill of the
			// organization. A null filter throws here, is caught, and reaches the listener as the
			// exception.
			if (!billNoFilter.equals("")) {
				// quotes are doubled so the input stays inside the literal
				sbFilterString.append(" and ( FBillNo like '%" + billNoFilter.replace("'", "''") + "%' ");
				sbFilterString.append(" ) ");
			}
			jsonParams.put("FilterString", sbFilterString.toString());
			jsonParams.put("OrderString", " FID desc  ");
			jsonParams.put("StartRow", startRow);
			jsonParams.put("Limit", pageSize);
			jsonParams.put("TopRowCount", 2000);
			List<List<Object>> records = SessionManager.getClient().executeBillQuery(jsonParams.toString());
			// Used only as a set of bill numbers already seen. Because rows arrive ordered by FID
			// descending, a duplicated bill number keeps the row with the highest FID, and later
			// rows with that number are dropped.
			Map<String,String> mapBillNo = new HashMap<String, String>();
			if (records != null) {
				for (List<Object> rowData : records) {
					AssemblyBox theBill = new AssemblyBox();
					theBill.setFID(DataConverter.asInt(rowData.get(0)));
					theBill.setFBillNo(DataConverter.asString(rowData.get(1)));
					theBill.setFDate(DataConverter.formatDate(rowData.get(2)));
					theBill.setFStockOrgId_FNumber(DataConverter.asString(rowData.get(3)));
					theBill.setFStockOrgId_FName(DataConverter.asString(rowData.get(4)));
					String strStatus= DataConverter.asString(rowData.get(5));
					// Status codes B, C and D map to the in-review, approved and re-review labels.
					// Any other code, including an empty string, shows the created label.
					theBill.setFDocumentStatus(strStatus.equals("B") ? "审核中" : strStatus.equals("C") ? "已审核" : strStatus.equals("D") ? "重新审核" : "创建");
					theBill.setFCreatorId(DataConverter.asInt(rowData.get(6)));
					theBill.setFCreatorId_FNumber(DataConverter.asString(rowData.get(7)));
					theBill.setFCreatorId_FName(DataConverter.asString(rowData.get(8)));
					if(!mapBillNo.containsKey(theBill.getFBillNo())) {
						mapBillNo.put(theBill.getFBillNo(),theBill.getFBillNo());
						billModels.add(theBill);
					}
				}
			}
			resultJson = AppUtils.toJsonString(billModels);
			// A null return means success. The result travels through resultJson, not through this
			// return value.
			return null;
		} catch (Exception ex) {
			return ex;
		}
	}

	@Override
	public void onPostExecute(Object obj) {
		// On success the null object casts to a null exception, so listeners tell success from
		// failure by checking whether ex is null.
		Exception ex = (Exception) obj;
		super.onPostExecute(ex);
		callback.onHttpResponse(requestCode, resultJson, ex);
	}
}
