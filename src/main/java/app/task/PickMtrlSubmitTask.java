/*
 * Builds and saves a production pick-material bill from a BOM header and its selected entry rows,
 * both passed in as JSON strings. doInBackground first runs an inventory check on the entries, and
 * only if that check succeeds does it assemble the save payload. The payload holds a header model
 * with org, bill type, date, owner, currency and product, then one FEntity row per entry with a
 * FEntity_Link record that ties the row back to its BOM entry. The payload is saved through
 * AppUtils.saveBillDefault using the configured auto-submit and auto-audit flags. Either the save
 * result or the failed check result is stored as JSON in result, and onPostExecute passes it to
 * the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;

public final class PickMtrlSubmitTask extends AsyncTask
{
    /**
     * Stays "" if an exception is thrown before either the save result or the check result is
     * assigned.
     */
    public String result = "";

    public PickMtrlSubmitTask(String prdppbomData, String entryData, HttpResponseListener listener, int requestId) {
        this.prdppbomData = prdppbomData;
        this.entryData = entryData;
        this.listener = listener;
        this.requestId = requestId;
    }

    public final String prdppbomData;
    public final String entryData;
    public final HttpResponseListener listener;
    public final int requestId;

    @Override
    public Object doInBackground(Object[] card) {

        User user = WmsApplication.getInstance().getCurrentUser();

        Object exception = null;

        try
        {
            Boolean pushed = false;
            Boolean audited = false;

            // Both inputs are parsed before anything is sent, so malformed JSON ends the task with
            // an exception and no server call.
            Prdppbom prdppbom = AppUtils.parseJsonObject(prdppbomData, Prdppbom.class);

            List<PrdppbomEntry> listEntry = AppUtils.parseJsonArray(entryData, PrdppbomEntry.class);

            WebServiceOptResult serviceResult;

            if (AppConfig.useEntryMerger) {
                serviceResult = InventoryQuery.verifyInventory(entryData);
            }
            else {
                serviceResult = InventoryQuery.verifyInventory(entryData);
            }

            // When the inventory check fails, no bill is built, and the check result itself is
            // returned to the listener as JSON.
            if (serviceResult.getSuccess())
            {
                // The save parameters come from the current user, and the bill model is nested
                // under "Model". FID 0 and an empty FBillNo mean no existing bill id or number is
                // taken from the input.
                JSONObject parent = AppUtils.buildSaveParams(user);

                JSONObject model = new JSONObject();

                parent.put("Model", model);
                model.put("FID", 0);

                JSONObject homeMobileTyp = new JSONObject();

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("FNumber", prdppbom.getFPrdOrgId_FNumber());

                // The same jsonObj instance backs both FStockOrgId and FPrdOrgId, so both send the
                // BOM's production org number; changing that object later would change both
                // fields.
                model.put("FStockOrgId", jsonObj);
                model.put("FPrdOrgId", jsonObj);
                JSONObject jsonObjBillType = new JSONObject();

                // The bill type number and the currency number below are fixed constants, not read
                // from the BOM.
                jsonObjBillType.put("FNumber", "SCLLD01_SYS");
                model.put("FBillType", jsonObjBillType);
                model.put("FBillNo", "");
                Date date = new Date();
                model.put("FDate", DataConverter.currentDate());

                // The header owner type and owner come from the BOM's parent owner, and the same
                // values are repeated on every row as both parent owner and owner.
                model.put("FOwnerTypeId0", prdppbom.getFParentOwnerTypeId());
                JSONObject jsonObjFValueTag = new JSONObject();
                jsonObjFValueTag.put("FNumber", prdppbom.getFParentOwnerId_FNumber());//货主
                model.put("FOwnerId0", jsonObjFValueTag);

                JSONObject jsonObjFCurrency = new JSONObject();
                jsonObjFCurrency.put("FNumber", "PRE001");
                model.put("FCurrId", jsonObjFCurrency);

                //--产品型号  表头
                    JSONObject jsonObjFEntity1 = new JSONObject();
                    // F_PAEZ_Base carries the BOM's product material number, and each row repeats
                    // it as FParentMaterialId.
                    jsonObjFEntity1.put("FNumber", prdppbom.getFPMaterialID_FNumber());//产品型号
                    model.put("F_PAEZ_Base", jsonObjFEntity1);

                JSONArray jsonArrayFEntity = new JSONArray();
                model.put("FEntity", jsonArrayFEntity);

                //单据体
                int i;

                // Each entry becomes one FEntity row in the same order as listEntry. An empty
                // entry list produces a bill with an empty FEntity array.
                for (i = 0; i <= listEntry.size() - 1; i++)
                {
                    // Runs before the unit numbers below are read, so whatever it sets on the
                    // entry is what the row sends.
                    AppUtils.fillUnitInfo(listEntry.get(i));
                    JSONObject jsonObjSubEntity = new JSONObject();
                    {
                        // The row is added to the array before it is filled. Because the array
                        // holds the object reference, every later put still appears in the
                        // payload.
                        jsonArrayFEntity.put(jsonObjSubEntity);

                        jsonObjSubEntity.put("FEntryID", 0);

                        JSONObject jsonObj2 = new JSONObject();
                        jsonObj2.put("FNumber", listEntry.get(i).getFMaterialId_FNumber());

                        jsonObjSubEntity.put("FMaterialId", jsonObj2);

                        // FLot is sent only for a non-blank lot text, so rows without a lot omit
                        // the field entirely.
                        if (!listEntry.get(i).getFLot_Text().trim().isEmpty())
                        {
                            JSONObject jsonObjLot = new JSONObject();
                            jsonObjLot.put("FNumber", listEntry.get(i).getFLot_Text());
                            jsonObjSubEntity.put("FLot", jsonObjLot);
                        }
                        jsonObjSubEntity.put("FMtoNo", listEntry.get(i).getFMtoNo());

                        // An aux property id of 0 or less means none, so no FAuxPropId is sent.
                        // Otherwise the id is resolved to its full record and wrapped as a flex
                        // field.
                        if (listEntry.get(i).getFAuxPropId() > 0)
                        {
                            jsonObjSubEntity.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(listEntry.get(i).getFAuxPropId()), "FAuxPropId"));
                        }

                        // Production and expiry dates are sent only when getFIsKFPeriod is true,
                        // and each date is sent only when its own text is non-blank.
                        if(listEntry.get(i).getFIsKFPeriod()){
                            if (!listEntry.get(i).getFProduceDate().trim().isEmpty()){
                                jsonObjSubEntity.put("FProduceDate",listEntry.get(i).getFProduceDate());
                            }

                            if (!listEntry.get(i).getFExpiryDate().trim().isEmpty()){
                                jsonObjSubEntity.put("FExpiryDate",listEntry.get(i).getFExpiryDate());
                            }

                        }

                        JSONObject jsonObj4 = new JSONObject();
                        jsonObj4.put("FNumber", listEntry.get(i).getFUnitId_FNumber());
                        jsonObjSubEntity.put("FUnitID", jsonObj4);

                        JSONObject jsonObj5 = new JSONObject();
                        jsonObj5.put("FNumber", listEntry.get(i).getFStoreUnitID_FNumber());
                        jsonObjSubEntity.put("FStockUnitId", jsonObj5);

                        JSONObject jsonObj6 = new JSONObject();
                        jsonObj6.put("FNumber", listEntry.get(i).getFBaseUnitId_FNumber());
                        jsonObjSubEntity.put("FBaseUnitId", jsonObj6);

                        // FAppQty is the BOM's required quantity, and FActualQty is the quantity
                        // actually picked on the device.
                        jsonObjSubEntity.put("FAppQty", listEntry.get(i).getFMustQty());

                        jsonObjSubEntity.put("FActualQty", listEntry.get(i).getFQty());

                        JSONObject jsonObj7 = new JSONObject();
                        jsonObj7.put("FNumber", listEntry.get(i).getFStockId_FNumber());
                        jsonObjSubEntity.put("FStockId", jsonObj7);

                        // A location is sent only for a positive location id. It is resolved with
                        // both the warehouse id and the location id, because a location is looked
                        // up within its warehouse.
                        if (listEntry.get(i).getFStockLocId() > 0)
                        {
                            StockLocResult stockLocResult = AppUtils.getStockLoc(listEntry.get(i).getFStockId(), listEntry.get(i).getFStockLocId());
                            jsonObjSubEntity.put("FStockLocId", AppUtils.buildFlexFieldJson(stockLocResult, "FStockLocId"));
                        }

                        jsonObjSubEntity.put("FEntrtyMemo", listEntry.get(i).getFNote());
                        jsonObjSubEntity.put("FMOType", prdppbom.getFMOType());
                        jsonObjSubEntity.put("FMoBillNo", prdppbom.getFMOBillNO());
                        jsonObjSubEntity.put("FMoId", prdppbom.getFMoId());
                        jsonObjSubEntity.put("FMoEntryId", prdppbom.getFMOEntryID());
                        // FPPBomEntryId and FEntrySrcEnteryId both carry the BOM entry id, and
                        // FEntrySrcInterId carries the BOM header FID. Together they identify the
                        // source line for the bill.
                        jsonObjSubEntity.put("FPPBomEntryId", listEntry.get(i).getFEntryID());
                        jsonObjSubEntity.put("FMOEntrySeq", prdppbom.getFMOEntrySeq());

                        jsonObjSubEntity.put("FParentOwnerTypeId", prdppbom.getFParentOwnerTypeId());
                        JSONObject jsonObj9 = new JSONObject();
                        jsonObj9.put("FNumber", prdppbom.getFParentOwnerId_FNumber());
                        jsonObjSubEntity.put("FParentOwnerId", jsonObj9);

                        jsonObjSubEntity.put("FOwnerTypeId", prdppbom.getFParentOwnerTypeId());
                        JSONObject jsonObj10 = new JSONObject();
                        jsonObj10.put("FNumber", prdppbom.getFParentOwnerId_FNumber());
                        jsonObjSubEntity.put("FOwnerId", jsonObj10);

                        // The source form id comes from the launcher, and FSrcBillNo and
                        // FPPBomBillNo both get the entry's BOM bill number.
                        jsonObjSubEntity.put("FSrcBillType", PrdppbomToPickmtrlLauncher.getPpBomFormId());
                        jsonObjSubEntity.put("FSrcBillNo", listEntry.get(i).getFBillNo());
                        jsonObjSubEntity.put("FPPBomBillNo", listEntry.get(i).getFBillNo());//"生产用料清单编码"

                        jsonObjSubEntity.put("FOperID", listEntry.get(i).getFOperID()); //工序
                        JSONObject jsonObjWorkShop = new JSONObject();
                        jsonObjWorkShop.put("FNumber", prdppbom.getFWorkshopID_FNumber());
                        jsonObjSubEntity.put("FEntryWorkShopId", jsonObjWorkShop);//生产车间


                        jsonObjSubEntity.put("FEntrySrcInterId", prdppbom.FID);//生产用料清单内码
                        jsonObjSubEntity.put("FEntrySrcEnteryId", listEntry.get(i).getFEntryID());//生产用料清单分录内码

                        jsonObjSubEntity.put("FEntrySrcEntrySeq",  listEntry.get(i).getFReplaceGroup());

                        JSONObject jsonObjPPBOMEntrySeq = new JSONObject();
                        // This FNumber form of FBFLowId is replaced later in the loop by an FId
                        // form, so only the later form reaches the server.
                        jsonObjPPBOMEntrySeq.put("FNumber", listEntry.get(i).getFBFLowId());
                        jsonObjSubEntity.put("FBFLowId", jsonObjPPBOMEntrySeq);

                        // Stock flag, picking status 4 and reserve type 1 are fixed for every row
                        // and do not depend on the entry.
                        jsonObjSubEntity.put("FStockFlag", false);

                        jsonObjSubEntity.put("FPickingStatus", 4);//提货状态

                        jsonObjSubEntity.put("FReserveType", 1);//保留类型
                        JSONObject jsonObjMaterial = new JSONObject();
                        jsonObjMaterial.put("FNumber", prdppbom.getFPMaterialID_FNumber());//产品型号
                        jsonObjSubEntity.put("FParentMaterialId", jsonObjMaterial);

                        // The requisition source, bill, id, entry and group row fields are copied
                        // from the entry unchanged.
                        jsonObjSubEntity.put("FReqSrc", listEntry.get(i).getFReqSrc());//要货清单
                        jsonObjSubEntity.put("FReqBillNo", listEntry.get(i).getFReqBillNo());//要货订单
                        jsonObjSubEntity.put("FReqBillId", listEntry.get(i).getFReqBillId());//要货订单Id
                        jsonObjSubEntity.put("FGroupRow", listEntry.get(i).getFGroupRow());
                        jsonObjSubEntity.put("FReqEntrySeq", listEntry.get(i).getFReqEntrySeq());
                        jsonObjSubEntity.put("FReqEntryId", listEntry.get(i).getFReqEntryId());

                        //作业相关的内容
                        if (PrdppbomToPickmtrlLauncher.isEnabled()) {
                            JSONObject jsonObjWorkCenter = new JSONObject();
                            jsonObjWorkCenter.put("FNumber", listEntry.get(i).getFWorkCenterId_FNumber());//工作中心
                            jsonObjSubEntity.put("FWorkCenterId", jsonObjWorkCenter);//工作中心

                            jsonObjSubEntity.put("FOptQueue", listEntry.get(i).getFOptQueue());  //排队标识
                            jsonObjSubEntity.put("FOperId", listEntry.get(i).getFOperId());  //工序ID

                            JSONObject jsonObjProcess = new JSONObject();
                            jsonObjProcess.put("FNumber", listEntry.get(i).getFProcessId_FNumber());//工序
                            jsonObjSubEntity.put("FProcessId", jsonObjProcess);//工序

                            jsonObjSubEntity.put("FOptPlanBillNo", listEntry.get(i).getFOptPlanBillNo());//工序计划编号
                            //源单作业业务类型
                            JSONObject jsonObjSRCBIZBILLTYPE = new JSONObject();
                            // The source business type is sent as an object keyed by FID, unlike
                            // most references here, which are keyed by FNumber.
                            jsonObjSRCBIZBILLTYPE.put("FID", listEntry.get(i).getFSRCBIZBILLTYPE());
                            jsonObjSubEntity.put("FSRCBIZBILLTYPE", jsonObjSRCBIZBILLTYPE);//业务类型
                            jsonObjSubEntity.put("FSRCBIZBILLNO", listEntry.get(i).getFSRCBIZBILLNO());//源单业务编号
                            jsonObjSubEntity.put("FSRCBIZINTERID", listEntry.get(i).getFSRCBIZINTERID());//源单作业业务ID
                            jsonObjSubEntity.put("FSRCBIZENTRYID", listEntry.get(i).getFSRCBIZENTRYID());//源单作业业务行ID
                            jsonObjSubEntity.put("FSRCBIZENTRYSEQ", listEntry.get(i).getFSRCBIZENTRYSEQ());//源单作业业务行号

                            // The plan id and bill number come from the source business ids. This
                            // FOptPlanBillNo replaces the value put a few lines above.
                            jsonObjSubEntity.put("FOptPlanBillId", listEntry.get(i).getFSRCBIZINTERID());//工序计划ID
                            jsonObjSubEntity.put("FOptPlanBillNo", listEntry.get(i).getFSRCBIZBILLNO());//工序计划编号
                            jsonObjSubEntity.put("FOptDetailId", listEntry.get(i).getFSRCBIZENTRYIDDetailID());//工序详序ID
                        }

                        // FSerialSubEntity is added only when the entry has serial numbers. It
                        // holds one object per serial number, in list order.
                        if (listEntry.get(i).getListSN() != null && listEntry.get(i).getListSN().size() > 0)
                        {
                            //选择序列号
                            JSONArray jsonArrayMTR = new JSONArray();
                            jsonObjSubEntity.put("FSerialSubEntity", jsonArrayMTR);
                            int j;

                            for (j = 0; j <= listEntry.get(i).getListSN().size() - 1; j++)
                            {
                                JSONObject jsonObjSub = new JSONObject();
                                jsonArrayMTR.put(jsonObjSub);
                                jsonObjSub.put("FSerialNo", listEntry.get(i).getListSN().get(j).getFSN());
                            }
                        }
                    }

                    // The link keys are built by prefixing; for example, fEntityLink is
                    // "FEntity_Link", so the rule key becomes "FEntity_Link_FRuleId".
                    String fEntity = "FEntity";
                    JSONArray jsonArrayhssm = new JSONArray();
                    // One link record per row points back to table T_PRD_PPBOMENTRY, using the BOM
                    // header FID as the bill id and the entry id as the line id.
                    String fEntityLink = MessageFormat.format("{0}_Link", fEntity);
                    jsonObjSubEntity.put(fEntityLink, jsonArrayhssm);

                    JSONObject jsonObjhssm = new JSONObject();
                    jsonArrayhssm.put(jsonObjhssm);

                    jsonObjhssm.put(MessageFormat.format("{0}_FFlowId", fEntityLink), listEntry.get(i).getFBFLowId());

                    jsonObjhssm.put(MessageFormat.format("{0}_FFlowLineId", fEntityLink), "5");

                    // "PRD_PPBOM2PICKMTRL_OPERATION" is used in operation mode and
                    // "PRD_PPBOM2PICKMTRL_NORMAL" otherwise, matching whether the operation fields
                    // were added to the row.
                    String ruleId = PrdppbomToPickmtrlLauncher.isEnabled() ? "PRD_PPBOM2PICKMTRL_OPERATION" :"PRD_PPBOM2PICKMTRL_NORMAL";
                    jsonObjhssm.put(MessageFormat.format("{0}_FRuleId", fEntityLink), ruleId);
                    jsonObjhssm.put(MessageFormat.format("{0}_FSTableName", fEntityLink), "T_PRD_PPBOMENTRY");
                    jsonObjhssm.put(MessageFormat.format("{0}_FSBILLID", fEntityLink), prdppbom.FID);
                    jsonObjhssm.put(MessageFormat.format("{0}_FSID", fEntityLink), listEntry.get(i).getFEntryID());
                    // The old base actual quantity is the entry's required quantity, and the new
                    // one is sent as 0.
                    jsonObjhssm.put(MessageFormat.format("{0}_FBASEACTUALQTYOLD", fEntityLink), listEntry.get(i).getFMustQty());
                    jsonObjhssm.put(MessageFormat.format("{0}_FBASEACTUALQTY", fEntityLink), 0);

                    // Replaces the earlier FNumber form of FBFLowId on this row, so the payload
                    // carries only {"FId": flow id}.
                    JSONObject jsonObjBFLOWID = new JSONObject();
                    jsonObjBFLOWID.put("FId", listEntry.get(i).getFBFLowId());
                    jsonObjSubEntity.put("FBFLowId", jsonObjBFLOWID);
                }

                // The target form id also comes from the launcher, so both the source and target
                // form ids depend on its configuration.
                String formId = PrdppbomToPickmtrlLauncher.getPickMtrlFormId();

                // 保存单据
                WebServiceOptResult saveBillResult = AppUtils.saveBillDefault(formId, parent, AppConfig.autoSubmit, AppConfig.autoAudit, true);
                result =  AppUtils.toJsonString(saveBillResult);
            }
            else
            {
                // 单据校验失败
                result = AppUtils.toJsonString( serviceResult);
            }
        }
        catch (Exception ex)
        {
            // After an exception, result keeps whatever it held, which is "" unless a result had
            // already been set.
            exception = ex;
        }

        return exception;
    }

    @Override
    public void onPostExecute(Object taskResult) {
        // taskResult is null on success, so e is null and the listener gets result. On failure the
        // listener gets the exception and result as last set.
        Exception e = (Exception) taskResult;
        super.onPostExecute(e);

        listener.onHttpResponse(requestId, result, e);
    }
}
