/*
 * Builds and saves an outbound stock bill from a sale order on a background thread. doInBackground
 * parses the order head and its entry list from JSON text and runs an inventory check. Only when
 * that check succeeds does it assemble a save payload: default params, a Model of head fields, a
 * SubHeadEntity of settlement fields, and one FEntity row per entry that links back to its source
 * sale order line. The serialized save reply, or the failed check's reply, is stored in result,
 * which onPostExecute hands to the listener together with any caught exception.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.SaleOrder;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.barcode.DataConverter;

public final class SaleOrderToOutStockSubmitTask extends AsyncTask<Void, Void, Exception> {
	/**
	 * JSON text of the sale order head, which doInBackground parses into a SaleOrder; it is not a
	 * bare id.
	 */
	public final String orderId;
	/**
	 * JSON array text of the order entries, parsed into PurchaseOrderEntry objects and also passed
	 * unchanged to the inventory check.
	 */
	public final String orderNo;
	public final HttpResponseListener listener;
	public final int requestCode;
	/**
	 * Reply string sent to the listener; it stays empty if an exception is thrown before it is
	 * set.
	 */
	public String result = "";

	public SaleOrderToOutStockSubmitTask(String orderId, String orderNo,
			HttpResponseListener aListener, int requestCode) {
		this.orderId = orderId;
		this.orderNo = orderNo;
		this.listener = aListener;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.getInstance().getCurrentUser();
		try {
			Boolean isSuccess = false;
			Boolean isErrors = false;
			SaleOrder order = AppUtils.parseJsonObject(orderId,
					SaleOrder.class);
			List<PurchaseOrderEntry> listEntry = AppUtils
					.parseJsonArray(orderNo, PurchaseOrderEntry.class);

			WebServiceOptResult r;
			// Both branches make the same inventory call on the raw entry JSON, so the flag does
			// not change the request made here.
			if (AppConfig.useEntryMerger == true) {
				//合并分录
				r = InventoryQuery.verifyInventory(orderNo);
			} else {
				r = InventoryQuery.verifyInventory(orderNo);
			}
			// When the check fails, no bill is built or saved, and the else branch at the end
			// serializes the check result instead.
			if (r.getSuccess()) {
				//获取默认参数
				JSONObject paramsJson = AppUtils.buildSaveParams(user);

				JSONObject ModelJson = new JSONObject();
				// Model is attached before it is filled, and later puts on ModelJson still appear
				// in paramsJson because the same object is referenced.
				paramsJson.put("Model", ModelJson);
				ModelJson.put("FID", 0);

				JSONObject jsonObject;
				// 单据类型
				jsonObject = new JSONObject();

				// 库存组织
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFStockOrgId_FNumber());
				ModelJson.put("FStockOrgId", jsonObject);

				// 货主
				ModelJson.put("FOwnerIdHead", jsonObject);

				// 销售组织
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSaleOrgId_FNumber());
				ModelJson.put("FSaleOrgId", jsonObject);

				//单据类型
				jsonObject = new JSONObject();
				String strBillType = "XSCKD01_SYS";
				jsonObject.put("FNumber", strBillType);
				ModelJson.put("FBillTypeID", jsonObject);

				// 单据编号
				ModelJson.put("FBillNo", "");

				// 日期
				// Always today's date on the device, not the order date.
				ModelJson.put("FDate", DataConverter
						.currentDate());

				// 汇率类型
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFExchangeRate_FNumber());
				ModelJson.put("FExchangeTypeId", jsonObject);

				// 本位币
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFLocalCurrId_FNumber());
				ModelJson.put("FLocalCurrId", jsonObject);

				// 收货方
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFCustId_FNumber());
				ModelJson.put("FReceiverID", jsonObject);

				// 购货单位
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFCustId_FNumber());
				ModelJson.put("FCustomerID", jsonObject);

				// 发货部门
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFDeliveryDeptID_FNumber());
				ModelJson.put("FDeliveryDeptID", jsonObject);

				// 销售部门
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSaleDeptID_FNumber());
				ModelJson.put("FSaleDeptID", jsonObject);

				// 发货组
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFStockerGroupID_FNumber());
				ModelJson.put("FStockerGroupID", jsonObject);

				// 发货人
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFStockerID_FNumber());
				ModelJson.put("FStockerID", jsonObject);

				// 销售组
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSaleGroupID_FNumber());
				ModelJson.put("FSalesGroupID", jsonObject);

				// 销售员
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSalerId_FNumber());
				ModelJson.put("FSalesManID", jsonObject);

				// 承运商
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFCarrierID_FNumber());
				ModelJson.put("FCarrierID", jsonObject);

				// 运输单号
				ModelJson.put("FCarriageNO", order.getFCarriageNO());

				// 收货联系人
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFReceiverContactID_FNumber());
				ModelJson.put("FReceiverContactID", jsonObject);

				// 收货地址
				ModelJson.put("FReceiveAddress", order.getFReceiveAddress());

				// 收货方
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFReceiverID_FNumber());
				// This second FReceiverID put replaces the customer number set above, so the
				// receiver sent is the order's own receiver number.
				ModelJson.put("FReceiverID", jsonObject);

				// 结算单位
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSettleId_FNumber());
				ModelJson.put("FSettleID", jsonObject);

				// 付款方
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFPayerID_FNumber());
				ModelJson.put("FPayerID", jsonObject);

				// 备注
				ModelJson.put("FNote", order.getFDescription());

				JSONObject SubHeadEntity = new JSONObject();
				// Settlement, currency, price list and tax fields go into this nested object
				// rather than directly into Model.
				ModelJson.put("SubHeadEntity", SubHeadEntity);

				// 结算组织
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSettleOrgID_FNumber());
				SubHeadEntity.put("FSettleOrgID", jsonObject);

				// 结算币别
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSettleCurrId_FNumber());
				SubHeadEntity.put("FSettleCurrID", jsonObject);

				// 结算方式
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFSettleModeId_FNumber());
				SubHeadEntity.put("FSettleTypeID", jsonObject);

				// 付款条件
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFPayConditionId_FNumber());
				SubHeadEntity.put("FReceiptConditionID", jsonObject);

				// 汇率类型
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFExchangeRate_FNumber());
				SubHeadEntity.put("FExchangeTypeId", jsonObject);

				// 本位币
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFLocalCurrId_FNumber());
				SubHeadEntity.put("FLocalCurrId", jsonObject);

				// 汇率
				SubHeadEntity.put("FExchangeRate", order.getFExchangeRate());

				// 价格表
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFPriceListId_FNumber());
				SubHeadEntity.put("FPriceListId", jsonObject);

				// 折扣表
				jsonObject = new JSONObject();
				jsonObject.put("FNumber", order.getFDiscountListId_FNumber());
				SubHeadEntity.put("FDiscountListId", jsonObject);

				// 含税价
				SubHeadEntity.put("FIsIncludedTax", order.getFIsIncludedTax());
				SubHeadEntity.put("FIsPriceExcludeTax",
						order.getFIsPriceExcludeTax());

				JSONArray argEntity;
				JSONArray listSNJson;
				JSONObject jsonObjectLink;
				argEntity = new JSONArray();
				// Rows are added in list order, one per parsed entry; an empty entry list yields
				// an empty FEntity array.
				ModelJson.put("FEntity", argEntity);
				// 循环
				for (int i = 0; i <= listEntry.size() - 1; i++) {
					jsonObjectLink = new JSONObject();
					argEntity.put(jsonObjectLink);

					// 行id
					jsonObjectLink.put("FEntryID", 0);

					// 物料编码
					jsonObject = new JSONObject();
					jsonObject.put("FNumber", listEntry.get(i)
							.getFMaterialId_FNumber());
					jsonObjectLink.put("FMaterialId", jsonObject);

					// 批号
					if (!listEntry.get(i).getFLot_Text().trim().isEmpty()) {
						jsonObject = new JSONObject();
						jsonObject.put("FNumber", listEntry.get(i).getFLot_Text());
						jsonObjectLink.put("FLot", jsonObject);
					}

					// 计划跟踪号
					jsonObjectLink.put("FMtoNo", listEntry.get(i).getFMtoNo());

					// 生产日期
					if (listEntry.get(i).getFIsKFPeriod()) {
						if (!listEntry.get(i).getFProduceDate().trim()
								.isEmpty()) {
							jsonObjectLink.put("FProduceDate", listEntry.get(i)
									.getFProduceDate());
						}
						if (!listEntry.get(i).getFExpiryDate().trim()
								.isEmpty()) {
							jsonObjectLink.put("FExpiryDate", listEntry.get(i)
									.getFExpiryDate());
						}
					}

					// 辅助属性
					if (listEntry.get(i).getFAuxPropId() > 0) {
						jsonObjectLink.put("FAuxPropId", AppUtils
								.buildFlexFieldJson(
										AppUtils.getAuxProp(listEntry.get(i)
												.getFAuxPropId()),
										"FAuxPropId"));
					}

					// 销售单位
					jsonObject = new JSONObject();
					jsonObject.put("FNumber", listEntry.get(i)
							.getFUnitId_FNumber());
					jsonObjectLink.put("FUnitId", jsonObject);
					// The same unit object is written as both FUnitId and FSRCBIZUNITID, so both
					// carry one unit number.
					jsonObjectLink.put("FSRCBIZUNITID", jsonObject);

					// 销售应发数量
					jsonObjectLink.put("FMUSTQTY", listEntry.get(i)
							.getFMustQty());

					// 销售基本单位换算率
					double fSALBASENUM = AppUtils.convertQty(listEntry.get(i)
									.getFMaterialId(), listEntry.get(i)
									.getFUnitId(),
							listEntry.get(i).getFMustQty().doubleValue(), listEntry.get(i)
									.getFBaseUnitId());

					// One computed value feeds FSALBASENUM, FSTOCKBASEDEN and FBaseMUSTQTY. It comes from
					// convertQty over the material, unit, must quantity and base unit.
					jsonObjectLink.put("FSALBASENUM", fSALBASENUM);

					jsonObjectLink.put("FSTOCKBASEDEN", fSALBASENUM);
					// 销售基本单位数量
					jsonObjectLink.put("FBaseMUSTQTY", fSALBASENUM);

					// 实发数量
					jsonObjectLink.put("FREALQTY", listEntry.get(i).getFQty());

					jsonObjectLink.put("FARNOTJOINQTY", listEntry.get(i)
							.getFQty());

					// 未税单价
					jsonObjectLink.put("FPrice", listEntry.get(i).getFPrice());

					// 含税单价
					jsonObjectLink.put("FTaxPrice", listEntry.get(i)
							.getFTaxPrice());

					// 税率
					jsonObjectLink.put("FEntryTaxRate", listEntry.get(i)
							.getFEntryTaxRate());

					// 折扣率(%)
					jsonObjectLink.put("FDiscountRate", listEntry.get(i)
							.getFEntryDiscountRate());

					// 是否赠品
					jsonObjectLink.put("FIsFree", listEntry.get(i).isFIsFree());

					// 仓库
					jsonObject = new JSONObject();
					jsonObject.put("FNumber", listEntry.get(i)
							.getFStockId_FNumber());
					jsonObjectLink.put("FStockId", jsonObject);

					// 仓位
					if (listEntry.get(i).getFStockLocId() > 0) {
						jsonObjectLink.put("FStockLocId", AppUtils
								.buildFlexFieldJson(
										AppUtils.getStockLoc(listEntry.get(i)
												.getFStockId(), listEntry
												.get(i).getFStockLocId()),
										"FStockLocId"));
					}

					// 明细税费信息
					jsonObjectLink.put("FTaxDetailSubEntity",
							new JSONObject());

					// 税率
					jsonObject = new JSONObject();
					jsonObject.put("FID", "0");
					jsonObjectLink.put("FTaxRateId", jsonObject);

					// 源单类型
					jsonObjectLink
							.put("FSRCTYPE", BillTasks.getSaleOrderBillType());

					// 源单编号
					jsonObjectLink
							.put("FSrcBillNo", listEntry.get(i)
									.getFSrcBillNo());

					// 源单编号
					jsonObjectLink
							.put("FSOORDERNO", listEntry.get(i)
									.getFSrcBillNo());

					// 源单内码
					jsonObjectLink
							.put("FSOENTRYID", listEntry.get(i)
									.getFEntryID());

					// 序列号
					if (listEntry.get(i).getListSN() != null
							&& listEntry.get(i).getListSN().size() > 0) {
						JSONObject jbbilllentrysn;
						listSNJson = new JSONArray();
						jsonObjectLink.put("FSerialSubEntity", listSNJson);
						for (int snIndex = 0; snIndex <= listEntry
								.get(i).getListSN().size() - 1; snIndex++) {
							jbbilllentrysn = new JSONObject();
							listSNJson.put(jbbilllentrysn);

							// 序列号
							jbbilllentrysn.put("FSerialNo", listEntry
									.get(i).getListSN().get(snIndex).getFSN());
						}
					}

					// 关联关系
					String entityString;
					JSONArray entityJson;
					JSONObject entityJsonobj;

					// 循环关联关系 入口
					entityJson = new JSONArray();

					// 名称
					entityString = MessageFormat.format("{0}_Link",
							"FEntity");

					// 添加到分录中
					jsonObjectLink.put(entityString, entityJson);

					// 写入关联关系内容
					entityJsonobj = new JSONObject();
					// The single link row ties this entry to the order FID and entry id, records
					// the must quantity twice as the old quantities, and sets FBASEUNITQTY to 0.
					entityJson.put(entityJsonobj);
					entityJsonobj.put(MessageFormat.format("{0}_FFlowId",entityString), "");
					entityJsonobj.put(MessageFormat.format("{0}_FFlowLineId",entityString), "");
					entityJsonobj.put(MessageFormat.format("{0}_FRuleId",entityString), "SaleOrder-OutStock");
					entityJsonobj.put(MessageFormat.format("{0}_FSTableName",entityString), "T_SAL_ORDERENTRY");
					entityJsonobj.put(MessageFormat.format("{0}_FSBILLID", entityString), order.FID);
					entityJsonobj.put(MessageFormat.format("{0}_FSID", entityString), listEntry.get(i).getFEntryID());
					entityJsonobj.put(MessageFormat.format("{0}_FBASEUNITQTYOLD", entityString), listEntry.get(i).getFMustQty());
					entityJsonobj.put(MessageFormat.format("{0}_FSALBASEQTYOLD", entityString), listEntry.get(i).getFMustQty());
					entityJsonobj.put(MessageFormat.format("{0}_FBASEUNITQTY", entityString), 0);

					// 业务流程
					jsonObject = new JSONObject();
					// The business flow id comes from the entry and is written as an FID object.
					jsonObject.put("FID", listEntry.get(i).getFBFLowId());
					jsonObjectLink.put("FBFLowId", jsonObject);
				}

				// saveBillDefault receives the out-stock bill type, the full payload and the
				// AppConfig submit and audit flags, and its reply is serialized into result.
				result = AppUtils.toJsonString(AppUtils.saveBillDefault(
						BillTasks.getOutStockBillType(), paramsJson,
						AppConfig.autoSubmit,
						AppConfig.autoAudit,
						true));

			} else {
				result = AppUtils.toJsonString(r);
			}
		} catch (Exception e) {
			// Any failure, whether in JSON building or in the remote calls, is returned rather
			// than thrown so that onPostExecute can pass it on.
			return e;
		}
		return null;
    }

	@Override
	public void onPostExecute(Exception result) {
		super.onPostExecute(result);
		// The parameter is the exception returned by doInBackground, null on success, while
		// this.result is the reply string.
		listener.onHttpResponse(requestCode, this.result, result);
	}

}
