/*
 * Fetches one page of transfer-out entry rows that the current user's organization is to receive,
 * optionally narrowed by a keyword, and hands them to a listener as JSON of TransferOut objects.
 * doInBackground builds a bill query whose 15 field keys map by position onto item.get(0) through
 * item.get(14). It turns each row into a TransferOut with a readable transfer-type label and a
 * fresh GUID, and stores the serialized list in resultJson. onPostExecute passes the request id,
 * that JSON and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class TransferOutLoader extends AsyncTask<Void, String, Exception>
{

    public final int pageNo;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestId;

    public String resultJson = "";

    public TransferOutLoader(int pageNo,String keyword, HttpResponseListener listener, int requestId) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.requestId = requestId;

    }

    @Override
    public Exception doInBackground(Void... params) {
        // Read before the try; its use organization limits rows to transfers received by that
        // organization.
        User currentUser = WmsApplication.instance.getCurrentUser();
        try {
            int limit = AppConfig.pageSize;
            // Same paging as the other loaders: page 1 starts at row 0, page n at (n - 1) times
            // the page size.
            int startRow = (pageNo -1) * limit;

            List<TransferOut> mainList = new ArrayList<>();

            // FTransferBizType: InnerOrgTransfer 组织内调拨, OverOrgTransfer 跨组织调拨
            JSONObject postData = new JSONObject();
            postData.put("FormId", TransferOps.transferOutFormId);
            String fileds = "FID,FBillNo,FDate,FStockOrgID,FStockOrgID.FNumber,FStockOrgID.FName " +
                    ",FStockInOrgID,FStockInOrgID.FNumber,FStockInOrgID.FName " +
                    ",FTransferBizType,FNOTE " +
                    ",FSTKTRSOUTENTRY_FEntryID" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName";
            postData.put("FieldKeys", fileds);
            StringBuffer filterString = new StringBuffer();
            filterString.append(" FDOCUMENTSTATUS = 'C' and FCancelStatus='A' and FIsGenForIOS=0 and FTransferBizType in ('InnerOrgTransfer','OverOrgTransfer') ");
            filterString.append(" and  FBillTypeID='de3bcacc98434ec68a358aa5abcd9183' and FOwnerTypeIdHead ='BD_OwnerOrg' ");
            // Keeps only entries whose base quantity is still greater than the joined quantity
            // plus the joined loss quantity.
            filterString.append(" and (FBaseQty >( FBASEJOINQTY  + FBaseJoinLossQty) ) ");
            filterString.append(" and ( FStockInOrgID='"+currentUser.getFUseOrgId()+"' ) ");
            // An empty keyword adds no text condition. Otherwise bill number, material number or
            // material name must contain it. The OR group is parenthesized so it is ANDed with the
            // conditions above. A null keyword throws inside the try and is returned as the error.
            if(!keyword.equals(""))
            {
                // quotes are doubled so the keyword stays inside the string literal
                String safeKeyword = keyword.replace("'", "''");
                filterString.append(" and ( FBillNo like '%"+safeKeyword+"%' ");
                filterString.append(" or FMaterialId.FNumber like '%"+safeKeyword+"%' ");
                filterString.append(" or FMaterialId.FName like '%"+safeKeyword+"%' ");
                filterString.append(" ) ");
            }

            postData.put("FilterString",  filterString.toString());
            // Newest FID first, so page 1 holds the most recent bills.
            postData.put("OrderString", " FID desc  ");
            postData.put("StartRow", startRow);
            postData.put("Limit", limit);
            postData.put("TopRowCount", 2000);

            List<List<Object>> lists = SessionManager.getClient().executeBillQuery(postData.toString());

            new HashMap<>();

            if (lists != null) {
                for (List<Object> item : lists) {

                    TransferOut saleBillTemp = new TransferOut();
                    saleBillTemp.setFID(DataConverter.asInt(item.get(0)));
                    saleBillTemp.setFBillNo(DataConverter.asString(item.get(1)));
                    saleBillTemp.setFDate(DataConverter.formatDate(item.get(2)));
                    saleBillTemp.setFStockOrgId(DataConverter.asInt(item.get(3)));
                    saleBillTemp.setFStockOrgId_FNumber(DataConverter.asString(item.get(4)));
                    saleBillTemp.setFStockOrgId_FName(DataConverter.asString(item.get(5)));
                    saleBillTemp.setFDestStockOrgId(DataConverter.asInt(item.get(6)));
                    saleBillTemp.setFDestStockOrgId_FNumber(DataConverter.asString(item.get(7)));
                    saleBillTemp.setFDestStockOrgId_FName(DataConverter.asString(item.get(8)));
                    saleBillTemp.setFTransferBizType(DataConverter.asString(item.get(9)));

                    // The inner-organization label is the default, so any type other than
                    // OverOrgTransfer keeps it.
                    saleBillTemp.setFTransferBizType_FName("组织内调拨");
                    if(saleBillTemp.getFTransferBizType().equals("InnerOrgTransfer")){
                        saleBillTemp.setFTransferBizType_FName("组织内调拨");
                    }else if(saleBillTemp.getFTransferBizType().equals("OverOrgTransfer")){
                        saleBillTemp.setFTransferBizType_FName("跨组织调拨");
                    }
                    saleBillTemp.setFDescription(DataConverter.asString(item.get(10)));

                    // A new GUID per row, so reloading the same entry yields a different FGuidID.
                    saleBillTemp.setFGuidID(UUID.randomUUID().toString());
                    saleBillTemp.setFEntryID(DataConverter.asInt(item.get(11)));
                    saleBillTemp.setFEntry_FMaterialId(DataConverter.asInt(item.get(12)));
                    saleBillTemp.setFEntry_FMaterialId_FNumber(DataConverter.asString(item.get(13)));
                    saleBillTemp.setFEntry_FMaterialId_FName(DataConverter.asString(item.get(14)));

                    mainList.add(saleBillTemp);

                }
            }

            // Set only after every row is mapped; any exception leaves resultJson as "" and is
            // passed to the listener instead.
            resultJson = AppUtils.toJsonString(mainList);
            return null;

        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // Runs on the UI thread; a null ex means resultJson holds the page.
        listener.onHttpResponse(requestId, resultJson, ex);
    }


}
