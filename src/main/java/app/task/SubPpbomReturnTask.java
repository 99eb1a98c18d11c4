package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.SubppbomEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import app.config.AppConfig;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SubPpbomReturnTask
 * @Description: 委外退料单
 * 
 */
public final class SubPpbomReturnTask extends AsyncTask<Void, Void, Exception> {

	/**
	 * Subppbom 实体的 JSON
	 */
	public final String subppbomJson;

	/**
	 * Subppbom的分录集合
	 */
	public final String entriesJson;

	/**
	 * 用于异步回调的接口
	 */
	public final HttpResponseListener callback;

	/**
	 * 回调请求码
	 */
	public final int requestCode;
	/**
	 * 返回的响应
	 */
	public String response = "";

	/**
	 * Both JSON strings are parsed later on the background thread. The response field starts as ""
	 * so the callback still gets a string if the build fails before the save.
	 */
	public SubPpbomReturnTask(String subppbomJson, String entriesJson, HttpResponseListener callback, final int requestCode) {
		super();
		this.subppbomJson = subppbomJson;
		this.entriesJson = entriesJson;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.getInstance().getCurrentUser();// 登录用户信息
		Boolean isAudit = false;// 是否审核
		Boolean isSubmit = false;// 是否提交
		try {
			Subppbom msg = AppUtils.parseJsonObject(subppbomJson, Subppbom.class);
			List<SubppbomEntry> list = (List<SubppbomEntry>) AppUtils.parseJsonArray(entriesJson, SubppbomEntry.class);
			JSONObject params2Save = AppUtils.buildSaveParams(user);
			// 实体参数
			JSONObject paramModel = new JSONObject();
			params2Save.put("Model", paramModel);
			// A zero FID and, further down, an empty FBillNo and zero FEntryID on each row. The
			// update task instead sends the report's existing FID and FBillNo.
			paramModel.put("FID", 0);
			JSONObject FID = new JSONObject();
			JSONObject id1 = new JSONObject();
			id1.put("FNumber", msg.getFSubOrgId_FNumber());
			// The same id1 object is placed under both FStockOrgId and FSubOrgId, so changing id1
			// afterwards would change both fields.
			paramModel.put("FStockOrgId", id1);
			paramModel.put("FSubOrgId", id1);
			JSONObject id = new JSONObject();
			id.put("FNumber", "WWTLD01_SYS");
			paramModel.put("FBillType", id);
			paramModel.put("FBillNo", "");
			Date currentDate = new Date();
			paramModel.put("FDate", DataConverter.currentDate());
			id = new JSONObject();
			id.put("FNumber", msg.getFSupplierId_FNumber());// 加工商ID
			paramModel.put("FSubSupplierId", id);
			paramModel.put("FOwnerTypeId0", msg.getFParentOwnerTypeId());// 货主类型
			id = new JSONObject();
			id.put("FNumber", msg.getFParentOwnerId_FNumber());// 货主ID
			paramModel.put("FOwnerId0", id);
			id = new JSONObject();
			id.put("FNumber", "PRE001");// 币别
			paramModel.put("FCurrId", id);
			JSONArray FENTITY = new JSONArray();
			// 子实体，可以有多行

			paramModel.put("FEntity", FENTITY);
			// An empty list still saves a header with an empty FEntity array. A null list throws
			// here and the exception is returned through the catch.
			for (int f = 0; f <= list.size() - 1; f++) {
				JSONObject jsonEntryObject = new JSONObject();
				// The row is added to FEntity before it is filled, so the puts below show up in
				// the array.
				FENTITY.put(jsonEntryObject);
				// This runs before the unit numbers are read below, so whatever unit data it sets
				// on the entry is what gets sent.
				AppUtils.fillUnitInfo((BillEntryModel) list.get(f));
				jsonEntryObject.put("FEntryID", 0);
				JSONObject id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFMaterialId_FNumber());// 物料
				jsonEntryObject.put("FMaterialId", id2);
				// The lot is sent only when its text is not blank. A null lot text throws here and
				// fails the whole task.
				if (!((SubppbomEntry) list.get(f)).getFLot_Text().trim().isEmpty()) {
					id2 = new JSONObject();
					id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFLot_Text());// 批号
					jsonEntryObject.put("FLot", id2);
				}
				jsonEntryObject.put("FMtoNo", ((SubppbomEntry) list.get(f)).getFMtoNo());// 物料跟踪号
				// 辅助属性
				if (((SubppbomEntry) list.get(f)).getFAuxPropId() > 0) {
					jsonEntryObject.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(((SubppbomEntry) list.get(f)).getFAuxPropId()), "FAuxPropId"));
				}
				// Production and expiry dates are sent only when FIsKFPeriod is true, and each one
				// only when it is not blank.
				if (((SubppbomEntry) list.get(f)).getFIsKFPeriod()) {
					if (!((SubppbomEntry) list.get(f)).getFProduceDate().trim().isEmpty()) {
						jsonEntryObject.put("FProduceDate", ((SubppbomEntry) list.get(f)).getFProduceDate());// 生产日期
					}
					if (!((SubppbomEntry) list.get(f)).getFExpiryDate().trim().isEmpty()) {
						jsonEntryObject.put("FExpiryDate", ((SubppbomEntry) list.get(f)).getFExpiryDate());// 到期日期
					}
				}
				id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFUnitId_FNumber());// 单位
				jsonEntryObject.put("FUnitID", id2);
				id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFStoreUnitID_FNumber());// 库存单位
				jsonEntryObject.put("FStockUnitId", id2);
				id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFBaseUnitId_FNumber());// 基本单位
				jsonEntryObject.put("FBaseUnitId", id2);
				jsonEntryObject.put("FAppQty", ((SubppbomEntry) list.get(f)).getFMustQty());// 应退数量
				jsonEntryObject.put("FQty", ((SubppbomEntry) list.get(f)).getFQty());// 实际数量
				id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFStockId_FNumber());// 仓库
				jsonEntryObject.put("FStockId", id2);
				// The stock location is looked up by both stock id and location id, and only when
				// the location id is above zero.
				if (((SubppbomEntry) list.get(f)).getFStockLocId() > 0) {
					jsonEntryObject.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(((SubppbomEntry) list.get(f)).getFStockId(), ((SubppbomEntry) list.get(f)).getFStockLocId()), "FStockLocId"));// 仓位
				}
				jsonEntryObject.put("FReturnType", ((SubppbomEntry) list.get(f)).getFReturnType());// 退料方式
				id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFReturnReason_FNumber());// 退料原因
				jsonEntryObject.put("FReturnReason", id2);
				jsonEntryObject.put("FMemo", ((SubppbomEntry) list.get(f)).getFNote());// 备注
				// Parent owner and row owner both come from the header's parent owner fields, so
				// they always match on every row.
				jsonEntryObject.put("FParentOwnerTypeId", msg.getFParentOwnerTypeId());// 父项货主类型
				id2 = new JSONObject();
				id2.put("FNumber", msg.getFParentOwnerId_FNumber());
				jsonEntryObject.put("FParentOwnerId", id2);
				jsonEntryObject.put("FOwnerTypeId", msg.getFParentOwnerTypeId());// 货主类型
				id2 = new JSONObject();
				id2.put("FNumber", msg.getFParentOwnerId_FNumber());
				jsonEntryObject.put("FOwnerId", id2);
				id2 = new JSONObject();
				id2.put("FNumber", msg.getFSubOrgId_FNumber());
				jsonEntryObject.put("FSettleOrgId", id2);
				id2 = new JSONObject();
				id2.put("FNumber", ((SubppbomEntry) list.get(f)).getFBFLowId());
				jsonEntryObject.put("FBFLowId", id2);
				jsonEntryObject.put("FStockFlag", false);
				jsonEntryObject.put("FPickingStatus", 4);
				jsonEntryObject.put("FReserveType", 1);
				id2 = new JSONObject();
				id2.put("FNumber", msg.getFPMaterialID_FNumber());// 父项物料
				jsonEntryObject.put("FParentMaterialId", id2);
				id2 = new JSONObject();
				id2.put("FNumber", msg.getFSupplierId_FNumber());// 供应商
				jsonEntryObject.put("FSupplierId", id2);
				jsonEntryObject.put("FSubReqBillNo", msg.getFSubReqBillNO());// 委外申请单号
				jsonEntryObject.put("FSrcBillType", SubTableTasks.getPpBomTable());// 来源单据类型
				jsonEntryObject.put("FSrcBillNo", ((SubppbomEntry) list.get(f)).getFBillNo());// 来源单据编号
				jsonEntryObject.put("FSrcInterId", ((SubppbomEntry) list.get(f)).getFID());// 来源单据内码
				jsonEntryObject.put("FSrcEntryId", ((SubppbomEntry) list.get(f)).getFEntryID());// 来源分录内码
				jsonEntryObject.put("FSrcEntrySeq", ((SubppbomEntry) list.get(f)).getFReplaceGroup());// 来源分录行号
				// 委外申请单
				jsonEntryObject.put("FSubReqId", ((SubppbomEntry) list.get(f)).getFSubReqId1());// 委外申请单内码
				jsonEntryObject.put("FSubReqEntryId", ((SubppbomEntry) list.get(f)).getFSubReqEntryId1());// 委外申请行内码
				jsonEntryObject.put("FSubReqEntrySeq", ((SubppbomEntry) list.get(f)).getFSubReqEntrySeq1());// 委外申请行号
				// 用料清单
				jsonEntryObject.put("FPPBomBillNo", ((SubppbomEntry) list.get(f)).getFBillNo());// 用料清单
				jsonEntryObject.put("FPPbomEntryId", ((SubppbomEntry) list.get(f)).getFEntryID());// 用料清单行
				// 采购订单
				jsonEntryObject.put("FPOOrderBillNo", ((SubppbomEntry) list.get(f)).getFPurOrderNo());// 采购订单号
				jsonEntryObject.put("FPOOrderSeq", ((SubppbomEntry) list.get(f)).getFPurOrderEntrySeq());// 采购订单行号
				jsonEntryObject.put("FOperID", ((SubppbomEntry) list.get(f)).getFOperID());// 工序号

				// linkKey is "FEntity_Link", so the keys below read like "FEntity_Link_FFlowId"
				// and "FEntity_Link_FSID".
				JSONArray linkArray = new JSONArray();
				String linkKey = MessageFormat.format("{0}_Link", "FEntity");
				jsonEntryObject.put(linkKey, linkArray);
				JSONObject linkObject = new JSONObject();
				linkArray.put(linkObject);
				linkObject.put(MessageFormat.format("{0}_FFlowId", linkKey), ((SubppbomEntry) list.get(f)).getFBFLowId());
				linkObject.put(MessageFormat.format("{0}_FFlowLineId", linkKey), "10");
				linkObject.put(MessageFormat.format("{0}_FRuleId", linkKey), "SUB_PPBOM2RETURNMTRL");
				linkObject.put(MessageFormat.format("{0}_FSTableName", linkKey), "T_SUB_PPBOMENTRY");
				// FSBILLID takes the header FID and FSID takes the row's FEntryID. Together they
				// point each row back to its source row.
				linkObject.put(MessageFormat.format("{0}_FSBILLID", linkKey), msg.FID);
				linkObject.put(MessageFormat.format("{0}_FSID", linkKey), ((SubppbomEntry) list.get(f)).getFEntryID());
				// The old base quantity is the row's must-return quantity, and the new one is
				// always 0.
				linkObject.put(MessageFormat.format("{0}_FBASEACTUALQTYOLD", linkKey), ((SubppbomEntry) list.get(f)).getFMustQty());
				linkObject.put(MessageFormat.format("{0}_FBASEACTUALQTY", linkKey), 0);
			}
			// Submit and audit follow AppConfig. The local isAudit and isSubmit flags do not reach
			// this call.
			response = AppUtils.toJsonString(AppUtils.saveBillDefault(SubTableTasks.getReturnMtrlTable(), params2Save, AppConfig.autoSubmit, AppConfig.autoAudit, true));

		} catch (Exception e) {
			return e;
		}

		return null;
	}

	@Override
	public void onPostExecute(Exception r) {
		super.onPostExecute(r);
		// Runs on the UI thread. When r is not null, response is still "" unless the save itself
		// returned first.
		callback.onHttpResponse(requestCode, response, r);
	}

}
