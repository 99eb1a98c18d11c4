/*
 * Loads one page of a bill's entries on a background thread. It first logs in to the ERP client
 * with the current user's decrypted password. It then runs three kinds of query: one for the
 * bill's entry rows by bill number, then one per entry for its serial numbers, then one per entry
 * for the stock status of those serials. The filled entries are serialized into resultJson.
 * onPostExecute then hands the callback id, that JSON and any caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.barcode.DesCipher;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.http.ErpClient;
import app.json.AppUtils;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 单据明细及序列号分页加载 */
public final class PackingBoxEntryLoader extends AsyncTask<Void, Void, Exception> {
    /**
     * The page number is 1-based; doInBackground turns it into the query's start row.
     */
    public final int page;
    public final String billNo;
    public final HttpResponseListener listener;
    public final int callbackId;
    /**
     * Stays empty unless the work reaches serialization, so a failed login or a thrown exception
     * both reach the listener as an empty string.
     */
    public String resultJson = "";

    public PackingBoxEntryLoader(int page, String billNo, HttpResponseListener listener, int callbackId) {
        this.page = page;
        this.billNo = billNo;
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public Exception doInBackground(Void... params) {
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            int limit = AppConfig.pageSize;
            // For example, page 3 with a page size of 20 gives start row 40, and page 1 gives 0.
            int startRow = (page - 1) * limit;
            List<PackingEntry> list = new ArrayList<>();

            // 解密用户密码
            String plainPwd = DesCipher.decrypt(user.getPassword(), DesCipher.DEFAULT_KEY);
            // 创建 ERP 客户端并登录
            ErpClient client = new ErpClient(AppConfig.getServerUrl());
            // Any LoginResultType other than 1 ends the task with null and no query, so the
            // listener gets an empty result with no exception. A login reply that is not valid
            // JSON throws and is caught below.
            if (new JSONObject(client.login(user.getDBid(), user.getUserCode(), plainPwd, AppConfig.languageId)).getInt("LoginResultType") != 1) {
                return null;
            }

            // 第一步：查询单据概要 + 表体数据
            JSONObject jobOuter = new JSONObject();
            jobOuter.put("FormId", PackingListTasks.getFormId());
            // The order of these keys fixes the column order of every returned row. The parsing
            // loop reads the columns by a running index, so any key added, removed or moved must
            // be matched there. FSN is the last column.
            StringBuilder fieldKeys = new StringBuilder();
            fieldKeys.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName ");
            fieldKeys.append(",FEntity_FEntryID");
            fieldKeys.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            fieldKeys.append(",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
            fieldKeys.append(",FProduceDate,FExpiryDate");
            fieldKeys.append(",FQTY,FBaseQty,FPackingQty");
            fieldKeys.append(",FUnitId,FUnitId.FNumber,FUnitId.FName");
            fieldKeys.append(",FBaseUnitID,FBaseUnitID.FNumber,FBaseUnitID.FName");
            fieldKeys.append(",FNote").append(",FSN");
            jobOuter.put("FieldKeys", fieldKeys.toString());
            // 单号中的单引号需转义
            String whereClause = " FBillNo = '" + String.valueOf(this.billNo).replace("'", "''") + "'  ";
            jobOuter.put("FilterString", "" + whereClause);
            jobOuter.put("OrderString", " ");
            jobOuter.put("StartRow", startRow);
            jobOuter.put("Limit", limit);
            jobOuter.put("TopRowCount", 2000);

            List<List<Object>> result = client.executeBillQuery(jobOuter.toString());
            new HashMap<>();
            int idx;

            // 解析查询结果
            if (result != null) {
                for (List<Object> row : result) {
                    // The index restarts for each row, and each read consumes the next column in
                    // FieldKeys order: column 0 is FID and column 5 is FEntity_FEntryID.
                    idx = 0;
                    PackingEntry entry = new PackingEntry();
                    entry.setFID(DataConverter.asInt(row.get(idx++)));
                    entry.setFBillNo(DataConverter.asString(row.get(idx++)));
                    entry.setFDate(DataConverter.formatDate(row.get(idx++)));
                    entry.setFStockOrgId_FNumber(DataConverter.asString(row.get(idx++)));
                    entry.setFStockOrgId_FName(DataConverter.asString(row.get(idx++)));
                    entry.setFEntryID(DataConverter.asInt(row.get(idx++)));
                    // The source bill id and number are copied from the bill's own FID and
                    // FBillNo, so each entry points back to the bill it was read from.
                    entry.setFSBillId(entry.getFID());
                    entry.setFSrcBillNo(entry.getFBillNo());
                    entry.setFMaterialId(DataConverter.asInt(row.get(idx++)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(row.get(idx++)));
                    entry.setFMaterialId_FName(DataConverter.asString(row.get(idx++)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(row.get(idx++)));
                    entry.setFIsSNManage(DataConverter.asBoolean(row.get(idx++)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(idx++)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(row.get(idx++)));
                    entry.setFLot(DataConverter.asInt(row.get(idx++)));
                    entry.setFLot_Text(DataConverter.asString(row.get(idx++)));
                    entry.setFMtoNo(DataConverter.asString(row.get(idx++)));
                    entry.setFAuxPropId(DataConverter.asInt(row.get(idx++)));
                    // Only a positive aux property id triggers the extra per-row lookup through
                    // AppUtils.getAuxProp; zero or negative ids get empty number and name.
                    if (entry.getFAuxPropId() > 0L) {
                        AuxPropResult aux = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(aux.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(aux.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }
                    entry.setFPackingQty(1.0);
                    entry.setFProduceDate(DataConverter.formatDate(row.get(idx++)));
                    entry.setFExpiryDate(DataConverter.formatDate(row.get(idx++)));
                    // The FQTY column fills both the must quantity and the quantity, so both start
                    // equal.
                    entry.setFMustQty(DataConverter.asDouble(row.get(idx++)));
                    entry.setFQty(entry.getFMustQty());
                    entry.setFBaseUnitQty(DataConverter.asDouble(row.get(idx++)));
                    entry.setFPackingQty(DataConverter.asDouble(row.get(idx++)));
                    entry.setFUnitId(DataConverter.asInt(row.get(idx++)));
                    entry.setFUnitId_FNumber(DataConverter.asString(row.get(idx++)));
                    entry.setFUnitId_FName(DataConverter.asString(row.get(idx++)));
                    entry.setFBaseUnitId(DataConverter.asInt(row.get(idx++)));
                    entry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(idx++)));
                    entry.setFBaseUnitId_FName(DataConverter.asString(row.get(idx++)));
                    entry.setFNote(DataConverter.asString(row.get(idx++)));
                    // Stock and stock location are not queried, so they are set to 0 and empty
                    // strings here.
                    entry.setFStockId(0L);
                    entry.setFStockId_FNumber("");
                    entry.setFStockId_FName("");
                    entry.setFStockLocId(0L);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");
                    // The last column, FSN, is appended to the entry's FSNS buffer. The box serial
                    // buffer receives the bill number.
                    entry.getFSNS().append(DataConverter.asString(row.get(idx++)));
                    entry.getFBOXSN().append(entry.getFBillNo());
                    entry.getFZBD().append("");
                    list.add(entry);
                }
            }

            // 第二步：逐条查询分录序列号
            if (list.size() > 0) {
                for (PackingEntry entry : list) {
                    ArrayList<BillEntrySN> snList = new ArrayList<>();
                    JSONObject jobInner = new JSONObject();
                    jobInner.put("FormId", PackingListTasks.getFormId());
                    jobInner.put("FieldKeys", "FSerialNo ");
                    // Serials are filtered by the entry id and read from row 0 with a limit of
                    // 2000, so they are not paged with the outer query.
                    String filterSn = " FEntity_FEntryID = '" + entry.getFEntryID() + "'  ";
                    jobInner.put("FilterString", "" + filterSn);
                    jobInner.put("OrderString", " ");
                    jobInner.put("StartRow", 0);
                    jobInner.put("Limit", 2000);
                    jobInner.put("TopRowCount", 2000);
                    result = client.executeBillQuery(jobInner.toString());
                    if (result != null) {
                        for (List<Object> row : result) {
                            idx = 0;
                            BillEntrySN snEntry = new BillEntrySN();
                            snEntry.setFSN(new StringBuffer(DataConverter.asString(row.get(idx++))));
                            snList.add(snEntry);
                        }
                    }

                    // 第三步：查询序列号库存状态
                    if (snList.size() > 0) {
                        JSONObject jobStatus = new JSONObject();
                        jobStatus.put("FormId", "BD_SerialMainFile");
                        jobStatus.put("FieldKeys", "FNumber,FStockStatus ");
                        StringBuilder filterBuilder = new StringBuilder();
                        // The status lookup is scoped to the user's organization and the entry's
                        // material number. The lot number is added only when the lot text is
                        // non-empty.
                        filterBuilder.append(" FOrgId='" + user.getFUseOrgId() + "' ");
                        filterBuilder.append(" and FMATERIALID.FNumber='" + entry.getFMaterialId_FNumber() + "'  ");
                        if (!entry.getFLot_Text().isEmpty()) {
                            filterBuilder.append(" and FLot.FNumber='" + entry.getFLot_Text() + "'  ");
                        }
                        if (snList.size() > 0) {
                            filterBuilder.append(" and FNumber in (");
                            String inClause = "";
                            // The first serial is written without a leading comma and each later
                            // one with a comma, so serials A1 and B2 give ('A1','B2').
                            for (int i = 0; i <= snList.size() - 1; i++) {
                                int idx1 = i;
                                if (idx1 == 0) {
                                    inClause = "'" + snList.get(idx1).getFSN().toString() + "'";
                                } else {
                                    inClause = ",'" + snList.get(idx1).getFSN().toString() + "'";
                                }
                                filterBuilder.append(inClause);
                            }
                            filterBuilder.append(" ) ");
                        }
                        jobStatus.put("FilterString", filterBuilder.toString());
                        jobStatus.put("OrderString", "   ");
                        jobStatus.put("StartRow", 0);
                        jobStatus.put("Limit", 2000);
                        jobStatus.put("TopRowCount", 2000);
                        result = client.executeBillQuery(jobStatus.toString());
                        if (result != null) {
                            for (List<Object> row : result) {
                                idx = 0;
                                String snNumber = DataConverter.asString(row.get(idx++));
                                int stockStatus = DataConverter.asInt(row.get(idx++));
                                // Each returned number and status pair goes to the first serial
                                // whose text matches. A duplicate serial in the list gets no
                                // status, and serials absent from the reply keep the status
                                // BillEntrySN starts with.
                                for (BillEntrySN snEntry : snList) {
                                    if (snEntry.getFSN().toString().equals(snNumber)) {
                                        snEntry.setFStockStatus(stockStatus);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The serial list is attached even when empty, so every entry carries a list.
                    entry.setListSN(snList);
                }
            }
            // The whole page, with its serials, becomes one JSON string for the listener.
            resultJson = AppUtils.toJsonString(list);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        listener.onHttpResponse(callbackId, resultJson, ex);
    }
}
