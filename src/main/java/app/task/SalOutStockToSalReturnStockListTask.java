/*
 * Lists outbound stock entry rows of the current user's stock organization that still have
 * quantity left to return, one page at a time, optionally narrowed by a keyword, and turns each
 * row into a SalReturnNotice. doInBackground builds the bill query as JSON, runs it through the
 * SessionManager client, maps each returned row by column position and stores the list as JSON in
 * resultJson. AsyncTask then calls onPostExecute, which hands requestId, that JSON and any caught
 * exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class SalOutStockToSalReturnStockListTask extends AsyncTask<Void, Void, Exception> {
	public final int page;
	public final String keyword;
	public final HttpResponseListener listener;
	public final int requestId;
	/**
	 * Set only after every row has been mapped, so a run that fails before serializing reports the
	 * empty string.
	 */
	public String resultJson = "";

	public SalOutStockToSalReturnStockListTask(int page, String keyword, HttpResponseListener listener, int requestId) {
		this.page = page;
		this.keyword = keyword;

		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public Exception doInBackground(Void... param) {
		Exception e = null;
		User loginUser = WmsApplication.instance.getCurrentUser();
		try {
			int limit = AppConfig.pageSize;
			// Pages count from 1: with a page size of 50, page 1 starts at row 0 and page 2 at row
			// 50.
			int start = (page - 1) * limit;
			List<SalReturnNotice> list = new ArrayList<SalReturnNotice>();
			JSONObject jobj = new JSONObject();
			jobj.put("FormId", StockTasks.outStockFormId);
			// The order of these keys fixes the index read for each value below, 0 for FID through
			// 45 for the material name, so a key added or moved here means renumbering every
			// get(n) after it.
			jobj.put("FieldKeys", "FID,FBillNo,FDate,FCustomerID.FNumber,FCustomerID.FName,FStockOrgId.FNumber,FStockOrgId.FName,FDeliveryDeptID.FNumber,FDeliveryDeptID.FName,FStockerGroupID.FNumber,FStockerGroupID.FName "
					+ ",FSettleOrgId.FNumber,FSettleOrgId.FName,FExchangeTypeID.FNumber,FExchangeTypeID.FName,FSettleCurrID.FNumber,FSettleCurrID.FName,FLocalCurrID.FNumber,FLocalCurrID.FName,FSettleTypeID.FNumber,FSettleTypeID.FName "
					+ ",FReceiptConditionID.FNumber,FReceiptConditionID.FName "
					+ ",FPriceListId.FNumber,FPriceListId.FName,FDiscountListId.FNumber,FDiscountListId.FName, FIsIncludedTax,FIsPriceExcludeTax,FExchangeRate "
					+ ",FStockerID.FNumber,FStockerID.FName,FSaleOrgId.FNumber,FSaleOrgId.FName,FSalesGroupID.FNumber,FSalesGroupID.FName,FSaleDeptID.FNumber,FSaleDeptID.FName,FSalesManID.FNumber,FSalesManID.FName "
					+ ",FNote,FBussinessType " + ",FEntity_FEntryID" + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");// 要查询的字段
			StringBuilder builderFilter = new StringBuilder();
			// Keeps only rows in status 'C' that are not cancelled, have FISGENFORIOS 0 and the
			// one fixed bill type, and whose base sales quantity still exceeds the base quantity
			// already returned: 10 sold and 4 returned passes, while 10 and 10 does not.
			builderFilter
					.append(" FDOCUMENTSTATUS = 'C' and FCancelStatus='A' and FISGENFORIOS=0 and FBillTypeID='ad0779a4685a43a08f08d2e42d7bf3e9' and (FSalBaseQty -FBaseReturnQty> 0)   ");
			//增加质量等级过滤
			builderFilter.append(" and  NOT EXISTS  (SELECT 1 FROM T_BD_MATERIALQUALITY B WHERE B.FCHECKRETURN = '1' AND B.FMATERIALID=FMaterialID) ");
			// Rows are limited to the logged-in user's use organization, matched as the stock
			// organization.
			builderFilter.append(" and  FStockOrgId='" + loginUser.getFUseOrgId() + "' ");
			// An empty keyword adds no text clause, so every row that passes the fixed filter is
			// paged.
			if (!keyword.equals("")) {
				// 单引号转义，防止过滤条件被注入
				String safeKeyword = keyword.replace("'", "''");
				// With the keyword a'b the pattern becomes '%a''b%', matched as a substring of the
				// bill number, customer code and name, material code and name, and note.
				builderFilter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
				builderFilter.append(" or FCustomerID.FNumber like '%" + safeKeyword + "%' ");
				builderFilter.append(" or FCustomerID.FName like '%" + safeKeyword + "%' ");
				builderFilter.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
				builderFilter.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
				builderFilter.append(" or FNote like '%" + safeKeyword + "%' ");
				builderFilter.append(" ) ");
			}
			jobj.put("FilterString", builderFilter.toString());
			// Higher FID values come first; Limit is the page size and TopRowCount caps the whole
			// query at 2000 rows.
			jobj.put("OrderString", " FID desc  ");
			jobj.put("StartRow", start);// 开始行
			jobj.put("Limit", limit); // 最大记录数
			jobj.put("TopRowCount", 2000);
			// Each returned row is a list of values in FieldKeys order; a null result skips
			// mapping and leaves the list empty.
			List<List<Object>> result = SessionManager.getClient().executeBillQuery(jobj.toString());

			Map<Integer, List<Object>> allEntry = new HashMap<Integer, List<Object>>();
			if (result != null) {

				for (List<Object> line : result) {

					SalReturnNotice info = new SalReturnNotice();

					info.setFID(DataConverter.asInt(line.get(0)));
					info.setFBillNo(DataConverter.asString(line.get(1)));
					info.setFDate(DataConverter.formatDate(line.get(2)));

					// The outbound customer, stock organization and delivery department fill the
					// return-side customer, organization and department fields.
					info.setFRetcustId_FNumber(DataConverter.asString(line.get(3)));
					info.setFRetcustId_FName(DataConverter.asString(line.get(4)));
					info.setFRetorgId_FNumber(DataConverter.asString(line.get(5)));
					info.setFRetorgId_FName(DataConverter.asString(line.get(6)));

					info.setFRetDeptId_FNumber(DataConverter.asString(line.get(7)));
					info.setFRetDeptId_FName(DataConverter.asString(line.get(8)));
					info.setFStockerGroupId_FNumber(DataConverter.asString(line.get(9)));
					info.setFStockerGroupId_FName(DataConverter.asString(line.get(10)));
					//更新财务信息
					info.setFSettleOrgId_FNumber(DataConverter.asString(line.get(11)));
					info.setFSettleOrgId_FName(DataConverter.asString(line.get(12)));

					info.setFExchangeTypeId_FNumber(DataConverter.asString(line.get(13)));
					info.setFExchangeTypeId_FName(DataConverter.asString(line.get(14)));

					info.setFSettleCurrId_FNumber(DataConverter.asString(line.get(15)));
					info.setFSettleCurrId_FName(DataConverter.asString(line.get(16)));
					info.setFLocalCurrId_FNumber(DataConverter.asString(line.get(17)));
					info.setFLocalCurrId_FName(DataConverter.asString(line.get(18)));

					// Indexes 19 to 22 hold FSettleTypeID and FReceiptConditionID, stored as
					// settle mode and pay condition.
					info.setFSettleModeId_FNumber(DataConverter.asString(line.get(19)));
					info.setFSettleModeId_FName(DataConverter.asString(line.get(20)));

					info.setFPayConditionId_FNumber(DataConverter.asString(line.get(21)));
					info.setFPayConditionId_FName(DataConverter.asString(line.get(22)));

					info.setFPriceListId_FNumber(DataConverter.asString(line.get(23)));
					info.setFPriceListId_FName(DataConverter.asString(line.get(24)));
					info.setFDiscountListId_FNumber(DataConverter.asString(line.get(25)));
					info.setFDiscountListId_FName(DataConverter.asString(line.get(26)));
					info.setFIsIncludedTax(DataConverter.asBoolean(line.get(27)));
					info.setFIsPriceExcludeTax(DataConverter.asBoolean(line.get(28)));
					info.setFExchangeRate(DataConverter.asDouble(line.get(29)));

					info.setFStockerId_FNumber(DataConverter.asString(line.get(30)));
					info.setFStockerId_FName(DataConverter.asString(line.get(31)));

					info.setFSaleOrgId_FNumber(DataConverter.asString(line.get(32)));
					info.setFSaleOrgId_FName(DataConverter.asString(line.get(33)));

					// The sales department comes from indexes 36 and 37 and the sales group from
					// 34 and 35, because FieldKeys lists FSalesGroupID before FSaleDeptID.
					info.setFSaleDeptID_FNumber(DataConverter.asString(line.get(36)));
					info.setFSaleDeptID_FName(DataConverter.asString(line.get(37)));

					info.setFSaleGroupID_FNumber(DataConverter.asString(line.get(34)));
					info.setFSaleGroupID_FName(DataConverter.asString(line.get(35)));

					info.setFSalerId_FNumber(DataConverter.asString(line.get(38)));
					info.setFSalerId_FName(DataConverter.asString(line.get(39)));

					info.setFDescription(DataConverter.asString(line.get(40)));
					info.setFBussinessType(DataConverter.asString(line.get(41)));

					// Each row gets a new random GUID, so the same entry has a different FGuidID
					// on every query.
					info.setFGuidID(UUID.randomUUID().toString());
					// There is one row per entry, so a bill with several entries appears several
					// times, each with its own entry ID and material.
					info.setFEntryID(DataConverter.asInt(line.get(42)));

					info.setFEntry_FMaterialId(DataConverter.asInt(line.get(43)));
					info.setFEntry_FMaterialId_FNumber(DataConverter.asString(line.get(44)));
					info.setFEntry_FMaterialId_FName(DataConverter.asString(line.get(45)));

					list.add(info);
				}
			}
			this.resultJson = AppUtils.toJsonString(list);
		}
		catch (Exception ex) {
			e = ex;
		}
		return e;
	}

	@Override
	public void onPostExecute(Exception e) {
		super.onPostExecute(e);
		// Runs on the main thread after doInBackground; e is null on success.
		listener.onHttpResponse(requestId, this.resultJson, e);
	}
}
