/*
 * Lists, one page at a time, production report rows of the current user's production organization
 * that still have quantity left to put into stock, and turns them into in-stock candidates.
 * doInBackground builds a filtered query and runs it through the session client. It then splits
 * each distinct row into a qualified item, a scrap item, both or neither, depending on which
 * remaining quantity is positive. The items are serialized into result, or any exception is
 * returned instead, and onPostExecute hands both to the listener on the main thread.
 */
package app.task;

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
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class SfcOptRptListTask extends AsyncTask<Void, Void, Object> {
    public final int page;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;
    public String result = "";

    @Override
    public Object doInBackground(Void... voids) {
        User loginUser = WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // Pages are 1-based: page 2 with a page size of 20 starts at row 20. Paging counts
            // report rows before splitting, so a page can yield up to twice pageSize items, or
            // fewer after de-duplication.
            int startRow = (this.page - 1) * pageSize;
            List<PrdInstock> dataList = new ArrayList<>();

            JSONObject requestBody = new JSONObject();
            requestBody.put("FormId", SfcOptRptToPrdInStockLauncher.reportFormId);

            // Columns 14 and 15 are computed differences, the qualified and failed base quantities
            // minus what is already selected for stock-in; for example, 10 qualified with 4
            // selected reads as 6. The key order fixes the indexes used in the loop.
            String fieldKeys = "FEntity_FENTRYID,FID,FBillNo,FMoNumber,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkShopID.FNumber,FWorkShopID.FName,FMaterialId.FNumber,FMaterialId.FName,FMaterialId.FSpecification,FUnitID.FNumber,FUnitID.FName "
                    + ",FBaseQuaQty-FBaseStockInQuaSelQty "
                    + ",FBaseFailQty-FBaseStockInFailSelQty "
                    + ",FOwnerTypeId,FOwnerId.FNumber";
            requestBody.put("FieldKeys", fieldKeys);

            StringBuilder filterBuilder = new StringBuilder();
            filterBuilder.append("  FDOCUMENTSTATUS = 'C' ");
            // Rows whose FPrdType is not '1' pass when either remaining quantity is positive. Rows
            // with FPrdType '1' must also pass the rework test and refer to an operation-plan
            // detail under report mode '10'. That detail must be either a store-in point with a
            // positive remaining quantity or a non-store-in point with a positive remaining failed
            // quantity. Every row must also point to an order entry that is not suspended and has
            // status '4'.
            filterBuilder.append(" and ((FPrdType <> '1' AND ((FBaseQuaQty - FBaseStockInQuaSelQty > 0) OR (FBaseFailQty - FBaseStockInFailSelQty > 0)))          OR (FPrdType = '1'      AND (FIsReworkRpt='0' OR (FOperNumber = FRefOptNumber And FSeqNumber =  FRefOptSeq  And FReworkSrcRptId=0 ))     AND (FOptPlanOptId in              (SELECT FDetailID         FROM T_SFC_OPERPLANNINGDETAIL        where FIsStoreInPoint = '1' AND FOptCtrlCodeId in (SELECT FId FROM T_ENG_OPTCTRLCODE WHERE FReportMode = '10')        AND ((FBaseQuaQty - FBaseStockInQuaSelQty > 0) OR (FBaseFailQty - FBaseStockInFailSelQty > 0)))           OR FOptPlanOptId in               (SELECT FDetailID                      FROM T_SFC_OPERPLANNINGDETAIL                     where FIsStoreInPoint = '0' AND FOptCtrlCodeId in (SELECT FId FROM T_ENG_OPTCTRLCODE WHERE FReportMode = '10')                     AND FBaseFailQty - FBaseStockInFailSelQty > 0))       ))               and exists (select d.fid from T_PRD_MOENTRY d left join T_PRD_MOENTRY_a a on d.fentryid=a.fentryid where  d.fentryid= FMoEntryId and d.FISSUSPEND !='1' and a.FSTATUS='4') ");
            filterBuilder.append(" and  FPrdOrgId='" + loginUser.getFUseOrgId() + "' ");
            // keyword must not be null; an empty keyword leaves only the status, quantity and
            // organization conditions.
            if (!this.keyword.equals("")) {
                // 单引号转义，防止关键字破坏过滤条件
                String escapedKeyword = this.keyword.replace("'", "''");
                // The escaped keyword is matched as a substring of the bill number and of the
                // organization, workshop and material numbers and names.
                filterBuilder.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" or FPrdOrgId.FNumber like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" or FPrdOrgId.FName like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" or FWorkShopID.FNumber like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" or FWorkShopID.FName like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
                filterBuilder.append(" ) ");
            }
            requestBody.put("FilterString", filterBuilder.toString());
            requestBody.put("OrderString", " FID desc ");
            requestBody.put("StartRow", startRow);
            requestBody.put("Limit", pageSize);
            requestBody.put("TopRowCount", 2000);

            List<List<Object>> dataRows = SessionManager.getClient().executeBillQuery(requestBody.toString());
            Map<String, String> uniqueFilter = new HashMap<>();
            if (dataRows != null) {
                for (List<Object> row : dataRows) {
                    PrdInstock prdInstock = new PrdInstock();
                    prdInstock.setFEntryID(DataConverter.asLong(row.get(0)));
                    prdInstock.setFID(DataConverter.asLong(row.get(1)));
                    prdInstock.setFBillNo(DataConverter.asString(row.get(2)));
                    prdInstock.setFMoBillNo(DataConverter.asString(row.get(3)));
                    prdInstock.setFDate(DataConverter.formatDate(row.get(4)));
                    prdInstock.setFPrdOrgId_FNumber(DataConverter.asString(row.get(5)));
                    prdInstock.setFPrdOrgId_FName(DataConverter.asString(row.get(6)));
                    prdInstock.setFWorkshopID_FNumber("");
                    prdInstock.setFWorkshopID_FName("");
                    prdInstock.setFWorkshopID_FNumber(DataConverter.asString(row.get(7)));
                    prdInstock.setFWorkshopID_FName(DataConverter.asString(row.get(8)));
                    prdInstock.setFPMaterialID_FNumber(DataConverter.asString(row.get(9)));
                    prdInstock.setFPMaterialID_FName(DataConverter.asString(row.get(10)));
                    prdInstock.setFPMaterialID_FSpecification(DataConverter.asString(row.get(11)));
                    prdInstock.setFPUnitID_FNumber(DataConverter.asString(row.get(12)));
                    prdInstock.setFPUnitID_FName(DataConverter.asString(row.get(13)));
                    double qualifiedQty = DataConverter.asDouble(row.get(14));
                    double rejectQty = DataConverter.asDouble(row.get(15));
                    prdInstock.setFPOwnerTypeId(DataConverter.asString(row.get(16)));
                    prdInstock.setFPOwnerId(DataConverter.asString(row.get(17)));
                    // A blank owner number falls back to the production organization number; the
                    // owner getter must not return null, or trim throws and the whole page fails.
                    if (prdInstock.getFPOwnerId().trim().isEmpty()) {
                        prdInstock.setFPOwnerId(prdInstock.getFPrdOrgId_FNumber());
                    }
                    // 去重：以 (单据编号 + 报工单内码) 为唯一键，同一张单据同一条报工记录的"合格品/不合格品"只存一次
                    String uniqueKey = prdInstock.getFBillNo() + "_" + prdInstock.getFEntryID();
                    // Only the first row seen for a key is used; a later row with the same bill
                    // number and entry id is skipped even if its quantities differ.
                    if (!uniqueFilter.containsKey(uniqueKey)) {
                        uniqueFilter.put(uniqueKey, uniqueKey);
                        // Continuing the earlier example, a remaining qualified quantity of 6
                        // gives an item with quantity 6 and in-stock type "1", while a failed
                        // remainder of 0 adds no scrap item.
                        if (qualifiedQty > 0) {
                            PrdInstock qualifiedItem = (PrdInstock) prdInstock.clone();
                            qualifiedItem.setFPQty(qualifiedQty);
                            qualifiedItem.setFPInStockType("1");
                            qualifiedItem.setFPInStockName("合格品入库");
                            dataList.add(qualifiedItem);
                        }
                        // A positive failed remainder becomes a separate item of type "3"; when
                        // both remainders are 0 or less the row adds nothing to the list.
                        if (rejectQty > 0) {
                            PrdInstock rejectItem = (PrdInstock) prdInstock.clone();
                            rejectItem.setFPQty(rejectQty);
                            rejectItem.setFPInStockType("3");
                            rejectItem.setFPInStockName("报废品入库");
                            dataList.add(rejectItem);
                        }
                    }
                }
            }
            // A null query response is not treated as an error; result is then built from the
            // empty list.
            result = AppUtils.toJsonString(dataList);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground returns only null or the caught exception, so this cast always holds.
        Exception error = (Exception) result;
        super.onPostExecute(error);
        listener.onHttpResponse(requestCode, this.result, error);
    }

    /**
     * Each instance can run only once, so a new task is needed for every page or keyword change.
     */
    public SfcOptRptListTask(int page, String keyword, HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
