/*
 * Static helpers that each create one background task (entry load, paged list or submit) with the
 * caller's listener and request code and execute it at once, so results arrive later through the
 * listener, plus getters for two bill-type strings.
 */
package app.task;

import app.callback.HttpResponseListener;

public class BillTypes {
	public static String pickMtrlType = "SUB_PickMtrl";

	public static void startFetch(String billId, int requestCode,
			HttpResponseListener listener) {
			new SubppbomToPickmtrlEntryLoadTask(1, billId, listener,
					requestCode).execute();
	}

	public static void startPagedFetch(String keyword, int pageIndex, int requestCode,
			HttpResponseListener listener) {
		new SubppbomToPickmtrlListTask(pageIndex, keyword, listener,
				requestCode).execute();
	}

	public static void startPickMtrlSubmit(String head, String entry, int requestCode,
			HttpResponseListener listener) {
		new SubPpbomSubmitTask(head,entry, listener,
				requestCode).execute();
	}

	public static String getPickMtrlType() {
		return pickMtrlType;
	}

	public static String ppbomType = "SUB_PPBOM";

	public static String getPpbomType() {
		return ppbomType;
	}
}
