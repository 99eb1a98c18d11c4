/*
 * Loads one page of rows from the bill form whose id comes from FormTaskLauncher.getFormId(), off
 * the UI thread, and turns them into PrdInstock models. doInBackground builds a JSON query of
 * field keys, a filter string, paging and ordering, and runs it through the session client. Each
 * returned row is mapped by column position, and only the first row per bill number is kept. The
 * list is written to resultJson as JSON. onPostExecute then passes requestCode, resultJson and any
 * caught exception to the listener.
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

import app.json.AppUtils;
import app.net.SessionManager;
import app.barcode.DataConverter;
import app.callback.HttpResponseListener;

/**
 * 加载分页
 */
public final class PrdMoPrintListTask extends AsyncTask<Void, Void, Exception> {


    /**
     * 1-based page number: page 1 maps to startRow 0.
     */
    public final int page;
    /**
     * An empty string skips the text filter; a null value makes keyword.equals throw, and that
     * exception is caught and passed to the listener.
     */
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Written only after every row is mapped, so the listener receives "" whenever the query or
     * mapping throws.
     */
    public String resultJson = "";


    @Override
    public Exception doInBackground(Void... voids) {
        // Fetched before the try, so only exceptions from using the user further down are caught
        // and returned.
        User user = WmsApplication.instance.getCurrentUser();

        try{
            int startRow;
            int limit = AppConfig.pageSize;
            // Example: with a page size of 20, page 3 gives startRow (3 - 1) * 20 = 40.
            startRow = (page - 1) * limit;
            List<PrdInstock> models = new ArrayList<>();


            JSONObject parameters = new JSONObject();
            parameters.put("FormId", FormTaskLauncher.getFormId());

            // The order of these keys fixes the item.get(n) indices in the loop below: entry id 0,
            // FID 1 and so on up to owner id 15. Inserting a key shifts every later index.
            String fieldKeys = "FTreeEntity_FENTRYID,FID,FBillNo,FDate," +
                    "FPrdOrgId.FNumber,FPrdOrgId.FName," +
                    "FWorkShopID.FNumber,FWorkShopID.FName," +
                    "FMaterialId.FNumber,FMaterialId.FName,FMaterialId.FSpecification," +
                    "FUnitId.FNumber,FUnitId.FName,FNoStockInQty " +

                    ",FOwnerTypeId,FOwnerId.FNumber";
            parameters.put("FieldKeys", fieldKeys);

            StringBuilder filter = new StringBuilder();
            filter.append("  FDOCUMENTSTATUS = 'C' and FBillType='123f39178eb2424c8449f992e1fff1ee' ");
            filter.append(" and  FStatus =4 and FIsSuspend =0");
            //传入所属组织
            filter.append(" and  FPrdOrgId='" + user.getFUseOrgId() + "' ");

            if (!keyword.equals("")) {
                //转义单引号
                String escapedKeyword = keyword.replace("'", "''");
                // The OR group is wrapped in parentheses so that it is ANDed as a whole with the
                // status and org conditions.
                filter.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                filter.append(" or FPrdOrgId.FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FPrdOrgId.FName like '%" + escapedKeyword + "%' ");
                filter.append(" or FWorkShopID.FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FWorkShopID.FName like '%" + escapedKeyword + "%' ");
                filter.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
                filter.append(" ) ");
            }
            parameters.put("FilterString", filter.toString()); //过滤



            parameters.put("OrderString", " FID desc ");
            parameters.put("StartRow", startRow);
            parameters.put("Limit", limit);
            parameters.put("TopRowCount", 2000);


            //去重处理
            Map<String, String> distinct = new HashMap<>();
            //服务端处理数据
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(parameters.toString());
            // A null result leaves models empty, and that empty list is still serialized.
            if (list != null) {
                for (List<Object> item : list) {
                    PrdInstock model = new PrdInstock();
                    model.setFEntryID(DataConverter.asInt(item.get(0)));
                    model.setFID(DataConverter.asInt(item.get(1)));
                    model.setFBillNo(DataConverter.asString(item.get(2)));
                    model.setFDate(DataConverter.formatDate(item.get(3)));

                    model.setFPrdOrgId_FNumber(DataConverter.asString(item.get(4)));
                    model.setFPrdOrgId_FName(DataConverter.asString(item.get(5)));

                    model.setFWorkshopID_FNumber(DataConverter.asString(item.get(6)));
                    model.setFWorkshopID_FName(DataConverter.asString(item.get(7)));

                    model.setFPMaterialID_FNumber(DataConverter.asString(item.get(8)));
                    model.setFPMaterialID_FName(DataConverter.asString(item.get(9)));
                    model.setFPMaterialID_FSpecification(DataConverter.asString(item.get(10)));

                    model.setFPUnitID_FNumber(DataConverter.asString(item.get(11)));
                    model.setFPUnitID_FName(DataConverter.asString(item.get(12)));

                    // The FNoStockInQty column at index 13 becomes the model's FPQty.
                    model.setFPQty(DataConverter.asDouble(item.get(13)));

                    model.setFPOwnerTypeId(DataConverter.asString(item.get(14)));
                    model.setFPOwnerId(DataConverter.asString(item.get(15)));
                    // A blank owner falls back to the production org number read at index 4.
                    if (model.getFPOwnerId().trim().isEmpty()) {//如果为空,所属组织,默认为生产组织
                        model.setFPOwnerId(model.getFPrdOrgId_FNumber());
                    }

                    model.setFPInStockType("");
                    model.setFPInStockName("");

                    //模拟where
                    if (!distinct.containsKey(model.getFBillNo())) {
                        distinct.put(model.getFBillNo(), model.getFBillNo());
                        models.add(model);
                    }
                }
            }

            resultJson = AppUtils.toJsonString(models);
            return null;
        }catch (Exception ex){
            // Returned rather than thrown so that onPostExecute can hand it to the listener.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // AsyncTask runs this on the UI thread. On success the listener gets the JSON and a null
        // exception; on failure it gets "" and the exception.
        listener.onHttpResponse(requestCode, resultJson, e);
    }

    public PrdMoPrintListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
