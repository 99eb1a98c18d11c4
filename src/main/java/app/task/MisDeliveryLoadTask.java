/*
 * Loads the rows of one bill of form OutStockTasks.outStockApplyFormId that still have remaining
 * quantity, limited to the current user's stock organization, on a background thread. Each query
 * row becomes a MisDeliveryEntry and the list is sent to the callback as a JSON string. A single
 * executeBillQuery call supplies the rows, and the mapping loop reads values by the column
 * positions fixed in FieldKeys. Auxiliary property and stock location names are fetched with one
 * extra lookup per row that needs them. In smart mode the rows are then split into lot-level
 * entries before serialization, by InventoryQuery.allocateLots or AppUtils.splitByInventory
 * depending on AppConfig.useEntryMerger.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.MisDeliveryEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 单据加载任务
 */
public final class MisDeliveryLoadTask extends AsyncTask<Void, Void, Exception> {
	/**
	 * pageNo is 1-based: page 1 starts at row 0.
	 */
	public final int pageNo, requestCode;
	/**
	 * Embedded in the filter as a quoted literal with single quotes doubled, so a value like O'1
	 * becomes 'O''1'.
	 */
	public final String billId;
	public String resultJson = "";

	public final HttpResponseListener callback;

	@Override
	public Exception doInBackground(Void... params) {
		User user = WmsApplication.instance.getCurrentUser();

		try {
			// Example: pageNo 3 with a page size of 20 gives startRow 40.
			int numPerPage = AppConfig.pageSize, startRow = (this.pageNo - 1) * numPerPage;
			List<MisDeliveryEntry> entities = new ArrayList<MisDeliveryEntry>();
			JSONObject json = new JSONObject();
			json.put("FormId", OutStockTasks.outStockApplyFormId);

			StringBuilder strBld = new StringBuilder();

			// 查询字段
			strBld.append("FID,FBillNo,FDate,FCustId.FNumber,FCustId.FName,FStockOrgId.FNumber,FStockOrgId.FName,FDeptId.FNumber,FDeptId.FName ");
			// Column positions drive the mapping below: index 9 is FEntity_FEntryID, 27 the
			// computed remaining quantity, 31 FStockLocId and 32 FEntryNote, so adding or
			// reordering a key shifts every later index read.
			strBld.append(",FEntity_FEntryID");
			strBld.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
			strBld.append(",FMaterialId.FSpecification,FMaterialId.FErpClsID,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
			strBld.append(",FProduceDate,FExpiryDate");
			strBld.append(",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName");
			// Remaining base quantity is base quantity minus normally joined quantity plus
			// returned quantity, e.g. 10 - 6 + 1 = 5; the filter repeats the expression to keep
			// only rows above zero.
			strBld.append(", FBaseQty - FNormalJoinBaseQty + FReturnBaseQty ");
			strBld.append(",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId");
			strBld.append(",FEntryNote,F_PAEZ_Text");

			json.put("FieldKeys", strBld.toString());
			strBld = new StringBuilder();

			// 指定单据
			strBld.append(" FID = '" + this.billId.replace("'", "''") + "' ");
			// 状态
			strBld.append(" and FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FCancelStatus= 'A'  ");
			// 组织
			strBld.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
			// 剩余数量大于零
			strBld.append(" and  ( FBaseQty - FNormalJoinBaseQty + FReturnBaseQty ) >0");
			// Also requires the business end and business closed flags to be A, and keeps a row
			// only if its material has a counterpart with the same FMASTERID in the row's stock
			// organization.
			strBld.append(" and FBusinessEnd='A' and FBUSINESSCLOSED='A'  and (  EXISTS (SELECT 1 FROM T_BD_MATERIAL ma1 INNER JOIN T_BD_MATERIAL ma2 ON ma1.FMASTERID = ma2.FMASTERID WHERE ma1.FUSEORGID = t1.FSTOCKORGID AND ma2.FMATERIALID = t1.FMATERIALID ) ) ");


			json.put("FilterString", strBld.toString());
			strBld = new StringBuilder();
			// The order string is a single space, so no ordering is requested.
			strBld.append(" ");
			json.put("OrderString", strBld.toString());
			json.put("StartRow", startRow);
			json.put("Limit", numPerPage);
			json.put("TopRowCount", 2000);

			List<List<Object>> list = SessionManager.getClient().executeBillQuery(json.toString());
			Map<String, String> infoMap = new HashMap<String, String>();
			// A null result leaves entities empty, and an empty list is what gets serialized.
			if (list != null)
				for (List<Object> fieldls : list) {
					MisDeliveryEntry entry = new MisDeliveryEntry();
					entry.setFID(DataConverter.asInt(fieldls.get(0)));
					entry.setFBillNo(DataConverter.asString(fieldls.get(1)));
					entry.setFDate(DataConverter.formatDate(fieldls.get(2)));
					entry.setFCustId_FNumber(DataConverter.asString(fieldls.get(3)));
					entry.setFCustId_FName(DataConverter.asString(fieldls.get(4)));

					
					
					entry.setFStockOrgId_FNumber(DataConverter.asString(fieldls.get(5)));
					entry.setFStockOrgId_FName(DataConverter.asString(fieldls.get(6)));

					entry.setFStockDeptId_FNumber(DataConverter.asString(fieldls.get(7)));
					entry.setFStockDeptId_FName(DataConverter.asString(fieldls.get(8)));

					// Each row gets a fresh random GUID, so loading the same bill twice yields
					// different FGuidID values.
					entry.setFGuidID(UUID.randomUUID().toString());

					entry.setFEntryID(DataConverter.asInt(fieldls.get(9)));

					// 设置源单数据归属
					entry.setFSBillId(entry.getFID());
					entry.setFSrcBillNo(entry.getFSrcBillNo());

					entry.setFMaterialId(DataConverter.asInt(fieldls.get(10)));
					entry.setFMaterialId_FNumber(DataConverter.asString(fieldls.get(11)));
					entry.setFMaterialId_FName(DataConverter.asString(fieldls.get(12)));
					entry.setFMaterialId_FSpecification(DataConverter.asString(fieldls.get(13)));
					entry.setFMaterialId_FErpClsID(DataConverter.asString(fieldls.get(14)));

					// Indexes 15 to 17 are read as booleans for serial, shelf-life and batch
					// management.
					entry.setFIsSNManage((DataConverter.asBoolean(fieldls.get(15))));
					entry.setFIsKFPeriod((DataConverter.asBoolean(fieldls.get(16))));
					entry.setFIsBatchManage((DataConverter.asBoolean(fieldls.get(17))));
					entry.setFLot(DataConverter.asInt(fieldls.get(18)));
					entry.setFLot_Text(DataConverter.asString(fieldls.get(19)));
					entry.setFMtoNo(DataConverter.asString(fieldls.get(20)));
					entry.setFAuxPropId(DataConverter.asInt(fieldls.get(21)));
					// Whether the material uses auxiliary properties is looked up by material id,
					// independently of whether this row carries one.
					entry.setFIsAuxProp(AppUtils.isAuxPropMaterial(entry.getFMaterialId()));

					// Only a positive auxiliary property id triggers the lookup; otherwise both
					// auxiliary fields are set to empty strings rather than left null.
					if (entry.getFAuxPropId() > 0) {
						AuxPropResult auxPropResult = AppUtils.getAuxProp(entry.getFAuxPropId());
						entry.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
						entry.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
					} else {
						entry.setFAuxPropId_FNumber("");
						entry.setFAuxPropId_FName("");
					}
					// 散件打包
					entry.setFPackingQty(1d);
					entry.setFProduceDate(DataConverter.formatDate(fieldls.get(22)));
					entry.setFExpiryDate(DataConverter.formatDate(fieldls.get(23)));

					entry.setFBaseUnitId(DataConverter.asInt(fieldls.get(24)));
					entry.setFBaseUnitId_FNumber(DataConverter.asString(fieldls.get(25)));
					entry.setFBaseUnitId_FName(DataConverter.asString(fieldls.get(26)));
					entry.setFBaseUnitQty(DataConverter.asDouble(fieldls.get(27)));

					// 本次下推数量
					entry.setFMustQty(entry.getFBaseUnitQty());
					entry.setFAllMustQty(entry.getFMustQty());
					entry.setFQty(0d);

					entry.setFStockId(DataConverter.asInt(fieldls.get(28)));
					entry.setFStockId_FNumber(DataConverter.asString(fieldls.get(29)));
					entry.setFStockId_FName(DataConverter.asString(fieldls.get(30)));

					entry.setFStockLocId(DataConverter.asInt(fieldls.get(31)));
					entry.setFStockLocId_FNumber("");
					entry.setFStockLocId_FName("");
					Boolean isEnableLocation = false;
					// A stock location id above 0 marks the location as enabled and fetches its
					// number and name; otherwise the location fields stay empty and
					// FIsOpenLocation is false.
					if (entry.getFStockLocId() > 0) {
						isEnableLocation = true;
						// 返回仓位属性
						StockLocResult stockLocResult = AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId());
						entry.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
						entry.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
					}
					entry.setFIsOpenLocation(isEnableLocation);
					entry.setFNote(DataConverter.asString(fieldls.get(32)));

					// 设置源单据ID,与源单据分录ID
					entry.setFSrcBillNo(entry.getFBillNo());
					// Source links point back at this bill row: FSrcBillNo is its bill number,
					// FSrcId its FID and FSrcEntryId its entry id.
					entry.setFSrcId(entry.getFID());
					entry.setFSrcEntryId(entry.getFEntryID());
					entities.add(entry);
				}

			// 先判断是否是智能模式
			if (AppConfig.getBoolean("IsSmartMode", false)) {
				/**
				 * 如果是智能模式则取出的数组逻辑变更， 1、将数组中的商品依照商品改装一下 2、根据传入的数量和库存数量匹配
				 * 3、将结果装入list 4、完成返回
				 */
				List<MisDeliveryEntry> results = new ArrayList<MisDeliveryEntry>();
				// With entry merging, every entry is stamped with the current user's organization
				// and all of them go to allocateLots together; the returned items, cast to
				// MisDeliveryEntry, replace the loaded rows.
				if (AppConfig.useEntryMerger) {
					List<BillEntryModel> authedEntries = new ArrayList<BillEntryModel>();

					// Iterating the MisDeliveryEntry list with a BillEntryModel variable compiles
					// only because MisDeliveryEntry is a BillEntryModel.
					for (BillEntryModel tempEntry : entities) {
						tempEntry.setFUseOrgId(WmsApplication.instance.getCurrentUser().getFUseOrgId());
						authedEntries.add(tempEntry);
					}
					List<?> indexs = InventoryQuery.allocateLots(authedEntries);
					for (int i = 0; i <= indexs.size() - 1; i++) {
						results.add((MisDeliveryEntry) indexs.get(i));
					}
				} else {
					// 手动模式：拿所有的去进行库存批号拆分
					for (int i = 0; i <= entities.size() - 1; i++) {
						// Without merging, each entry is split by inventory on its own and the
						// pieces are appended in entry order.
						List<?> entries = AppUtils.splitByInventory(entities.get(i));
						for (int j = 0; j <= entries.size() - 1; j++) {
							results.add((MisDeliveryEntry) entries.get(j));
						}
					}
				}

				// Outside smart mode this swap is skipped and the loaded rows are serialized
				// unchanged.
				entities = results;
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
		// Runs on the main thread; resultJson is still empty if doInBackground returned an
		// exception.
		callback.onHttpResponse(this.requestCode, this.resultJson, result);
	}

	public MisDeliveryLoadTask(int pageNo, String billId, HttpResponseListener callback, int requestCode) {
		this.pageNo = pageNo;
		this.billId = billId;
		this.callback = callback;
		this.requestCode = requestCode;
	}
}
