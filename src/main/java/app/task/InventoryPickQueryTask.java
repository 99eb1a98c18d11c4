/*
 * Loads stock that can be picked in the current user's organisation on a background thread and
 * returns it to a listener as a JSON array of Inventory. doInBackground runs one STK_Inventory
 * bill query and maps each result row by column position into an Inventory and a matching
 * GetInvStockDetailArg. The two share a row index, and lookup names and dates are filled along the
 * way. When the user has the WMS patch flag, a server service supplies available quantities, which
 * are written back by that row index; otherwise the available quantity is set to the base
 * quantity. Reserve links for the given bill can then narrow the list before onPostExecute passes
 * the serialized result on.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.GetInvStockDetailArg;
import com.hj.wms.model.GetInvStockResult;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class InventoryPickQueryTask extends AsyncTask<Void, Void, Exception> {
	public final int page;
	public final String materialNumber;
	/**
	 * linkBillNo and linkBillId are used only to fetch the reserve links that can narrow the final
	 * list.
	 */
	public final String linkBillNo;
	public final long linkBillId;
	public final HttpResponseListener listener;
	public final int requestCode;
	/**
	 * Replaced only after the whole query succeeds, so a failed run reports an empty string along
	 * with the exception.
	 */
	public String result = "";

	public InventoryPickQueryTask(int page, String materialNumber, String linkBillNo, long linkBillId,
			HttpResponseListener listener, int requestCode) {
		super();
		this.page = page;
		this.materialNumber = materialNumber;
		this.linkBillNo = linkBillNo;
		this.linkBillId = linkBillId;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... voids) {
		User model = WmsApplication.getInstance().getCurrentUser();
		try {
			JSONObject body = new JSONObject();
			int fromIndex = 0;
			int totalCount = this.page;
			List<Inventory> modelList = new ArrayList<>();
			List<Inventory> modelListFilter = new ArrayList<>();
			body.put("FormId", "STK_Inventory");
			// The key order fixes the row indexes read below: FID is 0, FBASEQTY is 20, FAVBQty is
			// 21, FLot is 22, and so on up to FExpPeriod at 33. A new key inserted anywhere but at
			// the end shifts every later index.
			String fieldKeys = "FID,FOwnerId,FOwnerId.FNumber,FOwnerId.FName,FStockId,FStockId.FNumber,FStockId.FName,FStockUnitId,FStockUnitId.FNumber,FStockUnitId.FName,FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FMaterialId,FMaterialId.FMasterId,FMaterialId.FNumber,FMaterialId.FName,FStockOrgId,FStockOrgId.FNumber,FStockOrgId.FName,FBASEQTY,FAVBQty";
			fieldKeys += ",FLot,FLot.FNumber";
			fieldKeys += ",FMtoNo";
			fieldKeys += ",FAuxPropId";
			fieldKeys += ",FStockLocId";
			fieldKeys += ",FProduceDate,FExpiryDate";
			fieldKeys += ",FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FMaterialId.FSpecification";
			fieldKeys += ",FMaterialId.FExpUnit,FMaterialId.FExpPeriod";
			body.put("FieldKeys", fieldKeys);
			StringBuilder sb = new StringBuilder();
			// Only rows with a positive base quantity are requested, in the user's organisation,
			// in warehouses flagged for picking, and with a stock status whose FNotGet is 0.
			sb.append(" 1=1 and FBASEQTY > 0  ");
			sb.append(" and  FStockOrgId='" + model.getFUseOrgId()
					+ "' and " + "FStockId.FAvailablePicking=1 and FStockStatusId.FNotGet = 0  ");
			if (!materialNumber.isEmpty()) {
				// quotes are doubled so the number cannot end the filter literal
				sb.append(" and FMaterialId.FNumber='" + materialNumber.replace("'", "''") + "'  ");
			}
			body.put("FilterString", sb.toString());
			// Rows come back ordered by expiry date and then lot number, and every later step
			// keeps that order in the output.
			body.put("OrderString", " FExpiryDate,FLot.FNumber ");
			body.put("StartRow", fromIndex);
			body.put("Limit", 100);

			body.put("TopRowCount", 2000);

			List<GetInvStockDetailArg> listInv = new ArrayList<>();
			List<List<Object>> response = SessionManager.getClient().executeBillQuery(
					body.toString());
			// A null response leaves both lists empty, and the rest of the method still runs on
			// the empty lists.
			if (response != null) {
				Iterator<List<Object>> rowIterator = response.iterator();
				int k = 0;
				while (rowIterator.hasNext()) {
					List<Object> row = rowIterator.next();
					Inventory inventory = new Inventory();
					inventory.setFInventoryID(DataConverter.asString(row.get(0)));
					inventory.setFOwnerTypeId("BD_OwnerOrg");
					inventory.setFOwnerId(DataConverter.asString(row.get(1)));
					inventory.setFOwnerId_FNumber(DataConverter.asString(row.get(2)));
					inventory.setFOwnerId_FName(DataConverter.asString(row.get(3)));
					inventory.setFStockId(DataConverter.asInt(row.get(4)));
					inventory.setFStockId_FNumber(DataConverter.asString(row.get(5)));
					inventory.setFStockId_FName(DataConverter.asString(row.get(6)));
					inventory.setFStockUnitId(DataConverter.asInt(row.get(7)));
					inventory.setFStockUnitId_FNumber(DataConverter.asString(row.get(8)));
					inventory.setFStockUnitId_FName(DataConverter.asString(row.get(9)));
					inventory.setFBaseUnitId(DataConverter.asInt(row.get(10)));
					inventory.setFBaseUnitId_FNumber(DataConverter.asString(row.get(11)));
					inventory.setFBaseUnitId_FName(DataConverter.asString(row.get(12)));
					inventory.setFMaterialId(DataConverter.asInt(row.get(13)));
					inventory.setFMasterId(DataConverter.asInt(row.get(14)));
					inventory.setFMaterialId_FNumber(DataConverter.asString(row.get(15)));
					inventory.setFMaterialId_FName(DataConverter.asString(row.get(16)));
					inventory.setFStockOrgId(DataConverter.asInt(row.get(17)));
					inventory.setFStockOrgId_FNumber(DataConverter.asString(row.get(18)));
					inventory.setFStockOrgId_FName(DataConverter.asString(row.get(19)));
					inventory.setFBASEQTY(DataConverter.asDouble(row.get(20)));
					inventory.setFAVBQty(DataConverter.asDouble(row.get(21)));
					// These placeholders are replaced by row values below for lot, MTO, aux prop
					// and location. The aux prop and location name fields stay empty unless the
					// lookups below fill them.
					inventory.setFSelectQty(0.0);
					inventory.setFLot("0");
					inventory.setFLot_FNumber("");
					inventory.setFMtoNo("");
					inventory.setFAuxPropId("0");
					inventory.setFAuxPropId_FNumber("");
					inventory.setFAuxPropId_FName("");
					inventory.setFStockLocId(0);
					inventory.setFStockLocId_FNumber("");
					inventory.setFStockLocId_FName("");

					inventory.setFLot(DataConverter.asString(row.get(22)));
					inventory.setFLot_FNumber(DataConverter
							.asString(row.get(23)));
					inventory.setFMtoNo(DataConverter.asString(row.get(24)));
					inventory.setFAuxPropId(DataConverter.asString(row.get(25)));
					// The auxiliary property is resolved only for a non-empty id other than "0";
					// an id that parseInt cannot read throws and fails the whole query.
					if (!inventory.getFAuxPropId().isEmpty()
							&& !"0".equals(inventory.getFAuxPropId())) {
						AuxPropResult auxProp = AppUtils.getAuxProp(Integer
								.parseInt(inventory.getFAuxPropId()));
						inventory.setFAuxPropId_FNumber(auxProp
								.getFAuxPropId_FNumber());
						inventory.setFAuxPropId_FName(auxProp
								.getFAuxPropId_FName());
					}
					inventory.setFStockLocId(DataConverter
							.asInt(row.get(26)));
					// The location names are looked up only for a non-zero location id, against
					// this row's warehouse.
					if (inventory.getFStockLocId() != 0) {
						StockLocResult stockLoc = AppUtils.getStockLoc(inventory.getFStockId(),
								inventory.getFStockLocId());
						inventory.setFStockLocId_FNumber(stockLoc
								.getFStockLocId_FNumber());
						inventory.setFStockLocId_FName(stockLoc
								.getFStockLocId_FName());
					}
					inventory.setFProduceDate(DataConverter.asString(row
							.get(27)));
					inventory.setFExpiryDate(DataConverter.asString(row.get(28)));
					// Date formatting is best effort: if formatDate throws, the raw value from the
					// query is kept.
					if (!inventory.getFProduceDate().isEmpty()) {
						try {
							inventory.setFProduceDate(DataConverter
									.formatDate(inventory.getFProduceDate()));
						} catch (Exception ignored) {
						}
					}
					if (!inventory.getFExpiryDate().isEmpty()) {
						try {
							inventory.setFExpiryDate(DataConverter
									.formatDate(inventory.getFExpiryDate()));
						} catch (Exception ignored) {
						}
					}
					inventory.setFIsKFPeriod(DataConverter.asBoolean(row
							.get(29)));
					inventory.setFIsBatchManage(DataConverter.asBoolean(row.get(30)));
					inventory.setFMaterialId_FSpecification(DataConverter
							.asString(row.get(31)));
					inventory.setFExpUnit(DataConverter.asString(row.get(32)));
					inventory.setFExpPeriod(DataConverter.asInt(row
							.get(33)));
					// Missing batch dates are filled only for shelf-life, batch-managed rows that
					// have a lot number but no production date.
					if (inventory.getFIsKFPeriod()
							&& inventory.getFIsBatchManage()
							&& !inventory.getFLot_FNumber().equals("")
							&& inventory.getFProduceDate().equals("")) {
						InventoryQuery.fillBatchDates(inventory);
					}
					// k is the row's position in modelList and is copied into the arg; the service
					// results are matched back to inventory rows by this number.
					inventory.setRow(k);
					modelList.add(inventory);
					GetInvStockDetailArg arg = new GetInvStockDetailArg();
					arg.setRow(k);
					arg.setMaterialMasterId(inventory.getFMasterId());
					arg.setMaterialId(inventory.getFMaterialId());
					arg.setStockId(inventory.getFStockId());
					arg.setOwnerTypeId("BD_OwnerOrg");
					// Owner, lot and aux prop ids are parsed from the strings read above; a value
					// that is not a number throws and fails the query through the outer catch.
					arg.setOwnerId(Long.parseLong(inventory.getFOwnerId()));
					arg.setStockOrgId(inventory.getFStockOrgId());
					arg.setBaseUnitId(inventory.getFBaseUnitId());
					arg.setLotId(Long.parseLong(inventory.getFLot()));
					arg.setLotText(inventory.getFLot_FNumber());
					arg.setMtoNo(inventory.getFMtoNo());
					arg.setAuxPropId(Long.parseLong(inventory.getFAuxPropId()));
					arg.setStockLocId(inventory.getFStockLocId());
					if (!inventory.getFProduceDate().isEmpty()) {
						try {
							arg.setProductDate(DataConverter
									.formatDate(inventory.getFProduceDate()));
						} catch (Exception ignored) {
						}
					}
					k++;
					listInv.add(arg);
				}
			}
			// With the patch flag, all args are serialized into one JSON string and sent as the
			// single parameter of the service call, and the reply is parsed into GetInvStockResult
			// objects.
			if (WmsApplication.getInstance().getCurrentUser().isWmsPatch()) {
				String argJson = AppUtils.toJsonString(listInv);
				List<GetInvStockResult> listInvStock = AppUtils.parseJsonArray(
						(String) SessionManager
								.getClient()
								.execute("K3CloudWmsAPI.StockInvServiceProxy.ExecuteArgService,K3CloudWmsAPI",
										new Object[] { argJson }, String.class),
						GetInvStockResult.class);
				if (listInvStock != null) {
					// For each result, the first inventory row with the same row number takes its
					// stock base quantity as FAVBQty; rows with no matching result keep the
					// FAVBQty column from the query.
					Iterator<GetInvStockResult> stockIterator = listInvStock.iterator();
					while (stockIterator.hasNext()) {
						GetInvStockResult stock = stockIterator.next();
						Iterator<Inventory> modelIterator = modelList.iterator();
						while (modelIterator.hasNext()) {
							Inventory de = modelIterator.next();
							if (de.getRow() == stock.getRow()) {
								de.setFAVBQty(stock.getStockBaseUnitQty());
								break;
							}
						}
					}
				}
				Iterator<Inventory> it = modelList.iterator();
				while (it.hasNext()) {
					Inventory inv = it.next();
					// A row is dropped only when both quantities are zero or less; for example,
					// FAVBQty 0 with FBASEQTY 3 is kept.
					if (inv.getFAVBQty() > 0.0 || inv.getFBASEQTY() > 0.0) {
						modelListFilter.add(inv);
					}
				}
				modelList = modelListFilter;
			} else {
				// Without the patch flag, the available quantity is overwritten with the on-hand
				// base quantity, replacing the queried FAVBQty.
				Iterator<Inventory> it = modelList.iterator();
				while (it.hasNext()) {
					Inventory inv = it.next();
					inv.setFAVBQty(inv.getFBASEQTY());
				}
			}
			List<Inventory> reserveList = ReserveLinkQuery.queryReserveLinks(linkBillNo, linkBillId);
			List<Inventory> resultList = new ArrayList<>();
			// With reserve links, only inventory rows whose FInventoryID matches a reserve entry
			// are returned, each as a copy whose FAVBQty is the reserved quantity of the first
			// match. For example, rows A, B and C with a single reserve for B of 5 give just B
			// with FAVBQty 5.
			if (reserveList.size() > 0) {
				Iterator<Inventory> it = modelList.iterator();
				while (true) {
					if (!it.hasNext()) {
						break;
					}
					Inventory inv = it.next();
					int reserveIndex = 0;
					while (reserveIndex < reserveList.size()) {
						if (inv.getFInventoryID().equals(
								reserveList.get(reserveIndex).getFInventoryID())) {
							// The reserved quantity is set on the clone, not on the row held in
							// modelList.
							Inventory copy = (Inventory) inv.clone();
							copy.setFAVBQty(reserveList.get(reserveIndex).getFAVBQty());
							resultList.add(copy);
							break;
						}
						reserveIndex = reserveIndex + 1;
					}
				}
			} else {
				// With no reserve links, every row that survived the steps above is returned.
				resultList = modelList;
			}
			this.result = AppUtils.toJsonString(resultList);
			// A null return marks success; any exception in the try block is returned instead and
			// leaves result as "".
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		// Runs on the main thread and hands the listener the request code, the JSON result and the
		// exception, which is null on success.
		listener.onHttpResponse(requestCode, result, exception);
	}
}
