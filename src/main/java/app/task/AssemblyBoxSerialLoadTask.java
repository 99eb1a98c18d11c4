/*
 * Looks up a box's contents on a background thread. It calls a server proxy with the box number
 * and parses the JSON reply into PackingEntry rows. When serial checking is on, each
 * serial-managed row gets its warehouse and location from the master record of its first serial
 * number. The re-serialized list is stored in result, which onPostExecute reads after
 * doInBackground completes. onPostExecute hands that list and any caught exception to the listener
 * under the caller's requestId.
 */
package app.task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/***
 *装箱单查询，按首个序列号查询并填充仓库、仓位
 */
public final class AssemblyBoxSerialLoadTask  extends AsyncTask {
    public AssemblyBoxSerialLoadTask(String barcode, boolean needCheckSerialNo, HttpResponseListener listener, int requestId) {
        this.boxNo = barcode;
        this.checkSerial = needCheckSerialNo;
        this.listener = listener;
        this.requestId = requestId;
    }

    public final String boxNo;
    public final boolean checkSerial;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Starts empty, so the listener receives "" when an exception is thrown before the list is
     * serialized.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] card) {
        User user = WmsApplication.instance.getCurrentUser();
        Object exception = null;

        try
        {
            // The box number is the only argument to the service call, and the reply string is
            // parsed as a JSON array of PackingEntry.
            String invokeResult = SessionManager.getClient().execute("K3CloudWmsAPI.AssemblyBoxServiceProxy.GetAssemblyBoxInfoForESM,K3CloudWmsAPI",
                    new Object[] { boxNo }
                    , String.class);

            List<PackingEntry> ppBomEntryList = JSON.parseArray(invokeResult, PackingEntry.class);

            // 检查序列号
            if (checkSerial && ppBomEntryList != null)
            {
                for (PackingEntry ppBomItem : ppBomEntryList)
                {
                    // Rows are skipped unless they are serial-managed and carry at least one
                    // serial number; only the first serial number of a row is looked up.
                    if (!ppBomItem.getFIsSNManage() || ppBomItem.getListSN() == null || ppBomItem.getListSN().size() <= 0)
                        continue;
                    //region 检查序列号
                    String serialStr = ppBomItem.getListSN().get(0).getFSN().toString();
                    // Builds a bill query on the serial master file that selects the warehouse id,
                    // number and name and the location id. This column order fixes the indexes 0
                    // to 3 read below.
                    JSONObject ParentNO = new JSONObject();
                    ParentNO.put("FormId", "BD_SerialMainFile");

                    ParentNO.put("FieldKeys", "FStockId,FStockId.FNumber,FStockId.FName,FStockLocId");

                    // 过滤和排序
                    String sWhere = " FOrgId='" + String.valueOf(user.getFUseOrgId()) + "' and FStockStatus='1'  ";
                    // 转义单引号，防止拼接过滤条件时被注入
                    sWhere += " and FNumber = '" + serialStr.replace("'", "''") + "'  ";
                    // The filter limits matches to the current user's use organisation,
                    // FStockStatus '1' and the exact serial number.
                    ParentNO.put("FilterString", sWhere );

                    ParentNO.put("OrderString", " FSERIALID desc ");
                    int pageSize = 0;
                    ParentNO.put("StartRow", pageSize);
                    ParentNO.put("Limit", 2000);

                    ParentNO.put("TopRowCount", 2000);
                    List<List<Object>> _List = SessionManager.getClient().executeBillQuery(ParentNO.toString());
                    Map<String, List<StockLocResult>> stockLocMap = new HashMap<>();

                    if (_List != null) {
                        for (List<Object> memoryObject : _List) {

                            // Only the first returned row is applied, because of the break below.
                            // With FSERIALID descending order, that row is the one with the
                            // largest FSERIALID.
                            ppBomItem.setFStockId(DataConverter.asInt(memoryObject.get(0)));
                            ppBomItem.setFStockId_FNumber(DataConverter.asString(memoryObject.get(1)));
                            ppBomItem.setFStockId_FName(DataConverter.asString(memoryObject.get(2)));
                            ppBomItem.setFStockLocId(DataConverter.asInt(memoryObject.get(3)));

                            // 填充仓位基础资料
                            if (ppBomItem.getFStockLocId() != 0 ) {
                                StockLocResult stockLocResult = AppUtils.getStockLoc(ppBomItem.getFStockId(), ppBomItem.getFStockLocId());
                                ppBomItem.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                                ppBomItem.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                            }
                            break;
                        }
                    }
                }
            }

            // Runs whether or not serial checking was requested, so the listener always receives
            // the full parsed list when no exception occurs.
            result = JSON.toJSONString(ppBomEntryList);
        }
        catch (Exception ex)
        {
            exception = ex;
        }

        return exception;
    }

    @Override
    public void onPostExecute(Object card) {
        // The cast gives null on success, so the listener sees a null exception together with the
        // serialized list.
        Exception e = (Exception) card;
        super.onPostExecute(e);

        listener.onHttpResponse(requestId, result, e);
    }
}
