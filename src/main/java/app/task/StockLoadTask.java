/*
 * Lists the stocks of the current user's org, optionally filtered by a keyword on number or name,
 * as JSON for a listener. doInBackground runs a paged bill query and maps each row to a Stock.
 * When the user has either patch flag and the stock is location-managed, that stock is replaced by
 * one row per location, fetched through a named server service or AppUtils.queryStockLocations and
 * cached in StockLocCache. Row-count caps bound the list when several stocks match. onPostExecute
 * passes the request id, the JSON and any caught exception to the callback.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import app.net.StockLocCache;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Stock;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class StockLoadTask extends AsyncTask<Void, Void, Exception> {

    public final int page;
    /**
     * Matched as a substring of FNumber or FName; empty means no text filter, and null throws
     * inside the try.
     */
    public final String keyword;
    public final HttpResponseListener callback;

    public final int requestId;

    public String result;

    public StockLoadTask(int page, String keyword, HttpResponseListener callback, int requestId) {
        this.page = page;
        this.keyword = keyword;
        this.callback = callback;
        this.result = "";
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User user = WmsApplication.instance.getCurrentUser();

        try {
            int TopRowCount = AppConfig.pageSize;
            // Page 1 starts at row 0; with a page size of 20, page 2 starts at row 20.
            int StartRow = (page - 1) * TopRowCount;

            List<BillEntryModel> list = new ArrayList<BillEntryModel>();

            JSONObject entryObject = new JSONObject();
            entryObject.put("FormId", StockLoader.stockFormId);
            entryObject.put("FieldKeys", ""
                    + "FStockId" + ","
                    + "FNumber" + ","
                    + "FName" + ","
                    + "FISOPENLOCATION");

            StringBuilder strWhere = new StringBuilder();
            strWhere.append(" FDOCUMENTSTATUS = 'C' ");
            strWhere.append(" and  FUseOrgId='" + user.getFUseOrgId() + "' ");
            if (!keyword.equals("")) {
                // 转义单引号，避免破坏过滤条件
                String safeKeyword = keyword.replace("'", "''");
                // The like pattern wraps the keyword in %, so ab matches both ab1 and xab.
                strWhere.append(" and ( FNumber like '%" + safeKeyword + "%' ");
                strWhere.append(" or FName like '%" + safeKeyword + "%' ");
                strWhere.append(" ) ");
            }
            entryObject.put("FilterString", strWhere.toString());
            entryObject.put("OrderString", " ");
            entryObject.put("StartRow", StartRow);
            entryObject.put("Limit", TopRowCount);
            // Limit is the page size, while TopRowCount is fixed at 2000.
            entryObject.put("TopRowCount", 2000);
            List<List<Object>> datas = SessionManager.getClient().executeBillQuery(entryObject.toString());

            if (datas != null) {
                for (List<Object> item : datas) {
                    // Each row becomes a Stock typed as BillEntryModel, with no location, zero
                    // quantities and the open-location flag from index 3.
                    BillEntryModel entry = new Stock();

                    entry.setFStockId(DataConverter.asLong(item.get(0)));
                    entry.setFStockId_FNumber(DataConverter.asString(item.get(1)));
                    entry.setFStockId_FName(DataConverter.asString(item.get(2)));

                    entry.setFIsOpenLocation(DataConverter.asBoolean(item.get(3)));

                    entry.setFStockLocId(0L);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");

                    entry.setFPackingQty(0.0);
                    entry.setFQty(0.0);

                    // Checked before the current stock is added: once more than 1000 rows are
                    // listed and the query returned more than one stock, the loop ends and this
                    // and every later stock are left out. A single matching stock is never cut
                    // here.
                    if(list.size()>1000){
                        if(datas.size() >1){
                            break;
                        }
                    }
                    // Without either patch flag, every stock is listed once as a plain row; with a
                    // flag, only location-managed stocks expand.
                    if (WmsApplication.instance.getCurrentUser().isWmsPatch() || WmsApplication.instance.getCurrentUser().isWmsBillPatch()) {
                        boolean isVirtual = entry.getFIsOpenLocation() ? true : false;
                        if (isVirtual) {
                            List<StockLocResult> locResultList = null;
                            // The WmsPatch flag wins when both are set: locations then come from
                            // the server service, which takes the stock id and returns a JSON
                            // array; otherwise from AppUtils.queryStockLocations.
                            if (WmsApplication.instance.getCurrentUser().isWmsPatch()) {
                                // A local that shadows the result field; the field is only
                                // assigned after the loop.
                                String result = SessionManager.getClient().execute("K3CloudWmsAPI.StockLocServiceProxy.GetBarchStockLocListService,K3CloudWmsAPI",
                                        new Object[]{entry.getFStockId()},
                                        String.class);
                                locResultList = AppUtils.parseJsonArray(result, StockLocResult.class);
                            } else if (WmsApplication.instance.getCurrentUser().isWmsBillPatch()) {
                                locResultList = AppUtils.queryStockLocations(entry.getFStockId());
                            }
                            // Counts the locations added for this stock, starting at 1.
                            int currentIndex = 1;
                            if (locResultList != null) {
                                for (StockLocResult rs : locResultList) {
                                    // Location id 0 is skipped and is neither cached nor counted.
                                    if (rs.getFStockLocId() == 0) {
                                        continue;
                                    }
                                    // Every listed location is put into StockLocCache under its
                                    // id, including the one added just before a cap stops the
                                    // loop.
                                    StockLocCache.putStockLoc(rs.getFStockLocId(), rs);

                                    // 全启用仓位
                                    BillEntryModel locationEntry = new Stock();
                                    // Copies the stock's id, number, name and flag, then sets this
                                    // location's id, number and name.
                                    locationEntry.setFStockId(entry.getFStockId());
                                    locationEntry.setFStockId_FNumber(entry.getFStockId_FNumber());
                                    locationEntry.setFStockId_FName(entry.getFStockId_FName());

                                    locationEntry.setFIsOpenLocation(entry.getFIsOpenLocation());

                                    locationEntry.setFStockLocId(rs.getFStockLocId());
                                    locationEntry.setFStockLocId_FNumber(rs.getFStockLocId_FNumber());
                                    locationEntry.setFStockLocId_FName(rs.getFStockLocId_FName());

                                    locationEntry.setFPackingQty(0.0);
                                    locationEntry.setFQty(0.0);

                                    list.add(locationEntry);
                                    //控制最大条数
                                    if (currentIndex >= 10) {
                                        // After the tenth location is added, currentIndex is 10
                                        // and the loop stops for this stock if several stocks
                                        // matched; a lone stock keeps all its locations.
                                        if (datas.size() > 1) {
                                            break;
                                        }
                                    }
                                    // Stops this stock's locations once the list passes 2000; the
                                    // break leaves only the inner loop, so later stocks are still
                                    // processed.
                                    if (list.size() > 2000) {
                                        break;
                                    }
                                    currentIndex++;
                                }
                            } else {
                                // A null location list falls back to the plain stock row.
                                list.add(entry);
                            }
                        } else {
                            list.add(entry);
                        }
                    } else {
                        list.add(entry);
                    }
                }
            }

            // Serialised inside the try, so any failure keeps result empty and is returned.
            result = AppUtils.toJsonString(list);
        } catch (Exception ex) {
            return ex;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // result here is the exception, null on success, shadowing the JSON field.
        callback.onHttpResponse(this.requestId, this.result, result);
    }
}
