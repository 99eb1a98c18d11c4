/*
 * Starts the background tasks behind receive-bill lookup, paged receive-bill search and MRB
 * submission. Each method builds its task with the caller's listener and request id, then calls
 * execute(), so the result reaches the listener later under that id. The class also holds the form
 * ids and a system-id map. The map is filled once by the static block when the class loads.
 */
package app.task;

import app.callback.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class BillQueryLauncher {

	public static String receiveBillFormId = "PUR_ReceiveBill";
	public static String mrbFormId = "PUR_MRB";

	/**
	 * This map is public and mutable; its entries come only from the static block below.
	 */
	public static Map<String, String> systemIdMap = new HashMap<String, String>();

	public static String getReceiveBillFormId() {

		return receiveBillFormId;
	}

	public static Map<String, String> getSystemIdMap() {

		return systemIdMap;
	}

	static {
		systemIdMap.put("7cd93c259999489c97798063f2f7bd70", "TLD01_SYS");
		systemIdMap.put("57b00d63a20d413db53ba799040f04a2", "TLD04_SYS");

	}

	public static void loadReceiveBillEntries(String billId, int requestId,
			HttpResponseListener listener) {
		ReceiveBillToPurMrbEntryLoader task = new ReceiveBillToPurMrbEntryLoader(1, billId, listener,
				requestId);
		task.execute();
	}

	public static void queryReceiveBillsFiltered(String keyword, String billTypeId,
			int pageIndex, int requestId, HttpResponseListener listener) {
		// The constructor takes pageIndex, billTypeId and keyword in a different order from this
		// method's parameters.
		ReceiveBillToPurMrbListTask task = new ReceiveBillToPurMrbListTask(pageIndex, billTypeId , keyword, listener,
				requestId);
		task.execute();
	}

	public static void submitMrb(String billJson, String entriesJson, int requestId,
			HttpResponseListener listener) {
		PurMrbSubmitTask task = new PurMrbSubmitTask(billJson, entriesJson, listener,
				requestId);
		task.execute();
	}

	public static String getMrbFormId() {
		return mrbFormId;
	}

}
