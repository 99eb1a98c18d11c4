/*
 * Lists one page of rows from bills of form TransferTasks.transferApplyFormId that still have
 * quantity to transfer out, limited to the current user's stock organization and optionally
 * narrowed by a keyword. The query runs once through executeBillQuery on a background thread. Each
 * row is mapped by column position into a TransferOut with a fresh GUID and a display name for its
 * transfer direction. onPostExecute passes requestCode, resultJson and any exception to the
 * callback; after an exception resultJson stays empty.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 调拨申请单据加载任务
 */
public final class TransferApplyToTransferOutListTask extends AsyncTask<Void, Void, Exception> {
	/**
	 * pageNo is 1-based: page 1 starts at row 0.
	 */
	public final int pageNo, requestCode;
	public final String keyword;
	public final HttpResponseListener callback;
	public String resultJson = "";

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();
		try {
			// Example: pageNo 2 with a page size of 20 gives startRow 20.
			int numPerPage = AppConfig.pageSize, startRow = (pageNo - 1) * numPerPage;
			List<TransferOut> entities = new ArrayList<TransferOut>();
			JSONObject json = new JSONObject();
			json.put("FormId", TransferTasks.transferApplyFormId);
			StringBuilder strBld = new StringBuilder();
			// Column order: 0 FID, 1 FBillNo, 2 FDate, 3-4 stock organization, 5 FTRANSTYPE, 6
			// FBusinessType, 7 FRemarks, 8 FEntity_FEntryID, 9-11 material, 12-14 receiving
			// organization; the mapping below reads these indexes.
			strBld.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName ");
			strBld.append(",FTRANSTYPE,FBusinessType,FRemarks ");
			strBld.append(",FEntity_FEntryID");
			strBld.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
			strBld.append(",FStockOrgInId,FStockOrgInId.FNumber,FStockOrgInId.FName");
			json.put("FieldKeys", strBld.toString());
			json.put("FieldKeys", strBld.toString());
			// The filter requires document status C and the close, business-end and business-close
			// flags set to A. It also requires a positive open quantity, FBASEQTY -
			// FNOTransOutReBaseQty + FRETransOutBaseQty + FNOTransInLoBaseQty (e.g. 10 - 4 + 1 + 0
			// = 7), one fixed bill type with owner type BD_OwnerOrg, the user's stock
			// organization, and a material counterpart sharing FMASTERID in that organization.
			strBld = new StringBuilder();


			// 状态
			strBld.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FBusinessEnd='A' and FBusinessClose='A' ");
			// 可下推数量大于零
			strBld.append(" and ( FBASEQTY  -  FNOTransOutReBaseQty  +  FRETransOutBaseQty  + FNOTransInLoBaseQty ) > 0  ");
			

			// 单据类别
			strBld.append(" and  FBillTypeID='59c46b1074cd1d' and FOwnerTypeIdHead ='BD_OwnerOrg' ");
			// 组织
			strBld.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
			// 可用组织
			strBld.append(" and   EXISTS (SELECT 1 FROM T_BD_MATERIAL ma1 INNER JOIN T_BD_MATERIAL ma2 ON ma1.FMASTERID = ma2.FMASTERID WHERE ma1.FUSEORGID = FSTOCKORGID AND ma2.FMATERIALID = FMATERIALID ) ");
			

			// 模糊查询(编号、名称)
			if (!this.keyword.equals("")) {
				// 转义单引号
				String safeKeyword = this.keyword.replace("'", "''");
				// An empty keyword adds no filter. Otherwise the keyword may match anywhere in the
				// bill number, material number or material name, with its single quotes doubled so
				// it stays within one SQL literal.
				strBld.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
				strBld.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
				strBld.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
				strBld.append(" ) ");
			}
			json.put("FilterString", strBld.toString());
			// Orders by FID descending, so rows from higher bill ids come first and paging follows
			// that order.
			json.put("OrderString", " FID desc  ");
			json.put("StartRow", startRow);
			json.put("Limit", numPerPage);
			json.put("TopRowCount", 2000);

			// A null result leaves entities empty.
			List<List<Object>> list = SessionManager.getClient().executeBillQuery(json.toString());
			Map<String, String> infoMap = new HashMap<String, String>();
			if (list != null)
				for (List<Object> fieldls : list) {
					TransferOut entry = new TransferOut();
					entry.setFID(DataConverter.asInt(fieldls.get(0)));
					entry.setFBillNo(DataConverter.asString(fieldls.get(1)));
					entry.setFDate(DataConverter.formatDate(fieldls.get(2)));
					entry.setFStockOrgId_FNumber(DataConverter.asString(fieldls.get(3)));
					entry.setFStockOrgId_FName(DataConverter.asString(fieldls.get(4)));

					entry.setFGuidID(UUID.randomUUID().toString());

					// The entry id is at index 8, after header fields 5 to 7, which are read next.
					entry.setFEntryID(DataConverter.asInt(fieldls.get(8)));

					// 调拨方向
					entry.setFTransferBizType(DataConverter.asString(fieldls.get(5)));
					entry.setFBusinessType(DataConverter.asString(fieldls.get(6)));
					// The label defaults to 组织内调拨, so a code other than the two checked still
					// shows that label; only OverOrgTransfer switches it to 跨组织调拨.
					entry.setFTransferBizType_FName("组织内调拨");
					if (entry.getFTransferBizType().equals("InnerOrgTransfer")) {
						entry.setFTransferBizType_FName("组织内调拨");
					} else if (entry.getFTransferBizType().equals("OverOrgTransfer")) {
						entry.setFTransferBizType_FName("跨组织调拨");
					}

					// 表身物料
					entry.setFEntry_FMaterialId(DataConverter.asInt(fieldls.get(9)));
					entry.setFEntry_FMaterialId_FNumber(DataConverter.asString(fieldls.get(10)));
					entry.setFEntry_FMaterialId_FName(DataConverter.asString(fieldls.get(11)));

					// 调入组织
					entry.setFDestStockOrgId(DataConverter.asInt(fieldls.get(12)));
					entry.setFDestStockOrgId_FNumber(DataConverter.asString(fieldls.get(13)));
					entry.setFDestStockOrgId_FName(DataConverter.asString(fieldls.get(14)));

					// FRemarks from index 7 becomes the description.
					entry.setFDescription(DataConverter.asString(fieldls.get(7)));

					entities.add(entry);

				}
			resultJson = AppUtils.toJsonString(entities);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	public void onPostExecute(Exception result) {
		super.onPostExecute(result);
		// Runs on the main thread with the same requestCode the caller supplied, so the listener
		// can match this response.
		callback.onHttpResponse(this.requestCode, this.resultJson, result);
	}

	public TransferApplyToTransferOutListTask(int pageNo, String keyword, HttpResponseListener callback, int requestCode) {
		this.pageNo = pageNo;
		this.keyword = keyword;
		this.callback = callback;
		this.requestCode = requestCode;
	}
}
