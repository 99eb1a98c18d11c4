/*
 * Resolves a storage-location record from its numeric ID. It checks StockLocValCache first, then
 * queries the ERP form BD_STOCKLOCVAL through the session client. On a cache miss it pages through
 * every record of the form and caches each row. Only if the ID was not among them does it run one
 * query filtered on FENTRYID.
 */
package app.task;

import app.barcode.DataConverter;
import app.net.SessionManager;
import app.net.StockLocValCache;

import com.hj.wms.model.BaseData;

import java.util.List;

import org.json.JSONObject;

public class BaseDataLoader {

	public static String stockLocFormId = "BD_STOCKLOCVAL";
	//根据ID获取货位信息
	public static BaseData loadBaseData(int fid){
		// A cache hit returns at once with no network call.
		BaseData info = StockLocValCache.getStockLocVal(fid);
		if (info == null) {
			boolean bolwhile = true;
			int nPage = 1;
			long key = fid;
			int limit = 2000; // 每次返回最大记录数
			try {
				while (bolwhile) {
					JSONObject jobj = new JSONObject();
					jobj.put("FormId", stockLocFormId);
					jobj.put("FieldKeys", "FENTRYID,FNumber,FName");// 要查询的字段
					String keywordFilter = "";
									
					jobj.put("FilterString", "" + keywordFilter);
					jobj.put("OrderString", " ");
					// Page 1 starts at row 0, page 2 at 2000 and page 3 at 4000; with 4500
					// records, page 3 returns 500 rows and the loop ends.
					jobj.put("StartRow", (nPage - 1) * limit);// 开始行
					jobj.put("Limit", limit); // 最大记录数
					jobj.put("TopRowCount", 0);
					List<List<Object>> result = SessionManager.getClient().executeBillQuery(jobj.toString());

					if (result != null) {
						// A short page marks the last one; when the count is an exact multiple of
						// 2000, one more query that returns zero rows ends the loop.
						if (result.size() < limit) {
							bolwhile = false;
						}
						for (List<Object> line : result) {
							BaseData data = new BaseData();
							// Columns are read by position in FieldKeys order: ID, number, name.
							data.setFID(DataConverter.asInt(line.get(0)));
							data.setFNumber(DataConverter.asString(line.get(1)));
							data.setFName(DataConverter.asString(line.get(2)));
							StockLocValCache.putStockLocVal(data.getFID(), data);
							// The scan goes on after a match so that the whole form ends up
							// cached.
							if (key == data.getFID()) {
								info = data;
							}
						}
					} else {
						bolwhile = false;
					}
					nPage++;
				}
				if (info == null) {
					JSONObject jobj = new JSONObject();
					jobj.put("FormId", stockLocFormId);
					jobj.put("FieldKeys", "FENTRYID,FNumber,FName");// 要查询的字段
					String keywordFilter = " FENTRYID=" + fid;
									
					jobj.put("FilterString", "" + keywordFilter);
					jobj.put("OrderString", " ");
					jobj.put("StartRow", 0);// 开始行
					jobj.put("Limit", limit); // 最大记录数
					jobj.put("TopRowCount", 2000);
					List<List<Object>> result = SessionManager.getClient().executeBillQuery(jobj.toString());

					if (result != null) {
						for (List<Object> line : result) {
							BaseData data = new BaseData();
							data.setFID(DataConverter.asInt(line.get(0)));
							data.setFNumber(DataConverter.asString(line.get(1)));
							data.setFName(DataConverter.asString(line.get(2)));
							StockLocValCache.putStockLocVal(data.getFID(), data);
							if (key == data.getFID()) {
								info = data;
							}
						}
					}
				}
			}
			catch (Exception e) {
				// Failures are only printed, and the method returns what it found so far, possibly
				// null.
				e.printStackTrace();
			}
		}
		return info;
	}
}
