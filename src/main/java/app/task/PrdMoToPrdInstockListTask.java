/*
 * Runs a paged background query for production orders and turns each returned row into a
 * PrdInstock, keyed by its tree entry id. doInBackground builds the request JSON: fixed filter
 * conditions, the user's organization, the optional keyword, then paging. It sends the request
 * through SessionManager's client, maps the rows, and stores the serialized list in the result
 * field. onPostExecute runs afterwards on the UI thread and hands the request id, that string and
 * any caught exception to the callback, so result must be filled before it reads it.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * Loads pages of production orders in the user's organization that still have quantity left to put
 * into stock, optionally narrowed by a keyword.
 */
public final class PrdMoToPrdInstockListTask extends AsyncTask<Void, Void, Exception> {

    /**
     * One-based page number; doInBackground turns it into a row offset with the configured page
     * size.
     */
    public final int pageIndex;

    public final String keyword;

    public final HttpResponseListener callback;

    /**
     * Sent back unchanged with every callback invocation so the response can be matched to this
     * request.
     */
    public final int requestId;

    /**
     * Holds the serialized page; it stays "" unless every step up to serialization succeeds, and
     * the callback receives it either way.
     */
    public String result = "";

    public PrdMoToPrdInstockListTask(int pageIndex, String keyword,
                      HttpResponseListener callback, int requestId) {
        super();
        this.pageIndex = pageIndex;
        this.keyword = keyword;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... args) {
        // Read outside the try, but first used inside it at the organization filter, so a null
        // user ends up as a returned exception.
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int mPageSize = AppConfig.pageSize;
            // Example: pageIndex 3 with a page size of 20 gives StartRow 40, so rows 40 to 59 are
            // requested.
            int startRow = (pageIndex - 1) * mPageSize;

            List<PrdInstock> list = new ArrayList<>();

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("FormId", "PRD_MO");
            jsonParams.put(
                    "FieldKeys",
                    "FTreeEntity_FENTRYID,FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName"
                            + ",FWorkShopID.FNumber,FWorkShopID.FName"
                            + ",FMaterialId.FNumber,FMaterialId.FName"
                            + ",FMaterialId.FSpecification"
                            + ",FUnitId.FNumber"
                            + ",FUnitId.FName"
                            + ",FNoStockInQty "
                            + ",FOwnerTypeId"
                            + ",FOwnerId.FNumber");

            StringBuilder builder = new StringBuilder();
            // 1、单据完成已审核
            // 2、表体入库数量
            // 4、当前组织
            builder.append("  FDOCUMENTSTATUS = 'C' "
                    + "and ( FBaseUnitQty - FStockInQuaSelQty - FStockInFailSelQty - FBaseStockInScrapSelQty "
                    + " +  FBaseReStkQty) > 0   "
                    + "and FBillType='281783bb73244d178d41ce550d877af0' "
                    + " and  FStatus =4 and FIsSuspend =0");
            // Restricts results to the current user's use organization; the id is placed inside
            // single quotes in the filter.
            builder.append(" and  FPrdOrgId='" + user.getFUseOrgId() + "' ");
            // keyword must not be null; a null keyword throws here and the exception is returned
            // to the callback.
            if (!keyword.equals("")) {
                // 搜索条件（可以输入单据编号，生产组织等）
                // 单引号转义，防止拼接进过滤条件
                String escapedKeyword = keyword.replace("'", "''");
                // The same escaped keyword is matched against seven fields, ORed inside
                // parentheses. This way, matching any one of them still keeps all the fixed
                // conditions above.
                builder.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                builder.append(" or FPrdOrgId.FNumber like '%" + escapedKeyword + "%' ");
                builder.append(" or FPrdOrgId.FName like '%" + escapedKeyword + "%' ");
                builder.append(" or FWorkShopID.FNumber like '%" + escapedKeyword + "%' ");
                builder.append(" or FWorkShopID.FName like '%" + escapedKeyword + "%' ");
                builder.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
                builder.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
                builder.append(" ) ");
            }

            // With keyword abc, the filter ends in " and ( FBillNo like '%abc%' or ... ) "; with
            // an empty keyword it ends after the organization condition.
            jsonParams.put("FilterString", builder.toString());
            // Newest orders come first.
            jsonParams.put("OrderString", " FID desc ");
            jsonParams.put("StartRow", startRow);
            // Limit asks for at most one page of rows starting at StartRow.
            jsonParams.put("Limit", mPageSize);
            jsonParams.put("TopRowCount", 2000);

            // Each returned row is a list of column values in FieldKeys order; a null return is
            // handled below as no rows.
            List<List<Object>> values = SessionManager.getClient().executeBillQuery(jsonParams.toString());
            if (values != null) {
                for (List<Object> item : values) {
                    PrdInstock mEntry = new PrdInstock();
                    // The column index restarts at 0 for every row, and each get(i++) consumes the
                    // next column.
                    int i = 0;
                    // Reads follow the FieldKeys order exactly; the FTreeEntity entry id comes
                    // first.
                    mEntry.setFEntryID(DataConverter.asInt(item.get(i++)));
                    mEntry.setFID(DataConverter.asInt(item.get(i++)));
                    mEntry.setFBillNo(DataConverter.asString(item.get(i++)));
                    mEntry.setFDate(DataConverter.formatDate(item
                            .get(i++)));
                    mEntry.setFPrdOrgId_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFPrdOrgId_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFWorkshopID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFWorkshopID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFPMaterialID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFPMaterialID_FName(DataConverter.asString(item.get(i++)));
                    mEntry.setFPMaterialID_FSpecification(DataConverter.asString(item.get(i++)));
                    mEntry.setFPUnitID_FNumber(DataConverter.asString(item.get(i++)));
                    mEntry.setFPUnitID_FName(DataConverter.asString(item.get(i++)));
                    // FNoStockInQty becomes the default quantity.
                    mEntry.setFPQty(DataConverter.asDouble(item.get(i++)));
                    mEntry.setFPOwnerTypeId(DataConverter.asString(item.get(i++)));
                    mEntry.setFPOwnerId(DataConverter.asString(item.get(i++)));
                    // When the order has no owner, the production organization number is used
                    // instead.
                    if(mEntry.getFPOwnerId().trim().isEmpty()) {
                        // Checked with trim, so an owner made only of spaces also falls back.
                        mEntry.setFPOwnerId(mEntry.getFPrdOrgId_FNumber());
                    }
                    // The stock-in type and name start empty for every row.
                    mEntry.setFPInStockType("");
                    mEntry.setFPInStockName("");

                    list.add(mEntry);
                }
            }

            // A null query result still yields an empty serialized list.
            result = AppUtils.toJsonString(list);

            // A null return tells onPostExecute that no error occurred.
            return null;
        } catch (Exception exc) {
            // Any failure, including JSON building, the query or row mapping, is returned instead
            // of thrown, leaving result as "".
            return exc;
        }
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The parameter named result is the exception, null on success, and it hides the field, so
        // this.result is needed to pass the JSON string.
        callback.onHttpResponse(requestId, this.result, result);
    }

}
