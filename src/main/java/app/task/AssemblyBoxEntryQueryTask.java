/*
 * Loads one page of rows for a single assembly-box bill id through a bill query and maps each row
 * to an AssemblyBoxEntry. For each entry it then calls a server method with the entry's source
 * bill number and sums the returned packing quantities into the entry's quantity fields.
 * doInBackground runs off the UI thread and stores the list, serialized to JSON, in the result
 * field. onPostExecute then hands that string, any caught exception and requestId to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AssemblyBoxEntry;
import com.hj.wms.model.PackingEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *获得滚动条列表数据
 *
 */
public final class AssemblyBoxEntryQueryTask extends AsyncTask<Void, Void, Exception> {
	public final String billId;
	public final int pageNo;

	/**
	 * Set only at the end of a successful try, so on failure the listener gets an empty string
	 * together with a non-null exception.
	 */
	public String result = "";
	public final HttpResponseListener listener;
	public final int requestId;

	@Override
	public void onPostExecute(Exception result){
		super.onPostExecute(result);
		// this.result is the JSON text, while the parameter is the exception from doInBackground,
		// which is null on success.
		listener.onHttpResponse(requestId, this.result, result);
	}

	public AssemblyBoxEntryQueryTask(int pageNo, String billId,
						   HttpResponseListener listener, int requestId){
		this.pageNo = pageNo;
		this.billId = billId;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public Exception doInBackground(Void... params){
		Exception result = null;
		WmsApplication.instance.getCurrentUser();
		try{
			int limit = AppConfig.pageSize;
			// This is the zero-based start row: page 1 gives 0, and page 3 with a page size of 20
			// gives 40.
			int idx = (this.pageNo - 1) * limit;
			List<AssemblyBoxEntry> order = new ArrayList<AssemblyBoxEntry>();

			JSONObject q = new JSONObject();

			q.put("FormId", AssemblyBoxLauncher.assemblyBoxForm);

			// The order of these keys fixes the indexes read back below, from r.get(0) to
			// r.get(8), so adding or reordering keys means updating that mapping.
			q.put("FieldKeys","FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName " +
					",FCreatorId.FUserAccount,FCreatorId.FName " +
					",FEntity_FEntryID,FSourceBillNo ");
			StringBuilder wheresb = new StringBuilder();
			// quotes are doubled so the id stays inside the filter literal
			String safeBillId = this.billId == null ? null : this.billId.replace("'", "''");
			wheresb.append(" FID='"+safeBillId+"' ");

			q.put("FilterString", wheresb.toString());
			q.put("OrderString", "  ");
			q.put("StartRow", idx);
			q.put("Limit", limit);
			q.put("TopRowCount", 2000);

			List<List<Object>> rows = SessionManager.getClient().executeBillQuery(q.toString());
			if (rows != null) {
				for (List<Object> r : rows) {
					AssemblyBoxEntry hd = new AssemblyBoxEntry();
					hd.setFID(DataConverter.asInt(r.get(0)));
					hd.setFBillNo(DataConverter.asString(r.get(1)));
					hd.setFDate(DataConverter.formatDate(r.get(2)));
					hd.setFStockOrgId_FNumber(DataConverter.asString(r.get(3)));
					hd.setFStockOrgId_FName(DataConverter.asString(r.get(4)));
					// Index 5 holds FCreatorId.FUserAccount, and it is stored through
					// setFCreatorId_FNumber.
					hd.setFCreatorId_FNumber(DataConverter.asString(r.get(5)));
					hd.setFCreatorId_FName(DataConverter.asString(r.get(6)));
					hd.setFEntryID(DataConverter.asInt(r.get(7)));
					hd.setFSrcBillNo(DataConverter.asString(r.get(8)));

					order.add(hd);

				}
			}
			if (order.size()>0){
				for(AssemblyBoxEntry entry : order){
					// This makes one remote call per entry, in list order, and any failure aborts
					// the task so no rows are returned.
					String billinfo =  (String) SessionManager.getClient().execute(
							"K3CloudWmsAPI" +
									".AssemblyBoxServiceProxy.GetAssemblyBoxInfoForESM,K3CloudWmsAPI",
							new Object[] { entry.getFSrcBillNo()},String.class);
					List<PackingEntry> packingEntries = com.alibaba.fastjson.JSON.parseArray(billinfo, PackingEntry.class);
					// For example, packing lines of 2 and 3.5 sum to 5.5, which is written as the
					// all-must, must and actual quantity alike.
					double qty=0;
					for (PackingEntry packingEntry : packingEntries) {
						qty+=packingEntry.getFQty();
					}
					entry.setFAllMustQty(qty);
					entry.setFMustQty(qty);
					entry.setFQty(qty);
				}
			}

			this.result = AppUtils.toJsonString(order);
		}catch (Exception ex){
			// The exception is returned rather than thrown so that onPostExecute can deliver it to
			// the listener.
			result = ex;
		}
		return result;
	}
}
