/*
 * Loads one page of entry lines for a single production report bill, selected by its FID, and
 * prepares each line as a PrdInstockEntry ready for stock-in entry. doInBackground runs the bill
 * query and reads each row's 36 columns by position. It fills in defaults such as lot text,
 * produce date, packing quantity, empty stock and location, and in-stock type. It also looks up
 * auxiliary property names where an ID is set, then serializes the list into resultJson.
 * onPostExecute hands requestCode, resultJson and any caught exception to the callback on the UI
 * thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * @description: 生产入库——加载明细表
 */
public final class PrdInstockQueryTask extends AsyncTask {
   /**
    * page and billId are fixed at construction, and like any AsyncTask an instance can be executed
    * only once.
    */
   public final int page;
   public final long billId;
   public final HttpResponseListener callback;
   public final int requestCode;
   public String resultJson = "";

   @Override
   public Object doInBackground(Object[] objects) {
      User currentUser = WmsApplication.instance.getCurrentUser();
      Exception taskException = null;
      try {
         // Page is 1-based: page 1 starts at row 0 and page 2 at pageSize.
         int startRow = (page - 1) * AppConfig.pageSize;
         List results = new ArrayList();
         JSONObject queryBody = new JSONObject();
         queryBody.put("FormId", "PRD_MORPT");
         // These 36 keys fix the column order the loop reads with rowIndex; each read below
         // consumes exactly one column, so inserting a key means inserting a read at the same
         // position.
         queryBody.put("FieldKeys", "FEntity_FENTRYID,FID,FBillNo,FDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshipId.FNumber,FWorkshipId.FName " +
                 ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                 ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                 ",FProduceDate,FExpiryDate" + ",FUnitId,FUnitId.FNumber,FUnitId.FName" + ",FFinishQty " +
                 ",FBFLowId,FMoId,FMoBillNo,FMoEntryId,FMoEntrySeq,FQAIP" +
                 ",FReqSrc,FReqBillNo,FReqBillId,FReqEntrySeq,FReqEntryId");
         // billId is a long, so the quoted value holds only digits, e.g. 1001 gives FID = '1001'.
         String queryFilter = "  FID = '" + billId + "'   ";
         queryBody.put("FilterString", "" + queryFilter);
         queryBody.put("OrderString", " ");
         queryBody.put("StartRow", startRow);
         queryBody.put("Limit", AppConfig.pageSize);
         queryBody.put("TopRowCount", 2000);

         // A null result is treated like no rows.
         List<List<Object>> queryRows = SessionManager.getClient().executeBillQuery(queryBody.toString());
         Map<String, Object> extraData = new HashMap();
         if (queryRows != null) {
            for (List<Object> row : queryRows) {
               PrdInstockEntry entity = new PrdInstockEntry();
               // A random GUID is assigned per row here; a second one assigned later in the loop
               // replaces it.
               entity.setFGuidID(UUID.randomUUID().toString());
               //（1）FEntryID
               int rowIndex = 0;
               entity.setFEntryID(DataConverter.asInt(row.get(rowIndex++)));
               //（2）FId
               entity.setFID(DataConverter.asInt(row.get(rowIndex++)));
               //（3）FBillNo
               entity.setFBillNo(DataConverter.asString(row.get(rowIndex++)));
               //（4）FDate
               entity.setFDate(DataConverter.formatDate(row.get(rowIndex++)));
               //（5）FPrdOrgId
               entity.setFPrdOrgId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（6）FPrdOrgId
               entity.setFPrdOrgId_FName(DataConverter.asString(row.get(rowIndex++)));
               //FWorkshopID
               entity.setFWorkshopID_FNumber("");
               // These blank defaults are overwritten from the two FWorkshipId columns read next.
               entity.setFWorkshopID_FName("");
               //（7）FWorkshopID
               entity.setFWorkshopID_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（8）FWorkshopID
               entity.setFWorkshopID_FName(DataConverter.asString(row.get(rowIndex++)));
               //（9）物料ID
               entity.setFMaterialId(DataConverter.asInt(row.get(rowIndex++)));
               //（10）物料代码
               entity.setFMaterialId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（11）物料名称
               entity.setFMaterialId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（12）规格型号
               entity.setFMaterialId_FSpecification(DataConverter.asString(row.get(rowIndex++)));
               //（13）启用序列号
               entity.setFIsSNManage(DataConverter.asBoolean(row.get(rowIndex++)));
               //（14）保质期管理
               entity.setFIsKFPeriod(DataConverter.asBoolean(row.get(rowIndex++)));
               //（）生产日期
               entity.setFProduceDate("");
               //（15）失效日期
               entity.setFExpiryDate("");
               // Materials under shelf-life control get today's date as a provisional produce
               // date, which the row's own produce date may replace further down.
               if (entity.getFIsKFPeriod()) {
                  //（）生产日期
                  Date nowTime = new Date();
                  entity.setFProduceDate(DataConverter.currentDate());
               }
               //（16）启用批号
               entity.setFIsBatchManage(DataConverter.asBoolean(row.get(rowIndex++)));
               //（17）批号ID
               entity.setFLot(DataConverter.asInt(row.get(rowIndex++)));
               //（18）批号
               entity.setFLot_Text(DataConverter.asString(row.get(rowIndex++)));
               //（19）启用批号，单据上没有，产生一个
               if (entity.getFIsBatchManage() && entity.getFLot_Text().trim().isEmpty()) {
                  Date newData = new Date();
                  entity.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
               }
               //（20）计划跟踪号
               entity.setFMtoNo(DataConverter.asString(row.get(rowIndex++)));
               //（20）辅助属性
               entity.setFAuxPropId(DataConverter.asInt(row.get(rowIndex++)));
               // Zero or a negative ID means no auxiliary property, so the names are blanked
               // instead of calling AppUtils.getAuxProp.
               if (entity.getFAuxPropId() > 0) {
                  // One lookup is made for each row with an auxiliary property ID, so many such
                  // rows mean many lookups within this background step.
                  AuxPropResult auxPropResult = AppUtils.getAuxProp(entity.getFAuxPropId());
                  entity.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                  entity.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
               } else {
                  entity.setFAuxPropId_FNumber("");
                  entity.setFAuxPropId_FName("");
               }
               //（21）默认 FPackingQty
               entity.setFPackingQty(1d);
               //（21）生产日期
               String produceDate = DataConverter.formatDate(row.get(rowIndex++));
               // Materials without shelf-life control always take the row's date, even if it is
               // blank. Materials with shelf-life control take it only when it is not blank, so a
               // blank row date keeps the provisional date set above.
               if (!entity.getFIsKFPeriod() || (produceDate != null && !produceDate.trim().isEmpty())) {
                  entity.setFProduceDate(produceDate);
               }
               //（22）失效日期
               entity.setFExpiryDate(DataConverter.formatDate(row.get(rowIndex++)));
               //（23）单位ID
               entity.setFUnitId(DataConverter.asInt(row.get(rowIndex++)));
               //（24）单位代码
               entity.setFUnitId_FNumber(DataConverter.asString(row.get(rowIndex++)));
               //（25）单位名称
               entity.setFUnitId_FName(DataConverter.asString(row.get(rowIndex++)));
               //（26）完工数量
               double mustQty = DataConverter.asDouble(row.get(rowIndex++));
               //（27）FBFLowId
               entity.setFBFLowId(DataConverter.asString(row.get(rowIndex++)));
               //（28）生产订单id
               entity.setFMoId(DataConverter.asString(row.get(rowIndex++)));
               //（29）生产订单编号
               entity.setFMoBillNo(DataConverter.asString(row.get(rowIndex++)));
               //（30）分录ID
               entity.setFMoEntryId(DataConverter.asString(row.get(rowIndex++)));
               //（）序号
               entity.setFMoEntrySeq(DataConverter.asString(row.get(rowIndex++)));
               //（）FQAIP
               entity.setFQAIP(DataConverter.asString(row.get(rowIndex++)));
               //（）分组
               entity.setFGroup("1");

               //（）requestSource
               entity.setFReqSrc(DataConverter.asString(row.get(rowIndex++)));
               //（）FReqBillNo
               entity.setFReqBillNo(DataConverter.asString(row.get(rowIndex++)));
               //（）FReqBillId
               entity.setFReqBillId(DataConverter.asString(row.get(rowIndex++)));
               //（）FReqEntrySeq
               entity.setFReqEntrySeq(DataConverter.asString(row.get(rowIndex++)));
               //（）FReqEntryId
               entity.setFReqEntryId(DataConverter.asString(row.get(rowIndex++)));

               //（）FStockId
               entity.setFStockId(0);
               //（）FStockId_FNumber
               entity.setFStockId_FNumber("");
               //（）FStockId_FName
               entity.setFStockId_FName("");
               //（）FStockLocId
               entity.setFStockLocId(0);
               //（）FStockLocId_FNumber
               entity.setFStockLocId_FNumber("");
               //（）FStockLocId_FName
               entity.setFStockLocId_FName("");
               //（）FIsOpenLocation
               entity.setFIsOpenLocation(false);
               //（）guid
               entity.setFGuidID(UUID.randomUUID().toString());
               //（）入库类型
               entity.setFInStockType("0");
               //（）入库类型名称
               entity.setFInStockName("送检");
               //（）计划数量
               entity.setFMustQty(mustQty);
               //（）累计入库数量
               entity.setFAllMustQty(entity.getFMustQty());
               //（）入库数量
               entity.setFQty(mustQty);

               // By this point the entry's must, accumulated and stock-in quantities were all set
               // from the finished quantity, e.g. FFinishQty 12 gives FMustQty 12, FAllMustQty 12
               // and FQty 12. Stock and location are left empty and zero.
               results.add(entity);
            }
         }
         // Reached only if every row mapped without error; a failure in any row, such as a missing
         // column, drops the whole page and leaves resultJson empty.
         resultJson = AppUtils.toJsonString(results);
      } catch (Exception e) {
         taskException = e;
      }
      return taskException;
   }

   @Override
   public void onPostExecute(Object result) {
      Exception taskException = (Exception) result;
      super.onPostExecute(taskException);
      // Runs on the UI thread after doInBackground, and a null result means success.
      callback.onHttpResponse(requestCode, resultJson, taskException);
   }

   public PrdInstockQueryTask(int page, long billId, HttpResponseListener callback, int requestCode) {
      this.page = page;
      this.billId = billId;
      this.callback = callback;
      this.requestCode = requestCode;
   }
}
