/*
 * Builds and saves a production in-stock bill on a background thread from a header JSON string and
 * an entries JSON string, then passes the server's reply to a listener. doInBackground parses both
 * strings into PrdInstock and PrdInstockEntry objects. It nests a "Model" object inside the save
 * parameters built for the current user and adds one PRD_INSTOCK__FEntity row per entry, each
 * carrying a link record back to its source entry. The serialized save reply goes into result, and
 * any exception raised inside the try block is returned rather than thrown, so onPostExecute can
 * pass the request code, result and exception on.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstockSubmitTask extends AsyncTask<Void, Void, Exception> {
	public final String billJson;
	public final String entriesJson;
	public final HttpResponseListener listener;
	public final int requestCode;
	/**
	 * Stays an empty string unless the save call completes, so a listener that receives an
	 * exception also receives "".
	 */
	public String result = "";

	/**
	 * The constructor only stores its inputs; the JSON is parsed when the task runs, so malformed
	 * input is reported through the listener and not thrown here.
	 */
	public InstockSubmitTask(String billJson, String entriesJson, HttpResponseListener listener, int requestCode) {
		super();
		this.billJson = billJson;
		this.entriesJson = entriesJson;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... voids) {
		Exception exception;
		// The current user is read before the try block and is passed to buildSaveParams to create
		// the outer request object that "Model" is added to.
		User model = WmsApplication.getInstance().getCurrentUser();
		try {
			Boolean isLot = false;
			Boolean isSN = false;
			PrdInstock modelBill = AppUtils
					.parseJsonObject(billJson, PrdInstock.class);
			List<PrdInstockEntry> list = AppUtils.parseJsonArray(entriesJson,
					PrdInstockEntry.class);
			JSONObject checkJson = AppUtils.buildSaveParams(model);
			JSONObject detailJson = new JSONObject();
			checkJson.put("Model", detailJson);
			detailJson.put("FID", 0);
			// org is a scratch holder: each reference field gets a fresh JSONObject because put
			// keeps the object itself, so refilling an already stored org would also change the
			// earlier field. The stock organisation and the production organisation share this one
			// object with the same FNumber.
			JSONObject org = new JSONObject();
			org.put("FNumber", modelBill.getFPrdOrgId_FNumber());
			detailJson.put("FStockOrgId", org);
			detailJson.put("FPrdOrgId", org);
			org = new JSONObject();
			org.put("FNumber", "SCRKD01_SYS");
			detailJson.put("FBillType", org);
			detailJson.put("FBillNo", "");
			Date date = new Date();
			detailJson.put("FDate", DataConverter.currentDate());
			detailJson.put("FOwnerTypeId0", modelBill.getFPOwnerTypeId());
			org = new JSONObject();
			org.put("FNumber", modelBill.getFPOwnerId());
			detailJson.put("FOwnerId0", org);
			org = new JSONObject();
			org.put("FNumber", modelBill.getFWorkshopID_FNumber());
			detailJson.put("FWorkShopId", org);
			org = new JSONObject();
			org.put("FNumber", "PRE001");
			detailJson.put("FCurrId", org);
			// The entry array is attached to the header before it is filled; because the array is
			// stored by reference, rows added in the loop still appear in the request. An empty
			// entries list leaves the array empty.
			JSONArray detailEntityJson = new JSONArray();
			detailJson.put("PRD_INSTOCK__FEntity", detailEntityJson);
			int i = 0;
			// Walks the entries by index; a null list or a null element fails on first access and
			// ends the task through the catch below.
			while (i <= (list.size() - 1)) {
				JSONObject billData = new JSONObject();
				detailEntityJson.put(billData);
				// Runs before any unit getter is read below, so the unit numbers and both quantity
				// conversions use whatever it sets on the entry.
				AppUtils.fillUnitInfo(list.get(i));
				billData.put("FEntryID", 0);
				billData.put("FSrcEntryId",
						list.get(i).getFEntryID());
				billData.put("FIsNew", false);
				org = new JSONObject();
				org.put("FNumber",
						list.get(i).getFMaterialId_FNumber());
				billData.put("FMaterialId", org);
				// A lot reference is sent only when the lot text contains something other than
				// whitespace; a blank lot leaves FLot out of the row.
				if (!list.get(i).getFLot_Text().trim()
						.isEmpty()) {
					org = new JSONObject();
					org.put("FNumber",
							list.get(i).getFLot_Text());
					billData.put("FLot", org);
				}
				billData.put("FMtoNo", list.get(i).getFMtoNo());
				// The auxiliary property is looked up and added only for a positive id; zero or a
				// negative id omits the field.
				if (list.get(i).getFAuxPropId() > 0) {
					billData.put(
							"FAuxPropId",
							AppUtils.buildFlexFieldJson(AppUtils
									.getAuxProp(list.get(i)
											.getFAuxPropId()), "FAuxPropId"));
				}
				// For entries with the shelf-life flag set, a blank production date falls back to
				// the current date, while a blank expiry date is simply not sent.
				if (list.get(i).getFIsKFPeriod()) {
					if (!list.get(i).getFProduceDate().trim()
							.isEmpty()) {
						billData.put("FProduceDate",
								list.get(i).getFProduceDate());
					} else {
						date = new Date();
						billData.put("FProduceDate", DataConverter.currentDate());
					}
					if (!list.get(i).getFExpiryDate().trim()
							.isEmpty()) {
						billData.put("FExpiryDate",
								list.get(i).getFExpiryDate());
					}
				}
				billData.put("FCheckProduct", "false");
				billData.put("FINSTOCKTYPE",
						list.get(i).getFInStockType());
				billData.put("FProductType", "1");
				org = new JSONObject();
				org.put("FNumber",
						list.get(i).getFUnitId_FNumber());
				billData.put("FUnitID", org);
				org = new JSONObject();
				org.put("FNumber",
						list.get(i).getFStoreUnitID_FNumber());
				billData.put("FStockUnitId", org);
				org = new JSONObject();
				org.put("FNumber",
						list.get(i).getFBaseUnitId_FNumber());
				billData.put("FBaseUnitId", org);
				billData.put("FMustQty",
						list.get(i).getFMustQty());
				billData.put("FRealQty",
						list.get(i).getFQty());
				// The quantity goes through two conversions: FQty in the entry unit becomes
				// fBasePrdRealQty in the base unit, which fills both FBaseRealQty and
				// FBasePrdRealQty. That base value is then converted into the stock unit for
				// FStockRealQty, while FRealQty keeps the unconverted FQty.
				double fBasePrdRealQty = AppUtils.convertQty(
						list.get(i).getFMaterialId(),
						list.get(i).getFUnitId(),
						list.get(i).getFQty().doubleValue(),
						list.get(i).getFBaseUnitId());
				billData.put("FBaseRealQty", fBasePrdRealQty);
				billData.put("FStockRealQty", AppUtils.convertQty(
						list.get(i).getFMaterialId(),
						list.get(i).getFBaseUnitId(),
						fBasePrdRealQty,
						(long) list.get(i).getFStoreUnitID()));
				billData.put("FBasePrdRealQty", fBasePrdRealQty);
				org = new JSONObject();
				org.put("FNumber",
						list.get(i).getFStockId_FNumber());
				billData.put("FStockId", org);
				// A stock location is added only for a positive id and is resolved against both
				// the warehouse id and the location id.
				if (list.get(i).getFStockLocId() > 0) {
					billData.put(
							"FStockLocId",
							AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(
									list.get(i)
											.getFStockId(),
									list.get(i)
											.getFStockLocId()), "FStockLocId"));
				}
				org = new JSONObject();
				org.put("FNumber", "KCZT01_SYS");
				billData.put("FStockStatusId", org);
				billData.put("FCostRate", 100);
				billData.put("FISBACKFLUSH", true);
				billData.put("FOwnerTypeId", modelBill.getFPOwnerTypeId());
				org = new JSONObject();
				org.put("FNumber", modelBill.getFPOwnerId());
				billData.put("FOwnerId", org);
				billData.put("FMoBillNo",
						list.get(i).getFMoBillNo());
				billData.put("FMoId", list.get(i).getFMoId());
				billData.put("FMoEntryId",
						list.get(i).getFMoEntryId());
				billData.put("FMoEntrySeq",
						list.get(i).getFMoEntrySeq());
				// The source fields tie the row to the header FID and to the entry's own FEntryID
				// and bill number; the same two ids reappear in the link record below as FSBILLID
				// and FSID.
				billData.put("FSrcBillType", SfcOptRptToPrdInStockLauncher.getReportFormId());
				billData.put("FSrcInterId", modelBill.FID);
				billData.put("FSrcBillNo",
						list.get(i).getFBillNo());
				billData.put("FSrcEntrySeq",
						list.get(i).getFGroup());
				billData.put("FReqSrc",
						list.get(i).getFReqSrc());
				billData.put("FReqEntrySeq",
						list.get(i).getFReqEntrySeq());
				billData.put("FReqEntryId",
						list.get(i).getFReqEntryId());
				billData.put("FReqBillId",
						list.get(i).getFReqBillId());
				billData.put("FReqBillNo",
						list.get(i).getFReqBillNo());
				billData.put("FMOMAINENTRYID",
						list.get(i).getFMoEntryId());
				billData.put("FStockFlag", false);
				org = new JSONObject();
				org.put("FNumber", modelBill.getFWorkshopID_FNumber());
				billData.put("FWorkShopId1", org);
				billData.put("FIsFinished", false);
				org = new JSONObject();
				org.put("FNumber",
						list.get(i).getFBFLowId());
				billData.put("FBFLowId", org);
				// FSerialSubEntity is present only when the entry has a non-empty serial list,
				// with one object holding FSerialNo per serial.
				if (list.get(i).getListSN() != null
						&& list.get(i).getListSN().size() > 0) {
					JSONArray fserialsub = new JSONArray();
					billData.put("FSerialSubEntity", fserialsub);
					int m = 0;
					while (m <= (list.get(i).getListSN()
							.size() - 1)) {
						JSONObject serialJson = new JSONObject();
						fserialsub.put(serialJson);
						serialJson.put(
								"FSerialNo",
								list.get(i)
										.getListSN().get(m).getFSN());
						m++;
					}
				}
				JSONArray linkentity = new JSONArray();
				// Link keys are built from the entity name: detailentry becomes
				// "PRD_INSTOCK__FEntity_Link", so the flow id key, for example, is
				// "PRD_INSTOCK__FEntity_Link_FFlowId". Each row gets exactly one link object.
				String detailentry = MessageFormat.format("{0}_Link",
						new Object[] { "PRD_INSTOCK__FEntity" });
				billData.put(detailentry, linkentity);
				JSONObject linkdata = new JSONObject();
				linkentity.put(linkdata);
				linkdata.put(
						MessageFormat.format("{0}_FFlowId",
								new Object[] { detailentry }),
						list.get(i).getFBFLowId());
				linkdata.put(
						MessageFormat.format("{0}_FFlowLineId",
								new Object[] { detailentry }), "13");
				linkdata.put(
						MessageFormat.format("{0}_FRuleId",
								new Object[] { detailentry }),
						"SFC_OPTRPT2INSTOCK");
				linkdata.put(
						MessageFormat.format("{0}_FSTableName",
								new Object[] { detailentry }),
						"T_SFC_OPTRPTENTRY");
				linkdata.put(
						MessageFormat.format("{0}_FSBILLID",
								new Object[] { detailentry }),
						modelBill.FID);
				linkdata.put(
						MessageFormat.format("{0}_FSID",
								new Object[] { detailentry }),
						list.get(i).getFEntryID());
				// The link records the entry's FMustQty as the old base quantity and 0 as the
				// current base quantity.
				linkdata.put(
						MessageFormat.format("{0}_FBASEPRDREALQTYOLD",
								new Object[] { detailentry }),
						list.get(i).getFMustQty());
				linkdata.put(
						MessageFormat.format("{0}_FBASEPRDREALQTY",
								new Object[] { detailentry }), 0);
				i++;
			}
			// The whole request is saved in one call, with auto-submit and auto-audit taken from
			// AppConfig. A failure here, like any failure above, is caught and returned and leaves
			// result empty.
			this.result = AppUtils.toJsonString(AppUtils.saveBillDefault(SfcOptRptToPrdInStockLauncher
					.getInstockFormId(), checkJson, AppConfig.autoSubmit,
					AppConfig.autoAudit, true));
			// A null exception is what tells the listener the save succeeded.
			exception = null;
		} catch (Exception ex) {
			exception = ex;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		// AsyncTask runs this on the main thread after doInBackground. The listener receives the
		// request code given to the constructor, which lets one listener tell several tasks apart.
		listener.onHttpResponse(requestCode, result, exception);
	}
}
