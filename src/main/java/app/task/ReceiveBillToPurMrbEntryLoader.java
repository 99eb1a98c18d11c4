/*
 * Loads one page of detail rows of a single receive bill in the background and hands them back as
 * JSON. doInBackground builds a bill query, maps each returned row by column position into a
 * PurMrappEntry, and looks up auxiliary-property and stock-location names. For rows with serial
 * management it runs a second query per row. onPostExecute then passes resultJson and any caught
 * exception to the listener together with requestCode, so the caller learns whether the result is
 * usable.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class ReceiveBillToPurMrbEntryLoader extends AsyncTask<Void, Void, Exception> {

	/**
	 * One-based page number; doInBackground turns it into the query's StartRow.
	 */
	public final int pageIndex;

	public final String billId;

	public final HttpResponseListener listener;
	public final int requestCode;
	/**
	 * Stays the empty string unless doInBackground reaches the final serialization step, so a
	 * failed run reports "" with a non-null exception.
	 */
	public String resultJson = "";

	public ReceiveBillToPurMrbEntryLoader(int pageIndex, String billId, HttpResponseListener listener, int requestCode) {
		this.pageIndex = pageIndex;
		this.billId = billId;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Exception doInBackground(Void... params) {
		final User user = WmsApplication.getInstance().getCurrentUser();
		try {
			final int batchCount = AppConfig.pageSize;
			// Converts the one-based page to a zero-based row offset: with pageIndex 3 and a page
			// size of 20, StartRow is 40.
			final int start = (this.pageIndex - 1) * batchCount;
			List<PurMrappEntry> pageData = new ArrayList<PurMrappEntry>();

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("FormId", BillQueryLauncher.getReceiveBillFormId());


			// The order of these keys fixes the column positions read below (FID is 0,
			// FPriLstEntryId is 61), so adding or moving a key shifts every later index.
			String FieldKey = "FID,FBillNo,FDate,FSupplierId.FNumber,FSupplierId.FName,FStockOrgId.FNumber,FStockOrgId.FName,FDemandOrgId.FNumber,FDemandOrgId.FName"
					+ ",FPurOrgId.FNumber,FPurOrgId.FName,FReceiveDeptId.FNumber,FReceiveDeptId.FName,FPurchaserId.FNumber,FPurchaserId.FName ";

			FieldKey += ",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName ";
			FieldKey += ",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax ";

			FieldKey += ",FDetailEntity_FENTRYID,FPOORDERENTRYID,FORDERBILLNO";

			FieldKey += ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName";
			FieldKey += ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ";
			FieldKey += ",FProduceDate,FExpiryDate";
		
			FieldKey += ",FPrice,FTaxPrice,FEntryTaxRate";
			FieldKey += ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName";
			// Two of these entries are arithmetic expressions, not plain fields; they occupy
			// positions 46 and 48 and are read as doubles.
			FieldKey += ",FRefuseBaseQty - FReturnJoinBaseQty -FRefuseJoinBaseQty,FBaseUnitQty,FBaseStockInMaxQty -FInStockJoinBaseQty -FReturnJoinBaseQty  ";
			// 计量单位信息
			FieldKey += ",FStockUnitID,FStockUnitID.FNumber,FStockUnitID.FName";
			FieldKey += ",FDescription";
			FieldKey += ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId ";
			FieldKey += ",FPriceListEntry.FNumber,FPriceListEntry.FName ";

			FieldKey += ",FOwnerTypeId,FOwnerId.FNumber,FPriLstEntryId ";
			jsonObj.put("FieldKeys", FieldKey);


			// Limits rows to the requested bill, fixed document and close status codes, and the
			// current user's organization; the user-supplied values go through quoteLiteral so
			// embedded quotes cannot end the literal.
			String FilterString = " FDOCUMENTSTATUS = 'C' and FID = " + quoteLiteral(String.valueOf(this.billId)) + " and FMRPCloseStatus= 'A'  ";

			FilterString += " and  FStockOrgId=" + quoteLiteral(String.valueOf(user.getFUseOrgId())) + " ";

			// Keeps only rows with a positive remaining stock-in quantity, and additionally
			// requires either a positive remaining refuse quantity or one of two flag values.
			FilterString += " and (FBaseStockInMaxQty -FInStockJoinBaseQty -FReturnJoinBaseQty >0) " 
					+" And ( (FRefuseBaseQty - FReturnJoinBaseQty -FRefuseJoinBaseQty > 0)" 
					+" OR FCheckInComing = '0'  Or FEmergencyRelease = 'B' ) "
					;

			FilterString += " ";
			jsonObj.put("FilterString", FilterString);

			String OrderString = " ";
			jsonObj.put("OrderString", OrderString);

			jsonObj.put("StartRow", start);
			jsonObj.put("Limit", batchCount);
			jsonObj.put("TopRowCount", 2000);

			// A null result is treated like an empty page: pageData stays empty and "[]"-style
			// JSON of an empty list is produced.
			List<List<Object>> listArray = SessionManager.getClient().executeBillQuery(jsonObj.toString());

			Map<Long, Object> mapList = new HashMap<Long, Object>();

			if(listArray!=null) {
				for (List<Object> listAy : listArray) {
					// 行对象
					PurMrappEntry row = new PurMrappEntry();

					row.setFID(DataConverter.asLong(listAy.get(0)));
					row.setFBillNo(DataConverter.asString(listAy.get(1)));
					row.setFDate(DataConverter.formatDate(listAy.get(2)));

					row.setFSupplierId_FNumber(DataConverter.asString(listAy.get(3)));
					row.setFSupplierId_FName(DataConverter.asString(listAy.get(4)));

					row.setFPurchaseOrgId_FNumber(DataConverter.asString(listAy.get(5)));
					row.setFPurchaseOrgId_FName(DataConverter.asString(listAy.get(6)));

					row.setFRequireOrgId_FNumber(DataConverter.asString(listAy.get(7)));
					row.setFRequireOrgId_FName(DataConverter.asString(listAy.get(8)));

					// Copies the values just read from positions 5 and 6 into the upper-case
					// purchase-org properties as well.
					row.setFPURCHASEORGID_FNumber(row.getFPurchaseOrgId_FNumber());
					row.setFPURCHASEORGID_FName(row.getFPurchaseOrgId_FName());

					row.setFAPPDEPTID_FNumber(DataConverter.asString(listAy.get(9)));
					row.setFAPPDEPTID_FName(DataConverter.asString(listAy.get(10)));

					row.setFStockOrgId_FNumber(DataConverter.asString(listAy.get(11)));
					row.setFStockOrgId_FName(DataConverter.asString(listAy.get(12)));

					row.setFPurchaserId_FNumber(DataConverter.asString(listAy.get(13)));
					row.setFPurchaserId_FName(DataConverter.asString(listAy.get(14)));

					row.setFExchangeRate_FNumber(DataConverter.asString(listAy.get(15)));
					row.setFExchangeRate_FName(DataConverter.asString(listAy.get(16)));

					row.setFLocalCurrId_FNumber(DataConverter.asString(listAy.get(17)));
					row.setFLocalCurrId_FName(DataConverter.asString(listAy.get(18)));

					row.setFSettleCurrId_FNumber(DataConverter.asString(listAy.get(19)));
					row.setFSettleCurrId_FName(DataConverter.asString(listAy.get(20)));

					row.setFPriceListId_FNumber(DataConverter.asString(listAy.get(21)));
					row.setFPriceListId_FName(DataConverter.asString(listAy.get(22)));


					row.setFIsIncludedTax(DataConverter.asBoolean(listAy.get(23)));

					// Each row gets a fresh random identifier, so the same entry loaded twice
					// carries different FGuidID values.
					row.setFGuidID(UUID.randomUUID().toString());

					row.setFEntryID(DataConverter.asLong(listAy.get(24)));

					row.setFPOORDERENTRYID(DataConverter.asInt(listAy.get(25)));

					row.setFPOORDERNO(DataConverter.asString(listAy.get(26)));

					//源单主表内码
					row.setFSBillId(row.getFID());
					//源单单据号
					row.setFSrcBillNo(row.getFBillNo());


					row.setFMaterialId(DataConverter.asLong(listAy.get(27)));
					row.setFMaterialId_FNumber(DataConverter.asString(listAy.get(28)));
					row.setFMaterialId_FName(DataConverter.asString(listAy.get(29)));

					row.setFMaterialId_FSpecification(DataConverter.asString(listAy.get(30)));

					row.setFIsSNManage(DataConverter.asBoolean(listAy.get(31)));

					row.setFIsKFPeriod(DataConverter.asBoolean(listAy.get(32)));
					row.setFIsBatchManage(DataConverter.asBoolean(listAy.get(33)));

					row.setFLot(DataConverter.asLong(listAy.get(34)));
					row.setFLot_Text(DataConverter.asString(listAy.get(35)));

					row.setFMtoNo(DataConverter.asString(listAy.get(36)));

					row.setFAuxPropId(DataConverter.asLong(listAy.get(37)));

					//启用辅助属性
					row.setFIsAuxProp(AppUtils.isAuxPropMaterial(row.getFMaterialId()));


					//默认系数为1；有辅助属性时取出辅助属性的编号和名称
					Double fPackingQty = 1.0;

					// Only a positive auxiliary-property id triggers a lookup; zero or negative
					// ids leave number and name empty.
					if (row.getFAuxPropId() > 0) {
						AuxPropResult auxProp = AppUtils.getAuxProp(row.getFAuxPropId());
						row.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
						row.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
					} else {
						row.setFAuxPropId_FNumber("");
						row.setFAuxPropId_FName("");
					}

					// The packing factor is always 1.0 here, whether or not an auxiliary property
					// exists.
					row.setFPackingQty(fPackingQty);


					row.setFProduceDate(DataConverter.formatDate(listAy.get(38)));
					row.setFExpiryDate(DataConverter.formatDate(listAy.get(39)));

					//启用了批号管理但批号为空时，清空生产日期和到期日期
					if(row.getFIsBatchManage() == true && row.getFLot_Text().trim().isEmpty() ){
						row.setFProduceDate("");
						row.setFExpiryDate("");
					}

					AppUtils.fillUnitInfo(row);


					row.setFPrice(DataConverter.asDouble(listAy.get(40)));
					row.setFTaxPrice(DataConverter.asDouble(listAy.get(41)));
					row.setFEntryTaxRate(DataConverter.asDouble(listAy.get(42)));

					row.setFBaseUnitId(DataConverter.asInt(listAy.get(43)));
					row.setFBaseUnitId_FNumber(DataConverter.asString(listAy.get(44)));
					row.setFBaseUnitId_FName(DataConverter.asString(listAy.get(45)));	

					// FBaseUnitQty takes the refuse-minus-joined expression at position 46,
					// FPurBaseNum the plain FBaseUnitQty at 47, and FOrgAllMustQty the remaining
					// stock-in expression at 48.
					row.setFBaseUnitQty(DataConverter.asDouble(listAy.get(46)));
					row.setFPurBaseNum(DataConverter.asDouble(listAy.get(47)));

					row.setFOrgAllMustQty(DataConverter.asDouble(listAy.get(48)));

					//库存单位
					row.setFUnitId(DataConverter.asLong(listAy.get(49)));
					row.setFUnitId_FNumber(DataConverter.asString(listAy.get(50)));
					row.setFUnitId_FName(DataConverter.asString(listAy.get(51)));

					//基本单位数量换算为库存单位数量
					Double fConvertBaseQty = AppUtils.convertQty(  row.getFMaterialId(), 
							row.getFBaseUnitId(),row.getFBaseUnitQty(),row.getFUnitId());


					Double fConvertAllMustQty = AppUtils.convertQty(  row.getFMaterialId(), 
							row.getFBaseUnitId(),row.getFOrgAllMustQty(),row.getFUnitId());
					row.setFOrgAllMustQty(fConvertAllMustQty);


					// The converted refuse quantity becomes both the must and all-must quantity,
					// while FOrgAllMustQty keeps the converted remaining stock-in quantity.
					row.setFMustQty(fConvertBaseQty);
					row.setFAllMustQty(row.getFMustQty());

					//实收数量初始为0
					row.setFQty((double) 0);

					row.setFNote(DataConverter.asString(listAy.get(52)));

					// Overwrites the stock-org values read from positions 11 and 12 with those
					// held in the purchase-org properties.
					row.setFStockOrgId_FNumber(row.getFPurchaseOrgId_FNumber());
					row.setFStockOrgId_FName(row.getFPurchaseOrgId_FName());

					row.setFStockId(DataConverter.asLong(listAy.get(53)));
					row.setFStockId_FNumber(DataConverter.asString(listAy.get(54)));
					row.setFStockId_FName(DataConverter.asString(listAy.get(55)));
					
					
					row.setFStockLocId(DataConverter.asLong(listAy.get(56)));
					row.setFStockLocId_FNumber("");
					row.setFStockLocId_FName("");					

					//有仓位时取出仓位编号和名称
					if (row.getFStockLocId() > 0) {
						StockLocResult stockLoc = AppUtils.getStockLoc(row.getFStockId(), row.getFStockLocId());
						row.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
						row.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
						row.setFIsOpenLocation(true);
					} else {
						row.setFIsOpenLocation(false);
					}

					row.setFPriceListEntry_FNumber(DataConverter.asString(listAy.get(57)));
					row.setFPriceListEntry_FName(DataConverter.asString(listAy.get(58)));

					row.setFOwnerTypeId(DataConverter.asString(listAy.get(59)));
					row.setFOwnerId_FNumber(DataConverter.asString(listAy.get(60)));
					row.setFPriLstEntryId(DataConverter.asString(listAy.get(61)));

					pageData.add(row);
				}
			}

			// Serial lookups run only after all rows are built, one extra query per serial-managed
			// row, so large pages with many such rows cost many round trips.
			for (PurMrappEntry row : pageData) {

				// 有启用序列号的查询序列号表
				if (row.getFIsSNManage() == true) {
					JSONObject jsonObj2 = new JSONObject();
					jsonObj2.put("FormId", BillQueryLauncher.getReceiveBillFormId());

					String FieldKey2 = "FSerialNo ";
					jsonObj2.put("FieldKeys", FieldKey2);

					// Filters the serial query by the entry id of this row only, so each row
					// receives just its own serial numbers.
					String FilterString2 = "  FDetailEntity_FENTRYID = " + "'" + row.getFEntryID() + "'" +" ";

					jsonObj2.put("FilterString", "" + FilterString2);

					String OrderString2 = " ";
					jsonObj2.put("OrderString", OrderString2);

					jsonObj2.put("StartRow", 0);
					jsonObj2.put("Limit", 2000);
					jsonObj2.put("TopRowCount", 2000);


					List<List<Object>> listArray2 = SessionManager.getClient().executeBillQuery(jsonObj2.toString());

					//序列号列表
					ArrayList<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
					if(listArray2!=null) {
						for (List<Object> listAy2 : listArray2) {
							String fSN = DataConverter.asString(listAy2.get(0));
							// Empty serial values are skipped; for example three returned rows
							// with one empty give a list of two.
							if (fSN.equals("") == false) {
								BillEntrySN entrySN = new BillEntrySN();
								entrySN.setFSN(new StringBuffer(fSN));
								listSN.add(entrySN);
							}
						}
					}

					row.setListSN(listSN);
					//实收数量等于序列号个数
					row.setFQty((double) listSN.size() + 0);
				}
			}


			
			// Serialization happens last, so an exception anywhere earlier leaves resultJson
			// empty.
			resultJson = AppUtils.toJsonString(pageData);

			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Wraps a value in single quotes and doubles any quote inside it, turning a'b into 'a''b'; a
	 * null value would throw before the query is sent.
	 */
	private static String quoteLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		this.listener.onHttpResponse(this.requestCode, this.resultJson, exception);
	}
}
