/*
 * Queries one page of sales return notice rows on a background thread through the shared session
 * client, filtered by approval, open quantity, return check state, the user's organization and an
 * optional keyword. Each returned row, which carries an entry id and material as well as the
 * header fields, becomes its own SalReturnNotice with a fresh random GUID. The page is serialized
 * into resultJson. onPostExecute passes the callback id, that JSON and any caught exception to the
 * listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.SalReturnNotice;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/** 销售退货通知单分页查询 */
public final class SalReturnNoticePageLoader extends AsyncTask<Void, Void, Exception> {
    /**
     * The page number is 1-based and is turned into the start row below.
     */
    public final int page;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int callbackId;
    /**
     * Remains empty when a query or parse throws, so the listener then gets an empty string
     * alongside the exception.
     */
    public String resultJson = "";

    public SalReturnNoticePageLoader(int page, String keyword, HttpResponseListener listener, int callbackId) {
        this.page = page;
        this.keyword = keyword;
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // The user is read before the try block, but it is first dereferenced inside it, so a
        // missing user ends up as the returned exception.
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int limit = AppConfig.pageSize;
            // Page 2 with a page size of 20 gives start row 20.
            int startRow = (page - 1) * limit;
            List<SalReturnNotice> list = new ArrayList<>();

            JSONObject jobElement = new JSONObject();
            jobElement.put("FormId", ReturnBillLauncher.getReturnNoticeType());
            // Columns come back in exactly this order and are read by a running index, so any
            // change to these keys must be mirrored in the parsing loop. The entry id and the
            // three material columns are the last four.
            StringBuilder fields = new StringBuilder();
            fields.append("FID,FBillNo,FDate,FRetcustId.FNumber,FRetcustId.FName,FRetorgId.FNumber,FRetorgId.FName,FRetDeptId.FNumber,FRetDeptId.FName,FStockerGroupId.FNumber,FStockerGroupId.FName,FStockerId.FNumber,FStockerId.FName  ");
            fields.append(",FSaleOrgId.FNumber,FSaleOrgId.FName,FSaledeptid.FNumber,FSaledeptid.FName,FSaleGroupId.FNumber,FSaleGroupId.FName,FSalesManId.FNumber,FSalesManId.FName  ");
            fields.append(",FReceiveCusId.FNumber,FReceiveCusId.FName,FSettleCusId.FNumber,FSettleCusId.FName,FPayCusId.FNumber,FPayCusId.FName,FSettleOrgId.FNumber,FSettleOrgID.FName ");
            fields.append(",FChageCondition.FNumber,FChageCondition.FName,FSettleTypeID.FNumber,FSettleTypeID.FName,FDiscountListId.FNumber,FDiscountListId.FName ");
            fields.append(",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FSettleCurrId.FNumber,FSettleCurrId.FName,FLocalCurrId.FNumber,FLocalCurrId.FName");
            fields.append(",FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax,FIsPriceExcludeTax,FExchangeRate ");
            fields.append(",FHeadLocId.FNumber,FHeadLocId.FName ");
            fields.append(",FReturnReason,FDescription,FBussinessType ");
            fields.append(",FReceiveCusContact.FNumber,FReceiveCusContact.FName,FReceiveAddress");
            fields.append(",FEntity_FEntryID").append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            jobElement.put("FieldKeys", fields.toString());

            StringBuilder filter = new StringBuilder();
            // Keeps rows with document status C, cancel status A, one fixed bill type id, and a
            // base unit quantity still above the quantity already joined to returns.
            String statusClause = " FDOCUMENTSTATUS = 'C' and FCancelStatus='A'  and FBillTypeID='66fba68dd04b499e8860966f2ee60117' and (FBaseUnitQty - FBaseJoinRetQty) > 0   ";
            // Rows that need a return check pass only while the checked total exceeds the joined
            // total. For example, 5 qualified plus 1 unqualified plus 0 junked gives 6 against 4
            // joined, so the row is kept. Rows not needing the check pass regardless.
            filter.append(statusClause)
                    .append(" and ( FIsReturnCheck = '0'  OR (FIsReturnCheck = '1' AND ((FQualifiedQty + FUnqualifiedQty + FJunkedQty) > (FJoinQualifiedQty + FJoinUnqualifiedQty + FJoinJunkedQty))) )  ")
                    .append(" and  FRetorgId='" + user.getFUseOrgId() + "' ");
            // An empty keyword adds no text filter. A null keyword throws here, and that exception
            // is returned to the listener.
            if (!keyword.equals("")) {
                // 关键字中的单引号需转义
                String escapedKeyword = keyword.replace("'", "''");
                // The keyword is matched as a substring of the bill number, customer number or
                // name, or material number or name. The parentheses make this OR group AND with
                // the status filter.
                filter.append(" and ( FBillNo like '%" + escapedKeyword + "%' ");
                filter.append(" or FRetcustId.FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FRetcustId.FName like '%" + escapedKeyword + "%' ");
                filter.append(" or FMaterialId.FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FMaterialId.FName like '%" + escapedKeyword + "%' ");
                filter.append(" ) ");
            }
            jobElement.put("FilterString", filter.toString());
            // Highest FID first, so page 1 holds the newest notices.
            jobElement.put("OrderString", " FID desc  ");
            jobElement.put("StartRow", startRow);
            jobElement.put("Limit", limit);
            jobElement.put("TopRowCount", 2000);

            // No login is done here; the query runs on whatever client SessionManager returns.
            List<List<Object>> result = SessionManager.getClient().executeBillQuery(jobElement.toString());
            int idx;
            if (result != null) {
                for (List<Object> row : result) {
                    idx = 0;
                    SalReturnNotice header = new SalReturnNotice();
                    // Values go into setters by position, not by name. For example,
                    // FChageCondition feeds the pay condition setters, FSettleTypeID the settle
                    // mode setters, and FReceiveCusId the receiver setters.
                    header.setFID(DataConverter.asInt(row.get(idx++)));
                    header.setFBillNo(DataConverter.asString(row.get(idx++)));
                    header.setFDate(DataConverter.formatDate(row.get(idx++)));
                    header.setFRetcustId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFRetcustId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFRetorgId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFRetorgId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFRetDeptId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFRetDeptId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFStockerGroupId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFStockerGroupId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFStockerId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFStockerId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSaleOrgId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSaleOrgId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSaleDeptID_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSaleDeptID_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSaleGroupID_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSaleGroupID_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSalerId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSalerId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFReceiverID_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFReceiverID_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSettleId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSettleId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFPayerID_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFPayerID_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSettleOrgID_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSettleOrgID_FName(DataConverter.asString(row.get(idx++)));
                    header.setFPayConditionId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFPayConditionId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSettleModeId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSettleModeId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFDiscountListId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFDiscountListId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFExchangeTypeId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFExchangeTypeId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFSettleCurrId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFSettleCurrId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFLocalCurrId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFLocalCurrId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFPriceListId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFPriceListId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFIsIncludedTax(DataConverter.asBoolean(row.get(idx++)));
                    header.setFIsPriceExcludeTax(DataConverter.asBoolean(row.get(idx++)));
                    header.setFExchangeRate(DataConverter.asDouble(row.get(idx++)));
                    header.setFHeadLocId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFHeadLocId_FName(DataConverter.asString(row.get(idx++)));
                    header.setFReturnReason(DataConverter.asString(row.get(idx++)));
                    header.setFDescription(DataConverter.asString(row.get(idx++)));
                    header.setFBussinessType(DataConverter.asString(row.get(idx++)));
                    header.setFReceiverContactID_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFReceiverContactID_FName(DataConverter.asString(row.get(idx++)));
                    header.setFReceiveAddress(DataConverter.asString(row.get(idx++)));
                    // The GUID consumes no column, so the index is not advanced. Loading the same
                    // row twice yields two different GUIDs.
                    header.setFGuidID(UUID.randomUUID().toString());
                    // The last four columns are the entry id and the material id, number and name,
                    // so each object describes one entry of its notice.
                    header.setFEntryID(DataConverter.asInt(row.get(idx++)));
                    header.setFEntry_FMaterialId(DataConverter.asInt(row.get(idx++)));
                    header.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(idx++)));
                    header.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(idx++)));
                    list.add(header);
                }
            }
            // The list is serialized even when empty, so a page with no matches still yields a
            // JSON result.
            resultJson = AppUtils.toJsonString(list);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        listener.onHttpResponse(callbackId, resultJson, ex);
    }
}
