/*
 * Loads one page of bill rows for a list screen on a background thread. It builds a bill query
 * over BillTypes.ppbomType for the current user's org, optionally narrowed by a keyword, and runs
 * it through the session client. Each returned row is mapped by column position into a Subppbom,
 * and the list is stored as JSON in result. onPostExecute then passes result and any caught
 * exception to the listener under requestId.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class SubppbomToPickmtrlListTask extends AsyncTask {
    public SubppbomToPickmtrlListTask(int page, String keyword, HttpResponseListener listener, int requestId) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestId = requestId;
    }

    public final int page;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Starts empty, so the listener receives "" if the query or the mapping throws.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] card) {

        User user = WmsApplication.instance.getCurrentUser();

        Object exception = null;

        try
        {
            int pageSize = AppConfig.pageSize;
            // Pages are 1-based: with pageSize 20, page 1 gives startRow 0 and page 3 gives
            // startRow 40.
            int startRow = (page - 1) * pageSize;

            List<Subppbom> subppbomList = new ArrayList<Subppbom>();
            JSONObject parent = new JSONObject();

            parent.put("FormId", BillTypes.ppbomType);

            StringBuilder selectColumn = new StringBuilder();

            // The column order here fixes the indexes 0 to 25 read in the mapping loop, so
            // inserting a column shifts every later index.
            selectColumn.append("FID,FBillNo,FCreateDate,FSubOrgId.FNumber,FSubOrgId.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification");

            selectColumn.append(",FSupplierId,FSupplierId.FNumber,FSupplierId.FName  ");
            selectColumn.append(",FUnitID.FNumber,FUnitID.FName  ");
            selectColumn.append(",FQty,FSubReqType,FSubReqBillNO,FSubReqId,FSubReqEntryId,FReqSrc,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber ");

            selectColumn.append(",FEntity_FENTRYID");
            selectColumn.append(",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName");

            parent.put("FieldKeys", selectColumn.toString());

            // 过滤和排序
            StringBuilder whereString = new StringBuilder();
            // Only rows with document status 'C', positive required quantity and use rate,
            // material type other than '2', issue type 1 or 3 and requisition status 3 or 5 are
            // returned.
            whereString.append("  FDOCUMENTSTATUS = 'C'  and FMustQty > 0 and FUseRate > 0 and FMaterialType != '2' and FIssueType in ('1','3') ");
            whereString.append(" and FReqStatus in ('3','5') ");
            // The remaining quantity must be positive. For example, required 10, picked 8 and good
            // return 1 gives 3, so the row is kept; picked 10 with no returns gives 0, so it is
            // dropped.
            whereString.append(" and (FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty) > 0 ");
            whereString.append(" and  FSubOrgId='" + String.valueOf(user.getFUseOrgId()) + "' ");
            // An empty keyword adds no clause. Otherwise the keyword matches as a substring of
            // bill number, material number, material name or requisition bill number.
            if (!keyword.equals("")) {
                // 转义单引号，防止拼接过滤条件时被注入
                String safeKeyword = keyword.replace("'", "''");
                whereString.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                whereString.append(" or FMaterialID.FNumber like '%" + safeKeyword + "%' ");
                whereString.append(" or FMaterialID.FName like '%" + safeKeyword + "%' ");
                whereString.append(" or FSubReqBillNO like '%" + safeKeyword + "%' ");
                whereString.append(" ) ");
            }
            parent.put("FilterString", whereString.toString());

            // Sorting by FID descending puts newer bills first, and StartRow and Limit select the
            // requested page from that order.
            parent.put("OrderString", " FID desc  ");
            parent.put("StartRow", startRow);
            parent.put("Limit", pageSize);

            parent.put("TopRowCount", 2000);

            List<List<Object>> queryResults = SessionManager.getClient().executeBillQuery(parent.toString());

            if (queryResults != null) {
                for (List<Object> data : queryResults) {
                    // 此为拆分后的单独记录条目,以此条目转JSON填充到单列表
                    Subppbom model = new Subppbom();

                    model.setFID(DataConverter.asInt(data.get(0)));
                    model.setFBillNo(DataConverter.asString(data.get(1)));
                    // The creation date column, not a bill date, fills FDate after formatting.
                    model.setFDate(DataConverter.formatDate(data.get(2)));

                    model.setFSubOrgId_FNumber(DataConverter.asString(data.get(3)));

                    model.setFSubOrgId_FName(DataConverter.asString(data.get(4)));
                    model.setFPMaterialID_FNumber(DataConverter.asString(data.get(5)));
                    model.setFPMaterialID_FName(DataConverter.asString(data.get(6)));

                    model.setFPMaterialID_FSpecification(DataConverter.asString(data.get(7)));

                    model.setFSupplierId(DataConverter.asInt(data.get(8)));
                    model.setFSupplierId_FNumber(DataConverter.asString(data.get(9)));
                    model.setFSupplierId_FName(DataConverter.asString(data.get(10)));
                    model.setFPUnitID_FNumber(DataConverter.asString(data.get(11)));
                    model.setFPUnitID_FName(DataConverter.asString(data.get(12)));
                    model.setFPQty(DataConverter.asDouble(data.get(13)));

                    model.setFSubReqType(DataConverter.asString(data.get(14)));
                    model.setFSubReqBillNO(DataConverter.asString(data.get(15)));
                    model.setFSubReqId(DataConverter.asString(data.get(16)));
                    model.setFSubReqEntryId(DataConverter.asString(data.get(17)));
                    model.setFReqSrc(DataConverter.asString(data.get(18)));
                    model.setFParentOwnerTypeId(DataConverter.asString(data.get(19)));
                    model.setFParentOwnerId(DataConverter.asString(data.get(20)));
                    model.setFParentOwnerId_FNumber(DataConverter.asString(data.get(21)));
                    // A new random GUID is assigned to each row on every load, so reloading the
                    // same page gives the same rows different GUIDs.
                    model.setFGuidID(UUID.randomUUID().toString());

                    // Because an entry id is selected, one bill can yield several rows with the
                    // same FID and bill number, and each row is told apart by this value.
                    model.setFEntryID(DataConverter.asInt(data.get(22)));

                    model.setFEntry_FMaterialId(DataConverter.asInt(data.get(23)));
                    model.setFEntry_FMaterialId_FNumber(DataConverter.asString(data.get(24)));
                    model.setFEntry_FMaterialId_FName(DataConverter.asString(data.get(25)));

                    subppbomList.add(model);
                }
            }

            // If the query returns null, the list stays empty and is still serialized into result.
            result = AppUtils.toJsonString(subppbomList);
        }
        catch (Exception ex)
        {
            exception = ex;
        }

        return exception;
    }

    @Override
    public void onPostExecute(Object card) {
        // The cast gives null on success, so the listener gets the serialized page with no
        // exception.
        Exception e = (Exception) card;
        super.onPostExecute(e);

        listener.onHttpResponse(requestId, result, e);
    }
}
