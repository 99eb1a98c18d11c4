/*
 * Runs in the background and has two stages. First it reads a page of issue-material notices for
 * the user's organisation that are at status C with close status A, optionally narrowed by a
 * keyword. Then, for each notice, it queries the form given by PpbomHelper using the notice's
 * source bill id and entry id. The rows it finds fill in the notice's item, and that item is kept.
 * A notice with no matching row gets a CloseBill operation and is left out. The kept items are
 * serialised into result, and onPostExecute passes result and any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class IssueNoticeQueryTask extends AsyncTask<Void, Void, Exception> {

	public final int pageIndex;
	public final String keyword;
	public final HttpResponseListener listener;
	public final int requestId;
	/**
	 * Stays empty if an exception is thrown before serialisation, so the listener then gets ""
	 * together with the error.
	 */
	public String result = "";

	public IssueNoticeQueryTask(int pageIndex, String keyword,
			HttpResponseListener listener, int requestId) {
		this.pageIndex = pageIndex;
		this.keyword = keyword;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public Exception doInBackground(Void... params) {
		Exception exception = null;
		User curUser = WmsApplication.getInstance().getCurrentUser();
		try {
			int pageSize = AppConfig.pageSize;
			// Zero-based first row of the page: page 1 starts at row 0, and with a page size of
			// 20, page 3 starts at row 40.
			int rowFrom = (pageIndex - 1) * pageSize;

			List<Prdppbom> objectList = new ArrayList<Prdppbom>();
			List<Prdppbom> realList = new ArrayList<Prdppbom>();

			JSONObject obj = new JSONObject();
			obj.put("FormId", "PAEZ_IssueMtrNotice");
			obj.put("FieldKeys",
					"FID,FBillNo,FBomBillNO,FDate,FQty,FSrcID,FSrcEntryID ");
			StringBuilder builder = new StringBuilder();
			builder.append("  FDOCUMENTSTATUS = 'C' and FCloseStatus='A' ");
			builder.append(" and  FPrdOrgId='" + curUser.getFUseOrgId() + "' ");

			// keyword must be non-null; an empty keyword adds no search clause.
			if (!keyword.equals("")) {
				// quotes doubled so the keyword stays inside the filter literal
				String escapedKeyword = keyword.replace("'", "''");
				builder.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
				builder.append(" or FPrdOrgId.FNumber like '%" + escapedKeyword
						+ "%' ");
				builder.append(" or FPrdOrgId.FName like '%" + escapedKeyword + "%' ");
				builder.append(" or FWorkshopID.FNumber like '%" + escapedKeyword
						+ "%' ");
				builder.append(" or FWorkshopID.FName like '%" + escapedKeyword
						+ "%' ");
				builder.append(" or FMOBillNO like '%" + escapedKeyword + "%' ");
				builder.append(" or FBomBillNO like '%" + escapedKeyword + "%' ");
				builder.append(" ) ");
			}

			obj.put("FilterString", builder.toString());
			obj.put("OrderString", " FID desc  ");
			obj.put("StartRow", rowFrom);
			obj.put("Limit", pageSize);
			obj.put("TopRowCount", 2000);

			List<List<Object>> details = SessionManager.getClient()
					.executeBillQuery(obj.toString());
			// Comma-joined lists built across all rows; for example, entry ids 5 and 8 give "5,8".
			String fIDs = "", fQtys = "";

			if (details != null) {
				for (List<Object> detail : details) {
					Prdppbom item = new Prdppbom();
					item.setFNoticeID(DataConverter.asString(detail.get(0)));
					item.setFNoticeBillNO(DataConverter.asString(detail.get(1)));
					item.setFBillNo(DataConverter.asString(detail.get(2)));
					item.setFDate(DataConverter.formatDate(detail.get(3)));
					item.setFNoticeDate(item.getFDate());
					item.setFPQty(DataConverter.asDouble(detail.get(4)));
					// Columns 5 and 6 hold the source bill id and entry id, which become the FID
					// and FEntryID filter keys of the second query.
					item.setFID(DataConverter.asInt(detail.get(5)));
					item.setFEntryID(DataConverter.asInt(detail.get(6)));

					if (fIDs.equals("")) {
						fIDs = item.getFEntryID() + "";
					} else {
						fIDs = fIDs + "," + item.getFEntryID() + "";
					}

					if (fQtys.equals("")) {
						fQtys = item.getFPQty() + "";
					} else {
						fQtys = fQtys + "," + item.getFPQty() + "";
					}

					objectList.add(item);
				}
			}

			// This loop runs only after every row is read, because fIDs must be complete before it
			// is copied onto each item.
			for (int i = 0; i <= objectList.size() - 1; i++) {
				Prdppbom item = (Prdppbom) objectList.get(i);
				item.setFNoticeIDs(fIDs);

				boolean isOK = false;
				obj = new JSONObject();
				obj.put("FormId", PpbomHelper.getPpbomBillType());
				obj.put(
						"FieldKeys",
						"FID,FBillNo,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshopID.FNumber,FWorkshopID.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification"
								+ ",FUnitID.FNumber,FUnitID.FName  "
								+ ",FQty,FMOType,FMOBillNO,FMoId,FMOEntryID,FMOEntrySeq,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber "
								+ ",FEntity_FENTRYID" + ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName");

				builder = new StringBuilder();
				builder.append(" "
						+ " FDOCUMENTSTATUS = 'C'  "
						+ " and (FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty) > 0  "
						+ "  and FIssueType in ('1','3')" +
						"  and FMaterialType != '2' " + " and FMoEntryStatus in ('3','4','5') " +
						" and  FPrdOrgId='" + curUser.getFUseOrgId() + "' ");
				builder.append(" and  FID='" + item.getFID() + "' ");
				builder.append(" and  FEntity_FENTRYID='" + item.getFEntryID()
						+ "' ");

				obj.put("FilterString", builder.toString());
				obj.put("OrderString", "  ");
				obj.put("StartRow", 0);
				obj.put("Limit", pageSize);
				obj.put("TopRowCount", 2000);

				details = SessionManager.getClient().executeBillQuery(obj.toString());
				// If several rows match, each one overwrites the same item's fields, so the last
				// row's values win; any single row marks the item as found.
				if (details != null) {
					for (List<Object> detail : details) {
						item.setFID(DataConverter.asInt(detail.get(0)));
						item.setFBillNo(DataConverter.asString(detail.get(1)));
						item.setFDate(DataConverter.formatDate(detail.get(2)));
						item.setFPrdOrgId_FNumber(DataConverter
								.asString(detail.get(3)));
						item.setFPrdOrgId_FName(DataConverter.asString(detail
								.get(4)));
						item.setFWorkshopID_FNumber(DataConverter
								.asString(detail.get(5)));
						item.setFWorkshopID_FName(DataConverter
								.asString(detail.get(6)));
						item.setFPMaterialID_FNumber(DataConverter
								.asString(detail.get(7)));
						item.setFPMaterialID_FName(DataConverter.asString(detail
								.get(8)));
						item.setFPMaterialID_FSpecification(DataConverter
								.asString(detail.get(9)));
						item.setFPUnitID_FNumber(DataConverter.asString(detail
								.get(10)));
						item.setFPUnitID_FName(DataConverter.asString(detail
								.get(11)));
						item.setFMOType(DataConverter.asString(detail.get(13)));
						item.setFMOBillNO(DataConverter.asString(detail.get(14)));
						item.setFMoId(DataConverter.asString(detail.get(15)));
						item.setFMOEntryID(DataConverter.asString(detail.get(16)));
						item.setFMOEntrySeq(DataConverter.asString(detail.get(17)));
						item.setFParentOwnerTypeId(DataConverter
								.asString(detail.get(18)));
						item.setFParentOwnerId(DataConverter
								.asString(detail.get(19)));
						item.setFParentOwnerId_FNumber(DataConverter
								.asString(detail.get(20)));
						item.setFGuidID(UUID.randomUUID().toString());

						// FEntryID is replaced by the entry id from the second query, overwriting
						// the source entry id used in the filter above.
						item.setFEntryID(DataConverter.asInt(detail.get(21)));
						item.setFEntry_FMaterialId(DataConverter
								.asInt(detail.get(22)));
						item.setFEntry_FMaterialId_FNumber(DataConverter
								.asString(detail.get(23)));
						item.setFEntry_FMaterialId_FName(DataConverter
								.asString(detail.get(24)));

						isOK = true;
					}
				}

				// 检查是否推送下推不了，如果不要了，就由ERP打加关闭
				if (!isOK) {
					// 处理关闭
					K3RootResult investments = AppUtils
							.parseJsonObject(SessionManager
									.getClient()
									.executeOperation("PAEZ_IssueMtrNotice",
											"CloseBill", "{"
													+ "\"CreateOrgId\""
													+ ":"
													+ "0"
													+ ","
													+ "\"Numbers\""
													+ ":" + "[" + "\""
													+ item.getFNoticeBillNO()
													+ "\"]}"),
											K3RootResult.class);
				} else {

					// Notices sent CloseBill above are not added here, so the result holds only
					// notices that still have a matching row.
					realList.add(item);
				}

			}

			result = AppUtils.toJsonString(realList);
		} catch (Exception ex) {
			// Any failure, whether in a query or in a close, ends the loop; closes already sent
			// are not undone, and result keeps its earlier value.
			exception = ex;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception error) {
		super.onPostExecute(error);
		// Runs on the main thread and always hands over result together with the exception, which
		// may be null.
		listener.onHttpResponse(requestId, result, error);
	}
}
