/*
 * Provides stock lookups. loadStockList only starts a background list task. findStock first checks
 * StockCache, and on a miss it queries the stock form for that id and builds a Stock from the
 * first row, with location and quantities reset to zero. The built stock is cached only when its
 * id is positive.
 */
package app.task;

import com.hj.wms.model.Stock;

import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.net.SessionManager;
import app.net.StockCache;

public class StockLoader {
	public static String stockFormId= "BD_STOCK";

	public static void loadStockList(String strFilterString, int pageNo, int requestCode, HttpResponseListener callback) {
		new StockLoadTask(pageNo,strFilterString,callback,requestCode).execute();
	}
    public static Stock findStock(long fStockId) {
        Stock stock = StockCache.getStock(fStockId);
        if (stock == null) {
			try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("FormId", stockFormId);
				StringBuilder sbFieldKeys = new StringBuilder();
				// The field order fixes indexes 0 to 3 read from each row: id, number, name and
				// the open-location flag.
				sbFieldKeys.append("FStockId,FNumber,FName").append(",FISOPENLOCATION");
				jsonParams.put("FieldKeys", sbFieldKeys.toString());
				String strFilterString = " FStockId='" + fStockId + "' ";
				jsonParams.put("FilterString", "" + strFilterString );
				jsonParams.put("OrderString", " ");
				jsonParams.put("StartRow", 0);
				jsonParams.put("Limit", 100);
				jsonParams.put("TopRowCount", 2000);
				List<List<Object>> records = SessionManager.getClient().executeBillQuery(jsonParams.toString());
				if (records != null) {
					// 只读第一行
					for (List<Object> rowData : records) {
						stock = new Stock();
						stock.setFStockId(DataConverter.asInt(rowData.get(0)));
						stock.setFStockId_FNumber(DataConverter.asString(rowData.get(1)));
						stock.setFStockId_FName(DataConverter.asString(rowData.get(2)));
						stock.setFIsOpenLocation(DataConverter.asBoolean(rowData.get(3)));

						// The stock query returns no location or quantity, so these fields are set
						// to empty defaults.
						stock.setFStockLocId(0);
						stock.setFStockLocId_FNumber("");
						stock.setFStockLocId_FName("");
						stock.setFPackingQty(0d);
						stock.setFQty(0d);
						break;
					}
				}
			}
			catch (Exception ex) {
				// the stock read so far is kept
			}
        }

        // A miss, an empty result or a failed query leaves stock null, so nothing is cached and
        // the next call queries again.
        if (stock != null && stock.getFStockId() > 0) {
            StockCache.putStock(fStockId, stock);
        }
        return stock;
    }

}
