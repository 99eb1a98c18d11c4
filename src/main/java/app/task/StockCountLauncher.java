/*
 * Starts the stock-count tasks: a load, a paged list and a submit. Each runs asynchronously and
 * answers through the listener with the given request id. StockCountSubmitTask also reads
 * stockCountFormId when it saves.
 */
package app.task;

import app.callback.HttpResponseListener;

/**
 * 加载库存盘点
 */
public class StockCountLauncher {
	public static String stockCountFormId = "STK_StockCountInput";

	/**
	 * 查询库存盘点
	 */
	public static void queryStockCounts(String keyword, int requestId,
			HttpResponseListener listener) {
		// The load task always gets 1 as its first constructor argument.
		StockCountLoadTask task = new StockCountLoadTask(1, keyword, listener,
				requestId);
		task.execute();
	}

	/**
	 * 分页查询
	 */
	public static void queryStockCountsPage(String keyword, int pageIndex,
			int requestId, HttpResponseListener listener) {
		StockCountListTask task = new StockCountListTask(pageIndex, keyword,
				listener, requestId);
		task.execute();
	}
	
	public static void submitStockCount(String inputJson, String entriesJson,int requestId,
			HttpResponseListener listener) {
		StockCountSubmitTask task = new StockCountSubmitTask(inputJson, entriesJson,
				listener, requestId);
		task.execute();
	}
}
