/*
 * Loads one page of pallet bills for the current user's organization from the server on a
 * background thread, optionally narrowed by a bill-number substring. doInBackground builds a
 * bill-query request and runs it through SessionManager's client. It maps each returned row to a
 * Pallet, translates the status code to a display label, and drops rows whose bill number was
 * already seen. It then serializes the list into resultJson. onPostExecute forwards that JSON and
 * any caught exception to the listener with the caller's request code.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Pallet;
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

public final class PalletQueryTask extends AsyncTask {
    public final int pageNo;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Holds the serialized pallet list after a successful query. It stays "" when an exception is
     * caught before serialization.
     */
    public String resultJson = "";

    public PalletQueryTask(int pageNo, String keyword, HttpResponseListener listener, int requestCode) {

        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Object[] voids) {

        User user = WmsApplication.instance.getCurrentUser();
        try {
            int intPageNo = AppConfig.pageSize;
            // Pages are 1-based. With a page size of 20, pageNo 3 gives StartRow 40 and Limit 20.
            // pageNo 1 starts at row 0.
            int boxPageNo = (this.pageNo - 1) * intPageNo;

            List pallets = new ArrayList<Pallet>();

            JSONObject jinfo = new JSONObject();
            jinfo.put("FormId", PalletLauncher.palletListFormId);
            jinfo.put("FieldKeys", "FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName " +
                    ",FDocumentStatus " +
                    ",FCreatorId,FCreatorId.FUserAccount,FCreatorId.FName " +
                    "");

            StringBuilder sbFillter = new StringBuilder();
            // Every query is limited to the current user's organization. The keyword clause below
            // can only narrow the result further.
            sbFillter.append(" FStockOrgId='" + user.getFUseOrgId() + "' ");
            // An empty keyword skips the bill-number match. A null keyword throws here, and the
            // caught exception is passed to the listener.
            if (!this.keyword.equals("")) {
                // quotes are doubled so the keyword cannot break out of the literal
                sbFillter.append(" and ( FBillNo like '%" + this.keyword.replace("'", "''") + "%' ");
                sbFillter.append(" ) ");
            }

            jinfo.put("FilterString", sbFillter.toString());
            jinfo.put("OrderString", " FID desc  ");
            jinfo.put("StartRow", boxPageNo);
            jinfo.put("Limit", intPageNo);
            // TopRowCount caps the query at 2000 rows regardless of page position.
            jinfo.put("TopRowCount", 2000);

            List<List<Object>> jresult = SessionManager.getClient().executeBillQuery(jinfo.toString());

            Map map = new HashMap();
            // A null query result leaves the list empty, so an empty list is serialized rather
            // than an exception being raised.
            if (jresult != null) {
                for (List<Object> rs : jresult) {
                    Pallet pallet = new Pallet();

                    // The row indices follow the FieldKeys order above. Adding or reordering a
                    // field key means renumbering every rs.get call below.
                    pallet.setFID(DataConverter.asInt(rs.get(0)));
                    pallet.setFBillNo(DataConverter.asString(rs.get(1)));
                    pallet.setFDate(DataConverter.formatDate(rs.get(2)));

                    pallet.setFStockOrgId_FNumber(DataConverter.asString(rs.get(3)));
                    pallet.setFStockOrgId_FName(DataConverter.asString(rs.get(4)));
                    String FDocumentStatus = DataConverter.asString(rs.get(5));
                    // Status B, C and D map to their own labels. Any other code, including an
                    // empty one, falls through to the "创建" label.
                    if (FDocumentStatus.equals("B")) {
                        FDocumentStatus = "审核中";
                    } else if (FDocumentStatus.equals("C")) {
                        FDocumentStatus = "已审核";
                    } else if (FDocumentStatus.equals("D")) {
                        FDocumentStatus = "重新审核";
                    } else {
                        FDocumentStatus = "创建";
                    }
                    pallet.setFDocumentStatus(FDocumentStatus);
                    pallet.setFCreatorId(DataConverter.asInt(rs.get(6)));
                    pallet.setFCreatorId_FNumber(DataConverter.asString(rs.get(7)));
                    pallet.setFCreatorId_FName(DataConverter.asString(rs.get(8)));

                    // Only the first row for each bill number is kept. Because rows are ordered by
                    // FID descending, that is the one with the highest FID, and later duplicates
                    // are discarded.
                    if (!map.containsKey(pallet.getFBillNo())) {
                        map.put(pallet.getFBillNo(), pallet.getFBillNo());
                        pallets.add(pallet);
                    }
                }

            }

            resultJson = AppUtils.toJsonString(pallets);

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result means success, so ex is null and the listener receives the pallet JSON.
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        //将自己的结果回传给任务调度器
        listener.onHttpResponse(requestCode, resultJson, ex);
    }

}
