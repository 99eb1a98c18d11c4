/*
 * Builds and saves a new outsourced material return bill from one parsed source header and its
 * entries on a background thread, then reports the result to a listener. doInBackground fills
 * header fields from the source header, writes one row per entry with quantities, stock data,
 * owner fields, source-bill references and a link record back to the source entry, and saves with
 * the submit and audit switches from AppConfig. onPostExecute passes the request code, the reply
 * string and any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;
import com.hj.wms.application.WmsApplication;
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
			List<SubppbomEntry> list = AppUtils.parseJsonArray(entriesJson, SubppbomEntry.class);
			JSONObject params2Save = AppUtils.buildSaveParams(user);
			// 实体参数
			JSONObject paramModel = new JSONObject();
			params2Save.put("Model", paramModel);
			// FID is 0 here and FEntryID is 0 on every row, while the parsed source ids go only
			// into the FSrc, FPPbom and link fields below; the bill number is sent empty.
			paramModel.put("FID", 0);
			JSONObject FID = new JSONObject();
			JSONObject subOrgObj = new JSONObject();
			subOrgObj.put("FNumber", msg.getFSubOrgId_FNumber());
			// The same subOrgObj object is placed under both FStockOrgId and FSubOrgId, so changing subOrgObj
			// afterwards would change both fields.
			paramModel.put("FStockOrgId", subOrgObj);
			paramModel.put("FSubOrgId", subOrgObj);
			JSONObject id = new JSONObject();
			// Bill type and, below, currency use fixed FNumber codes rather than values from the
			// parsed header.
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
			// One row per parsed entry in list order; an empty list leaves FEntity empty.
			// fillUnitInfo runs on the entry before any of its fields are read, so values it sets
			// are the ones written into this row.
			for (int f = 0; f <= list.size() - 1; f++) {
				JSONObject jsonEntryObject = new JSONObject();
				FENTITY.put(jsonEntryObject);
				AppUtils.fillUnitInfo(list.get(f));
				jsonEntryObject.put("FEntryID", 0);
				JSONObject numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFMaterialId_FNumber());// 物料
				jsonEntryObject.put("FMaterialId", numberObj);
				// FLot is added only when the lot text has non-blank content: " A01 " is sent
				// untrimmed as " A01 ", while "  " adds no FLot key.
				if (!list.get(f).getFLot_Text().trim().isEmpty()) {
					numberObj = new JSONObject();
					numberObj.put("FNumber", list.get(f).getFLot_Text());// 批号
					jsonEntryObject.put("FLot", numberObj);
				}
				jsonEntryObject.put("FMtoNo", list.get(f).getFMtoNo());// 物料跟踪号
				// 辅助属性
				if (list.get(f).getFAuxPropId() > 0) {
					jsonEntryObject.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(list.get(f).getFAuxPropId()), "FAuxPropId"));
				}
				// Produce and expiry dates are written only for entries flagged with FIsKFPeriod,
				// and each only when non-blank, so a flagged row may carry one date, both or
				// neither.
				if (list.get(f).getFIsKFPeriod()) {
					if (!list.get(f).getFProduceDate().trim().isEmpty()) {
						jsonEntryObject.put("FProduceDate", list.get(f).getFProduceDate());// 生产日期
					}
					if (!list.get(f).getFExpiryDate().trim().isEmpty()) {
						jsonEntryObject.put("FExpiryDate", list.get(f).getFExpiryDate());// 到期日期
					}
				}
				numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFUnitId_FNumber());// 单位
				jsonEntryObject.put("FUnitID", numberObj);
				numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFStoreUnitID_FNumber());// 库存单位
				jsonEntryObject.put("FStockUnitId", numberObj);
				numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFBaseUnitId_FNumber());// 基本单位
				jsonEntryObject.put("FBaseUnitId", numberObj);
				// FAppQty takes the entry's must quantity and FQty its actual quantity; the same
				// must quantity also becomes the link's old base quantity below.
				jsonEntryObject.put("FAppQty", list.get(f).getFMustQty());// 应退数量
				jsonEntryObject.put("FQty", list.get(f).getFQty());// 实际数量
				numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFStockId_FNumber());// 仓库
				jsonEntryObject.put("FStockId", numberObj);
				if (list.get(f).getFStockLocId() > 0) {
					jsonEntryObject.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(list.get(f).getFStockId(), list.get(f).getFStockLocId()), "FStockLocId"));// 仓位
				}
				jsonEntryObject.put("FReturnType", list.get(f).getFReturnType());// 退料方式
				numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFReturnReason_FNumber());// 退料原因
				jsonEntryObject.put("FReturnReason", numberObj);
				jsonEntryObject.put("FMemo", list.get(f).getFNote());// 备注
				// Owner, parent owner, settlement org, parent material and supplier are copied
				// from the single parsed header onto every row, so all rows share those values.
				jsonEntryObject.put("FParentOwnerTypeId", msg.getFParentOwnerTypeId());// 父项货主类型
				numberObj = new JSONObject();
				numberObj.put("FNumber", msg.getFParentOwnerId_FNumber());
				jsonEntryObject.put("FParentOwnerId", numberObj);
				jsonEntryObject.put("FOwnerTypeId", msg.getFParentOwnerTypeId());// 货主类型
				numberObj = new JSONObject();
				numberObj.put("FNumber", msg.getFParentOwnerId_FNumber());
				jsonEntryObject.put("FOwnerId", numberObj);
				numberObj = new JSONObject();
				numberObj.put("FNumber", msg.getFSubOrgId_FNumber());
				jsonEntryObject.put("FSettleOrgId", numberObj);
				numberObj = new JSONObject();
				numberObj.put("FNumber", list.get(f).getFBFLowId());
				jsonEntryObject.put("FBFLowId", numberObj);
				jsonEntryObject.put("FStockFlag", false);
				jsonEntryObject.put("FPickingStatus", 4);
				jsonEntryObject.put("FReserveType", 1);
				numberObj = new JSONObject();
				numberObj.put("FNumber", msg.getFPMaterialID_FNumber());// 父项物料
				jsonEntryObject.put("FParentMaterialId", numberObj);
				numberObj = new JSONObject();
				numberObj.put("FNumber", msg.getFSupplierId_FNumber());// 供应商
				jsonEntryObject.put("FSupplierId", numberObj);
				jsonEntryObject.put("FSubReqBillNo", msg.getFSubReqBillNO());// 委外申请单号
				// The source entry id feeds FSrcEntryId, FPPbomEntryId and the link's FSID, and
				// the source bill number feeds both FSrcBillNo and FPPBomBillNo; FSrcEntrySeq is
				// taken from the entry's replace group.
				jsonEntryObject.put("FSrcBillType", SubTableTasks.getPpBomTable());// 来源单据类型
				jsonEntryObject.put("FSrcBillNo", list.get(f).getFBillNo());// 来源单据编号
				jsonEntryObject.put("FSrcInterId", list.get(f).getFID());// 来源单据内码
				jsonEntryObject.put("FSrcEntryId", list.get(f).getFEntryID());// 来源分录内码
				jsonEntryObject.put("FSrcEntrySeq", list.get(f).getFReplaceGroup());// 来源分录行号
				// 委外申请单
				jsonEntryObject.put("FSubReqId", list.get(f).getFSubReqId1());// 委外申请单内码
				jsonEntryObject.put("FSubReqEntryId", list.get(f).getFSubReqEntryId1());// 委外申请行内码
				jsonEntryObject.put("FSubReqEntrySeq", list.get(f).getFSubReqEntrySeq1());// 委外申请行号
				// 用料清单
				jsonEntryObject.put("FPPBomBillNo", list.get(f).getFBillNo());// 用料清单
				jsonEntryObject.put("FPPbomEntryId", list.get(f).getFEntryID());// 用料清单行
				// 采购订单
				jsonEntryObject.put("FPOOrderBillNo", list.get(f).getFPurOrderNo());// 采购订单号
				jsonEntryObject.put("FPOOrderSeq", list.get(f).getFPurOrderEntrySeq());// 采购订单行号
				jsonEntryObject.put("FOperID", list.get(f).getFOperID());// 工序号

				JSONArray linkArray = new JSONArray();
				// linkKey becomes "FEntity_Link" and each inner key is built from it, e.g.
				// "{0}_FSID" yields "FEntity_Link_FSID"; the array holds exactly one link object
				// per row.
				String linkKey = MessageFormat.format("{0}_Link", "FEntity");
				jsonEntryObject.put(linkKey, linkArray);
				JSONObject linkObject = new JSONObject();
				linkArray.put(linkObject);
				linkObject.put(MessageFormat.format("{0}_FFlowId", linkKey), list.get(f).getFBFLowId());
				linkObject.put(MessageFormat.format("{0}_FFlowLineId", linkKey), "10");
				linkObject.put(MessageFormat.format("{0}_FRuleId", linkKey), "SUB_PPBOM2RETURNMTRL");
				linkObject.put(MessageFormat.format("{0}_FSTableName", linkKey), "T_SUB_PPBOMENTRY");
				linkObject.put(MessageFormat.format("{0}_FSBILLID", linkKey), msg.FID);
				linkObject.put(MessageFormat.format("{0}_FSID", linkKey), list.get(f).getFEntryID());
				linkObject.put(MessageFormat.format("{0}_FBASEACTUALQTYOLD", linkKey), list.get(f).getFMustQty());
				linkObject.put(MessageFormat.format("{0}_FBASEACTUALQTY", linkKey), 0);
			}
			// Unlike the counting-report update, the save passes AppConfig.autoSubmit,
			// AppConfig.autoAudit and true as its last argument; response is set only if the save
			// returns without throwing.
			response = AppUtils.toJsonString(AppUtils.saveBillDefault(SubTableTasks.getReturnMtrlTable(), params2Save, AppConfig.autoSubmit, AppConfig.autoAudit, true));

		} catch (Exception e) {
			// Any failure, including a null lot or date string reaching trim(), returns here and
			// leaves response empty.
			return e;
		}

		return null;
	}

	@Override
	public void onPostExecute(Exception r) {
		super.onPostExecute(r);
		// The listener receives the request code, the reply and the exception together; a non-null
		// r means the reply is the empty string.
		callback.onHttpResponse(requestCode, response, r);
	}

}
