/*
 * Fetches one page of bill headers for the current user's organization on a background thread and
 * returns them as JSON. It builds a bill query with BillTaskLauncher's form id, a filter on
 * document status A or D and the user's org, an optional keyword match, and FID-descending order.
 * It then maps each row into a Prdppbom, keeping only the first row per bill number. onPostExecute
 * passes the JSON list and any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.net.SessionManager;
import app.json.AppUtils;

public final class TypedBillTask extends AsyncTask<Void, Void, Exception> {
	public final int pageIndex;
	public final String keyword;
	public final HttpResponseListener listener;
	public final int requestCode;
	public String result = "";

	public TypedBillTask(int pageIndex, String keyword,
			HttpResponseListener listener, int requestCode) {
		this.pageIndex = pageIndex;
		this.keyword = keyword;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();
		
		try {
			int limit = AppConfig.pageSize;
			// pageIndex is 1-based: with a page size of 20, page 3 starts at row (3-1)*20 = 40 and
			// page 1 starts at row 0.
			int startRow = (pageIndex - 1) * limit;
			List<Prdppbom> mySbillentrys = new ArrayList<Prdppbom>();
			JSONObject JsonQuery = new JSONObject();
			JsonQuery.put("FormId",BillTaskLauncher.formId);
			JsonQuery.put("FieldKeys", "FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName");
			StringBuilder filter = new StringBuilder();

			filter.append("  FDOCUMENTSTATUS in ( 'A','D' )  ");
			filter.append(" and  FPrdOrgId='"+user.getFUseOrgId()+"' ");

			// An empty keyword skips the match clause; otherwise the bill number, the org number
			// or the org name must contain it.
			if (!keyword.equals("")) {
				// 转义单引号，防止拼接进过滤条件
				String safeKeyword = keyword.replace("'", "''");
				filter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
				filter.append(" or FPrdOrgId.FNumber like '%" + safeKeyword + "%' ");
				filter.append(" or FPrdOrgId.FName like '%" + safeKeyword + "%' ");
				filter.append(" ) ");
			}
			JsonQuery.put("FilterString", filter.toString());
			JsonQuery.put("OrderString", " FID desc  ");
			JsonQuery.put("StartRow", startRow);
			JsonQuery.put("Limit", limit);
			JsonQuery.put("TopRowCount", 2000);
			List<List<Object>> ListQuery = SessionManager
					.getClient().executeBillQuery(JsonQuery.toString());
			Map<String, String> map = new HashMap<String, String>();
			if (ListQuery != null) {
				// Row positions follow the FieldKeys order: 0 FID, 1 bill number, 2 date, 3 and 4
				// org number and name, 5 creator account (stored as the creator number), 6 creator
				// name.
				for (List<Object> row : ListQuery) {
					Prdppbom ppbom = new Prdppbom();
					ppbom.setFID(DataConverter.asLong(row.get(0)));
					ppbom.setFBillNo(DataConverter.asString(row.get(1)));
					ppbom.setFDate(DataConverter
							.formatDate(row.get(2)));
					ppbom.setFPrdOrgId_FNumber(DataConverter.asString(row
							.get(3)));
					ppbom.setFPrdOrgId_FName(DataConverter.asString(row.get(4)));
					ppbom.setFCreatorId_FNumber(DataConverter.asString(row.get(5)));
					ppbom.setFCreatorId_FName(DataConverter.asString(row.get(6)));
					// The map acts as a seen-set keyed by bill number, so a bill that returns
					// several rows appears once, using its first row.
					if(!map.containsKey(ppbom.getFBillNo())){
						map.put(ppbom.getFBillNo(), ppbom.getFBillNo());
						mySbillentrys.add(ppbom);
					}
				}   
			}
			// A null query reply yields an empty JSON list rather than an error.
			result = AppUtils.toJsonString(mySbillentrys);
		} catch (Exception ex) {
			return ex;
		}

		return null;
	}

	@Override
	public void onPostExecute(Exception result) {
		super.onPostExecute(result);
		listener.onHttpResponse(requestCode, this.result, result);
	}
}
