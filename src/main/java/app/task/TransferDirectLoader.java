/*
 * Loads one page of transfer application lines for the current user's stock organization,
 * optionally narrowed by a keyword, and delivers them to the listener as JSON. doInBackground
 * builds the filter, runs one bill query with the page's start row and size, and maps each row by
 * position into a TransferDirect with a readable transfer type name and a freshly generated GUID.
 * Any exception is returned in place of the list and passed to the callback in onPostExecute.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TransferDirect;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class TransferDirectLoader extends AsyncTask<Void, Void, Object> {
    /**
     * Page numbers start at 1; page 1 starts at row 0.
     */
    public final int pageIndex;
    public final String keyword;
    public final HttpResponseListener callback;
    public final int requestCode;
    public String resultJson = "";

    public TransferDirectLoader(int pageIndex, String keyword,
                                HttpResponseListener callback,
                                int requestCode) {
        this.pageIndex = pageIndex;
        this.keyword = keyword;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Void[] params) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // For example, pageIndex 3 with pageSize 20 gives startRow 40.
            int startRow = (pageIndex - 1) * pageSize;
            List<TransferDirect> transferDirects = new ArrayList<TransferDirect>();

            JSONObject queryObj = new JSONObject();
            queryObj.put("FormId", TransferTaskLauncher.getTransferApplyFormId());
            // Key order sets the column order read by idx++ in the mapping loop below.
            queryObj.put("FieldKeys", "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName "
                    + ",FTRANSTYPE,FBusinessType,FRemarks "
                    + ",FEntity_FEntryID"
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                    + ",FStockOrgInId,FStockOrgInId.FNumber,FStockOrgInId.FName");

            StringBuilder filterString = new StringBuilder();
            // Keeps only rows matching these status codes whose computed remaining base quantity
            // is above zero.
            filterString.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FBusinessEnd='A' and FBusinessClose='A' and (FBASEQTY  -  FNOTransOutReBaseQty  +  FRETransOutBaseQty  +  FNOTransInLoBaseQty ) > 0  ");
            filterString.append(" and  FBillTypeID='59c46b1074cd1d' and FOwnerTypeIdHead ='BD_OwnerOrg' ");
            // Rows are limited to the current user's stock organization.
            filterString.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
            // The correlated subquery keeps rows whose material shares a master id with a material
            // record registered under the row's stock organization.
            filterString.append(" and   EXISTS (SELECT 1 FROM T_BD_MATERIAL ma1 INNER JOIN T_BD_MATERIAL ma2 ON ma1.FMASTERID = ma2.FMASTERID WHERE ma1.FUSEORGID = FSTOCKORGID AND ma2.FMATERIALID = FMATERIALID ) ");
            // An empty keyword adds no keyword clause and returns every row matching the fixed
            // filters.
            if (!keyword.equals("")) {
                // 转义单引号，避免关键词破坏过滤条件
                String escapedKeyword = keyword.replace("'", "''");
                // The keyword matches as a substring of the bill number, material number or
                // material name; the OR terms are wrapped in parentheses so they don't break the
                // AND filters.
                filterString.append(" and ( FBillNo like '%" +  escapedKeyword + "%' ");
                filterString.append(" or FMaterialId.FNumber like '%" +  escapedKeyword + "%' ");
                filterString.append(" or FMaterialId.FName like '%" +  escapedKeyword + "%' ");
                filterString.append(" ) ");
            }

            queryObj.put("FilterString", filterString.toString());
            queryObj.put("OrderString", " FID desc  ");
            queryObj.put("StartRow", startRow);
            queryObj.put("Limit", pageSize);
            // TopRowCount stays at 2000 regardless of page, while Limit sets the page size.
            queryObj.put("TopRowCount", 2000);

            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(queryObj.toString());
            java.util.HashMap<String, Object> modelMap = new java.util.HashMap<String, Object>();

            if (rows != null) {
                for (List<Object> row : rows) {
                    TransferDirect t = new TransferDirect();
                    int idx = 0;
                    t.setFID(DataConverter.asInt(row.get(idx++)));
                    t.setFBillNo(DataConverter.asString(row.get(idx++)));
                    t.setFDate(DataConverter.formatDate(row.get(idx++)));
                    t.setFStockOrgId_FNumber(DataConverter.asString(row.get(idx++)));
                    t.setFStockOrgId_FName(DataConverter.asString(row.get(idx++)));
                    t.setFTransferBizType(DataConverter.asString(row.get(idx++)));
                    t.setFBusinessType(DataConverter.asString(row.get(idx++)));
                    // Set to the inner-organization name first, so any type other than the two
                    // checked below keeps that name.
                    t.setFTransferBizType_FName("组织内调拨");
                    if (t.getFTransferBizType().equals("InnerOrgTransfer")) {
                        t.setFTransferBizType_FName("组织内调拨");
                    } else if (t.getFTransferBizType().equals("OverOrgTransfer")) {
                        t.setFTransferBizType_FName("跨组织调拨");
                    }
                    // The FRemarks column is stored as the description.
                    t.setFDescription(DataConverter.asString(row.get(idx++)));
                    // A new random GUID is made on every load, so the same line gets a different
                    // GUID each time it is fetched.
                    t.setFGuidID(UUID.randomUUID().toString());
                    t.setFEntryID(DataConverter.asInt(row.get(idx++)));
                    t.setFEntry_FMaterialId(DataConverter.asInt(row.get(idx++)));
                    t.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(idx++)));
                    t.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(idx++)));
                    // The FStockOrgIn columns fill the destination organization fields.
                    t.setFDestStockOrgId(DataConverter.asInt(row.get(idx++)));
                    t.setFDestStockOrgId_FNumber(DataConverter.asString(row.get(idx++)));
                    t.setFDestStockOrgId_FName(DataConverter.asString(row.get(idx++)));
                    transferDirects.add(t);
                }
            }

            // When rows is null the empty list is serialized.
            resultJson = AppUtils.toJsonString(transferDirects);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The result is null on success and the caught exception otherwise.
        callback.onHttpResponse(requestCode, resultJson, (Exception) result);
    }
}
