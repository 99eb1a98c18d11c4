/*
 * Turns a production order header and its entries, both passed in as JSON text, into a save
 * request for a production report bill, then sends it on a background thread. doInBackground
 * parses the two strings, builds one Model object with header fields and one PRD_MORPT__FEntity
 * row per entry, and links each row back to its production order entry. It then calls
 * AppUtils.saveBillDefault with the report form id and the AppConfig auto-submit and auto-audit
 * flags, and stores the serialized save result. Any exception thrown on the way is caught and
 * returned. onPostExecute then hands requestCode, result and that exception to the listener.
 */
package app.task;

import com.hj.wms.model.WebServiceOptResult;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PrdInstock;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.User;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//根据生产订单分录保存生产汇报单
public final class PrdMoToPrdMoRptSubmitTask extends AsyncTask<Void, Void, Exception> {
    /**
     * 生产入库单保存、提交
     *
     * @param savedInstockData 生产入库单
     * @param savedEntriesData 生产入库的分录
     */
    public PrdMoToPrdMoRptSubmitTask(String savedInstockData, String savedEntriesData, HttpResponseListener listener, int requestCode) {
        // Despite the field names, both values are JSON text: instockKey holds the serialized
        // header and entryKey the serialized entry array, and both are parsed in doInBackground.
        this.instockKey = savedInstockData;
        this.entryKey = savedEntriesData;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public final String instockKey, entryKey;
    /**
     * Written on the worker thread and read in onPostExecute; it keeps its initial empty string
     * whenever parsing, a lookup or the save throws before the assignment.
     */
    public String result = "";
    public final HttpResponseListener listener;
    public final int requestCode;


    /**
     * Every lookup and the save run here, off the UI thread. A null return means success; a JSON
     * error or a null entry field (for example a null lot text reaching trim) is caught and
     * returned rather than thrown.
     */
    protected Exception doInBackground(Void... params) {
        // 获得当前登陆用户
        User model = WmsApplication.getInstance().getCurrentUser();
        Exception exception;
        try {
            Boolean success = false;
            Boolean hasData = false;

            // 反序列化
            PrdInstock instock = AppUtils.parseJsonObject(instockKey,
                    PrdInstock.class);
            List<PrdInstockEntry> entries = AppUtils.parseJsonArray(entryKey,
                    PrdInstockEntry.class);

            // The Model object is attached before it is filled, which works because JSONObject
            // stores the reference, so the later puts into modelField still end up inside
            // saveParam.
            JSONObject saveParam = AppUtils.buildSaveParams(model);

            // Model 部分
            JSONObject modelField = new JSONObject();
            saveParam.put("Model", modelField);
            modelField.put("FID", 0);
            new JSONObject();
            JSONObject FPrdOrgID = new JSONObject();
            FPrdOrgID.put("FNumber", instock.getFPrdOrgId_FNumber());  //生产组织
            modelField.put("FPrdOrgId", FPrdOrgID);
            JSONObject FBillType = new JSONObject();   //单据类型
            // Every report built here uses this fixed bill type and today's date from
            // DataConverter.currentDate, not a date taken from the order.
            FBillType.put("FNumber", "SCHBD01_SYS");
            modelField.put("FBillType", FBillType);
            modelField.put("FBillNo", "");

            Date now = new Date();
            modelField.put("FDate", DataConverter.currentDate());


            JSONObject FWorkshopID = new JSONObject();   //生产车间
            FWorkshopID.put("FNumber", instock.getFWorkshopID_FNumber());
            // The header workshop goes under the key FWorkshipIdH, and each row repeats the same
            // workshop number under FWorkshipId.
            modelField.put("FWorkshipIdH", FWorkshopID);
            // PRD_MORPT__FEntity 部分
            JSONArray enties = new JSONArray();
            modelField.put("PRD_MORPT__FEntity", enties);

            // One row per parsed entry, in list order; an empty list still sends a header with an
            // empty entity array to the save.
            for (int i = 0; i <= (entries.size() - 1); i++) {
                JSONObject entryField = new JSONObject();
                enties.put(entryField);
                // Called on each entry before any of its fields are read, so whatever it sets on
                // the entry is already in place when the unit and other fields are copied below.
                AppUtils.fillUnitInfo((BillEntryModel) (entries.get(i)));
                entryField.put("FEntryID", 0);
                entryField.put("FSrcEntryId", entries.get(i).getFEntryID());  //源单分录内码
                entryField.put("FIsNew", false);


                JSONObject FWorkshipId = new JSONObject(); //生产车间
                FWorkshipId.put("FNumber", instock.getFWorkshopID_FNumber());
                entryField.put("FWorkshipId", FWorkshipId);
                JSONObject FStockInOrgId = new JSONObject();   //入库组织
                FStockInOrgId.put("FNumber", instock.getFPrdOrgId_FNumber());
                entryField.put("FStockInOrgId", FStockInOrgId);
                JSONObject FMaterialId = new JSONObject();          //物料
                FMaterialId.put("FNumber", entries.get(i).getFMaterialId_FNumber());
                entryField.put("FMaterialId", FMaterialId);


                // The lot is sent only when its text is non-blank; a null lot text throws here and
                // ends the whole task with that exception.
                if (!entries.get(i).getFLot_Text().trim().isEmpty()) {
                    JSONObject FLot = new JSONObject();
                    FLot.put("FNumber", entries.get(i).getFLot_Text());  //批号
                    entryField.put("FLot", FLot);
                }
                entryField.put("FMtoNo", entries.get(i).getFMtoNo());  //计划跟踪号
                // An id of 0 or below sends no FAuxPropId at all; a positive id is resolved to the
                // property and wrapped by buildFlexFieldJson.
                if (entries.get(i).getFAuxPropId() > 0) {
                    entryField.put("FAuxPropId",AppUtils.buildFlexFieldJson(AppUtils.getAuxProp(entries.get(i).getFAuxPropId()),"FAuxPropId")); //辅助属性
                }

                // Dates are sent only for shelf-life entries. A blank production date falls back
                // to today, so an entry with FProduceDate "  " is reported as produced today; a
                // blank expiry date is left out.
                if (entries.get(i).getFIsKFPeriod()) { //开启保质期
                    String sProduceDate;
                    if (!entries.get(i).getFProduceDate().trim().isEmpty()) {
                        sProduceDate = entries.get(i).getFProduceDate();

                    } else {
                        Date now1 = new Date();
                        sProduceDate = DataConverter.currentDate();
                    }
                    entryField.put("FProduceDate", sProduceDate);
                    if (!entries.get(i).getFExpiryDate().trim().isEmpty()) {
                        entryField.put("FExpiryDate", entries.get(i).getFExpiryDate());  //有效期至
                    }
                }
                entryField.put("FCheckProduct", entries.get(i).getFCheckProduct()); //总检
                entryField.put("FProductType", entries.get(i).getFProductType()); //产品类型
                JSONObject FUnitID = new JSONObject();   //单位
                FUnitID.put("FNumber", entries.get(i).getFUnitId_FNumber());
                entryField.put("FUnitID", FUnitID);


                // The entry's own report type number wins when it is non-null and non-empty;
                // otherwise the type is looked up from the header's production organization.
                if (entries.get(i).getFReportType_FNumber() != null && !entries.get(i).getFReportType_FNumber().equals("")) {
                    JSONObject FReportType = new JSONObject();   //汇报类型
                    FReportType.put("FNumber", entries.get(i).getFReportType_FNumber());
                    entryField.put("FReportType", FReportType);
                } else {
                    JSONObject FReportType = new JSONObject();   //未指定时按生产组织查询汇报类型
                    FReportType.put("FNumber", AppUtils.queryReportType(instock.getFPrdOrgId_FNumber()));
                    entryField.put("FReportType", FReportType);
                }

                entryField.put("FFinishQty", entries.get(i).getFQty()); //完工数量



                // The quality breakdown quantities are sent only for entries whose FCheckProduct
                // is false; for checked products only FFinishQty, taken from the entry's FQty, is
                // sent.
                if (!entries.get(i).getFCheckProduct()) {
                    entryField.put("FQuaQty", entries.get(i).getFQuaQty());//合格数量
                    entryField.put("FFailQty", entries.get(i).getFFailQty());//不合格数量
                    entryField.put("FReworkQty", entries.get(i).getFReworkQty()); //返工数量
                    entryField.put("FScrapQty", entries.get(i).getFScrapQty());
                    entryField.put("FReMadeQty", entries.get(i).getFReMadeQty());
                }
                // 仓库
                JSONObject FStockId = new JSONObject();
                FStockId.put("FNumber", entries.get(i).getFStockId_FNumber());
                entryField.put("FStockId", FStockId);
                // The location is resolved from both the warehouse id and the location id, and is
                // sent only when the location id is positive.
                if (entries.get(i).getFStockLocId() > 0) {
                    entryField.put("FStockLocId", AppUtils.buildFlexFieldJson(AppUtils.getStockLoc(entries.get(i).getFStockId(), entries.get(i).getFStockLocId()),"FStockLocId"));  //仓位
                }
                entryField.put("FCostRate", 100);

                JSONObject FBFLowID = new JSONObject(); //业务流程
                FBFLowID.put("FId", entries.get(i).getFBFLowId());
                entryField.put("FBFLowId", FBFLowID);
                entryField.put("FISBACKFLUSH", true);
                entryField.put("FOwnerTypeId", instock.getFPOwnerTypeId()); //货主类型
                JSONObject FOwnerID = new JSONObject();    //货主
                FOwnerID.put("FNumber", instock.getFPOwnerId());
                entryField.put("FOwnerId", FOwnerID);
                entryField.put("FBomId",(new JSONObject()).put("FNumber", entries.get(i).getFBomId_FNumber())); //BOM
                entryField.put("FMoBillNo", entries.get(i).getFBillNo());  //生产订单号

                // The header FID serves as both the order id and the source bill id, the entry's
                // FEntryID fills FSrcEntryId, FMoEntryId and FMOMAINENTRYID, and FGroup serves as
                // both sequence numbers.
                entryField.put("FMoId", instock.FID);  //生产订单内码
                entryField.put("FMoEntryId", entries.get(i).getFEntryID());  //生产订单分录内码
                entryField.put("FMoEntrySeq", entries.get(i).getFGroup() );
                entryField.put("FSrcBillType", ProdFormTasks.getMoFormId());  //源单类型
                entryField.put("FSrcInterId", instock.FID);  //源单内码
                entryField.put("FSrcBillNo", entries.get(i).getFBillNo());//源单编号
                entryField.put("FSrcEntrySeq", entries.get(i).getFGroup());
                entryField.put("FReqSrc", entries.get(i).getFReqSrc());  //需求来源
                entryField.put("FReqEntrySeq", entries.get(i).getFReqEntrySeq()); //需求单据行号
                entryField.put("FReqEntryId", entries.get(i).getFReqEntryId());//需求单据分录内码
                entryField.put("FReqBillId", entries.get(i).getFReqBillId());//需求单据内码
                entryField.put("FReqBillNo", entries.get(i).getFReqBillNo());//需求单据编号
                entryField.put("FMOMAINENTRYID", entries.get(i).getFEntryID()); //与源单分录内码相同
                entryField.put("FStockFlag", false);
                entryField.put("FQAIP", "A");
                entryField.put("FIsFinished", false);


                // The serial sub-entity is added only when the list is non-null and non-empty,
                // with one object per serial carrying just FSerialNo.
                if ((entries.get(i).getListSN() != null) && entries.get(i).getListSN().size() > 0) {//序列号
                    JSONArray snentries = new JSONArray();

                    entryField.put("FSerialSubEntity", snentries);
                    for (int j = 0; j <= (entries.get(i).getListSN().size() - 1); j++) {
                        JSONObject snEntryField = new JSONObject();   //序列号
                        snentries.put(snEntryField);
                        snEntryField.put("FSerialNo", entries.get(i).getListSN().get(j).getFSN());
                    }

                }

                // 关联源单（生产订单）
                JSONArray linkJsons = new JSONArray();
                // fValue becomes "PRD_MORPT__FEntity_Link", and each link key below is prefixed
                // with it, for example "PRD_MORPT__FEntity_Link_FRuleId".
                String fValue = MessageFormat.format("{0}_Link", "PRD_MORPT__FEntity");
                entryField.put(fValue, linkJsons);
                JSONObject linkEntry = new JSONObject();
                linkJsons.put(linkEntry);
                // Each row gets exactly one link. It points at the T_PRD_MOENTRY row with the
                // entry's FEntryID under bill instock.getFID(), using rule PRD_MO2MORPT and the
                // fixed flow line "3".
                linkEntry.put(MessageFormat.format("{0}_FFlowId", fValue), (entries.get(i).getFBFLowId()));

                linkEntry.put(MessageFormat.format("{0}_FFlowLineId", fValue), "3");
                linkEntry.put(MessageFormat.format("{0}_FRuleId", fValue), "PRD_MO2MORPT");
                linkEntry.put(MessageFormat.format("{0}_FSTableName", fValue), "T_PRD_MOENTRY");
                linkEntry.put(MessageFormat.format("{0}_FSBILLID", fValue), instock.getFID());
                linkEntry.put(MessageFormat.format("{0}_FSID", fValue), entries.get(i).getFEntryID());
                // The old base fail quantity carries the entry's FMustQty, while the new one is
                // always 0.
                linkEntry.put(MessageFormat.format("{0}_FBASEFAILQTYOLD", fValue), entries.get(i).getFMustQty());
                linkEntry.put(MessageFormat.format("{0}_FBASEFAILQTY", fValue), 0);

            }

            // saveParam is complete only after the loop has added every row, so the save must stay
            // after it; the result object is serialized to JSON for the listener.
            WebServiceOptResult saveResult = AppUtils.saveBillDefault(ProdFormTasks.getMoReportFormId(), saveParam, AppConfig.autoSubmit, AppConfig.autoAudit, true);
            result = AppUtils.toJsonString(saveResult);
            exception = null;
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // On success the listener gets the serialized save result with a null exception; on
        // failure it gets an empty result with the exception.
        listener.onHttpResponse(requestCode, result, exception);
    }
}
