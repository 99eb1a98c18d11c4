package app.task;

import app.callback.HttpResponseListener;

/**
 * Each starter creates a new task and executes it, because an AsyncTask instance can run only
 * once.
 */
public class BillTypes {
	public static String pickMtrlType = "SUB_PickMtrl";

	public static void startFetch(String billNo, int requestCode,
			HttpResponseListener listener) {
			new SubppbomToPickmtrlEntryLoadTask(1, billNo, listener,
					requestCode).execute();
	}

	public static void startPagedFetch(String billNo, int pageIndex, int requestCode,
			HttpResponseListener listener) {
		new SubppbomToPickmtrlListTask(pageIndex, billNo, listener,
				requestCode).execute();
	}

	public static void startQuery(String head, String entry, int requestCode,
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
