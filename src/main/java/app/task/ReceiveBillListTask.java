/*
 * Pages through receive bills of one bill type, in the current user's organization, that still
 * have quantity to stock in, optionally narrowed by a keyword. Each returned row is one bill
 * entry, flattened into a PurchaseOrder that carries the header fields plus that entry's id and
 * material. A bill with several matching entries therefore appears several times with the same
 * FID. The list is serialized into resultMessage on the worker thread and passed with requestCode
 * and any exception to the listener in onPostExecute.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class ReceiveBillListTask extends AsyncTask<Void, Void, java.lang.Exception> {
    public final int page;
    public final String billTypeId;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;

    @Override
    public java.lang.Exception doInBackground(Void... params) {
        // The user's FUseOrgId limits results to bills whose stock organization is that
        // organization.
        User user = WmsApplication.instance.getCurrentUser();
        try {
            final int limit = AppConfig.pageSize;
            // Zero-based start row; with a page size of 20, page 2 begins at row 20.
            final int start = (page - 1) * limit;
            List<PurchaseOrder> bills = new ArrayList<>();

            JSONObject object = new JSONObject();
            object.put("FormId", FormConfig.receiveBillFormId);
            // Positions in this list are the indexes read below: 0 to 23 are header fields, 24 is
            // the detail entry id and 25 to 27 are the entry material.
            object.put("FieldKeys", "FID,FBillNo,FBillTypeID,FDate," +
                    "FSupplierId.FNumber,FSupplierId.FName,FStockOrgId.FNumber,FStockOrgId.FName," +
                    "FPurchaserId.FNumber,FPurchaserId.FName " +
                    ", FExchangeTypeId.FNumber,FExchangeTypeId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName " +
                    ",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax,FISPRICEEXCLUDETAX " +
                    ",FProviderContactId.FCONTACTNUMBER,FProviderContactId.FName " +
                    ",FPurDeptId.FNumber,FPurDeptId.FName" +
                    ",FDetailEntity_FENTRYID" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            java.lang.StringBuilder fillter = new java.lang.StringBuilder();
            fillter.append(" FDOCUMENTSTATUS = 'C' and FCloseStatus='A' and FENTRYSTATUS='A'  ");
            fillter.append(" and  FBillTypeID='" + String.valueOf(billTypeId).replace("'", "''") + "' ");
            fillter.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
            // The entry must still allow more base quantity to be stocked in than is already
            // joined to stock-in and returns. In addition it must have unprocessed received,
            // scrap, consignment or refused quantity, or have FCheckInComing '0', or have
            // FEmergencyRelease 'B'.
            fillter.append(" and  FBaseStockInMaxQty -   FInStockJoinBaseQty  -  FReturnJoinBaseQty >0 " +
                    "And ( (FReceiveBaseQty - FInStockJoinBaseQty  > 0 Or FProcScrapQty - FProcScrapJoinQty > 0 Or FMtrlScrapQty - FMtrlScrapJoinQty > 0 Or FCsnReceiveQty - FCsnReceiveJoinQty > 0 Or FRefuseQty - FRefuseJoinQty - FReturnJoinQty > 0) OR FCheckInComing = '0'  Or FEmergencyRelease = 'B' )  ");
            // An empty keyword adds no text condition. Otherwise the escaped text is matched as a
            // substring of the bill number, the supplier number or name, or the material number or
            // name, all grouped in parentheses so the OR terms don't loosen the conditions above.
            // For example, keyword A01 becomes like '%A01%' on each of the five fields.
            if (!this.keyword.equals("")) {
                // 转义单引号，避免关键字破坏过滤条件
                String safeKeyword = this.keyword.replace("'", "''");
                fillter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                fillter.append(" or FSupplierId.FNumber like '%" + safeKeyword + "%' ");
                fillter.append(" or FSupplierId.FName like '%" + safeKeyword + "%' ");
                fillter.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
                fillter.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
                fillter.append(" ) ");
            }
            object.put("FilterString", fillter.toString());
            // Sorting by FID descending puts the newest bills first, and the entry id orders rows
            // within a bill so page boundaries stay consistent between requests.
            object.put("OrderString", " FID desc, FDetailEntity_FENTRYID asc ");
            object.put("StartRow", start);
            object.put("Limit", limit);
            object.put("TopRowCount", 2000);

            List<List<Object>> fList = SessionManager.getClient().executeBillQuery(object.toString());
            if (fList != null) {
                for (List<Object> prdDate : fList) {

                    PurchaseOrder bill = new PurchaseOrder();
                    bill.setFID(DataConverter.asInt(prdDate.get(0)));
                    bill.setFBillNo(DataConverter.asString(prdDate.get(1)));
                    bill.setFBillTypeID(DataConverter.asString(prdDate.get(2)));
                    bill.setFDate(DataConverter.formatDate(prdDate.get(3)));

                    bill.setFSupplierId_FNumber(DataConverter.asString(prdDate.get(4)));
                    bill.setFSupplierId_FName(DataConverter.asString(prdDate.get(5)));
                    // Columns 6 and 7 come from FStockOrgId but fill the purchase organization
                    // fields; they are then copied into the stock organization fields, so both
                    // hold the stock organization.
                    bill.setFPurchaseOrgId_FNumber(DataConverter.asString(prdDate.get(6)));
                    bill.setFPurchaseOrgId_FName(DataConverter.asString(prdDate.get(7)));

                    bill.setFPurchaserId_FNumber(DataConverter.asString(prdDate.get(8)));
                    bill.setFPurchaserId_FName(DataConverter.asString(prdDate.get(9)));
                    bill.setFStockOrgId_FNumber(bill.getFPurchaseOrgId_FNumber());
                    bill.setFStockOrgId_FName(bill.getFPurchaseOrgId_FName());
                    // The exchange type number and name are kept in the FExchangeRate fields.
                    bill.setFExchangeRate_FNumber(DataConverter.asString(prdDate.get(10)));
                    bill.setFExchangeRate_FName(DataConverter.asString(prdDate.get(11)));
                    bill.setFLocalCurrId_FNumber(DataConverter.asString(prdDate.get(12)));
                    bill.setFLocalCurrId_FName(DataConverter.asString(prdDate.get(13)));
                    bill.setFSettleCurrId_FNumber(DataConverter.asString(prdDate.get(14)));
                    bill.setFSettleCurrId_FName(DataConverter.asString(prdDate.get(15)));
                    bill.setFPriceListId_FNumber(DataConverter.asString(prdDate.get(16)));
                    bill.setFPriceListId_FName(DataConverter.asString(prdDate.get(17)));
                    bill.setFIsIncludedTax(DataConverter.asBoolean(prdDate.get(18)));
                    bill.setFIsPriceExcludeTax(DataConverter.asBoolean(prdDate.get(19)));
                    bill.setFProviderContactId_FNumber(DataConverter.asString(prdDate.get(20)));
                    bill.setFProviderContactId_FName(DataConverter.asString(prdDate.get(21)));
                    bill.setFPurDeptId_FNumber(DataConverter.asString(prdDate.get(22)));
                    bill.setFPurDeptId_FName(DataConverter.asString(prdDate.get(23)));
                    // Each row gets its own random GUID, so the same entry loaded twice gets
                    // different GUIDs.
                    bill.setFGuidID(UUID.randomUUID().toString());
                    // 明细信息
                    bill.setFEntryID(DataConverter.asInt(prdDate.get(24)));
                    bill.setFEntry_FMaterialId(DataConverter.asInt(prdDate.get(25)));
                    bill.setFEntry_FMaterialId_FNumber(DataConverter.asString(prdDate.get(26)));
                    bill.setFEntry_FMaterialId_FName(DataConverter.asString(prdDate.get(27)));
                    bills.add(bill);
                }
            }
            // Skipped on any exception, leaving resultMessage empty; a null or empty query result
            // serializes an empty list.
            resultMessage = AppUtils.toJsonString(bills);
        } catch (Exception ex) {
            return ex;
        }
        return null;
    }

    @Override
    public void onPostExecute(java.lang.Exception re) {
        super.onPostExecute(re);
        // Runs on the main thread; re is null on success and carries the caught exception
        // otherwise.
        listener.onHttpResponse(requestCode, resultMessage, re);
    }

    public String resultMessage = "";

    /**
     * A null keyword makes the keyword check throw, and that exception reaches the listener as the
     * error; pass an empty string for no keyword filter.
     */
    public ReceiveBillListTask(int page, String billTypeId, String keyword, HttpResponseListener listener, int requestCode) {
        super();
        this.page = page;
        this.billTypeId = billTypeId;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
