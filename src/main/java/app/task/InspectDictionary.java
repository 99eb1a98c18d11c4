package app.task;

import app.callback.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @描述:质检模块
 *
 */
public class InspectDictionary {
	// 表单编码
	public static String formId = "QM_InspectBill";

	// 检验类型
	public static Map<String, String> inspectTypeNames = new HashMap<String, String>();
	// 检验结果
	public static Map<String, String> inspectResultNames = new HashMap<String, String>();
	// 使用决策
	public static Map<String, String> inspectStatusNames = new HashMap<String, String>();

	static {
		// Keys are code strings. Inspection types are 1-10, 20 and 21, and any other code looks up
		// null.
		inspectTypeNames.put("1", "采购检验");
		inspectTypeNames.put("2", "委外检验");
		inspectTypeNames.put("3", "产品检验");
		inspectTypeNames.put("4", "库存检验");
		inspectTypeNames.put("5", "自制工序");
		inspectTypeNames.put("6", "委外工序");
		inspectTypeNames.put("7", "退货检验");
		inspectTypeNames.put("8", "发货检验");
		inspectTypeNames.put("9", "生产线检验");
		inspectTypeNames.put("10", "受托材料检验");
		inspectTypeNames.put("20", "其他检验");
		inspectTypeNames.put("21", "工序巡检");

		inspectResultNames.put("1", "合格");
		inspectResultNames.put("2", "不合格");
		inspectResultNames.put("3", "保留");

		// These codes A-J are the same FUsePolicy values that DefectDetailSubmitTask writes: G or
		// E.
		inspectStatusNames.put("A", "接收");
		inspectStatusNames.put("B", "让步接收");
		inspectStatusNames.put("C", "返修");
		inspectStatusNames.put("D", "报废");
		inspectStatusNames.put("E", "挑选(全检)");
		inspectStatusNames.put("F", "判退");
		inspectStatusNames.put("G", "不良");
		inspectStatusNames.put("H", "料废");
		inspectStatusNames.put("I", "工废");
		inspectStatusNames.put("J", "返工");
	}

	public static void fetchBill(String keyword, int pageNo, HttpResponseListener callback) {
		new InspectEntryLoadTask(keyword, callback, pageNo).execute();
	}

	/**
	 * pageIndex becomes the task's request code and is echoed back to the callback.
	 */
	public static void submitDefectDetail(String defectDetail, int pageIndex, HttpResponseListener callback) {
		new DefectDetailSubmitTask(defectDetail, callback, pageIndex).execute();
	}

	public static void fetchEntries(String keyword, String inspectResult, int pageNo, int requestCode, HttpResponseListener callback) {
		new InspectBillQueryTask(pageNo, keyword, inspectResult, callback, requestCode).execute();
	}

	public static void fetchDefects(String serialNo, int requestCode, HttpResponseListener callback) {
		new PackingQueryTask(serialNo, callback, requestCode).execute();
	}

	/**
	 * pageIndex is passed as the last argument, the same place the other launchers use for the
	 * request code.
	 */
	public static void fetchPolicies(String entryId, String policies, int pageIndex, HttpResponseListener callback) {
		new QmInspectSubmitTask(entryId, policies, callback, pageIndex).execute();
	}
}
