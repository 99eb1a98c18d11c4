/*
 * Loads one page of line entries for a single application bill on a background thread and hands
 * them to a listener as a JSON string. doInBackground builds a bill query from
 * ApplyGoodsLauncher.formId, a fixed field list and a filter on FID. It runs the query through
 * SessionManager's client and maps each returned row by column position into an
 * SCMSApplyGoolsEntry, with the warehouse fields left blank. onPostExecute then passes the request
 * id, the JSON text and any caught exception to the listener, so a caller running several loads
 * tells them apart by that id.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SCMSApplyGoolsEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 申请单明细加载器
 */
public final class ApplyGoodsLoader extends AsyncTask<Void, Integer, Exception> {

    /**
     * @param pageNo  页码
     * @param applyId   过滤
     * @param listener 响应监听器
     */
    public ApplyGoodsLoader(int pageNo, String applyId, HttpResponseListener listener, int requestId) {
        this.pageNo = pageNo;
        this.applyId = applyId;
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * 响应监听器
     */
    private final HttpResponseListener listener;

    /**
     * 页码
     */
    private final int pageNo;

    /**
     * 申请ID
     */
    private final String applyId;

    /**
     * 结果
     */
    private String result = "";

    /**
     * 请求Id
     */
    private final int requestId;

    /**
     * 执行后台任务
     */
    @Override
    protected Exception doInBackground(Void... values) {

        WmsApplication.instance.getCurrentUser();

        // Stays null on success; any exception thrown inside the try is stored here and returned,
        // so it reaches onPostExecute and the listener instead of ending the worker.
        Exception raisedException = null;

        try {

            int limit = AppConfig.pageSize;
            // Pages are 1-based: with a page size of 20, page 1 starts at row 0 and page 3 at row
            // 40, while page 0 would give a negative start row.
            int startRow = (pageNo - 1) * limit;

            List<SCMSApplyGoolsEntry> elements = new ArrayList<SCMSApplyGoolsEntry>();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", ApplyGoodsLauncher.formId);
            // The order of these keys fixes the row indices read below: FID is 0, FGoodsStatus 5,
            // FEntity_FEntryID 6, FReqQty 14 and FUnitId.FName 18, so adding or moving a key means
            // shifting every row.get index after it.
            jsonObject.put("FieldKeys", "FID,FBillNo,FAppDate,FApplicationOrgId.FNumber,FApplicationOrgId.FName " +
                    ",FGoodsStatus " +
                    ",FEntity_FEntryID" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FMaterialId.FSpecification,FMaterialId.FCategoryID,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage " +
                    ",FReqQty,FArrivalDate" +
                    ",FUnitId,FUnitId.FNumber,FUnitId.FName" +
                    "");

            StringBuilder FilterStringBuilder = new StringBuilder();
            // Single quotes in applyId are doubled before it goes inside the quoted filter, e.g.
            // ab'c becomes ab''c; a null applyId throws here and reaches the listener as the
            // exception.
            FilterStringBuilder.append(" FID = '" + applyId.replace("'", "''") + "' ");

            jsonObject.put("FilterString", "" + FilterStringBuilder.toString());
            jsonObject.put("OrderString", " ");
            jsonObject.put("StartRow", startRow);
            jsonObject.put("Limit", limit);
            jsonObject.put("TopRowCount", 2000);

            // Each row is a positional list matching FieldKeys; a null result skips the loop and
            // leaves the element list empty.
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(jsonObject.toString());
            Map<String, Object> Indexs = new HashMap<String, Object>();

            if (rows != null) {

                for (List<Object> row : rows) {
                    SCMSApplyGoolsEntry even = new SCMSApplyGoolsEntry();

                    even.setFID(DataConverter.asInt(row.get(0)));
                    even.setFBillNo(DataConverter.asString(row.get(1)));
                    even.setFDate(DataConverter.formatDate(row.get(2)));
                    even.setFStockOrgId_FNumber(DataConverter.asString(row.get(3)));
                    even.setFStockOrgId_FName(DataConverter.asString(row.get(4)));
                    even.setFGoodsStatus(DataConverter.asString(row.get(5)));
                    // This default label is what any status code other than the five handled below
                    // ends up with, and it is the same label that code A gets.
                    even.setFGoodsStatus_FName("申请中");

                    if (even.getFGoodsStatus().equals("A"))
                    {
                        even.setFGoodsStatus_FName("申请中");
                    }
                    else if (even.getFGoodsStatus().equals("B"))
                    {
                        even.setFGoodsStatus_FName("部分发货");
                    }
                    else if (even.getFGoodsStatus().equals("C"))
                    {
                        even.setFGoodsStatus_FName("发货");
                    }
                    else if (even.getFGoodsStatus().equals("D"))
                    {
                        even.setFGoodsStatus_FName("部分收货");
                    }
                    else if (even.getFGoodsStatus().equals("E"))
                    {
                        even.setFGoodsStatus_FName("收货");
                    }
                    even.setFEntryID(DataConverter.asInt(row.get(6)));
                    even.setFMaterialId(DataConverter.asInt(row.get(7)));
                    even.setFMaterialId_FNumber(DataConverter.asString(row.get(8)));
                    even.setFMaterialId_FName(DataConverter.asString(row.get(9)));
                    even.setFMaterialId_FSpecification(DataConverter.asString(row.get(10)));
                    // Column 11 is FMaterialId.FCategoryID, stored as the material type.
                    even.setFMaterialId_FMaterialType(DataConverter.asString(row.get(11)));
                    even.setFIsKFPeriod(DataConverter.asBoolean(row.get(12)));
                    even.setFProduceDate("");
                    even.setFExpiryDate("");

                    // For shelf-life managed materials the produce date is preset to today through
                    // DataConverter.currentDate; other materials keep an empty produce date, and
                    // the expiry date stays empty in both cases.
                    if (even.getFIsKFPeriod()) {
                        Date date = new Date();
                        even.setFProduceDate(DataConverter.currentDate());
                    }

                    even.setFIsBatchManage(DataConverter.asBoolean(row.get(13)));
                    even.setFMustQty(DataConverter.asDouble(row.get(14)));
                    // The requested quantity (FReqQty) fills both the must and all-must
                    // quantities, while the entered quantity starts at zero.
                    even.setFAllMustQty(even.getFMustQty());
                    even.setFQty((double) 0);
                    even.setFArrivalDate(DataConverter.formatDate(row.get(15)));
                    even.setFUnitId(DataConverter.asInt(row.get(16)));
                    even.setFUnitId_FNumber(DataConverter.asString(row.get(17)));
                    even.setFUnitId_FName(DataConverter.asString(row.get(18)));
                    // Stock, location, open-location flag and description are not part of the
                    // query, so every entry starts with them blank or zero.
                    even.setFStockId(0);
                    even.setFStockId_FNumber("");
                    even.setFStockId_FName("");
                    even.setFStockLocId(0);
                    even.setFStockLocId_FNumber("");
                    even.setFStockLocId_FName("");
                    even.setFIsOpenLocation(false);
                    even.setFDescription("");
                    elements.add(even);
                }
            }
            // The result is assigned only after every row is mapped and serialised, so on any
            // failure the listener receives the initial empty string together with the exception.
            result = AppUtils.toJsonString(elements);
        } catch (Exception e) {
            raisedException = e;
        }
        return raisedException;
    }

    /**
     * 响应线程操作
     */
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);

        // Runs on the UI thread after doInBackground finishes; exception is null when the query
        // and mapping succeeded.
        listener.onHttpResponse(requestId, result, exception);
    }
}
