/*
 * Looks up the reservation links for one demand bill entry whose supply form is STK_Inventory. It
 * returns each link as an Inventory holding the supply id, the base supply quantity and a tagged
 * name. The query runs on the calling thread. Any exception is caught, and whatever rows were
 * collected before it, possibly none, are returned.
 */
package app.task;

import app.config.AppConfig;

import com.hj.wms.model.Inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.net.SessionManager;
import app.barcode.DataConverter;

public class ReserveLinkQuery {
    public static String reserveLinkTable = "PLN_RESERVELINK";

    public static List<Inventory> queryReserveLinks(String demandBillNo, long demandEntryId) {
        List<Inventory> reserveList = new ArrayList<Inventory>();
        try {
            int limit = AppConfig.pageSize;
            // 查询单据预留的库存关联行
            JSONObject postData = new JSONObject();
            postData.put("FormId", reserveLinkTable);
            String fieldKeys = "FSUPPLYINTERID," +
                    "FBASESUPPLYQTY" +
                    "";
            // 单引号转义, 防止拼接进过滤条件
            String filterString = " FDEMANDBILLNO='" + String.valueOf(demandBillNo).replace("'", "''") + "' and FINTDEMANDENTRYID=" + demandEntryId + " ";
            filterString = filterString + " and FSUPPLYFORMID= 'STK_Inventory' ";
            String orderString = " ";
            postData.put("FieldKeys", fieldKeys);
            postData.put("FilterString", filterString);
            postData.put("OrderString", orderString);
            // StartRow is fixed at 0 and Limit is pageSize, so only the first page of links is
            // ever read.
            postData.put("StartRow", 0);
            postData.put("Limit", limit);
            postData.put("TopRowCount", 2000);

            List<List<Object>> data = SessionManager.getClient().executeBillQuery(postData.toString());

            // 将数据转为Inventory对象
            HashMap<String, Inventory> dic = new HashMap<String, Inventory>();
            if (data != null) {
                for (List<Object> row : data) {
                    Inventory inventory = new Inventory();
                    // Column 0 is FSUPPLYINTERID, the supplying record's id, which is stored as
                    // the inventory id. Column 1 is FBASESUPPLYQTY, stored as the available
                    // quantity.
                    String fInvertoryId = DataConverter.asString(row.get(0));
                    inventory.setFInventoryID(fInvertoryId);

                    Double fAvbQty = DataConverter.asDouble(row.get(1));
                    inventory.setFAVBQty(fAvbQty);

                    // The marker is appended to whatever name a freshly built Inventory returns,
                    // because no material name is read from this query.
                    inventory.setFMaterialId_FName(inventory.getFMaterialId_FName() + "--[单据预留]");

                    reserveList.add(inventory);
                }
            }
        } catch (Exception ex) {
        }
        return reserveList;
    }
}
