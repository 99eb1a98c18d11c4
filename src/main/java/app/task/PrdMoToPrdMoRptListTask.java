/*
 * Runs a paged production-order query in the background and turns each returned row into a
 * PrdInstock record. The filter and field list are built as strings and sent to the session
 * client's executeBillQuery. Rows are read back strictly by column position, so the field-key
 * order and the setter sequence must stay in step. doInBackground writes the JSON list into the
 * shared result field. onPostExecute then hands result, together with any caught exception, to the
 * listener on the main thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;
import app.net.SessionManager;

public final class PrdMoToPrdMoRptListTask extends AsyncTask<Void, Void, Exception> {
	public final int page;
	public final String keyword;
	public final HttpResponseListener listener;
	public final int requestCode;

	/**
	 * This stays "" when doInBackground fails before the final assignment, so the listener then
	 * receives an empty string alongside a non-null exception.
	 */
	public String result = "";

	public PrdMoToPrdMoRptListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
		this.page = page;
		this.keyword = keyword;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();
		Exception exception = null;
		try {
			int pageSize = AppConfig.pageSize;
			// Pages are 1-based: with page 3 and a page size of 20, startRow is (3-1)*20 = 40.
			int startRow = (page - 1) * pageSize;
			List<PrdInstock> list = new ArrayList<PrdInstock>();
			// FDOCUMENTSTATUS单据状态。C：审核 A:创建 B:审批中 D:重新审核 Z:暂存
			// (FBaseUnitQty - FRepQuaSelQty + FBaseRepairQty + FBaseReStkQty)入库可为汇报量-入库量+退货量+重入库量(若生产入库单 修改了入库数量，该公式失效)
			StringBuilder sbfilter = new StringBuilder();// 过滤条件
			sbfilter.append("  FDOCUMENTSTATUS = 'C' and  (FBaseUnitQty - FRepQuaSelQty + FBaseRepairQty +  FBaseReStkQty) > 0" +
					"   and FBillType='123f39178eb2424c8449f992e1fff1ee'  ");
			sbfilter.append(" and  FStatus in (4,5) and FIsSuspend =0 ");
			//按组织 过滤
			sbfilter.append(" and  FPrdOrgId='" + user.getFUseOrgId() + "' ");
			// A null keyword throws here inside the try block, so it is reported to the listener
			// as the task's exception rather than crashing.
			if (!keyword.equals("")) {
				// 单引号转义，防止拼接进过滤条件
				String escapedKeyword = keyword.replace("'", "''");
				// All keyword matches are ORed inside one parenthesised group, so the status,
				// quantity and organisation conditions above still apply to every match.
				sbfilter.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FPrdOrgId.FNumber like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FPrdOrgId.FName like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FWorkShopID.FNumber like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FWorkShopID.FName like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
				sbfilter.append(" ) ");
			}
			StringBuilder sbFieldKeys = new StringBuilder();
			// Each key becomes one column of every result row, in this order. Adding, removing or
			// reordering a key shifts every iRow read in the mapping loop below.
			sbFieldKeys.append("FTreeEntity_FENTRYID,FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkShopID.FNumber,FWorkShopID.FName" +
					",FMaterialId.FNumber,FMaterialId.FName,FMaterialId.FSpecification,FUnitId.FNumber,FUnitId.FName,FMaterialId ");
			sbFieldKeys.append(",FBaseUnitId, FUnitId  ");
			// The available quantity is requested as a computed expression, so it comes back as a
			// single column that is read as qty.
			sbFieldKeys.append(",FBaseUnitQty - FRepQuaSelQty + FBaseRepairQty +  FBaseReStkQty ");
			sbFieldKeys.append(",FOwnerTypeId,FOwnerId.FNumber");

			JSONObject jprd = new JSONObject();
			jprd.put("FormId", ProdFormTasks.moFormId);
			jprd.put("FieldKeys", sbFieldKeys.toString());
			jprd.put("FilterString", sbfilter.toString());
			jprd.put("OrderString", " FID desc  ");
			jprd.put("StartRow", startRow);
			jprd.put("Limit", pageSize);
			jprd.put("TopRowCount", 2000);
			List<List<Object>> res = SessionManager.getClient().executeBillQuery(jprd.toString());

			new HashMap<>();
			// A null response is treated like an empty result, so an empty list is serialised.
			if (res != null) {
				for (List<Object> rows : res) {
					PrdInstock pi = new PrdInstock();
					int iRow = 0;
					// iRow advances by one per read, so each call must consume exactly the column
					// that sits at that position in sbFieldKeys.
					pi.setFEntryID(DataConverter.asInt(rows.get(iRow++)));
					pi.setFID(DataConverter.asInt(rows.get(iRow++)));
					pi.setFBillNo(DataConverter.asString(rows.get(iRow++)));
					pi.setFDate(DataConverter.formatDate(rows.get(iRow++)));
					pi.setFPrdOrgId_FNumber(DataConverter.asString(rows.get(iRow++)));
					pi.setFPrdOrgId_FName(DataConverter.asString(rows.get(iRow++)));
					pi.setFWorkshopID_FNumber(DataConverter.asString(rows.get(iRow++)));
					pi.setFWorkshopID_FName(DataConverter.asString(rows.get(iRow++)));
					pi.setFPMaterialID_FNumber(DataConverter.asString(rows.get(iRow++)));
					pi.setFPMaterialID_FName(DataConverter.asString(rows.get(iRow++)));
					pi.setFPMaterialID_FSpecification(DataConverter.asString(rows.get(iRow++)));
					pi.setFPUnitID_FNumber(DataConverter.asString(rows.get(iRow++)));
					pi.setFPUnitID_FName(DataConverter.asString(rows.get(iRow++)));
					// The material id, the base unit id, the unit id and the raw quantity are read
					// only to feed the conversion below and are not stored on pi.
					long FMaterialId = DataConverter.asInt(rows.get(iRow++));
					long FBaseUnitId = DataConverter.asInt(rows.get(iRow++));
					int FUnitId = DataConverter.asInt(rows.get(iRow++));
					double qty = DataConverter.asDouble(rows.get(iRow++));
					pi.setFPQty(AppUtils.convertQty(FMaterialId, FUnitId, qty, FBaseUnitId));//单据单位的转为生产基本单位的
					pi.setFPOwnerTypeId(DataConverter.asString(rows.get(iRow++)));
					pi.setFPOwnerId(DataConverter.asString(rows.get(iRow++)));
					// When the owner number is blank, the production organisation number read
					// earlier in this row is used as the owner.
					if (pi.getFPOwnerId().trim().isEmpty()) {
						pi.setFPOwnerId(pi.getFPrdOrgId_FNumber());
					}
					// The in-stock type and its name start empty on every row.
					pi.setFPInStockType("");
					pi.setFPInStockName("");
					list.add(pi);
				}
			}
			result = AppUtils.toJsonString(list);
		} catch (Exception e) {
			exception = e;
		}
		// null means success; result then holds the serialised list.
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		// The listener receives requestCode so it can tell concurrent requests apart, plus the
		// result string and the exception (null on success).
		listener.onHttpResponse(requestCode, result, exception);
	}
}
