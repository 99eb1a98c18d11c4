/*
 * Loads one page of production report entries that the current user created in their production
 * organisation, on a background thread, and hands them to a listener as JSON. The work type given
 * to the constructor selects an extra work-status condition, a keyword can narrow by bill or
 * manufacturing order number, and results are sorted by FID descending. Each positional row
 * becomes a PrdMoRptWorkEntry with a fresh GUID, a derived status label, a generated lot text when
 * a batch-managed item has none, an auxiliary property looked up when present, and blank warehouse
 * fields. onPostExecute reports the request id, the JSON text and any caught exception to the
 * listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 作业单据明细加载器
 */
public final class WorkEntryLoader extends AsyncTask<Void, Integer, Exception> {

    /**
     * @param pageNre  页码
     * @param filter   过滤
     * @param listener 响应监听器
     */
    public WorkEntryLoader(int pageNre, String keyType, String filter, HttpResponseListener listener, int requestId) {
        // keyType is stored as workType and only compared with fixed names when the filter is
        // built.
        this.pageNo = pageNre;
        this.workType = keyType;
        this.keyword = filter;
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
     * 作业类型
     */
    private final String workType;

    /**
     * 关键字
     */
    private final String keyword;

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

        // Supplies the organisation and creator filters; if getCurrentUser returns null, the
        // dereference inside the try throws and is reported through the listener.
        User user = WmsApplication.instance.getCurrentUser();

        Exception raisedException = null;

        try {

            int limit = AppConfig.pageSize;
            // Pages start at 1: with a page size of 20, page 3 begins at row 40.
            int start_row = (int) ((pageNo - 1) * limit);

            List<PrdMoRptWorkEntry> elements = new ArrayList<PrdMoRptWorkEntry>();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FormId", ProdReportOps.prdMoRptFormId);
            // Row indices follow this list: entry id 0, FID 1, bill number 2, dates 3 and 4, work
            // status 9, material 10 to 15, lot 16 and 17, aux property 19, produce and expiry
            // dates 20 and 21, unit 22 to 24, the three subtraction expressions 25 to 27, then
            // order and requirement fields 28 to 38.
            jsonObject.put("FieldKeys", "FEntity_FENTRYID,FID,FBillNo,FDate,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshipId.FNumber,FWorkshipId.FName,FWorkStatus " +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                    ",FProduceDate,FExpiryDate" +
                    ",FUnitId,FUnitId.FNumber,FUnitId.FName" +
                    ",FQuaQty-FStockInQuaSelOty " +
                    ",FFailQty-FStockInFailSelQty " +
                    ",FScrapQty-FSelScrapInQty " +
                    ",FBFLowId,FMoId,FMoBillNo,FMoEntryId,FMoEntrySeq,FQAIP" +
                    ",FReqSrc,FReqBillNo,FReqBillId,FReqEntrySeq,FReqEntryId" +
                    "");

            StringBuilder FilterStringBuilder = new StringBuilder();
            // The always-true 1=1 lets every later condition start with and.
            FilterStringBuilder.append(" 1=1 ");
            FilterStringBuilder.append(" and FDocumentStatus in ( 'A','Z','D') ");
            // WorkOff lists entries with work status A and PrdMoRPT lists those with B, while
            // RPTDetailSingle, RPTDetailMultiple and any other type add no work-status condition.
            if (workType.equals("WorkOff")) {
                FilterStringBuilder.append(" and FWorkStatus = 'A' ");
            } else if (workType.equals("RPTDetailSingle") || workType.equals("RPTDetailMultiple")) {
                FilterStringBuilder.append("");
            } else {
                if (workType.equals("PrdMoRPT")) {
                    FilterStringBuilder.append(" and FWorkStatus = 'B' ");
                }
            }
            // Entries are limited to the user's production organisation and to those the user
            // created.
            FilterStringBuilder.append(" and FPrdOrgId='" + user.getFUseOrgId() + "' ");
            FilterStringBuilder.append(" and FCreatorId='" + user.getUserId() + "' ");

            // An empty keyword adds nothing; otherwise the escaped keyword must appear in either
            // the bill number or the manufacturing order bill number.
            if (!keyword.equals("")) {
                // 转义单引号，防止过滤条件注入
                String escapedKeyword = keyword.replace("'", "''");
                FilterStringBuilder.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                FilterStringBuilder.append(" or FMoBillNo like '%" + escapedKeyword + "%' ");
                FilterStringBuilder.append(" ) ");
            }

            jsonObject.put("FilterString", FilterStringBuilder.toString());
            jsonObject.put("OrderString", " FID desc  ");
            jsonObject.put("StartRow", start_row);
            jsonObject.put("Limit", limit);
            jsonObject.put("TopRowCount", 2000);

            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(jsonObject.toString());
            Map<String, Object> Indexs = new HashMap<String, Object>();

            if (rows != null) {

                for (List<Object> row : rows) {
                    PrdMoRptWorkEntry even = new PrdMoRptWorkEntry();
                    // A new random GUID is made on every load, so reloading the same server entry
                    // gives it a different FGuidID.
                    even.setFGuidID(UUID.randomUUID().toString());
                    even.setFEntryID(DataConverter.asInt(row.get(0)));
                    even.setFID(DataConverter.asInt(row.get(1)));
                    even.setFBillNo(DataConverter.asString(row.get(2)));
                    even.setFDate(DataConverter.formatDate(row.get(3)));
                    even.setFCreateDate(DataConverter.formatDateAs(row.get(4), "yyyy-MM-dd HH:mm:ss"));

                    even.setFPrdOrgId_FNumber(DataConverter.asString(row.get(5)));
                    even.setFPrdOrgId_FName(DataConverter.asString(row.get(6)));
                    even.setFWorkshopID_FNumber("");
                    even.setFWorkshopID_FName("");
                    even.setFWorkshopID_FNumber(DataConverter.asString(row.get(7)));
                    even.setFWorkshopID_FName(DataConverter.asString(row.get(8)));
                    even.setFWorkStatus_FNumber(DataConverter.asString(row.get(9)));
                    // Status A gets the on-duty label 上岗, and every other value, including an
                    // empty one, gets the off-duty label 下岗.
                    even.setFWorkStatus_FName(even.getFWorkStatus_FNumber().equals("A") ? "上岗" : "下岗");

                    even.setFMaterialId(DataConverter.asInt(row.get(10)));
                    even.setFMaterialId_FNumber(DataConverter.asString(row.get(11)));
                    even.setFMaterialId_FName(DataConverter.asString(row.get(12)));
                    even.setFMaterialId_FSpecification(DataConverter.asString(row.get(13)));
                    even.setFIsKFPeriod(DataConverter.asBoolean(row.get(14)));
                    even.setFProduceDate("");
                    even.setFExpiryDate("");

                    if (even.getFIsKFPeriod()) {
                        Date date = new Date();
                        even.setFProduceDate(DataConverter.currentDate());
                    }

                    even.setFIsBatchManage(DataConverter.asBoolean(row.get(15)));
                    even.setFLot(DataConverter.asInt(row.get(16)));
                    even.setFLot_Text(DataConverter.asString(row.get(17)));

                    // A batch-managed item whose lot text is blank after trimming gets one made by
                    // DataConverter.formatNow with the pattern yyyyMMdd001; an existing lot text
                    // is kept, and items without batch management keep whatever text came back.
                    if (even.getFIsBatchManage()) {
                        if (even.getFLot_Text().trim().isEmpty()) {
                            Date now = new Date();
                            even.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                        }
                    }

                    even.setFMtoNo(DataConverter.asString(row.get(18)));
                    even.setFAuxPropId(DataConverter.asInt(row.get(19)));

                    // A positive aux property id is resolved through AppUtils.getAuxProp into its
                    // number and name; zero or negative ids get empty strings.
                    if (even.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(even.getFAuxPropId());
                        even.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        even.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        even.setFAuxPropId_FNumber("");
                        even.setFAuxPropId_FName("");
                    }

                    // The packing quantity starts at 1 for every entry.
                    even.setFPackingQty((double) 1);

                    // Columns 20 and 21 hold FProduceDate and FExpiryDate from the field list.
                    even.setFProduceDate(DataConverter.formatDate(row.get(20)));
                    even.setFExpiryDate(DataConverter.formatDate(row.get(21)));
                    even.setFUnitId(DataConverter.asInt(row.get(22)));
                    even.setFUnitId_FNumber(DataConverter.asString(row.get(23)));
                    even.setFUnitId_FName(DataConverter.asString(row.get(24)));
                    // Columns 25 to 27 are the three subtraction expressions in FieldKeys and fill
                    // the qualified, failed and scrap quantities in that order.
                    double FOqty = DataConverter.asDouble(row.get(25));
                    double FFOqty = DataConverter.asDouble(row.get(26));
                    double FSOqty = DataConverter.asDouble(row.get(27));
                    even.setFQuaQty(FOqty);
                    even.setFFailQty(FFOqty);
                    even.setFScrapQty(FSOqty);

                    even.setFBFLowId(DataConverter.asString(row.get(28)));
                    even.setFMoId(DataConverter.asString(row.get(29)));
                    even.setFMoBillNo(DataConverter.asString(row.get(30)));
                    even.setFMoEntryId(DataConverter.asString(row.get(31)));
                    even.setFMoEntrySeq(DataConverter.asString(row.get(32)));
                    even.setFQAIP(DataConverter.asString(row.get(33)));
                    // Every entry loaded here is put in group "1".
                    even.setFGroup("1");

                    even.setFReqSrc(DataConverter.asString(row.get(34)));
                    even.setFReqBillNo(DataConverter.asString(row.get(35)));
                    even.setFReqBillId(DataConverter.asString(row.get(36)));
                    even.setFReqEntrySeq(DataConverter.asString(row.get(37)));
                    even.setFReqEntryId(DataConverter.asString(row.get(38)));

                    // Stock, location and open-location flag are not part of the query, so they
                    // start blank or zero.
                    even.setFStockId(0);
                    even.setFStockId_FNumber("");
                    even.setFStockId_FName("");
                    even.setFStockLocId(0);
                    even.setFStockLocId_FNumber("");
                    even.setFStockLocId_FName("");
                    even.setFIsOpenLocation(false);
                    elements.add(even);
                }
            }
            // Assigned only after all rows are mapped; if anything throws, including the aux
            // property lookup, the listener receives an empty string with the exception.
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

        // Runs on the UI thread; exception is null when the whole page loaded and serialised.
        listener.onHttpResponse(requestId, result, exception);
    }
}
