/*
 * Saves edits to an existing purchase-order bill on a worker thread. The bill and entry JSON
 * strings are parsed into model objects, and a save request body is built with the list of fields
 * to update. Each entry becomes one FEntity row carrying only the values it actually has. The
 * request goes through AppUtils.saveBillDefault under SalesOutOps.salesOutFormId, and
 * onPostExecute returns the serialized result or the exception to the listener.
 */
package app.task;

import com.hj.wms.model.WebServiceOptResult;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PurchaseOrder;
import com.hj.wms.model.PurchaseOrderEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubmitPurchaseOrderTask extends AsyncTask {
  public String result = "";

  public final String billJson;

  public final String entriesJson;

  /**
   * Passed as both the second and the third boolean argument of saveBillDefault.
   */
  public final boolean submitFlag;

  public final HttpResponseListener listener;

  public final int requestCode;

  public SubmitPurchaseOrderTask(String billJson, String entriesJson, boolean submitFlag,
      HttpResponseListener listener,
      int requestCode) {
    this.billJson = billJson;
    this.entriesJson = entriesJson;
    this.submitFlag = submitFlag;
    this.listener = listener;
    this.requestCode = requestCode;
  }

  @Override
  public Object doInBackground(Object[] params) {

    Exception caught = null;
    // The creator field of the request is the current user's code.
    User user = WmsApplication.instance.getCurrentUser();
    try {
      JSONObject bodyJSON;
      JSONArray entityJsonArr;

      Boolean debug = false;
      Boolean direction = false;
      PurchaseOrder bill = AppUtils.parseJsonObject(billJson, PurchaseOrder.class);
      List<PurchaseOrderEntry> entries =
          AppUtils.parseJsonArray(entriesJson, PurchaseOrderEntry.class);

      bodyJSON = new JSONObject();
      bodyJSON.put("Creator", user.getUserCode());
      // Only the fields named in this list are sent for update. A new value written into an entry
      // row also needs its key added here.
      JSONArray needUpDateFieldsJArr = new JSONArray();
      needUpDateFieldsJArr.put("FID");
      needUpDateFieldsJArr.put("FEntity");
      needUpDateFieldsJArr.put("FEntryID");
      needUpDateFieldsJArr.put("FStockId");
      needUpDateFieldsJArr.put("FAuxPropId");
      needUpDateFieldsJArr.put("FStockLocId");
      needUpDateFieldsJArr.put("FProduceDate");
      needUpDateFieldsJArr.put("FExpiryDate");
      needUpDateFieldsJArr.put("FLot");
      needUpDateFieldsJArr.put("FRealQty");
      needUpDateFieldsJArr.put("FARNOTJOINQTY");
      needUpDateFieldsJArr.put("FEntrynote");
      needUpDateFieldsJArr.put("FSerialSubEntity");
      needUpDateFieldsJArr.put("FSerialNo");

      bodyJSON.put("NeedUpDateFields", needUpDateFieldsJArr);
      JSONArray needReurenFieldsJArr = new JSONArray();
      bodyJSON.put("NeedReturnFields", needReurenFieldsJArr);

      // These options are sent as strings, not JSON booleans.
      bodyJSON.put("IsDeleteEntry", "true");
      bodyJSON.put("SubSystemId", "");
      bodyJSON.put("IsVerifyBaseDataField", "false");
      bodyJSON.put("IsEntryBatchFill", "false");
      bodyJSON.put("ValidateFlag", "true");

      JSONObject model = new JSONObject();
      bodyJSON.put("Model", model);
      // The bill's FID identifies the existing bill being saved. Every FEntity row then names its
      // own FEntryID.
      model.put("FID", bill.getFID());

      JSONObject FEntityJSON = new JSONObject();
      entityJsonArr = new JSONArray();
      model.put("FEntity", entityJsonArr);
      // Each entry yields exactly one row in entry order. An empty list sends an empty FEntity
      // array.
      for (int i = 0; i <= entries.size() - 1; i++) {

        JSONObject FEntityDetail = new JSONObject();
        entityJsonArr.put(FEntityDetail);
        FEntityDetail.put("FEntryID", entries.get(i).getFEntryID());

        // The lot is sent as a nested object by its number, and only when the lot text is not
        // blank.
        if (!entries.get(i).getFLot_Text().trim().isEmpty()) {
          JSONObject FLotJSON = new JSONObject();
          FLotJSON.put("FNumber", entries.get(i).getFLot_Text());
          FEntityDetail.put("FLot", FLotJSON);
        }

        FEntityDetail.put("FMtoNo", entries.get(i).getFMtoNo());
        // Dates are sent only for materials flagged FIsKFPeriod, and each date only when it is not
        // blank.
        if (entries.get(i).getFIsKFPeriod()) {
          if (!entries.get(i).getFProduceDate().trim().isEmpty()) {
            FEntityDetail.put("FProduceDate", entries.get(i).getFProduceDate());
          }
          if (!entries.get(i).getFExpiryDate().trim().isEmpty()) {
            FEntityDetail.put("FExpiryDate", entries.get(i).getFExpiryDate());
          }
        }

        // Aux properties and stock locations are looked up again by id and wrapped by
        // buildFlexFieldJson under their field key.
        if (entries.get(i).getFAuxPropId() > 0) {
          AuxPropResult temp = AppUtils.getAuxProp(entries.get(i).getFAuxPropId());
          JSONObject FTemp = AppUtils.buildFlexFieldJson(temp, "FAuxPropId");
          FEntityDetail.put("FAuxPropId", FTemp);
        }

        // Both quantities take the entered FQty: an FQty of 5 sends 5 as the real quantity and 5
        // as the not-joined quantity.
        FEntityDetail.put("FREALQTY", entries.get(i).getFQty());
        FEntityDetail.put("FARNOTJOINQTY", entries.get(i).getFQty());
        JSONObject FStockId = new JSONObject();
        FStockId.put("FNumber", entries.get(i).getFStockId_FNumber());
        FEntityDetail.put("FStockId", FStockId);
        if (entries.get(i).getFStockLocId() > 0) {

          StockLocResult temp =
              AppUtils.getStockLoc(entries.get(i).getFStockId(), entries.get(i).getFStockLocId());

          FEntityDetail.put("FStockLocId", AppUtils.buildFlexFieldJson(temp, "FStockLocId"));
        }
        FEntityDetail.put("FEntrynote", entries.get(i).getFNote());

        // The serial sub-entity is added only when the entry has at least one serial number, with
        // one row per serial.
        if (entries.get(i).getListSN() != null && entries.get(i).getListSN().size() > 0) {

          JSONArray SNListJsonArr = new JSONArray();
          FEntityDetail.put("FSerialSubEntity", SNListJsonArr);
          for (int j = 0; j <= entries.get(i).getListSN().size() - 1; j++) {
            JSONObject snjson = new JSONObject();
            SNListJsonArr.put(snjson);
            snjson.put("FSerialNo", entries.get(i).getListSN().get(j).getFSN());
          }
        }
      }
      WebServiceOptResult resultJson = AppUtils.saveBillDefault(SalesOutOps.salesOutFormId, bodyJSON,
          submitFlag, submitFlag,
          true);
      // The service reply object is serialized so the listener receives a string.
      result = AppUtils.toJsonString(resultJson);
    } catch (Exception e) {
      caught = e;
    }
    return caught;
  }

  @Override
  public void onPostExecute(Object obj) {
    Exception caught = (Exception) obj;
    super.onPostExecute(caught);
    // On failure result is still "", and caught carries the exception.
    listener.onHttpResponse(requestCode, result, caught);
  }
}
