/*
 * Builds and saves a production material-return request in the background from a parent BOM header
 * and its chosen entry lines, then reports the outcome to a listener. The constructor takes two
 * JSON strings; doInBackground parses them into a Prdppbom and a list of PrdppbomEntry and builds
 * a save model. The model's header fields come from the parent, and its FEntity array gets one
 * object per entry. The bill is saved under the return form id with the configured auto-submit and
 * auto-audit flags. The serialised save result becomes response, or the caught exception is
 * returned; onPostExecute passes callbackId, response and the exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.PrdppbomEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

/**
 * 生产用料退料申请
 */
public final class PrdppbomReturnSubmitTask extends AsyncTask<Void, Void, Exception> {
    public final int callbackId;
    public final HttpResponseListener listener;
    /**
     * Holds JSON for one Prdppbom, parsed at the start of doInBackground.
     */
    public final String ppbomId;
    /**
     * Holds a JSON array of PrdppbomEntry objects, one per line to return.
     */
    public final String entryKey;
    public String response = "";

    public PrdppbomReturnSubmitTask(String ppbomstr, String entryData, HttpResponseListener httpResponseListener, int callbackId) {
        this.ppbomId = ppbomstr;
        this.entryKey = entryData;
        this.listener = httpResponseListener;
        this.callbackId = callbackId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        final User loggedInUser = WmsApplication.getInstance().getCurrentUser();
        boolean needUpdateStock;
        boolean needSecondConfirm;
        try {
            needUpdateStock = false;
            needSecondConfirm = false;
            Prdppbom prdppbom = AppUtils.parseJsonObject(ppbomId, Prdppbom.class);
            List<PrdppbomEntry> proppbomEntrys =  AppUtils.parseJsonArray(entryKey, PrdppbomEntry.class);
            // 构造保存参数
            JSONObject saveParams = AppUtils.buildSaveParams(loggedInUser);
            JSONObject model = new JSONObject();
            saveParams.put("Model", model);

            model.put("FID", 0);

            // 基本数据
            JSONObject jo;
            jo = new JSONObject();
            jo.put("FNumber", prdppbom.getFPrdOrgId_FNumber());
            // The same jo instance goes under both FStockOrgId and FPrdOrgId, so both carry the
            // parent's production organisation number. Later steps reassign jo rather than mutate
            // it, which leaves this shared object unchanged.
            model.put("FStockOrgId", jo);
            //生产组织
            model.put("FPrdOrgId", jo);
            //单据类型
            jo = new JSONObject();
            // Fixed bill type number, the same for every request.
            jo.put("FNumber", "SCTLD01_SYS");
            model.put("FBillType", jo);
            //日期
            model.put("FBillNo", "");
            Date now=new Date();
            // An empty bill number is sent, and the date is the current date from DataConverter.
            model.put("FDate", DataConverter.currentDate());
            //所有者类别
            model.put("FOwnerTypeId0", prdppbom.getFParentOwnerTypeId());
            //所有者编号
            jo = new JSONObject();
            // Header owner type and number reuse the parent owner fields, as FParentOwnerId and
            // FOwnerId do on each line.
            jo.put("FNumber", prdppbom.getFParentOwnerId_FNumber());
            model.put("FOwnerId0", jo);
            //币别
            jo = new JSONObject();
            // Currency is fixed to this number for every request.
            jo.put("FNumber", "PRE001");
            model.put("FCurrId", jo);

            //基本信息--基本信息--基本
            jo = new JSONObject();
            jo.put("FNumber", prdppbom.getFPMaterialID_FNumber());
            model.put("F_PAEZ_Base", jo);

            JSONArray jsonArray;
            jsonArray = new JSONArray();
            JSONObject entry;
            // The array is attached before it is filled; entries put into it later still appear in
            // the model because the model holds this same JSONArray instance.
            model.put("FEntity", jsonArray);
            BillEntryModel bem;

            // Visits every entry by index; an empty list saves a bill with an empty FEntity array,
            // and a null list throws and is returned.
            for (int i = 0; (i <= (proppbomEntrys.size() - 1)); i++) {
                entry = new JSONObject();
                jsonArray.put(entry);

                bem = proppbomEntrys.get(i);
                // bem is the same object as proppbomEntrys.get(i), so whatever fillUnitInfo sets
                // is seen by the unit reads below.
                AppUtils.fillUnitInfo(bem);

                //明细行编号
                entry.put("FEntryID", 0);
                //物料编码
                jo = new JSONObject();
                jo.put("FNumber", proppbomEntrys.get(i).getFMaterialId_FNumber());
                entry.put("FMaterialId", jo);
                //批号

                if (!proppbomEntrys.get(i).getFLot_Text().trim().isEmpty()) {
                    jo = new JSONObject();
                    jo.put("FNumber", proppbomEntrys.get(i).getFLot_Text());
                    entry.put("FLot", jo);
                }

                //计划跟踪号
                entry.put("FMtoNo", proppbomEntrys.get(i).getFMtoNo());
                //辅助属性

                if (proppbomEntrys.get(i).getFAuxPropId()>(long)0){
                    // A positive aux property id is looked up and wrapped as a flex-field object;
                    // zero or negative ids leave the key out.
                    entry.put("FAuxPropId", AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(proppbomEntrys.get(i).getFAuxPropId()), "FAuxPropId"));
                }

                //生产日期
                //有效期至

                if (proppbomEntrys.get(i).getFIsKFPeriod()){
                    // Produce and expiry dates are sent only for shelf-life entries and only when
                    // non-blank; otherwise those keys are absent.
                    if (!proppbomEntrys.get(i).getFProduceDate().trim().isEmpty())
                        entry.put("FProduceDate", proppbomEntrys.get(i).getFProduceDate());
                    if (!proppbomEntrys.get(i).getFExpiryDate().trim().isEmpty())
                        entry.put("FExpiryDate", proppbomEntrys.get(i).getFExpiryDate());
                }

                // 单位
                jo = new JSONObject();
                jo.put("FNumber", proppbomEntrys.get(i).getFUnitId_FNumber());
                entry.put("FUnitID", jo);

                // 库存单位
                jo = new JSONObject();
                jo.put("FNumber", proppbomEntrys.get(i).getFStoreUnitID_FNumber());
                entry.put("FStockUnitId", jo);

                // 基本单位
                jo = new JSONObject();
                jo.put("FNumber", proppbomEntrys.get(i).getFBaseUnitId_FNumber());
                entry.put("FBaseUnitId", jo);
                //申请数量
                entry.put("FAppQty", proppbomEntrys.get(i).getFMustQty());
                //实退数量
                entry.put("FQty", proppbomEntrys.get(i).getFQty());
                //仓库

                jo = new JSONObject();
                // Warehouse is always sent by number, even when that number is blank.
                jo.put("FNumber", proppbomEntrys.get(i).getFStockId_FNumber());
                entry.put("FStockId", jo);

                //仓位
                if (proppbomEntrys.get(i).getFStockLocId()>(long)0)
                {
                    // Location is sent only for a positive id and is resolved together with the
                    // entry's warehouse id, so it depends on FStockId being set.
                    entry.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(proppbomEntrys.get(i).getFStockId(),proppbomEntrys.get(i).getFStockLocId()),"FStockLocId"));
                }
                //退料方式
                entry.put("FReturnType", proppbomEntrys.get(i).getFReturnType());
                //退料原因

                jo = new JSONObject();
                // Return reason is sent by number for every line; return type above is copied as
                // it stands.
                jo.put("FNumber", proppbomEntrys.get(i).getFReturnReason_FNumber());
                entry.put("FReturnReason", jo);
                //生产订单类型

                entry.put("FMOType", prdppbom.getFMOType());

                //生产订单编号
                entry.put("FMoBillNo", prdppbom.getFMOBillNO());
                //生产订单ID
                entry.put("FMoId", prdppbom.getFMoId());
                //生产订单分录ID
                entry.put("FMoEntryId", prdppbom.getFMOEntryID());
                //生产用料清单分录ID
                entry.put("FPPBomEntryId", proppbomEntrys.get(i).getFEntryID());
                //生产订单分录序号
                entry.put("FMOEntrySeq", prdppbom.getFMOEntrySeq());
                //所属父项所有者类别

                entry.put("FParentOwnerTypeId", prdppbom.getFParentOwnerTypeId());

                // Parent owner and line owner are both set from the parent's owner fields, so
                // every line's owner matches the header owner.
                jo = new JSONObject();
                jo.put("FNumber", prdppbom.getFParentOwnerId_FNumber());
                entry.put("FParentOwnerId", jo);

                //所有者类别

                entry.put("FOwnerTypeId",prdppbom.getFParentOwnerTypeId());

                //所有者编号

                jo = new JSONObject();
                jo.put("FNumber", prdppbom.getFParentOwnerId_FNumber());
                entry.put("FOwnerId", jo);
                //源单类型

                entry.put("FSrcBillType", PpbomFetcher.getPpbomFormId());
                //源单编号

                entry.put("FSrcBillNo", proppbomEntrys.get(i).getFBillNo());
                //生产用料清单单据编号

                entry.put("FPPBomBillNo", proppbomEntrys.get(i).getFBillNo());
                //工序
                entry.put("FOperID", proppbomEntrys.get(i).getFOperID());

                //生产车间

                jo = new JSONObject();
                // Workshop comes from the parent header and is the same for every line.
                jo.put("FNumber", prdppbom.getFWorkshopID_FNumber());
                entry.put("FWorkShopId1", jo);

                //源单内码
                entry.put("FEntrySrcInterId", prdppbom.FID);
                //源单分录ID
                entry.put("FEntrySrcEnteryId", proppbomEntrys.get(i).getFEntryID());
                //源单分录序号
                entry.put("FEntrySrcEntrySeq", proppbomEntrys.get(i).getFReplaceGroup());
                // Stock flag false and picking status 1 are fixed for every line.
                entry.put("FStockFlag", false);
                //拣选状态
                entry.put("FPickingStatus", 1);

                //母件物料

                jo = new JSONObject();
                jo.put("FNumber", prdppbom.getFPMaterialID_FNumber());
                entry.put("FParentMaterialId", jo);
                //备注
                entry.put("FEntrtyMemo",proppbomEntrys.get(i).getFNote());
                //领料来源
                entry.put("FReqSrc", proppbomEntrys.get(i).getFReqSrc());
                //领料单号
                entry.put("FReqBillNo", proppbomEntrys.get(i).getFReqBillNo());
                //领料单内码
                entry.put("FReqBillId", proppbomEntrys.get(i).getFReqBillId());
                //领料组号
                entry.put("FGroupRow", proppbomEntrys.get(i).getFGroupRow());
                //领料单行号
                entry.put("FReqEntrySeq", proppbomEntrys.get(i).getFReqEntrySeq());
                //领料单分录内码
                entry.put("FReqEntryId", proppbomEntrys.get(i).getFReqEntryId());
                // 关联源单
                JSONArray ja2 = new JSONArray();
                // Resolves to FEntity_Link. The sub-keys built from it become names such as
                // FEntity_Link_FFlowId, which tie this line back to its source BOM entry.
                String linkKey =  MessageFormat.format("{0}_Link", "FEntity");
                entry.put(linkKey, ja2);
                JSONObject entryLk = new JSONObject();
                // One link object per line, added to the array before its fields are filled; later
                // puts still show because the array holds the reference.
                ja2.put(entryLk);
                entryLk.put(MessageFormat.format("{0}_FFlowId", linkKey), proppbomEntrys.get(i).getFBFLowId());
                // Flow line id, rule id and source table are fixed strings; the source bill id is
                // the parent FID and the source id is the entry id.
                entryLk.put(MessageFormat.format("{0}_FFlowLineId", linkKey), "8");
                entryLk.put(MessageFormat.format("{0}_FRuleId", linkKey), "PRD_PPBOM2RETURNMTRL");
                entryLk.put(MessageFormat.format("{0}_FSTableName", linkKey), "T_PRD_PPBOMENTRY");
                entryLk.put(MessageFormat.format("{0}_FSBILLID", linkKey), prdppbom.FID);
                entryLk.put(MessageFormat.format("{0}_FSID", linkKey), proppbomEntrys.get(i).getFEntryID());
                // The old actual quantity carries the entry's required quantity, while the new
                // actual quantity is sent as 0.
                entryLk.put(MessageFormat.format("{0}_FBASEACTUALQTYOLD", linkKey), proppbomEntrys.get(i).getFMustQty());
                entryLk.put(MessageFormat.format("{0}_FBASEACTUALQTY", linkKey), 0);

                // The assignment inside put creates a fresh jo and stores it under FBFLowId, and
                // the next line fills its FID; this works because put keeps the object reference.
                entry.put("FBFLowId",jo = new JSONObject());
                jo.put("FID", proppbomEntrys.get(i).getFBFLowId());
            }
            // Saves once, after all lines are built, under the return form id with the configured
            // flags and a final true passed as is. The serialised result replaces response, which
            // stays empty if anything above throws.
            response = AppUtils.toJsonString(AppUtils.saveBillDefault(PpbomFetcher.getReturnMtrlFormId(), saveParams, AppConfig.autoSubmit, AppConfig.autoAudit, true));
            return null;

        }catch (Exception e){
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // Main-thread callback; the listener gets a null exception when the save completed without
        // throwing.
        listener.onHttpResponse(callbackId, response, exception);
    }
}
