/*
 * Starts a material search by keyword and page in one of two ways: a direct POST to a server
 * endpoint through the shared HttpClient, or a MaterialQueryTask run in the background. Both
 * report back to the given listener with the caller's requestCode.
 */
package app.task;

import com.hj.wms.application.WmsApplication;

import java.util.ArrayList;

import app.bill.helper.BillViewHelper;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.store.HttpClient;
import zuo.biao.library.model.Parameter;

/**
 * 物料查询业务类。支持按关键词搜索物料。
 */
public class MaterialSearch {

    public static String formId = "BD_MATERIAL";

    /**
     * 搜索物料（异步请求）
     *
     * @param searchWord 搜索关键词
     * @param pageIndex  页码
     */
    public static void searchMaterials(String searchWord, int pageIndex, int requestCode, HttpResponseListener listener) {
        ArrayList<Parameter> params = new ArrayList<Parameter>();
        // The current user is serialized to JSON and sent with each request.
        AppUtils.addParam(params, "UserJson", AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()));
        AppUtils.addParam(params, "SearchWord", searchWord);
        AppUtils.addParam(params, "PageIndex", pageIndex);
        // The endpoint path is built by appending the prefix from BillViewHelper to a new
        // StringBuilder.
        HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString(new StringBuilder(), "BCMaterial/GetListForPick"), requestCode, listener);
    }

    /**
     * 搜索物料（异步执行，在后台线程中执行）
     */
    public static void searchMaterialsAsync(String searchWord, int pageIndex, int requestCode, HttpResponseListener listener) {
        // Returns as soon as the task is started; the result arrives later through the listener.
        new MaterialQueryTask(pageIndex, searchWord, listener, requestCode).execute();
    }
}
