/*
 * Looks up receipt-notice lines that still have quantity to process, page by page, for the current
 * user's stock organisation and a given bill type. The filter and field list are sent as a bill
 * query through the session client. Each returned row becomes a PurMrapp whose fields are filled
 * strictly by column position. The list is serialised into the shared result field in the
 * background. onPostExecute delivers result and any caught exception to the listener on the main
 * thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;
import app.net.SessionManager;

public final class ReceiveBillToPurMrbListTask extends AsyncTask<Void, Void, Exception> {

	public final int page;
	public final String billTypeId;
	public final String keyword;
	public final HttpResponseListener listener;
	public final int requestCode;

	/**
	 * This remains "" if any step fails, so the listener sees an empty result together with the
	 * exception.
	 */
	public String result = "";

	public ReceiveBillToPurMrbListTask(int page, String billTypeId, String keyword, HttpResponseListener listener, int requestCode) {
		this.page = page;
		this.billTypeId = billTypeId;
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
			// page is 1-based: page 2 with a page size of 10 starts at row 10.
			int startRow = (page - 1) * pageSize;
			List<PurMrapp> list = new ArrayList<>();

			// FDOCUMENTSTATUS单据状态。C：审核 A:创建 B:审批中 D:重新审核 Z:暂存
			StringBuilder sbfilter = new StringBuilder();// 过滤条件
			sbfilter.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A'   ");
			// Restricts rows to the caller's bill type and to the stock organisation of the
			// current user.
			sbfilter.append(" and  FBillTypeID='" + billTypeId + "' ");
			sbfilter.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
			//采购收料通知单可入库数量 = 应收数量-入库数量-入库退货数量
			//请检物料，状态为待检、检验中；
			//不良品或紧急放行的物料时，没有“检验单失败数量（不良数量）”
			sbfilter.append(" and (FBaseStockInMaxQty -FInStockJoinBaseQty -FReturnJoinBaseQty >0)  And ( (FRefuseBaseQty - FReturnJoinBaseQty -FRefuseJoinBaseQty > 0) OR FCheckInComing = '0'  Or FEmergencyRelease = 'B' )  ");
			// A null keyword throws inside the try block and is returned as the task's exception.
			if (!keyword.equals("")) {
				// 单引号转义，防止拼接进过滤条件
				String escapedKeyword = keyword.replace("'", "''");
				// The keyword alternatives are ORed within their own parentheses, so they narrow
				// the AND conditions instead of bypassing them.
				sbfilter.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FSupplierId.FNumber like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FSupplierId.FName like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
				sbfilter.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
				sbfilter.append(" ) ");
			}
			StringBuilder sbFieldKeys = new StringBuilder();
			// Column order here drives the positional reads below. Note that FPurOrgId feeds
			// setFPurchaseOrgId_* and FExchangeTypeId feeds setFExchangeRate_*, because the
			// mapping goes by position rather than by name.
			sbFieldKeys.append("FID,FBillNo,FBillTypeID,FDate,FSupplierId.FNumber,FSupplierId.FName,FStockOrgId.FNumber,FStockOrgId.FName"
					+ ",FPurOrgId.FNumber,FPurOrgId.FName,FPurchaserId.FNumber,FPurchaserId.FName ");
			sbFieldKeys
					.append(", FExchangeTypeId.FNumber,FExchangeTypeId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName ");
			sbFieldKeys.append(",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax ");
			sbFieldKeys.append(",FProviderContactId.FCONTACTNUMBER,FProviderContactId.FName ");
			// The entry id is requested after all the header fields. It is followed by the
			// material id, number and name, which are the last three columns.
			sbFieldKeys.append(",FPurDeptId.FNumber,FPurDeptId.FName").append(",FDetailEntity_FENTRYID");
			sbFieldKeys.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");

			JSONObject jprd = new JSONObject();
			jprd.put("FormId", BillQueryLauncher.receiveBillFormId);
			jprd.put("FieldKeys", sbFieldKeys.toString());
			jprd.put("FilterString", sbfilter.toString());
			jprd.put("OrderString", " FID desc  ");
			jprd.put("StartRow", startRow);
			jprd.put("Limit", pageSize);
			jprd.put("TopRowCount", 2000);
			List<List<Object>> res = SessionManager.getClient().executeBillQuery(jprd.toString());

			new HashMap<>();
			if (res != null) {
				for (List<Object> rows : res) {
					PurMrapp rpp = new PurMrapp();
					int iRow = 0;
					// Each read consumes the next column via iRow++, so the sequence must mirror
					// sbFieldKeys exactly.
					rpp.setFID(DataConverter.asInt(rows.get(iRow++))); 
					rpp.setFBillNo(DataConverter.asString(rows.get(iRow++)));
					rpp.setFBillTypeID(DataConverter.asString(rows.get(iRow++)));
					rpp.setFDate(DataConverter.formatDate(rows.get(iRow++)));
					rpp.setFSupplierId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFSupplierId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFStockOrgId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFStockOrgId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPurchaseOrgId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPurchaseOrgId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPurchaserId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPurchaserId_FName(DataConverter.asString(rows.get(iRow++)));
					// These two reads take the FExchangeTypeId number and name columns.
					rpp.setFExchangeRate_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFExchangeRate_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFLocalCurrId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFLocalCurrId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFSettleCurrId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFSettleCurrId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPriceListId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPriceListId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFIsIncludedTax(DataConverter.asBoolean(rows.get(iRow++)));
					rpp.setFProviderContactId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFProviderContactId_FName(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPurDeptId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFPurDeptId_FName(DataConverter.asString(rows.get(iRow++)));
					// A fresh random GUID is assigned to every row without consuming a column,
					// which is why iRow is not advanced here.
					rpp.setFGuidID(UUID.randomUUID().toString());
					// The entry id comes from the FDetailEntity_FENTRYID column.
					rpp.setFEntryID(DataConverter.asInt(rows.get(iRow++)));

					// The material's internal id is read as an int before its number and name.
					rpp.setFEntry_FMaterialId(DataConverter.asInt(rows.get(iRow++)));
					rpp.setFEntry_FMaterialId_FNumber(DataConverter.asString(rows.get(iRow++)));
					rpp.setFEntry_FMaterialId_FName(DataConverter.asString(rows.get(iRow++)));
					list.add(rpp);
				}
			}
			result = AppUtils.toJsonString(list);
		} catch (Exception e) {
			exception = e;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		// The listener receives the request code, the JSON list (or "" after a failure) and the
		// exception, which is null on success.
		listener.onHttpResponse(requestCode, result, exception);
	}

}
