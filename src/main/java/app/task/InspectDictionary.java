/*
 * Holds the inspection bill form id and three code-to-label maps, filled once by the static
 * initializer. Its static entry points each create and execute one background task. Results come
 * back only through the given HttpResponseListener, tagged with the requestCode passed in, so
 * callers tell responses apart by that code.
 */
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
		// Inspection type codes jump from 10 to 20; HashMap.get returns null for any code not
		// listed.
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

		// Inspection result codes 1 to 3.
		inspectResultNames.put("1", "合格");
		inspectResultNames.put("2", "不合格");
		inspectResultNames.put("3", "保留");

		// Usage decision letters A to J; DefectDetailSubmitTask writes E or G into FUsePolicy.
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

	/**
	 * Each call creates a new task, because an AsyncTask instance can be executed only once.
	 */
	public static void fetchBillEntries(String billId, int requestCode, HttpResponseListener callback) {
		new InspectEntryLoadTask(billId, callback, requestCode).execute();
	}

	/**
	 * defectDetail is the whole defect record as JSON, which the task parses, not an id.
	 */
	public static void submitDefectDetail(String defectDetail, int requestCode, HttpResponseListener callback) {
		new DefectDetailSubmitTask(defectDetail, callback, requestCode).execute();
	}

	public static void fetchBillPage(String inspectType, String keyword, int pageNo, int requestCode, HttpResponseListener callback) {
		new InspectBillQueryTask(pageNo, inspectType, keyword, callback, requestCode).execute();
	}

	public static void fetchDefects(String serialNo, int requestCode, HttpResponseListener callback) {
		// Defects are looked up by serial number through PackingQueryTask.
		new PackingQueryTask(serialNo, callback, requestCode).execute();
	}

	public static void submitInspect(String inspectJson, String entriesJson, int requestCode, HttpResponseListener callback) {
		new QmInspectSubmitTask(inspectJson, entriesJson, callback, requestCode).execute();
	}
}
