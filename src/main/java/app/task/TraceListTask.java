/*
 * Loads, in the background, one page of records of the form TraceHelper.getTraceFormId. Each
 * record carries a box code, a serial number, material and lot details, production and expiry
 * dates, quantities in base and business units, and its source bill. doInBackground builds a bill
 * query whose only filter is an optional keyword search over the bill number, material, box code
 * and serial number. It maps every row to a TraceListEntry, and for rows sourced from SAL_OUTSTOCK
 * it makes one extra TraceHelper lookup for the customer name. The list is serialised to JSON in
 * result and passed to the listener in onPostExecute with requestCode and any caught exception.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TraceListEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class TraceListTask extends AsyncTask<Void, Void, Exception> {

    /**
     * One-based page number.
     */
    public final int page;
    public final String keyword;
    public final HttpResponseListener listener;
    /**
     * Returned untouched to the listener so it can match the response to its request.
     */
    public final int requestCode;

    public TraceListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * Stays an empty string whenever doInBackground ends in an exception.
     */
    public String result = "";

    @Override
    protected Exception doInBackground(Void... params) {
        WmsApplication.instance.getCurrentUser();
        try {
            int topCount = 2000;

            // Page 2 with a page size of 15 starts at row 15 and asks for 15 rows.
            int startRow = (page - 1) * AppConfig.pageSize;
            int limit = AppConfig.pageSize;
            List<TraceListEntry> billList = new ArrayList<TraceListEntry>();

            JSONObject param = new JSONObject();
            param.put("FormId", TraceHelper.getTraceFormId());

            // The 27 keys map to item indices 0 to 26 in the loop below, so the key order and the
            // index used by each setter must change together.
            String fieldKeys = "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName "
                    + ",FBOXSN,FSN"
                    + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName,FMaterialId.FSpecification,FLot,FLot_Text "
                    + ",FProduceDate,FExpiryDate"
                    + ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FBaseQty"
                    + ",FUnitID,FUnitID.FNumber,FUnitID.FName,FQty"
                    + ",FSourceBillTypeText,FSourceBillType,FSourceBillNo,FSourceDate";

            param.put("FieldKeys", fieldKeys);

            // No status or organisation condition is added, so with an empty keyword the filter
            // string stays empty and only the paging values and TopRowCount bound the result.
            StringBuilder filter = new StringBuilder();
            // With no preceding condition, the group opens without ' and ' and must stay balanced
            // with the closing parenthesis below.
            if (!keyword.equals("")) {
                // 转义单引号，避免拼接进过滤条件时破坏语句
                String key = keyword.replace("'", "''");
                // 单号、
                filter.append(" ( FBillNo like '%" + key + "%' ");
                // 物料编码、
                filter.append(" or FMaterialId.FNumber like '%" + key + "%' ");
                // 物料名称
                filter.append(" or FMaterialId.FName like '%" + key + "%' ");
                // 箱码
                filter.append(" or FBOXSN like '%" + key + "%' ");
                // 序列号
                filter.append(" or FSN like '%" + key + "%' ");
                filter.append(" ) ");
            }
            param.put("FilterString", filter.toString());
            // No sort column is given here, unlike the descending-FID order used by the other list
            // tasks.
            param.put("OrderString", " ");// 排序子句
            param.put("StartRow", startRow);
            param.put("Limit", limit);
            param.put("TopRowCount", topCount);

            // /////////////查询/////////////////
            List<List<Object>> results = SessionManager.getClient().executeBillQuery(param.toString());
            Map<String, String> customerMap = new HashMap<>();

            if (results != null) {
                // /////////////结构化数据/////////////////
                for (List<Object> item : results) {
                    // One TraceListEntry per returned row; no rows are merged or dropped.
                    TraceListEntry bill = new TraceListEntry();

                    // 0 FID,
                    bill.setFID(DataConverter.asInt(item.get(0)));
                    // 1 FBillNo,
                    bill.setFBillNo(DataConverter.asString(item.get(1)));
                    // 2 FDate,
                    bill.setFDate(DataConverter.formatDate(item.get(2)));
                    // 3 FStockOrgId.FNumber,
                    bill.setFStockOrgId_FNumber(DataConverter.asString(item.get(3)));
                    // 4 FStockOrgId.FName
                    bill.setFStockOrgId_FName(DataConverter.asString(item.get(4)));
                    // 5 FBOXSN,
                    bill.getFBOXSN().append(DataConverter.asString(item.get(5)));
                    // 6 FSN
                    bill.getFSNS().append(DataConverter.asString(item.get(6)));
                    // 7 FMaterialId,
                    bill.setFMaterialId(DataConverter.asInt(item.get(7)));
                    // 8 FMaterialId.FNumber,
                    bill.setFMaterialId_FNumber(DataConverter.asString(item.get(8)));
                    // 9 FMaterialId.FName,
                    bill.setFMaterialId_FName(DataConverter.asString(item.get(9)));
                    // 10 FMaterialId.FSpecification,
                    bill.setFMaterialId_FSpecification(DataConverter.asString(item.get(10)));
                    // 11 FLot,
                    bill.setFLot(DataConverter.asInt(item.get(11)));
                    // 12 FLot_Text
                    bill.setFLot_Text(DataConverter.asString(item.get(12)));

                    // 13 FProduceDate,
                    bill.setFProduceDate(DataConverter.formatDate(item.get(13)));
                    // 14 FExpiryDate
                    bill.setFExpiryDate(DataConverter.formatDate(item.get(14)));

                    // 15 FBaseUnitId,
                    bill.setFBaseUnitId(DataConverter.asInt(item.get(15)));
                    // 16 FBaseUnitId.FNumber,
                    bill.setFBaseUnitId_FNumber(DataConverter.asString(item.get(16)));
                    // 17 FBaseUnitId.FName,
                    bill.setFBaseUnitId_FName(DataConverter.asString(item.get(17)));
                    // 18 FBaseQty
                    bill.setFBaseUnitQty(DataConverter.asDouble(item.get(18)));

                    // 19 FUnitID,
                    bill.setFUnitId(DataConverter.asInt(item.get(19)));
                    // 20 FUnitID.FNumber,
                    bill.setFUnitId_FNumber(DataConverter.asString(item.get(20)));
                    // 21 FUnitID.FName
                    bill.setFUnitId_FName(DataConverter.asString(item.get(21)));
                    // 22 FQty
                    bill.setFQty(DataConverter.asDouble(item.get(22)));

                    // 23 FSourceBillTypeText,
                    bill.setFSourceBillTypeText(DataConverter.asString(item.get(23)));
                    // 24 FSourceBillType,
                    bill.setFSourceBillType(DataConverter.asString(item.get(24)));
                    // 25 FSourceBillNo,
                    bill.setFSourceBillNo(DataConverter.asString(item.get(25)));
                    // 26 FSourceDate
                    bill.setFSourceDate(DataConverter.asString(item.get(26)));

                    // 查询客户名称
                    if (bill.getFSourceBillType().equals("SAL_OUTSTOCK")) {
                        // Only source type SAL_OUTSTOCK triggers the lookup, one call per such row
                        // on this background thread. Other rows keep the customer name a new
                        // TraceListEntry starts with. An exception from the lookup fails the whole
                        // page and leaves result empty.
                        bill.setFCustId_FName(TraceHelper.getCustomerName(bill.getFSourceBillNo()));
                    }

                    billList.add(bill);
                }
            }
            // Reached only after every row, including its customer lookup, has finished.
            result = AppUtils.toJsonString(billList);
        } catch (Exception e) {
            // Returned as the error, so the listener receives an empty result with it.
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // Runs on the UI thread once doInBackground has returned, with a null error meaning
        // success.
        listener.onHttpResponse(requestCode, result, error);
    }

}
