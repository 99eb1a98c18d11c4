/*
 * Saves an assembly box bill from two JSON strings on a background thread and hands the outcome to
 * a listener on the UI thread. doInBackground parses the header and its entry rows. If the header
 * already has a positive FID, it deletes that bill on the server first. It then builds a save
 * payload and passes it to AppUtils.saveBillDefault. onPostExecute gets back either null or the
 * caught exception, and forwards the request code, the serialized save result and that exception
 * to the listener.
 */
package app.task;

import com.hj.wms.model.WebServiceOptResult;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AssemblyBox;
import com.hj.wms.model.AssemblyBoxEntry;
import com.hj.wms.model.User;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

public final class AssemblyBoxSubmitTask extends AsyncTask {

    public final String boxJson;
    public final String entryJson;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Starts empty and is set only after a save returns. If any step throws, the listener still
     * receives "" together with the exception.
     */
    public String resultJson = "";

    public AssemblyBoxSubmitTask(String boxJson, String entryJson, HttpResponseListener listener, int requestCode) {

        this.boxJson = boxJson;
        this.entryJson = entryJson;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Object doInBackground(Object[] voids) {
        User user = WmsApplication.instance.getCurrentUser();
        Boolean autoAudit = false;
        try {
            Boolean autoUnaudit = false;

            AssemblyBox assemblyBox = AppUtils.parseJsonObject(boxJson, AssemblyBox.class);

            List<AssemblyBoxEntry> entryList = AppUtils.parseJsonArray(entryJson, AssemblyBoxEntry.class);

            // The delete runs before the payload is built. A header with FID 123 removes bill 123
            // first, and the save below then creates a replacement. If the save throws afterwards,
            // the delete has already been sent.
            if (assemblyBox.getFID() > 0) {
                this.deleteAssemblyBox(assemblyBox.getFID());
            }

            JSONObject json = new JSONObject();
            json.put("Creator", user.getUserCode());
            json.put("NeedUpDateFields", new JSONArray());
            json.put("NeedReturnFields", new JSONArray());
            json.put("IsDeleteEntry", "true");
            json.put("SubSystemId", "");
            json.put("IsVerifyBaseDataField", "false");
            json.put("IsEntryBatchFill", "false");
            json.put("ValidateFlag", "true");

            JSONObject billHead = new JSONObject();
            json.put("Model", billHead);
            // An existing bill (FID above 0) is sent as FID 0, which pairs with the delete above.
            // A header whose FID is 0 or negative is sent with that value unchanged.
            billHead.put("FID", assemblyBox.getFID() > 0 ? 0 : assemblyBox.getFID());

            JSONObject newBillType = new JSONObject();
            JSONObject FStockOrgId = new JSONObject();
            FStockOrgId.put("FNumber", user.getFUseOrgId_FNumber());
            billHead.put("FStockOrgId", FStockOrgId);
            billHead.put("FBillNo", assemblyBox.getFBillNo());
            Date billDate = new Date();
            billHead.put("FDate", DataConverter.currentDate());

            //存入分录
            JSONArray entrys = new JSONArray();
            billHead.put("FEntity", entrys);
            // Each entry becomes one FEntity row with FEntryID 0 and only its source bill number.
            // An empty entry list gives an empty FEntity array.
            for (int i=0; i<=entryList.size()-1; i++){
                AssemblyBoxEntry entity = entryList.get(i);
                JSONObject locJson = new JSONObject();
                entrys.put(locJson);
                locJson.put("FEntryID", 0);
                locJson.put("FSourceBillNo", entity.getFSrcBillNo());
            }


            // AppConfig.autoSubmit and AppConfig.autoAudit decide the extra steps after saving.
            // The local autoAudit variables do not affect this call.
            WebServiceOptResult jresult =  AppUtils.saveBillDefault(AssemblyBoxLauncher.assemblyBoxForm, json, AppConfig.autoSubmit, AppConfig.autoAudit, true);

            resultJson = AppUtils.toJsonString(jresult);

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground returns null on success or the caught exception, so this cast never fails
        // and ex is null when everything succeeded.
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        listener.onHttpResponse(requestCode, resultJson, ex);
    }


    /**
     * 删除装箱单
     * @param FID
     * @throws Exception
     */
    private void deleteAssemblyBox(long FID) throws Exception {
        // The delete request is built by string concatenation. For FID 123 the result is
        // {"CreateOrgId":0,"Ids":"123"}, with the id sent as a JSON string.
        String jsonInfo = "";
        jsonInfo = jsonInfo + "{\"CreateOrgId\":0,";
        jsonInfo = jsonInfo + "\"Ids\":\"" + String.valueOf(FID) + "\"";
        jsonInfo = jsonInfo + "}";

        SessionManager.getClient().delete(AssemblyBoxLauncher.assemblyBoxForm, jsonInfo);
    }
}
