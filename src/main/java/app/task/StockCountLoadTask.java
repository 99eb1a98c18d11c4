/*
 * Loads every entry of one stock-count bill from the server and delivers the entries to a listener
 * as JSON. doInBackground runs a bill query filtered on the given FID and maps its 27 columns by
 * position into StockCountInputEntry objects, resolving location and auxiliary property names
 * along the way. It then runs one more query for each serial-managed entry, attaches that entry's
 * serial numbers and replaces its counted quantity with a serial count. The serialized list goes
 * into result, and onPostExecute passes it to the listener together with requestCode and any
 * caught exception.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.StockCountInputEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

//盘点-明细
public final class StockCountLoadTask extends AsyncTask<Void, Void, Exception> {
    /**
     * 加载盘点单
     *
     * @param listener 回调监听
     * @param requestCode 请求编号
     */
    public StockCountLoadTask(int stockCountType, String param, HttpResponseListener listener, int requestCode) {
        this.countType = stockCountType;
        // countId is the header FID of the bill to load, and it is embedded in the query filter
        // string.
        this.countId = param;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public final int countType;
    public final String countId;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays empty if any query or conversion throws before the list is serialized.
     */
    public String result = "";

    /**
     * Both query stages run here, off the UI thread. The method returns null on success, or the
     * caught exception, which onPostExecute forwards.
     */
    protected Exception doInBackground(Void... params) {
        WmsApplication.instance.getCurrentUser();
        Exception exception;
        try {
            int configCountType = AppConfig.stockCountType;
            int type = countType;

            List<StockCountInputEntry> entryList = new ArrayList<>();//最终返回的表


            //查询盘点单分录
            JSONObject snParams1 = new JSONObject();
            snParams1.put("FormId", StockCountLauncher.stockCountFormId);
            // The get(n) indices below depend on this exact column order: index 0 is FID, 15 is
            // FAuxPropId, 21 is FAcctQty and 26 is FNote. Inserting or reordering a key requires
            // shifting every later index.
            snParams1.put("FieldKeys", "FID,FBillEntry_FENTRYID,FBillNo,FMaterialID,FMaterialID.FNumber,FMaterialID.FName,FUnitID.FNumber,FUnitID.FName,FStockId,FStockId.FNumber,FStockId.FName,FStockLocId,FLot," +
                    "FLot.FNumber" +
                    ",FMtoNo,FAuxPropId  " +
                    " ,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage " +        //序列号 保质期 批号
                    " ,FProduceDate,FExpiryDate" +      //生产日期 有效期
                    ",FAcctQty,FCountQty,FLossQty,FGainQty,FCountError,FNote   ");

            // Single quotes are doubled before embedding, so an id a'b becomes the filter FID =
            // 'a''b'.
            String sWhere = " FID = '"+countId.replace("'", "''")+"' ";

            snParams1.put("FilterString", sWhere + ""); //条件
            snParams1.put("OrderString", " "); //顺序
            snParams1.put("StartRow", 0); //开始行
            // Both limits cap this query, and the serial query below, at 2000 rows.
            snParams1.put("Limit", 2000);// 最大条数
            snParams1.put("TopRowCount", 2000); //返回行数
            List<List<Object>> snResults = SessionManager.getClient().executeBillQuery(snParams1.toString());
            HashMap<String, String> auxSNPropHash = new HashMap<>();
            // A null query result leaves the list empty, and the serial stage then has nothing to
            // process.
            if (snResults != null) {
                for (List<Object> snResult : snResults) {
                    StockCountInputEntry entryTemp = new StockCountInputEntry();
                    // The UUID is fresh on each load, so the same bill entry gets a different
                    // FGuidID every time the bill is loaded.
                    entryTemp.setFGuidID(UUID.randomUUID().toString());//获取Guid
                    entryTemp.setFID(DataConverter.asInt(snResult.get(0)));//FID单头内码
                    entryTemp.setFEntryID(DataConverter.asInt(snResult.get(1)));//分录表FEntryID
                    entryTemp.setFBillNo(DataConverter.asString(snResult.get(2)));//单头单据编号

                    entryTemp.setFMaterialId(DataConverter.asInt(snResult.get(3)));//物料ID

                    entryTemp.setFMaterialId_FNumber(DataConverter.asString(snResult.get(4)));//物料编码
                    entryTemp.setFMaterialId_FName(DataConverter.asString(snResult.get(5)));//物料名称

                    entryTemp.setFUnitId_FNumber(DataConverter.asString(snResult.get(6)));//基本单位编码
                    entryTemp.setFUnitId_FName(DataConverter.asString(snResult.get(7)));//基本单位名称

                    entryTemp.setFStockId(DataConverter.asInt(snResult.get(8)));//仓库ID
                    entryTemp.setFStockId_FNumber(DataConverter.asString(snResult.get(9)));//仓库编码
                    entryTemp.setFStockId_FName(DataConverter.asString(snResult.get(10)));//仓库名称

                    entryTemp.setFStockLocId(DataConverter.asInt(snResult.get(11)));//库位
                    // The location number and name default to empty and are filled only when the
                    // location id is positive; FIsOpenLocation records whether that happened.
                    entryTemp.setFStockLocId_FNumber("");//库位编码
                    entryTemp.setFStockLocId_FName("");

                    entryTemp.setFLot(DataConverter.asInt(snResult.get(12)));//批次号
                    entryTemp.setFLot_Text(DataConverter.asString(snResult.get(13)));

                    entryTemp.setFMtoNo(DataConverter.asString(snResult.get(14)));//计划跟踪号

                    //判断是否需要库位
                    Boolean isTrue = false;
                    if (entryTemp.getFStockLocId() > 0) {
                        StockLocResult stockLoc = AppUtils.getStockLoc(entryTemp.getFStockId(), entryTemp.getFStockLocId());
                        entryTemp.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        entryTemp.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                        isTrue = true;
                    }
                    entryTemp.setFIsOpenLocation(isTrue);

                    //辅助属性
                    entryTemp.setFAuxPropId(DataConverter.asInt(snResult.get(15)));
                    entryTemp.setFAuxPropId_FNumber("");//辅助属性编码
                    entryTemp.setFAuxPropId_FName("");
                    // FIsAuxProp comes from the material lookup, independent of whether this row
                    // carries an auxiliary property id.
                    Boolean needs = AppUtils.isAuxPropMaterial(entryTemp.getFMaterialId());
                    entryTemp.setFIsAuxProp(needs);
                    //属于辅助属性的，取属性值
                    if (entryTemp.getFAuxPropId() > 0) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(entryTemp.getFAuxPropId());
                        entryTemp.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        entryTemp.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());

                    } else {
                        entryTemp.setFAuxPropId_FNumber("");
                        entryTemp.setFAuxPropId_FName("");
                    }


                    //包装数量
                    entryTemp.setFPackingQty(1d);
                    entryTemp.setFIsSNManage(DataConverter.asBoolean(snResult.get(16)));//是否序列号
                    entryTemp.setFIsKFPeriod(DataConverter.asBoolean(snResult.get(17)));//是否保质期
                    entryTemp.setFIsBatchManage(DataConverter.asBoolean(snResult.get(18)));//批号

                    entryTemp.setFProduceDate(DataConverter.formatDate(snResult.get(19)));//生产日期
                    entryTemp.setFExpiryDate(DataConverter.formatDate(snResult.get(20)));//有效期

                    // FMustQty takes the book quantity and FQty the counted quantity; for
                    // serial-managed entries FQty is overwritten by the serial count below.
                    entryTemp.setFMustQty(DataConverter.asDouble(snResult.get(21)));//账存数量
                    entryTemp.setFQty(DataConverter.asDouble(snResult.get(22)));//盘点数量
                    entryTemp.setFLossQty((DataConverter.asDouble(snResult.get(23))));//盘亏数量
                    entryTemp.setFGainQty((DataConverter.asDouble(snResult.get(24))));//盘盈数量
                    entryTemp.setFCountError((DataConverter.asDouble(snResult.get(25))));
                    entryTemp.setFNote((DataConverter.asString(snResult.get(26))));

                    entryList.add(entryTemp);
                }
            }

            //查询序列号
            for (StockCountInputEntry obj : entryList) {
                // Only serial-managed entries trigger this extra query, so a bill with N such
                // entries costs N + 1 queries.
                if (obj.getFIsSNManage()) {
                    JSONObject snParams = new JSONObject();
                    snParams.put("FormId", StockCountLauncher.stockCountFormId);
                    snParams.put("FieldKeys", "FEntrySerial_FDetailID,FSerialNo,FStatus,FIsGain,FIsLoss "); //查询序列号的表
                    String sWhere1 = " " +
                            " FBillEntry_FENTRYID = '" + obj.getFEntryID() + "' ";
                    snParams.put("FilterString", sWhere1 + ""); //条件
                    snParams.put("OrderString", " "); //顺序
                    snParams.put("StartRow", 0); //开始行
                    snParams.put("Limit", 2000);// 最大条数
                    snParams.put("TopRowCount", 2000); //返回行数
                    List<List<Object>> snResults1 = SessionManager.getClient().executeBillQuery(snParams.toString());
                    ArrayList<BillEntrySN> tempSnList = new ArrayList<>();
                    int qtty = 0;
                    if (snResults1 != null) {
                        for (List<Object> snResult : snResults1) {  //单据体序列号
                            int FDetailID = DataConverter.asInt(snResult.get(0));
                            String fsn = DataConverter.asString(snResult.get(1));
                            //判断序列号不能为空
                            if (!fsn.equals("")) {
                                BillEntrySN tempSn = new BillEntrySN();
                                tempSn.setFDetailID(FDetailID);
                                tempSn.setFSN(new StringBuffer(fsn));
                                tempSn.setFStatus(DataConverter.asBoolean(snResult.get(2)));
                                tempSn.setFIsGain(DataConverter.asBoolean(snResult.get(3)));
                                tempSn.setFIsLoss(DataConverter.asBoolean(snResult.get(4)));
                                if (tempSn.isFStatus()) {
                                    qtty = qtty + 1;
                                }
                                tempSnList.add(tempSn);
                            }
                        }
                    }
                    obj.setListSN(tempSnList);
                    // Replaces the counted quantity read earlier; a serial-managed entry with no
                    // serials gets an empty list and FQty 0.
                    obj.setFQty(0d + qtty);//序列号数量

                }
            }

            result = AppUtils.toJsonString(entryList);

            exception = null;
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }


    @Override
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // The listener receives the entry list as JSON with a null exception, or an empty result
        // with the exception.
        listener.onHttpResponse(requestCode, result, exception);
    }
}
