/*
 * Builds a production in-stock bill from a bill object and its entry rows, both given as JSON
 * strings, and saves it off the UI thread. doInBackground parses the two strings, nests a "Model"
 * object in the save parameters built for the current user, and adds one entity row per parsed
 * entry with units, quantities, stock, owner, source-order links and optional serial numbers. It
 * then saves through AppUtils.saveBillDefault with the configured auto-submit and auto-audit
 * flags. The serialized response is kept in result and any exception is returned, and
 * onPostExecute hands both, with requestCode, to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.barcode.DataConverter;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrdInstockSubmitTask extends AsyncTask {


	/**
	 * Parsed into one PrdInstock; its org, owner, workshop and FID are copied into the header and
	 * into every entry row.
	 */
	public final String billJson;

	/**
	 * Parsed into a list of PrdInstockEntry, and each element becomes exactly one row of
	 * PRD_INSTOCK__FEntity.
	 */
	public final String entriesJson;

	public final HttpResponseListener listener;

	public final int requestCode;

	/**
	 * Starts empty, so if parsing or saving throws before assignment the listener gets "" together
	 * with the exception rather than null.
	 */
	public String result = "";


	public PrdInstockSubmitTask(String billJson, String entriesJson, HttpResponseListener listener, int requestCode) {
		this.billJson = billJson;
		this.entriesJson = entriesJson;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Object doInBackground(Object[] params) {

		// The current user is read on the background thread and used only to build the base save
		// parameters.
		User user = WmsApplication.getInstance().getCurrentUser();
		Exception ex = null;

		try {
			Boolean releateResult= false;
			Boolean loseResult= false;

			// A malformed string throws into the catch below, so nothing is saved and the
			// exception reaches the listener.
			PrdInstock prdInstock = AppUtils.parseJsonObject(billJson, PrdInstock.class);

			List<PrdInstockEntry> prdInstockEnties = AppUtils.parseJsonArray(entriesJson, PrdInstockEntry.class);

			JSONObject parametas = AppUtils.buildSaveParams(user);

			JSONObject prdInstockModel = new JSONObject();
			JSONObject json = null;
			parametas.put("Model", prdInstockModel);
			prdInstockModel.put("FID", 0);
			// The same JSONObject instance is put under both FStockOrgId and FPrdOrgId, so both
			// carry the production org number, and changing it afterwards would change both.
			JSONObject organization = new JSONObject();
			organization.put("FNumber", prdInstock.getFPrdOrgId_FNumber());
			prdInstockModel.put("FStockOrgId", organization);
			prdInstockModel.put("FPrdOrgId", organization);

			json = new JSONObject();
			json.put("FNumber", "SCRKD01_SYS");
			prdInstockModel.put("FBillType", json);

			prdInstockModel.put("FBillNo", "");

			Date date = new Date();
			prdInstockModel.put("FDate", DataConverter.currentDate());

			prdInstockModel.put("FOwnerTypeId0", prdInstock.getFPOwnerTypeId());
			json = new JSONObject();
			json.put("FNumber", prdInstock.getFPOwnerId());
			prdInstockModel.put("FOwnerId0", json);

			json = new JSONObject();
			json.put("FNumber", prdInstock.getFWorkshopID_FNumber());
			prdInstockModel.put("FWorkShopId", json);

			json = new JSONObject();
			json.put("FNumber", "PRE001");// 币别
			prdInstockModel.put("FCurrId", json);


			JSONArray prdInstockEntries = new JSONArray();
			prdInstockModel.put("PRD_INSTOCK__FEntity", prdInstockEntries);
			JSONObject entry;
			// Equivalent to n < size(); an empty entry list leaves the entity array empty and the
			// bill is still sent to save.
			for(int n = 0; n <= prdInstockEnties.size() - 1; n++) {
				entry = new JSONObject();
				prdInstockEntries.put(entry);

				// Runs before any unit getter below is read, so those reads see whatever this call
				// sets on the entry.
				AppUtils.fillUnitInfo(prdInstockEnties.get(n));
				entry.put("FEntryID",0);
				entry.put("FSrcEntryId", prdInstockEnties.get(n).getFEntryID());
				entry.put("FIsNew", false);
				// 物料信息
				json = new JSONObject();
				json.put("FNumber", prdInstockEnties.get(n).getFMaterialId_FNumber());
				entry.put("FMaterialId", json);
				// 批号
				if (!prdInstockEnties.get(n).getFLot_Text().trim().isEmpty()) {
					json = new JSONObject();
					json.put("FNumber", prdInstockEnties.get(n).getFLot_Text());
					entry.put("FLot", json);
				}
				entry.put("FMtoNo", prdInstockEnties.get(n).getFMtoNo());

				// 辅助属性
				if (prdInstockEnties.get(n).getFAuxPropId()>0){
					// 辅助属性
					entry.put("FAuxPropId",AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(prdInstockEnties.get(n).getFAuxPropId()),
							"FAuxPropId"));
				}

				// For shelf-life-managed materials the produce date falls back to today when
				// blank, while the expiry date is only sent when one is present.
				if(prdInstockEnties.get(n).getFIsKFPeriod()) {
					String produceDate = "";
					if (!prdInstockEnties.get(n).getFProduceDate().trim().isEmpty()) {
						produceDate = prdInstockEnties.get(n).getFProduceDate();
					} else {
						Date nowdate = new Date();
						produceDate = DataConverter.currentDate();
					}
					entry.put("FProduceDate", produceDate);
					if (!prdInstockEnties.get(n).getFExpiryDate().trim().isEmpty()) {
						entry.put("FExpiryDate", prdInstockEnties.get(n).getFExpiryDate());
					}
				}
				entry.put("FCheckProduct", "false");// 是否生成产品检验单
				entry.put("FINSTOCKTYPE", prdInstockEnties.get(n).getFInStockType());// 入库类型
				entry.put("FProductType", "1");// 产品类型
				// 单位
				json = new JSONObject();
				json.put("FNumber", prdInstockEnties.get(n).getFUnitId_FNumber());
				entry.put("FUnitID", json);

				json = new JSONObject();
				json.put("FNumber", prdInstockEnties.get(n).getFStoreUnitID_FNumber());
				entry.put("FStockUnitId", json);

				json = new JSONObject();
				json.put("FNumber", prdInstockEnties.get(n).getFBaseUnitId_FNumber());
				entry.put("FBaseUnitId", json);

				// 数量
				entry.put("FMustQty", prdInstockEnties.get(n).getFMustQty());
				// FRealQty is the quantity in the entry's own unit; the base and stock quantities
				// below are derived from it.
				entry.put("FRealQty", prdInstockEnties.get(n).getFQty());
				// 实收数量（基本）：由实收数量按单位换算
				double fbaserealqty = AppUtils.convertQty(prdInstockEnties.get(n).getFMaterialId(),
						prdInstockEnties.get(n).getFUnitId(),
						prdInstockEnties.get(n).getFQty().doubleValue(),
						prdInstockEnties.get(n).getFBaseUnitId());
				// If convertQty turns FQty 2 into 24 base units, FBaseRealQty and FBasePrdRealQty
				// are both 24, and FStockRealQty is converted from 24 into the stock unit rather
				// than from the original 2.
				entry.put("FBaseRealQty",fbaserealqty);
				entry.put("FStockRealQty",AppUtils.convertQty(prdInstockEnties.get(n).getFMaterialId(),
						prdInstockEnties.get(n).getFBaseUnitId(),fbaserealqty,prdInstockEnties.get(n).getFStoreUnitID()));
				entry.put("FBasePrdRealQty", fbaserealqty);// 入库实收数量(基本)

				// 仓库、仓位
				json = new JSONObject();
				json.put("FNumber", prdInstockEnties.get(n).getFStockId_FNumber());
				entry.put("FStockId", json);
				// A stock location is only attached when its id is positive; otherwise the key is
				// left out.
				if (prdInstockEnties.get(n).getFStockLocId()>0){
					entry.put("FStockLocId",
							AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(
									prdInstockEnties.get(n).getFStockId(),
									prdInstockEnties.get(n).getFStockLocId()),
									"FStockLocId"));
				}

				json = new JSONObject();
				json.put("FNumber", "KCZT01_SYS");// 库存状态（固定值）
				entry.put("FStockStatusId", json);

				entry.put("FCostRate", 100);
				entry.put("FISBACKFLUSH", true);// 是否倒冲
				entry.put("FOwnerTypeId", prdInstock.getFPOwnerTypeId()); // 货主类型
				json = new JSONObject();
				json.put("FNumber", prdInstock.getFPOwnerId());
				entry.put("FOwnerId", json);
				entry.put("FMoBillNo", prdInstockEnties.get(n).getFMoBillNo()); // 生产订单编号
				entry.put("FMoId", prdInstockEnties.get(n).getFMoId()); // 生产工单ID
				entry.put("FMoEntryId", prdInstockEnties.get(n).getFMoEntryId()); // 生产订单分录ID
				entry.put("FMoEntrySeq", prdInstockEnties.get(n).getFMoEntrySeq()); // 生产订单分录行号
				// Source fields point back at the production report: FSrcInterId is the header
				// FID, and FSrcEntryId above is the entry's FEntryID.
				entry.put("FSrcBillType", "PRD_MORPT"); // 源单类型
				entry.put("FSrcInterId", prdInstock.FID);// 源单ID
				entry.put("FSrcBillNo", prdInstockEnties.get(n).getFBillNo()); // 源单编号
				entry.put("FSrcEntrySeq", prdInstockEnties.get(n).getFGroup()); //组别
				entry.put("FReqSrc", prdInstockEnties.get(n).getFReqSrc());
				entry.put("FReqEntrySeq", prdInstockEnties.get(n).getFReqEntrySeq());
				entry.put("FReqEntryId", prdInstockEnties.get(n).getFReqEntryId());
				entry.put("FReqBillId", prdInstockEnties.get(n).getFReqBillId());
				entry.put("FReqBillNo", prdInstockEnties.get(n).getFReqBillNo());
				//主表生产订单分录ID，与 FMoEntryId 同值
				entry.put("FMOMAINENTRYID", prdInstockEnties.get(n).getFMoEntryId());
				entry.put("FStockFlag", false);
				entry.put("FQAIP", prdInstockEnties.get(n).getFQAIP());
				json = new JSONObject();
				json.put("FNumber", prdInstock.getFWorkshopID_FNumber());
				entry.put("FWorkShopId1", json);// 车间
				entry.put("FIsFinished", false);// 完工
				// The serial sub-entity is only added when the list exists and is non-empty, with
				// one FSerialNo row per serial number.
				if(prdInstockEnties.get(n).getListSN()!=null){
					if(prdInstockEnties.get(n).getListSN().size()>0) {
						JSONArray EntityBOSN = new JSONArray();
						entry.put("FSerialSubEntity", EntityBOSN);
						JSONObject snJson;
						for (int j = 0; j <= prdInstockEnties.get(n).getListSN().size() - 1; j++) {
							snJson = new JSONObject();
							EntityBOSN.put(snJson);
							snJson.put("FSerialNo", prdInstockEnties.get(n).getListSN().get(j).getFSN());// 序列号
						}
					}
				}

				// 添加linkQty
				JSONArray linkQty = new JSONArray();
				String attrName = "PRD_INSTOCK__FEntity";
				// linkQtyName evaluates to "PRD_INSTOCK__FEntity_Link", and every key below is
				// built from it, for example "PRD_INSTOCK__FEntity_Link_FRuleId".
				String linkQtyName = MessageFormat.format("{0}" + "_Link", attrName);
				entry.put(linkQtyName, linkQty);
				JSONObject targetJsonObjectInner = new JSONObject();
				linkQty.put(targetJsonObjectInner);

				// linkQty 明细填充

				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FFlowId", linkQtyName),
						prdInstockEnties.get(n).getFBFLowId());// 流程ID
				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FFlowLineId", linkQtyName),
						"5");

				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FRuleId", linkQtyName),
						"PRD_MORPT2INSTOCK");//规则ID

				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FSTableName", linkQtyName),
						"T_PRD_MORPTENTRY");

				// FSBILLID and FSID repeat the header FID and the entry FEntryID, the same values
				// sent as FSrcInterId and FSrcEntryId.
				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FSBILLID", linkQtyName),
						prdInstock.FID);

				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FSID", linkQtyName),
						prdInstockEnties.get(n).getFEntryID());

				// The old link quantity is the entry's FMustQty, while the new one is always sent
				// as 0.
				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FBASEPRDREALQTYOLD", linkQtyName),
						prdInstockEnties.get(n).getFMustQty());

				targetJsonObjectInner.put(MessageFormat.format("{0}"
								+ "_FBASEPRDREALQTY", linkQtyName),
						0);

				// 流程ID
				json = new JSONObject();
				json.put("FID", prdInstockEnties.get(n).getFBFLowId());
				entry.put("FBFLowId", json);
			}

			// The save uses the form type from InStockTasks.getInstockType(), and its response is
			// serialized into result for the listener.
			this.result = AppUtils.toJsonString(AppUtils.saveBillDefault(InStockTasks.getInstockType(),
					parametas,
					AppConfig.autoSubmit, AppConfig.autoAudit,true));

		} catch(Exception e) {

			ex = e;

		}

		return ex;

	}


	@Override
	public void onPostExecute(Object result) {

		// The value is what doInBackground returned: null on success, otherwise the caught
		// exception.
		Exception ex = (Exception) result;
		super.onPostExecute(ex);
		// process the asynchronous result and send event for listener
		this.listener.onHttpResponse(this.requestCode, this.result, ex);

	}



}
