/*
 * Background task that builds a save request for the form TransferOps.getTransferInFormId() from a
 * transfer bill and its entry rows, both passed in as JSON strings. The header organisations and
 * the outbound owner come from the first entry. Each entry then becomes one FSTKTRSINENTRY row
 * with source and destination warehouse, location, lot, owner and quantity data. Each row also
 * gets optional serial children and a single link row pointing back to the source bill and source
 * row. The serialized reply lands in resultJson, and onPostExecute passes it with requestId and
 * any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调拨单上传线程类
 */
public final class TransferOutUploadTask extends AsyncTask<Void, Void, Exception>
{
	public final String billJson;
	public final String entriesJson;
	public final HttpResponseListener callback;
	public final int requestId;
	public String resultJson = "";

	@Override
	public Exception doInBackground(Void... params)
	{
		Exception ret = null;
		User user = WmsApplication.getInstance().getCurrentUser();

		try
		{
			Boolean isSubmit = false;
			Boolean isAudit = false;

			// From the bill itself only FTransferBizType and FID are read; every other header
			// value comes from the entries.
			TransferOut bill = AppUtils.parseJsonObject(billJson, TransferOut.class);
			List<TransferOutEntry> billEntries = AppUtils.parseJsonArray(entriesJson, TransferOutEntry.class);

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
			// FStockOrgID takes the destination org and FStockOutOrgID the source org, both from
			// entry 0; an empty entry list makes get(0) throw, and the catch returns that
			// exception.
			objTmp.put("FNumber", billEntries.get(0).getFDestStockOrgId_FNumber());
			objModel.put("FStockOrgID", objTmp);
			// 出库组织
			objTmp = new JSONObject();
			objTmp.put("FNumber", billEntries.get(0).getFStockOrgId_FNumber());
			objModel.put("FStockOutOrgID", objTmp);
			// 单据类型
			objTmp = new JSONObject();
			objTmp.put("FNumber", "FBDR01_SYS");
			objModel.put("FBillTypeID", objTmp);
			// 业务类型
			objModel.put("FTransferBizType", bill.getFTransferBizType());
			// 调拨方式
			objModel.put("FVESTONWAY", "A");
			// 是否跨法人调拨
			objModel.put("FIsInterLegalPerson", true);
			// 单据编号
			objModel.put("FBillNo", "");
			// 日期
			Date nowDate = new Date();
			objModel.put("FDate", DataConverter.currentDate());
			// 基本货币
			objTmp = new JSONObject();
			objTmp.put("FNumber", "PRE001");
			objModel.put("FBaseCurrID", objTmp);
			// 货主类型
			objModel.put("FOwnerTypeOutIdHead", "BD_OwnerOrg");
			// 货主组织
			objTmp = new JSONObject();
			objTmp.put("FNumber", billEntries.get(0).getFStockOrgId_FNumber());
			// The header outbound owner repeats entry 0's source stock org, matching
			// FStockOutOrgID.
			objModel.put("FOwnerOutIdHead", objTmp);

			// 单据体
			JSONArray objEntries = new JSONArray();
			objModel.put("FSTKTRSINENTRY", objEntries);

			// Entries map one-to-one to rows in list order; each row is appended before it is
			// filled, and the puts still land in it because the array keeps the same object.
			for (int i = 0; i <= billEntries.size() - 1; i++)
			{
				// 补充完整单位信息
				AppUtils.fillUnitInfo(billEntries.get(i));
				// 添加单据体
				objTmp = new JSONObject();
				// 将单据体添加到objEntries数组中
				objEntries.put(objTmp);
				// fillUnitInfo above must stay ahead of the reads of FUnitId_FNumber, FUnitId and
				// FBaseUnitId below, which use the same entry.
				objTmp.put("FEntryID", 0);// ID值为0，为新增
				// 物料编码
				JSONObject objMaterial = new JSONObject();
				objMaterial.put("FNumber", billEntries.get(i).getFMaterialId_FNumber());
				// objMaterial is shared by FMaterialId and FSrcMaterialId, so both name the same
				// material.
				objTmp.put("FMaterialId", objMaterial);
				// 源单物料
				objTmp.put("FSrcMaterialId", objMaterial);
				// 辅助属性
				if (billEntries.get(i).getFAuxPropId() > 0)
				{
					objTmp.put("FAuxPropId", AppUtils.buildFlexFieldJson(
							AppUtils.getAuxProp(billEntries.get(i).getFAuxPropId()), "FAuxPropId"));
				}
				// 批号
				if (!billEntries.get(i).getFLot_Text().trim().isEmpty())
				{
					JSONObject objLotText = new JSONObject();
					objLotText.put("FNumber", billEntries.get(i).getFLot_Text());
					objTmp.put("FLot", objLotText);
					// One lot object serves both the source and destination lot, so the lot number
					// is carried across unchanged.
					objTmp.put("FDestLot", objLotText);
				}
				// 启用保质期
				if (billEntries.get(i).getFIsKFPeriod())
				{
					// 源单生产日期
					if (!billEntries.get(i).getFProduceDate().trim().isEmpty())
					{
						// Each non-blank date is written twice, as the source value and as the
						// row's own value, and only for shelf-life entries.
						objTmp.put("FSrcProduceDate", billEntries.get(i).getFProduceDate());
						objTmp.put("FProduceDate", billEntries.get(i).getFProduceDate());
					}
					// 源单有效期至
					if (!billEntries.get(i).getFExpiryDate().trim().isEmpty())
					{
						objTmp.put("FSRCEXPIRYDATE", billEntries.get(i).getFExpiryDate());
						objTmp.put("FExpiryDate", billEntries.get(i).getFExpiryDate());
					}
				}
				// 单位
				JSONObject objUnit = new JSONObject();
				// convertQty is given the material, the entry unit, FMustQty as a double and the
				// base unit id; its result becomes FBasePlanTransQty, while FPlanTransferQty keeps
				// FMustQty as is.
				objUnit.put("FNumber", billEntries.get(i).getFUnitId_FNumber());
				objTmp.put("FUnitID", objUnit);
				// 基本单位计划调拨数量
				objTmp.put("FBasePlanTransQty", AppUtils.convertQty(billEntries.get(i).getFMaterialId(),
						billEntries.get(i).getFUnitId(), billEntries.get(i).getFMustQty().doubleValue(),
						billEntries.get(i).getFBaseUnitId()));
				// 计划调拨数量
				objTmp.put("FPlanTransferQty", billEntries.get(i).getFMustQty());
				// 实发数量
				objTmp.put("FQty", billEntries.get(i).getFQty());
				// 路损数量
				objTmp.put("FPathLossQty", 0);
				// 源仓库
				JSONObject objStockID = new JSONObject();
				// The source side uses FStockId and FStockLocId, the destination side FDestStockId
				// and FDestStockLocId; each location is sent only for a positive id and is looked
				// up together with its own warehouse id.
				objStockID.put("FNumber", billEntries.get(i).getFStockId_FNumber());
				objTmp.put("FSrcStockID", objStockID);
				// 源仓位
				if (billEntries.get(i).getFStockLocId() > 0)
				{
					objTmp.put("FSrcStockLocId", AppUtils.buildFlexFieldJson(
							AppUtils.getStockLoc(billEntries.get(i).getFStockId(), billEntries.get(i).getFStockLocId()),
							"FSrcStockLocId"));
				}
				// 目标仓库
				objStockID = new JSONObject();
				objStockID.put("FNumber", billEntries.get(i).getFDestStockId_FNumber());
				objTmp.put("FDestStockID", objStockID);
				// 目标仓位
				if (billEntries.get(i).getFDestStockLocId() > 0)
				{
					objTmp.put("FDestStockLocId", AppUtils.buildFlexFieldJson(
							AppUtils.getStockLoc(billEntries.get(i).getFDestStockId(), billEntries.get(i).getFDestStockLocId()),
							"FDestStockLocId"));
				}
				// 货主类型
				objTmp.put("FOwnerTypeOutID", "BD_OwnerOrg");
				// 出库货主
				objStockID = new JSONObject();
				// Both owners use type BD_OwnerOrg: the outbound owner is the source stock org and
				// the inbound owner the destination stock org, mirroring the header.
				objStockID.put("FNumber", billEntries.get(i).getFStockOrgId_FNumber());
				objTmp.put("FOwnerOutID", objStockID);
				// 入库货主
				objTmp.put("FOwnerTypeID", "BD_OwnerOrg");
				objStockID = new JSONObject();
				objStockID.put("FNumber", billEntries.get(i).getFDestStockOrgId_FNumber());
				objTmp.put("FOwnerID", objStockID);
				// 源单类型
				objTmp.put("FSrcBillType", TransferOps.getTransferOutFormId());
				// 源单编号
				objTmp.put("FSrcBillNo", billEntries.get(i).getFSrcBillNo());
				// 源单日期
				objTmp.put("FSrcBillDate", billEntries.get(i).getFDate());
				// 源单据类型
				JSONObject objSrcBillName = new JSONObject();
				objSrcBillName.put("FNumber", "FBDC01_SYS");
				objTmp.put("FSRCBILLNAME", objSrcBillName);
				// 备注
				objTmp.put("FEntryNote", billEntries.get(i).getFNote());

				// Serial children appear only when there is at least one serial, and each is
				// marked FIsPathLoss false, consistent with the row's FPathLossQty of 0.
				JSONArray objChild;
				// 序列号
				if (billEntries.get(i).getListSN() != null && billEntries.get(i).getListSN().size() > 0)
				{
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
						// 是否路损
						objChildTmp.put("FIsPathLoss", false);
					}
				}

				// 到入库单
				objChild = new JSONArray();
				// MessageFormat yields FSTKTSTKRANSFERINENTRY_Link, and each field key below is
				// that key plus a suffix, for example FSTKTSTKRANSFERINENTRY_Link_FSBillId; the
				// String argument is inserted verbatim.
				final String linkEntryKey = MessageFormat.format("{0}_Link", "FSTKTSTKRANSFERINENTRY");
				objTmp.put(linkEntryKey, objChild);
				JSONObject objChildTmp = new JSONObject();
				// Exactly one link row per entry; it ties the row to source bill bill.FID and
				// source row getFEntryID, with empty flow ids, the old base quantity set to
				// FMustQty and the new one set to 0.
				objChild.put(objChildTmp);
				// 流程ID
				objChildTmp.put(MessageFormat.format("{0}_FFlowId", linkEntryKey), "");
				// 流程变更明细
				objChildTmp.put(MessageFormat.format("{0}_FFlowLineId", linkEntryKey), "");
				// 转换规则
				objChildTmp.put(MessageFormat.format("{0}_FRuleId", linkEntryKey), "STK_TRANSFEROUT-STK_TRANSFERIN");
				// 源单表名
				objChildTmp.put(MessageFormat.format("{0}_FSTableName", linkEntryKey), "T_STK_STKTRANSFEROUTENTRY");
				// 源单内码
				objChildTmp.put(MessageFormat.format("{0}_FSBillId", linkEntryKey), bill.FID);
				// 源单行内码
				objChildTmp.put(MessageFormat.format("{0}_FSId", linkEntryKey), billEntries.get(i).getFEntryID());
				// 原基本转换数量
				objChildTmp.put(MessageFormat.format("{0}_FBASETRANSFERQTYOld", linkEntryKey), billEntries.get(i).getFMustQty());
				// 基本转换数量
				objChildTmp.put(MessageFormat.format("{0}_FBASETRANSFERQTY", linkEntryKey), 0);
			}

			// Saves under the transfer-in form while each row's FSrcBillType names the
			// transfer-out form; auto-submit and auto-audit come from AppConfig, and an exception
			// before this assignment leaves resultJson empty.
			resultJson = AppUtils.toJsonString(AppUtils.saveBillDefault(TransferOps.getTransferInFormId(), postData,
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
		// Not reached for a cancelled task, since AsyncTask calls onCancelled instead; otherwise
		// the listener gets requestId, the reply or an empty string, and null or the caught
		// exception.
		callback.onHttpResponse(requestId, resultJson, ret);
	}

	public TransferOutUploadTask(String billJson, String entriesJson, HttpResponseListener callback, int requestId)
	{
		super();
		this.billJson = billJson;
		this.entriesJson = entriesJson;
		this.callback = callback;
		this.requestId = requestId;
	}

}
