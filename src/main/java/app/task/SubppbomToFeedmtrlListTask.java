/*
 * Fetches one page of subcontract BOM rows for the current user's organization, optionally
 * narrowed by a keyword, and returns them as a JSON list of Subppbom objects. doInBackground reads
 * the user, builds the bill query filter, maps each returned row by column position and stores the
 * serialized list in result. onPostExecute then gives the listener requestId, that string and any
 * exception.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 *获得滚动条列表数据
 *
 */
public final class SubppbomToFeedmtrlListTask extends AsyncTask<Void, Void, Exception> {
	public final String keyword;
	public final int pageNo;

	/**
	 * Stays empty when the query or mapping throws, so the listener receives an empty string with
	 * the exception.
	 */
	public String result = "";
	public final HttpResponseListener listener;
	public final int requestId;

	@Override
	public void onPostExecute(Exception result){
		super.onPostExecute(result);
		listener.onHttpResponse(requestId, this.result, result);
	}

	public SubppbomToFeedmtrlListTask(int pageNo, String keyword,
						   HttpResponseListener listener, int requestId){
		this.pageNo = pageNo;
		this.keyword = keyword;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public Exception doInBackground(Void... params){
		Exception result = null;
		// The user is read before the try block, and its organization id restricts the filter to
		// that organization.
		User u = WmsApplication.instance.getCurrentUser();
		try{
			int limit = AppConfig.pageSize;
			// This is the zero-based start row: page 2 with a page size of 20 starts at row 20.
			int idx = (this.pageNo - 1) * limit;
			List<Subppbom> order = new ArrayList<Subppbom>();

			JSONObject q = new JSONObject();

			q.put("FormId", SubTaskLauncher.ppBomType);

			// The order of these keys fixes the indexes 0 to 25 read back in the mapping loop
			// below, so both must change together.
			q.put("FieldKeys","FID,FBillNo,FCreateDate,FSubOrgId.FNumber,FSubOrgId.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification" +
					",FSupplierId,FSupplierId.FNumber,FSupplierId.FName  " +
					",FUnitID.FNumber,FUnitID.FName  " +
					",FQty,FSubReqType,FSubReqBillNO,FSubReqId,FSubReqEntryId,FReqSrc,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber " +
					",FEntity_FENTRYID" +
					",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName");
			StringBuilder wheresb = new StringBuilder();
			wheresb.append("  FDOCUMENTSTATUS = 'C' and FMaterialType != '2'  ");//审核
			wheresb.append(" and FReqStatus in ('3','5') ");
			//组织权限控制
			wheresb.append(" and  FSubOrgId='" + u.getFUseOrgId() + "' ");
			// An empty keyword adds no text filter. Otherwise the keyword is matched as a
			// substring of the bill number, material number, material name or request bill number;
			// for example, AB becomes like '%AB%'.
			if (!this.keyword.equals("")) {
				// quotes are doubled so the keyword stays inside the filter literal
				String safeKeyword = this.keyword.replace("'", "''");
				wheresb.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
				wheresb.append(" or FMaterialID.FNumber like '%" + safeKeyword + "%' ");
				wheresb.append(" or FMaterialID.FName like '%" + safeKeyword + "%' ");
				wheresb.append(" or FSubReqBillNO like '%" + safeKeyword + "%' ");
				wheresb.append(" ) ");
			}

			q.put("FilterString", wheresb.toString());
			// Newest FID first, so page 1 holds the highest ids.
			q.put("OrderString", " FID desc  ");
			q.put("StartRow", idx);
			q.put("Limit", limit);
			q.put("TopRowCount", 2000);

			List<List<Object>> rows = SessionManager.getClient().executeBillQuery(q.toString());
			if (rows != null) {
				for (List<Object> r : rows) {
					Subppbom hd = new Subppbom();
					hd.setFID(DataConverter.asInt(r.get(0)));
					hd.setFBillNo(DataConverter.asString(r.get(1)));
					hd.setFDate(DataConverter.formatDate(r.get(2)));
					hd.setFSubOrgId_FNumber(DataConverter.asString(r.get(3)));
					hd.setFSubOrgId_FName(DataConverter.asString(r.get(4)));
					hd.setFPMaterialID_FNumber(DataConverter.asString(r.get(5)));
					hd.setFPMaterialID_FName(DataConverter.asString(r.get(6)));
					hd.setFPMaterialID_FSpecification(DataConverter.asString(r.get(7)));

					hd.setFSupplierId(DataConverter.asInt(r.get(8)));
					hd.setFSupplierId_FNumber(DataConverter.asString(r.get(9)));
					hd.setFSupplierId_FName(DataConverter.asString(r.get(10)));
					hd.setFPUnitID_FNumber(DataConverter.asString(r.get(11)));
					hd.setFPUnitID_FName(DataConverter.asString(r.get(12)));
					hd.setFPQty(DataConverter.asDouble(r.get(13)));
					hd.setFSubReqType(DataConverter.asString(r.get(14)));
					hd.setFSubReqBillNO(DataConverter.asString(r.get(15)));
					hd.setFSubReqId(DataConverter.asString(r.get(16)));
					hd.setFSubReqEntryId(DataConverter.asString(r.get(17)));
					hd.setFReqSrc(DataConverter.asString(r.get(18)));
					hd.setFParentOwnerTypeId(DataConverter.asString(r.get(19)));
					hd.setFParentOwnerId(DataConverter.asString(r.get(20)));
					hd.setFParentOwnerId_FNumber(DataConverter.asString(r.get(21)));
					// Each row gets a fresh random GUID, so the same bill row loaded twice ends up
					// with different ids.
					hd.setFGuidID(UUID.randomUUID().toString() );

					// Indexes 22 to 25 are the entry id and the entry-level material id, number
					// and name.
					hd.setFEntryID(DataConverter.asInt(r.get(22)));
					hd.setFEntry_FMaterialId(DataConverter.asInt(r.get(23)));
					hd.setFEntry_FMaterialId_FNumber(DataConverter.asString(r.get(24)));
					hd.setFEntry_FMaterialId_FName(DataConverter.asString(r.get(25)));
					order.add(hd);
				}
			}
			this.result = AppUtils.toJsonString(order);
		}catch (Exception ex){
			// The exception is handed back through the return value so that onPostExecute can
			// report it.
			result = ex;
		}
		return result;
	}
}
