/*
 * Loads one page of operation-planning rows for the current user's production organization in a
 * background AsyncTask and returns them as a JSON string. doInBackground builds a bill-query
 * request (form, field list, filter, order, paging) and runs it through SessionManager's client.
 * It maps each returned row by column position into an OperationReport, keeps one entry per bill
 * number and serializes the list into resultJson. onPostExecute then runs on the UI thread and
 * passes requestId, resultJson and any caught exception to the listener, so callers see results
 * only through that callback.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.OperationReport;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class OperationReportLoadTask extends AsyncTask<Void,Void,Exception> {

	public final int page;
	public final String keyword;
	/**
	 * Holds the serialized result, but only once doInBackground reaches its last step; on any
	 * failure the listener receives this empty string together with the exception.
	 */
	public String resultJson = "";
	public final HttpResponseListener listener;
	/**
	 * Passed back to the listener unchanged, so a caller running several loads can tell which
	 * response belongs to which request.
	 */
	public final int requestId;
	
	public OperationReportLoadTask(int page,String keyword,HttpResponseListener listener,int requestId) {
		this.page = page; 
		this.keyword = keyword;
		this.listener = listener;
		this.requestId = requestId;
	}
	
	// Doubles single quotes so the value cannot break out of the quoted filter literal
	private static String escapeFilterValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Runs off the UI thread and never throws. A missing current user or a null keyword raises a
	 * NullPointerException inside the try, and that exception is returned as the result like any
	 * other failure.
	 */
	@Override
	public Exception doInBackground(Void... params) {
		
		final User loginer = WmsApplication.instance.getCurrentUser();
		
		try {
			final int page_size = 200;
			// Pages are 1-based with 200 rows each: page 1 starts at row 0, and page 3 starts at
			// 200 × 2 = 400.
			int start = page_size*(page-1);
			
			List<OperationReport> datas = new ArrayList<OperationReport>();
			
			JSONObject jo = new JSONObject();
			// The order of these keys fixes the column positions read below, from index 0 for FID
			// up to index 37 for FIsStoreInPoint. Adding, removing or reordering a key shifts
			// every later index in the mapping.
			jo.put("FormId", ProductionTasks.opPlanningFormId);
			jo.put("FieldKeys", "FID,FBillNo,FProOrgId.FNumber,FProOrgId.FName,FProDepartmentId.FNumber,FProDepartmentId.FName,FProductId,FProductId.FNumber,FProductId.FName "+
					",FRouteId.FNumber,FRouteId.FName,FMONumber,FMOQty "+
					",FEntity_FEntryID,FSeqNumber,FSeqName,FSeqType "+
					",FSubEntity_FDetailID,FOperNumber,FProcessOrgId.FNumber,FProcessOrgId.FName,FWorkCenterId.FNumber,FWorkCenterId.FName "+
					",FDepartmentId.FNumber,FDepartmentId.FName,FProcessId.FNumber,FProcessId.FName "+
					",FOperDescription,FOptCtrlCodeId.FNumber,FOptCtrlCodeId.FName,FIsOutSrc,FOperQty "+
					",FOperUnitId.FNumber,FOperUnitId.FName,FOperPlanStartTime,FOperPlanFinishTime "+
					",FIsFirstOper,FIsStoreInPoint ");
			
			StringBuilder filter = new StringBuilder();
			// Every query keeps only rows with status 'C', cancel status 'A', FMOIsSuspend '0',
			// FIsOutSrc 0 and operation status 3, 4 or 5. It is then limited to the logged-in
			// user's organization id.
			filter.append("  FDOCUMENTSTATUS = 'C' and FCancelStatus='A'  and FMOIsSuspend='0' and FIsOutSrc=0 and FOperStatus in ('3','4','5')  ");
			filter.append(" and  FProOrgId='"+loginer.getFUseOrgId()+"' ");
			// An empty keyword skips text matching. Otherwise the keyword is matched as a
			// substring of FBillNo or FMONumber, and the parentheses keep the "or" from loosening
			// the conditions above.
			if(!keyword.equals("")){
				filter.append(" and ( FBillNo like '%"+escapeFilterValue(this.keyword)+"%' ");
				filter.append(" or FMONumber like '%"+escapeFilterValue(this.keyword)+"%' ");
				filter.append(" ) ");
			}
			
			jo.put("FilterString", filter.toString());
			// Sorts by bill number descending, then sequence and operation number ascending, so
			// the first row met for a bill is its lowest sequence and operation. That is the row
			// the de-duplication below keeps.
			jo.put("OrderString", "FBillNo desc,FSeqNumber,FOperNumber  ");
			jo.put("StartRow", start);
			jo.put("Limit", page_size);
			jo.put("TopRowCount", 2000);
			
			// A null result counts as no rows and leaves the list empty.
			List<List<Object>> rows = SessionManager.getClient().executeBillQuery(jo.toString());
			// Tracks bill numbers already taken within this page only, so a bill whose rows span
			// two pages can appear once on each page.
			Map<String,String> keys = new HashMap<String,String>();
			if(rows != null){
				for(List<Object> items : rows){
					
					OperationReport entry = new OperationReport();
					entry.setFID(DataConverter.asLong(items.get(0)));
					entry.setFBillNo(DataConverter.asString(items.get(1)));
					
					entry.setFProOrgId_FNumber(DataConverter.asString(items.get(2)));
					entry.setFProOrgId_FName(DataConverter.asString(items.get(3)));
					
					entry.setFProDepartmentId_FNumber(DataConverter.asString(items.get(4)));
					entry.setFProDepartmentId_FName(DataConverter.asString(items.get(5)));
					
					entry.setFProductId(DataConverter.asInt(items.get(6)));
					entry.setFProductId_FNumber(DataConverter.asString(items.get(7)));
					entry.setFProductId_FName(DataConverter.asString(items.get(8)));
										
					entry.setFRouteId_FNumber(DataConverter.asString(items.get(9)));
					entry.setFRouteId_FName(DataConverter.asString(items.get(10)));
					
					entry.setFMONumber(DataConverter.asString(items.get(11)));
					entry.setFMOQty(DataConverter.asDouble(items.get(12)));
					
					entry.setFEntryID(DataConverter.asLong(items.get(13)));
					entry.setFSeqNumber(DataConverter.asInt(items.get(14)));
					entry.setFSeqName(DataConverter.asString(items.get(15)));
					entry.setFSeqType(DataConverter.asString(items.get(16)));
					
					entry.setFDetailID(DataConverter.asLong(items.get(17)));
					entry.setFOperNumber(DataConverter.asLong(items.get(18)));
					
					entry.setFProcessOrgId_FNumber(DataConverter.asString(items.get(19)));
					entry.setFProcessOrgId_FName(DataConverter.asString(items.get(20)));
					
					entry.setFWorkCenterId_FNumber(DataConverter.asString(items.get(21)));
					entry.setFWorkCenterId_FName(DataConverter.asString(items.get(22)));
					
					entry.setFDepartmentId_FNumber(DataConverter.asString(items.get(23)));
					entry.setFDepartmentId_FName(DataConverter.asString(items.get(24)));
					
					entry.setFProcessId_FNumber(DataConverter.asString(items.get(25)));
					entry.setFProcessId_FName(DataConverter.asString(items.get(26)));
					
					entry.setFOperDescription(DataConverter.asString(items.get(27)));
					entry.setFOptCtrlCodeId_FNumber(DataConverter.asString(items.get(28)));
					entry.setFOptCtrlCodeId_FName(DataConverter.asString(items.get(29)));
					entry.setFIsOutSrc(DataConverter.asBoolean(items.get(30)));
					entry.setFOperQty(DataConverter.asDouble(items.get(31)));
					
					entry.setFOperUnitId_FNumber(DataConverter.asString(items.get(32)));
					entry.setFOperUnitId_FName(DataConverter.asString(items.get(33)));
					
					entry.setFOperPlanStartTime(DataConverter.formatDate(items.get(34)));
					entry.setFOperPlanFinishTime(DataConverter.formatDate(items.get(35)));
					
					entry.setFIsFirstOper(DataConverter.asBoolean(items.get(36)));
					entry.setFIsStoreInPoint(DataConverter.asBoolean(items.get(37)));
					
					// Keeps the first row for each FBillNo and drops that bill's later operation
					// rows, so the list holds one entry per bill.
					if(!keys.containsKey(entry.getFBillNo())){
						keys.put(entry.getFBillNo(),entry.getFBillNo());
						datas.add(entry);
					}
				}//end for
			}
			
			this.resultJson = AppUtils.toJsonString(datas);
			
		} catch (Exception e) {
			// The exception becomes the result passed to onPostExecute, and resultJson keeps the
			// value it had.
			return e;
		}
		
		return null;
	}

	@Override
	public void onPostExecute(Exception result) {
		
		super.onPostExecute(result);
		
		// Runs on the UI thread; result is null on success.
		this.listener.onHttpResponse(this.requestId, this.resultJson, result);
	}

}
