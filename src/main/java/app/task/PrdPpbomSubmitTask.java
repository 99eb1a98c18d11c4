/*
 * Builds and saves a feed-material bill from a production BOM header and its entry lines. The
 * header JSON (source) and the entry-array JSON (billId) are parsed, and an inventory check runs
 * on the entries. Only if that check succeeds is a save payload built: a Model header with
 * organization, owner, bill-type and currency references, plus one FEntity row per entry. Each row
 * carries material, lot, units, quantities, stock, source fields and an FEntity_Link row pointing
 * back to the BOM entry. The check result or the save result is serialized into result, and
 * onPostExecute passes it with any exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because AsyncTask is used as a raw type, doInBackground returns an Object that onPostExecute
 * casts back.
 */
public final class PrdPpbomSubmitTask
  extends AsyncTask
{
  public final HttpResponseListener listener;
  public final int requestId;
  public final String source;

  @Override
  public void onPostExecute(Object taskResult)
  {
    // The cast holds because doInBackground returns only null or the caught Exception.
    Exception error = (Exception)taskResult;
    super.onPostExecute(error);
    this.listener.onHttpResponse(this.requestId, result, error);
  }

  /**
   * Stays empty if an exception is thrown before serialization, so the listener then gets an empty
   * string with the error.
   */
  public String result = "";

  public final String billId;

  /**
   * paramString1 is the header JSON and paramString2 the entries JSON, as parsed at the start of
   * doInBackground.
   */
  public PrdPpbomSubmitTask(String paramString1, String paramString2, HttpResponseListener paramHttpResponseListener, int paramInt)
  {
    this.source = paramString1;
    this.billId = paramString2;
    this.listener = paramHttpResponseListener;
    this.requestId = paramInt;
  }

  @Override
  public Object doInBackground(Object[] paramArrayOfObject)
  {
    Exception error = null;
    User user = WmsApplication.getInstance().getCurrentUser();
    try {
      Prdppbom prdppbom = AppUtils.parseJsonObject(this.source, Prdppbom.class);
      // Despite its name, billId carries a JSON array of entries, and the same text is passed to
      // the inventory check.
      List list = AppUtils.parseJsonArray(this.billId, PrdppbomEntry.class);
      WebServiceOptResult ret;

      if (AppConfig.useEntryMerger) {
        ret = InventoryQuery.verifyInventory(this.billId);
      } else {
        ret = InventoryQuery.verifyInventory(this.billId);
      }

      // If the check fails, nothing is saved and the check's own result is what gets serialized
      // for the listener.
      if (ret.getSuccess()){

        // The header object is attached as Model while still empty; org.json keeps the reference,
        // so the later puts still end up in saveParams.
        JSONObject saveParams = AppUtils.buildSaveParams(user);

        JSONObject head = new JSONObject();
        saveParams.put("Model", head);
        head.put("FID", 0);

        JSONObject stockOrgRef = new JSONObject();
        // Both the stock organization and the production organization take the header's production
        // organization number.
        stockOrgRef.put("FNumber", prdppbom.getFPrdOrgId_FNumber());
        head.put("FStockOrgId", stockOrgRef);
        
        JSONObject prdOrgRef = new JSONObject();
        prdOrgRef.put("FNumber", prdppbom.getFPrdOrgId_FNumber());
        head.put("FPrdOrgId", prdOrgRef);

        JSONObject billTypeRef = new JSONObject();
        billTypeRef.put("FNumber", "SCBLD01_SYS");
        head.put("FBillType", billTypeRef);

        head.put("FBillNo", "");

        Date utilDate = new Date();
        head.put("FDate", DataConverter.currentDate());

        head.put("FOwnerTypeId0", prdppbom.getFParentOwnerTypeId());

        JSONObject owner0Ref = new JSONObject();
        owner0Ref.put("FNumber", prdppbom.getFParentOwnerId_FNumber());
        head.put("FOwnerId0", owner0Ref);

        JSONObject currIdRef = new JSONObject();
        currIdRef.put("FNumber", "PRE001");
        head.put("FCurrId", currIdRef);

        JSONObject materialBaseRef = new JSONObject();
        materialBaseRef.put("FNumber", prdppbom.getFPMaterialID_FNumber());
        head.put("F_PAEZ_Base", materialBaseRef );

        JSONArray entryArray = new JSONArray();
        head.put("FEntity", entryArray);
        // Each entry becomes one FEntity row; an empty list still saves, with an empty FEntity
        // array.
        for (int i = 0; i <= list.size()-1; i++){
          JSONObject detail = new JSONObject();
          entryArray.put(detail);
          // Unit info is filled on the entry before its unit numbers are read further down.
          AppUtils.fillUnitInfo((BillEntryModel) list.get(i));
          detail.put("FEntryID", 0);

          JSONObject materialRef = new JSONObject();
          materialRef.put("FNumber",((PrdppbomEntry) list.get(i)).getFMaterialId_FNumber());
          detail.put("FMaterialId",materialRef);

          // The lot is sent only for non-blank lot text, which must be non-null for trim to work.
          if (!((PrdppbomEntry) list.get(i)).getFLot_Text().trim().isEmpty()){
            JSONObject lotRef = new JSONObject();
            lotRef.put("FNumber",((PrdppbomEntry) list.get(i)).getFLot_Text());
            detail.put("FLot",lotRef);
          }

          detail.put("FMtoNo",((PrdppbomEntry) list.get(i)).getFMtoNo());

          // The aux property and the stock location are sent only for positive ids, as flex-field
          // JSON built from a lookup.
          if (((PrdppbomEntry) list.get(i)).getFAuxPropId()>0){
            detail.put("FAuxPropId",AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(((PrdppbomEntry) list.get(i)).getFAuxPropId()),"FAuxPropId"));
          }
          // Produce and expiry dates are sent only for entries flagged for a shelf-life period,
          // and each only when non-blank.
          if (((PrdppbomEntry) list.get(i)).getFIsKFPeriod()){
            if (!((PrdppbomEntry) list.get(i)).getFProduceDate().trim().isEmpty())
              detail.put("FProduceDate",((PrdppbomEntry) list.get(i)).getFProduceDate());
            if (!((PrdppbomEntry) list.get(i)).getFExpiryDate().trim().isEmpty())
              detail.put("FExpiryDate",((PrdppbomEntry) list.get(i)).getFExpiryDate());
          }

          JSONObject unitRef = new JSONObject();
          unitRef.put("FNumber",((PrdppbomEntry) list.get(i)).getFUnitId_FNumber());
          detail.put("FUnitID",unitRef);

          JSONObject stockUnitRef = new JSONObject();
          stockUnitRef.put("FNumber",((PrdppbomEntry) list.get(i)).getFStoreUnitID_FNumber());
          detail.put("FStockUnitId",stockUnitRef);

          JSONObject baseUnitRef = new JSONObject();
          baseUnitRef.put("FNumber",((PrdppbomEntry) list.get(i)).getFBaseUnitId_FNumber());
          detail.put("FBaseUnitId",baseUnitRef);

          // The applied quantity comes from the must quantity and the actual quantity from the
          // entered quantity.
          detail.put("FAppQty",((PrdppbomEntry) list.get(i)).getFMustQty());
          detail.put("FActualQty",((PrdppbomEntry) list.get(i)).getFQty());

          JSONObject stockIdRef = new JSONObject();
          stockIdRef.put("FNumber",((PrdppbomEntry) list.get(i)).getFStockId_FNumber());
          detail.put("FStockId",stockIdRef);

          if (((PrdppbomEntry) list.get(i)).getFStockLocId()>0){
            detail.put("FStockLocId",AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(((PrdppbomEntry) list.get(i)).getFStockId(),((PrdppbomEntry) list.get(i)).getFStockLocId()),"FStockLocId"));
          }

          detail.put("FEntrtyDescription",((PrdppbomEntry) list.get(i)).getFNote());

          // These manufacturing-order values come from the header and are repeated on every row.
          detail.put("FMOType",prdppbom.getFMOType());
          detail.put("FMoBillNo",prdppbom.getFMOBillNO());
          detail.put("FMoId",prdppbom.getFMoId());
          detail.put("FMoEntryId",prdppbom.getFMOEntryID());
          detail.put("FPPBomEntryId",((PrdppbomEntry) list.get(i)).getFEntryID());
          detail.put("FMOEntrySeq",prdppbom.getFMOEntrySeq());
          // Parent owner and row owner both use the header's parent owner type and number.
          detail.put("FParentOwnerTypeId",prdppbom.getFParentOwnerTypeId());

          JSONObject parentOwnerIdRef = new JSONObject();
          parentOwnerIdRef.put("FNumber",prdppbom.getFParentOwnerId_FNumber());
          detail.put("FParentOwnerId",parentOwnerIdRef);

          detail.put("FOwnerTypeId",prdppbom.getFParentOwnerTypeId());

          JSONObject ownerIdRef = new JSONObject();
          ownerIdRef.put("FNumber",prdppbom.getFParentOwnerId_FNumber());
          detail.put("FOwnerId",ownerIdRef);

          // The source bill type is the BOM form id, and the BOM bill number fills both source and
          // BOM bill number fields.
          detail.put("FEntrySrcBillType",FormLauncher.getPpBomFormId());
          detail.put("FEntrySrcBillNo",((PrdppbomEntry) list.get(i)).getFBillNo());

          detail.put("FPPBomBillNo",((PrdppbomEntry) list.get(i)).getFBillNo());
          detail.put("FOperID",((PrdppbomEntry) list.get(i)).getFOperID());

          JSONObject workShopRef = new JSONObject();
          workShopRef.put("FNumber",prdppbom.getFWorkshopID_FNumber());
          detail.put("FEntryWorkShopId",workShopRef);

          detail.put("FEntrySrcInterId",prdppbom.FID);
          detail.put("FEntrySrcEnteryId",((PrdppbomEntry) list.get(i)).getFEntryID());
          // FEntrySrcEntrySeq takes the entry's replace-group value.
          detail.put("FEntrySrcEntrySeq",((PrdppbomEntry) list.get(i)).getFReplaceGroup());

          detail.put("FStockFlag",false);

          detail.put("FPickingStatus",1);

          JSONObject parentMaterialIdRef = new JSONObject();
          parentMaterialIdRef.put("FNumber",prdppbom.getFPMaterialID_FNumber());
          detail.put("FParentMaterialId",parentMaterialIdRef);

          detail.put("FReqSrc",((PrdppbomEntry) list.get(i)).getFReqSrc());
          detail.put("FReqBillNo",((PrdppbomEntry) list.get(i)).getFReqBillNo());
          detail.put("FReqBillId",((PrdppbomEntry) list.get(i)).getFReqBillId());
          detail.put("FGroupRow",((PrdppbomEntry) list.get(i)).getFGroupRow());
          detail.put("FReqEntrySeq",((PrdppbomEntry) list.get(i)).getFReqEntrySeq());
          detail.put("FReqEntryId",((PrdppbomEntry) list.get(i)).getFReqEntryId());

          JSONArray linkEntity = new JSONArray();
          // entityName evaluates to FEntity_Link, and each link key below is prefixed with it, for
          // example FEntity_Link_FFlowId.
          String entityName = MessageFormat
                  .format("{0}_Link", "FEntity");
          detail.put(entityName, linkEntity);

          JSONObject linkRow = new JSONObject();
          // Exactly one link row is added per entry.
          linkEntity.put(linkRow);

          linkRow.put(
                  MessageFormat.format("{0}_FFlowId", entityName),
                  ((PrdppbomEntry) list.get(i)).getFBFLowId());
          linkRow.put(MessageFormat
                          .format("{0}_FFlowLineId", entityName),
                  "6");
          linkRow.put(
                  MessageFormat.format("{0}_FRuleId",
                          entityName), "PRD_PPBOM2FEEDMTRL");
          linkRow.put(MessageFormat.format("{0}_FSTableName",
                          entityName), "T_PRD_PPBOMENTRY");
          // The link points at the header FID and the BOM entry id, the same values as
          // FEntrySrcInterId and FEntrySrcEnteryId above.
          linkRow.put(
                  MessageFormat.format("{0}_FSBILLID",
                          entityName), prdppbom.FID);
          linkRow.put(
                  MessageFormat.format("{0}_FSID", entityName),
                  ((PrdppbomEntry) list.get(i)).getFEntryID());

          // Both base-quantity link values are sent as zero.
          linkRow.put(
                  MessageFormat.format(
                          "{0}_FBASEACTUALQTYOLD", entityName), 0);

          linkRow.put(
                  MessageFormat.format("{0}_FBASEACTUALQTY",
                          entityName), 0);

          // The same flow id used in the link row is also sent as an FID reference.
          JSONObject checkFlowRef = new JSONObject();
          checkFlowRef.put("FID",((PrdppbomEntry) list.get(i)).getFBFLowId());
          detail.put("FBFLowId",checkFlowRef);

        }
        // Saves to the feed-material form using the AppConfig auto-submit and auto-audit switches,
        // and the save result replaces the check result.
        ret = AppUtils.saveBillDefault(FormLauncher.getFeedMtrlFormId(), saveParams, AppConfig.autoSubmit, AppConfig.autoAudit, true);
      }
      result = AppUtils.toJsonString(ret);

    } catch (Exception e) {
      error = e;
    }
    return error;
  }
}
