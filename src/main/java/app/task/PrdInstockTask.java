/*
 * Background task that loads one page of PRD_MORPT records still awaiting stock-in for the user's
 * organization and reports them as JSON. doInBackground builds a bill query with a field list,
 * filter, order and paging, and runs it through the session client. Each returned row becomes up
 * to four PrdInstock entries, one per quantity kind with a remaining amount. The JSON text is
 * stored in result, and onPostExecute passes it, any caught exception and the request code to the
 * callback on the main thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

public final class PrdInstockTask extends AsyncTask<Void, Void, Exception> {

    public PrdInstockTask(int page_index, String keyword, HttpResponseListener callback, int requestCode) {
        super();
        this.pageIndex = page_index;
        this.keyword = keyword;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public final int pageIndex;
    public final String keyword;
    public final HttpResponseListener callback;
    public final int requestCode;
    /**
     * Assigned only after every row is processed, so it keeps its initial value when the query
     * fails.
     */
    public String result = "";

    @Override
    public Exception doInBackground(Void... voids) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int page_size = AppConfig.pageSize;
            // pageIndex is 1-based: with a page size of 20, page 1 starts at row 0 and page 3 at
            // row 40.
            int startRow = (pageIndex - 1) * page_size;
            List<PrdInstock> list_result = new ArrayList<PrdInstock>();
            JSONObject query_params = new JSONObject();
            query_params.put("FormId", "PRD_MORPT");
            // The key order fixes the row indexes read below: 0 to 13 are ids, numbers and names
            // up to the unit name, 14 to 17 the four remaining quantities computed as differences,
            // 18 the owner type and 19 the owner number. Adding or reordering a key shifts them.
            query_params.put(
                    "FieldKeys",
                    "FEntity_FENTRYID,FID,FBillNo,FMoBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName"
                            + (""
                            + ",FWorkshipId.FNumber"
                            + ",FWorkshipId.FName"
                            + ",FMaterialId.FNumber"
                            + ",FMaterialId.FName"
                            + ",FMaterialId.FSpecification"
                            + ",FUnitID.FNumber"
                            + ",FUnitID.FName "
                            + ",FQuaQty-FStockInQuaSelOty "
                            + ",FFailQty-FStockInFailSelQty "
                            + ",FScrapQty-FSelScrapInQty "
                            + ",FReMadeQty-FStockInReMadeSelQty "
                    )
                            + ",FOwnerTypeId"
                            + ",FOwnerId.FNumber");

            //构造筛选过滤器
            StringBuilder query_filter = new StringBuilder();
            query_filter.append(" FDocumentStatus = 'C' and FBillType='50fa7c2eda7947b89fab5431bf25d48e' ");
            // A record qualifies when FQAIP is A and any of the qualified, failed or scrap base
            // quantities is not fully selected for stock-in, or when FQAIP is B and the finished
            // quantity exceeds the three selected amounts combined.
            query_filter.append(" and ((FQAIP = 'A' AND ((FBaseQuaQty-FBaseStockInQuaSelQty > 0) OR (FBaseFailQty - FBaseStockInFailSelQty > 0)  OR (FBaseScrapQty - FBaseSelScrapInQty > 0))) OR (FQAIP = 'B' AND (FBaseFinishQty - FBaseStockInQuaSelQty - FBaseStockInFailSelQty - FBaseSelScrapInQty   > 0)))  ");
            // Limits results to the current user's organization; a null user throws here and the
            // exception reaches the callback.
            query_filter.append(" and  FPrdOrgId='" + user.getFUseOrgId() + "' ");
            // Without a keyword no text condition is added; a null keyword throws here and is
            // returned like any other failure.
            if (!keyword.equals("")) {
                // 转义单引号，避免关键字破坏过滤语句
                String safeKeyword = keyword.replace("'", "''");
                // Doubling quotes keeps the keyword inside its literal, so a'b becomes a''b. The
                // keyword is matched as a substring of bill numbers and of organization, workshop
                // and material numbers and names.
                query_filter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                query_filter.append(" or FMoBillNo like '%" + safeKeyword + "%' ");
                query_filter.append(" or FPrdOrgId.FNumber like '%" + safeKeyword + "%' ");
                query_filter.append(" or FPrdOrgId.FName like '%" + safeKeyword + "%' ");
                query_filter.append(" or FWorkshipId.FNumber like '%" + safeKeyword + "%' ");
                query_filter.append(" or FWorkshipId.FName like '%" + safeKeyword + "%' ");
                query_filter.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
                query_filter.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
                query_filter.append(" ) ");
            }
            query_params.put("FilterString", query_filter.toString());
            query_params.put("OrderString", " FID desc  ");
            query_params.put("StartRow", startRow);
            query_params.put("Limit", page_size);
            query_params.put("TopRowCount", 2000);
            List<List<Object>> query_result = SessionManager.getClient().executeBillQuery(query_params.toString());

            // Keys are bill number and entry id joined by an underscore, for example MO001_12. A
            // row repeating a seen key is skipped, so one line never yields duplicate entries.
            Map<String, String> exist_items = new HashMap<String, String>();
            if (query_result != null) {
                for (List<Object> row : query_result) {
                    PrdInstock obj = new PrdInstock();
                    obj.setFEntryID(DataConverter.asInt(row.get(0)));
                    obj.setFID(DataConverter.asInt(row.get(1)));
                    obj.setFBillNo(DataConverter.asString(row.get(2)));
                    obj.setFMoBillNo(DataConverter.asString(row.get(3)));
                    obj.setFDate(DataConverter.formatDate(row.get(4)));
                    obj.setFPrdOrgId_FNumber(DataConverter.asString(row.get(5)));
                    obj.setFPrdOrgId_FName(DataConverter.asString(row.get(6)));
                    obj.setFWorkshopID_FNumber("");
                    obj.setFWorkshopID_FName("");
                    obj.setFWorkshopID_FNumber(DataConverter.asString(row.get(7)));
                    obj.setFWorkshopID_FName(DataConverter.asString(row.get(8)));
                    obj.setFPMaterialID_FNumber(DataConverter.asString(row.get(9)));
                    obj.setFPMaterialID_FName(DataConverter.asString(row.get(10)));
                    obj.setFPMaterialID_FSpecification(DataConverter.asString(row.get(11)));
                    obj.setFPUnitID_FNumber(DataConverter.asString(row.get(12)));
                    obj.setFPUnitID_FName(DataConverter.asString(row.get(13)));
                    double quaqty_without_instock = DataConverter.asDouble(row.get(14));
                    double failqty_without_instock = DataConverter.asDouble(row.get(15));
                    double scrapqty_without_instock = DataConverter.asDouble(row.get(16));
                    double remadeqty_without_instock = DataConverter.asDouble(row.get(17));

                    obj.setFPOwnerTypeId(DataConverter.asString(row.get(18)));// 货主类型
                    obj.setFPOwnerId(DataConverter.asString(row.get(19)));// 货主
                    // A blank owner number falls back to the production organization number.
                    if (obj.getFPOwnerId().trim().isEmpty()) {
                        obj.setFPOwnerId(obj.getFPrdOrgId_FNumber());
                    }

                    //检查同一入库单里是否已经有相同的记录了
                    String key = obj.getFBillNo() + "_" + obj.getFEntryID();
                    if (exist_items.containsKey(key)) {
                        continue;
                    }

                    // 检查该行记录有没有剩余数量，如果有就添加To列表中
                    exist_items.put(obj.getFBillNo() + "_" + obj.getFEntryID(), obj.getFBillNo() + "_" + obj.getFEntryID());
                    // Each positive remaining quantity yields its own entry from obj.clone() with
                    // that quantity and stock-in type code 1, 2, 3 or 5. For example, qualified 10
                    // and scrap 2 give two entries of types 1 and 3, and a row with nothing left
                    // gives none.
                    if (quaqty_without_instock > 0) {
                        PrdInstock item = (PrdInstock) obj.clone();
                        item.setFPQty(quaqty_without_instock);
                        item.setFPInStockType("1");
                        item.setFPInStockName("合格品入库");
                        list_result.add(item);
                    }
                    if (failqty_without_instock > 0) {
                        PrdInstock item = (PrdInstock) obj.clone();
                        item.setFPQty(failqty_without_instock);
                        item.setFPInStockType("2");
                        item.setFPInStockName("不合格品入库");
                        list_result.add(item);
                    }
                    if (scrapqty_without_instock > 0) {
                        PrdInstock item = (PrdInstock) obj.clone();
                        item.setFPQty(scrapqty_without_instock);
                        item.setFPInStockType("3");
                        item.setFPInStockName("报废品入库");
                        list_result.add(item);
                    }
                    if (remadeqty_without_instock > 0) {
                        PrdInstock item = (PrdInstock) obj.clone();
                        item.setFPQty(remadeqty_without_instock);
                        item.setFPInStockType("5");
                        item.setFPInStockName("返工品入库");
                        list_result.add(item);
                    }
                }
            }
            result = AppUtils.toJsonString(list_result);
            return null;
        } catch (Exception ex) {
            // Any failure, including bad row data, is returned rather than thrown so onPostExecute
            // can pass it to the callback.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the main thread. On failure the callback gets e together with the unchanged
        // result.
        callback.onHttpResponse(requestCode, result, e);
    }
}
