/*
 * Background task that turns a bill and its entry rows, both passed in as JSON strings, into a
 * save request and posts it through AppUtils.saveBillDefault under the form id
 * SalesOutOps.salesOutFormId. doInBackground parses the strings and builds a Model object with
 * header fields, a SubHeadEntity and one FEntity row per entry, with optional lot, dates,
 * auxiliary property, location and serial children. It then stores the serialized reply in
 * resultJson. onPostExecute hands requestId, resultJson and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import app.barcode.DataConverter;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采购订单上传线程类
 */
public final class PurchaseOrderUploadTask extends AsyncTask<Void, Void, Exception>
{
	public final String billJson;
	public final String entriesJson;
	public final HttpResponseListener callback;
	public final int requestId;
	/**
	 * Stays empty unless the save call returns; onPostExecute reads it after doInBackground
	 * finishes.
	 */
	public String resultJson = "";

	@Override
	public Exception doInBackground(Void... params)
	{
		Exception ret = null;
		User user = WmsApplication.instance.getCurrentUser();

		try
		{
			Boolean isSubmit = false;
			Boolean isAudit = false;

			// Parsed as PurchaseOrder but used only through BillModel getters; a malformed string
			// throws here and the catch below returns it.
			BillModel bill = AppUtils.parseJsonObject(billJson, PurchaseOrder.class);
			List<PurchaseOrderEntry> billEntries = AppUtils.parseJsonArray(entriesJson, PurchaseOrderEntry.class);

			// 构建参数
			JSONObject postData = AppUtils.buildSaveParams(user);
			JSONObject objModel = new JSONObject();
			postData.put("Model", objModel);
			objModel.put("FID", 0); // ID值为0，为新增
			// 参数：Model--表单数据包
			JSONObject objTmp = new JSONObject();
			// 表头
			// 库存组织
			objTmp = new JSONObject();
			objTmp.put("FNumber", bill.getFStockOrgId_FNumber());
			// The same objTmp instance is placed under FStockOrgId, FOwnerIdHead and FSaleOrgId,
			// so all three carry the stock org number.
			objModel.put("FStockOrgId", objTmp);
			// 货主所属组织
			objModel.put("FOwnerIdHead", objTmp);
			// 销售组织
			objModel.put("FSaleOrgId", objTmp);
			// 单据类型
			objTmp = new JSONObject();
			// A fresh object is required here; writing FNumber into the previous objTmp would
			// change the three org fields above.
			objTmp.put("FNumber", "XSCKD01_SYS");
			objModel.put("FBillTypeID", objTmp);
			// 单据编号
			objModel.put("FBillNo", "");
			// 日期
			Date nowDate = new Date();
			objModel.put("FDate", DataConverter.currentDate());
			// 客户
			objTmp = new JSONObject();
			objTmp.put("FNumber", bill.getFCustId_FNumber());
			objModel.put("FCustomerID", objTmp);
			// 备注
			objModel.put("FNote", bill.getFDescription());
			// 其它信息
			JSONObject objSubHead = new JSONObject();
			objModel.put("SubHeadEntity", objSubHead);
			// 结算币别
			objTmp = new JSONObject();
			objTmp.put("FNumber", bill.getFSettleCurrId_FNumber());
			objSubHead.put("FSettleCurrId", objTmp);
			// 价格列表
			objTmp = new JSONObject();
			objTmp.put("FNumber", bill.getFPriceListId_FNumber());
			objSubHead.put("FPriceListId", objTmp);
			// 含税价
			objSubHead.put("FIsIncludedTax", bill.getFIsIncludedTax());

			// 单据体
			JSONArray objEntries = new JSONArray();
			objModel.put("FEntity", objEntries);

			// Rows are emitted in list order; an empty list leaves FEntity as an empty array.
			for (int i = 0; i <= billEntries.size() - 1; i++)
			{
				// 添加单据体
				objTmp = new JSONObject();
				// 将单据体添加到objEntries数组中
				objEntries.put(objTmp);
				// The row was appended before it is filled; the array holds this same object, so
				// the puts below still appear in it.
				objTmp.put("FEntryID", 0);// ID值为0，为新增
				// 物料
				JSONObject objMaterial = new JSONObject();
				objMaterial.put("FNumber", billEntries.get(i).getFMaterialId_FNumber());
				objTmp.put("FMaterialId", objMaterial);
				// 批号
				if (!billEntries.get(i).getFLot_Text().trim().isEmpty())
				{
					JSONObject objLotText = new JSONObject();
					objLotText.put("FNumber", billEntries.get(i).getFLot_Text());
					objTmp.put("FLot", objLotText);
				}
				// 计划跟踪号
				objTmp.put("FMtoNo", billEntries.get(i).getFMtoNo());
				// 启用保质期
				if (billEntries.get(i).getFIsKFPeriod())
				{
					// 生产日期
					if (!billEntries.get(i).getFProduceDate().trim().isEmpty())
					{
						// Dates are sent only for shelf-life entries and only when non-blank after
						// trimming; the untrimmed string is what goes out.
						objTmp.put("FProduceDate", billEntries.get(i).getFProduceDate());
					}
					// 有效期至
					if (!billEntries.get(i).getFExpiryDate().trim().isEmpty())
					{
						objTmp.put("FExpiryDate", billEntries.get(i).getFExpiryDate());
					}
				}
				// 辅助属性
				if (billEntries.get(i).getFAuxPropId() > 0)
				{
					// Auxiliary property and stock location are sent only for ids above zero; the
					// looked-up value is wrapped by buildFlexFieldJson under the given field name.
					objTmp.put("FAuxPropId", AppUtils.buildFlexFieldJson(
							AppUtils.getAuxProp(billEntries.get(i).getFAuxPropId()), "FAuxPropId"));
				}
				// 实发数量
				objTmp.put("FREALQTY", billEntries.get(i).getFQty());
				// 剩余交货数量
				objTmp.put("FARNOTJOINQTY", billEntries.get(i).getFQty());
				// 仓库
				JSONObject objStockID = new JSONObject();
				// FREALQTY and FARNOTJOINQTY above both carry FQty, so an entry quantity of 5
				// sends 5 in each.
				objStockID.put("FNumber", billEntries.get(i).getFStockId_FNumber());
				objTmp.put("FStockId", objStockID);
				// 仓位
				if (billEntries.get(i).getFStockLocId() > 0)
				{
					objTmp.put("FStockLocId", AppUtils.buildFlexFieldJson(
							AppUtils.getStockLoc(billEntries.get(i).getFStockId(), billEntries.get(i).getFStockLocId()),
							"FStockLocId"));
				}
				// 税率明细
				objTmp.put("FTaxDetailSubEntity", new JSONObject());
				// objStockID is reassigned rather than reused, so FStockId keeps the warehouse
				// number while FTaxRateId gets FID "0".
				objStockID = new JSONObject();
				objStockID.put("FID", "0");
				objTmp.put("FTaxRateId", objStockID);

				JSONArray objChild;
				// 序列号
				if (billEntries.get(i).getListSN() != null && billEntries.get(i).getListSN().size() > 0)
				{
					// Added only when the entry has at least one serial number; one child row per
					// serial, in list order.
					objChild = new JSONArray();
					objTmp.put("FSerialSubEntity", objChild);
					JSONObject objChildTmp;
					for (int j = 0; j <= billEntries.get(i).getListSN().size() - 1; j++)
					{
						// 添加子表
						objChildTmp = new JSONObject();
						objChild.put(objChildTmp);
						// 序列号
						objChildTmp.put("FSerialNo", billEntries.get(i).getListSN().get(j).getFSN());
					}
				}
			}

			// Any exception in the try, including parse and JSON errors, skips this assignment, so
			// resultJson stays empty and the exception is returned instead.
			resultJson = AppUtils.toJsonString(AppUtils.saveBillDefault(SalesOutOps.salesOutFormId, postData,
					AppConfig.autoSubmit, AppConfig.autoAudit, true));
		}
		catch (Exception e)
		{
			ret = e;
		}

		return ret;
	}

	@Override
	public void onPostExecute(Exception ret)
	{
		super.onPostExecute(ret);
		// Runs after doInBackground unless the task was cancelled; the listener gets requestId
		// plus either the reply with a null exception or an empty string with the caught
		// exception.
		callback.onHttpResponse(requestId, resultJson, ret);
	}

	public PurchaseOrderUploadTask(String billJson, String entriesJson, HttpResponseListener callback, int requestId)
	{
		super();
		this.billJson = billJson;
		this.entriesJson = entriesJson;
		this.callback = callback;
		this.requestId = requestId;
	}
}
