/*
 * Queries one page of entry rows of a bill by its FID through the shared session client and maps
 * each row by column position into a PrdInstockEntry, resolving auxiliary property and stock
 * location names through AppUtils. Serial-managed entries then get their serial numbers read in
 * pages of 100, and their quantity becomes the serial count. The list is serialised into
 * resultJson in the background, and onPostExecute hands that string, with any exception, to the
 * listener on the UI thread.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * Runs off the UI thread. It loads one page of entries of one production in-stock bill, reads
 * serial numbers for serial-managed materials, and hands the JSON to the listener.
 */
public final class PrdInstockEntryLoadTask extends AsyncTask<Void, Void, Exception> {
    public final int pageIndex;
    /**
     * Compared with FID as a quoted string; String.valueOf turns a null id into the text null
     * instead of throwing here.
     */
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestId;
    /**
     * Shared between doInBackground, which fills it, and onPostExecute, which reads it; AsyncTask
     * runs those two calls in that order.
     */
    public String resultJson = "";

    public PrdInstockEntryLoadTask(int pageIndex, String billId, HttpResponseListener listener, int requestId) {
        this.pageIndex = pageIndex;
        this.billId = billId;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public Exception doInBackground(Void... unused) {
        WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // pageIndex is 1-based. With pageSize 20, page 2 starts at row 20.
            int startRow = (pageIndex - 1) * pageSize;
            List<PrdInstockEntry> beans = new ArrayList<>();
            JSONObject param = new JSONObject();
            // The same form is queried again below for the serial numbers.
            param.put("FormId", ProdInstockSubmitter.prodInstockType);

            StringBuilder fieldKeys = new StringBuilder();
            // Values are read by position in the order of these keys. The creator's account and
            // name, indexes 5 and 6, are stored in the FPurchaserId fields.
            fieldKeys.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName ");
            // Indexes 7 and 8: entry id and source bill number.
            fieldKeys.append(",FEntity_FEntryID,FSrcBillNo");
            fieldKeys.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            // Indexes 9 to 19, from the material id through the aux property id.
            fieldKeys.append(",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId" +
                    ".FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
            // Indexes 20 and 21, both formatted as dates.
            fieldKeys.append(",FProduceDate,FExpiryDate");
            // Indexes 22 and 23. FQty starts as the bill's real quantity and is replaced below for
            // serial-managed entries.
            fieldKeys.append(",FMustQty,FRealQty");
            // Indexes 24 to 26, then FMemo at 27, which is read into FNote.
            fieldKeys.append(",FUnitId,FUnitId.FNumber,FUnitId.FName");
            fieldKeys.append(",FMemo");
            // Indexes 28 to 31. Only the location id is read; its number and name come from a
            // lookup below.
            fieldKeys.append(",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId ");
            // Indexes 32 and 33, giving 34 columns in all, so adding or moving a key here means
            // shifting every get() below.
            fieldKeys.append(",FMaterialId.FExpUnit,FMaterialId.FExpPeriod"); // 保质期单位及保质期

            param.put("FieldKeys", fieldKeys.toString());

            // Quotes are doubled so billId stays one SQL string literal.
            String filter = "  FID = '" + String.valueOf(billId).replace("'", "''") + "' ";

            // The filter names only the bill, so paging walks over all of its entries.
            param.put("FilterString", filter);

            param.put("OrderString", " ");
            param.put("StartRow", startRow);
            param.put("Limit", pageSize);
            param.put("TopRowCount", 2000);
            List<List<Object>> list = SessionManager.getClient().executeBillQuery(param.toString());
            HashMap<Long, Double> inventoryMap = new HashMap<>();
            if (list != null) {
                // Each row yields exactly one bean, appended in result order.
                for (int m = 0; m <= list.size() - 1; m++) {
                    List<Object> row = list.get(m);
                    PrdInstockEntry vo = new PrdInstockEntry();
                    vo.setFID(DataConverter.asLong(row.get(0)));
                    vo.setFBillNo(DataConverter.asString(row.get(1)));
                    vo.setFDate(DataConverter.formatDate(row.get(2)));
                    vo.setFStockOrgId_FNumber(DataConverter.asString(row.get(3)));
                    vo.setFStockOrgId_FName(DataConverter.asString(row.get(4)));
                    vo.setFPurchaserId_FNumber(DataConverter.asString(row.get(5)));
                    vo.setFPurchaserId_FName(DataConverter.asString(row.get(6)));
                    //主表赋值结束
                    //赋值行
                    vo.setFEntryID(DataConverter.asLong(row.get(7)));
                    // The entry's source bill id is its own bill FID.
                    vo.setFSBillId(vo.getFID());
                    vo.setFSrcBillNo(DataConverter.asString(row.get(8)));
                    vo.setFMaterialId(DataConverter.asLong(row.get(9)));
                    vo.setFMaterialId_FNumber(DataConverter.asString(row.get(10)));
                    vo.setFMaterialId_FName(DataConverter.asString(row.get(11)));
                    vo.setFMaterialId_FSpecification(DataConverter.asString(row.get(12)));
                    //物料属性
                    vo.setFIsSNManage(DataConverter.asBoolean(row.get(13)));
                    vo.setFIsKFPeriod(DataConverter.asBoolean(row.get(14)));
                    vo.setFIsBatchManage(DataConverter.asBoolean(row.get(15)));
                    vo.setFLot(DataConverter.asLong(row.get(16)));
                    vo.setFLot_Text(DataConverter.asString(row.get(17)));
                    vo.setFMtoNo(DataConverter.asString(row.get(18)));
                    vo.setFAuxPropId(DataConverter.asLong(row.get(19)));
                    // Whether the material carries aux properties is asked per material, apart
                    // from whether this row has an aux property id.
                    vo.setFIsAuxProp(AppUtils.isAuxPropMaterial(vo.getFMaterialId()));
                    // A zero aux id skips the lookup and leaves the number and name empty.
                    if (vo.getFAuxPropId() > 0) {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(vo.getFAuxPropId());
                        vo.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        vo.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                    } else {
                        vo.setFAuxPropId_FNumber("");
                        vo.setFAuxPropId_FName("");
                    }

                    // Fixed at 1.0 for every entry.
                    vo.setFPackingQty(1.0);
                    vo.setFProduceDate(DataConverter.formatDate(row.get(20)));
                    vo.setFExpiryDate(DataConverter.formatDate(row.get(21)));

                    vo.setFMustQty(DataConverter.asDouble(row.get(22)));
                    // FAllMustQty starts equal to the must quantity.
                    vo.setFAllMustQty(vo.getFMustQty());
                    vo.setFQty(DataConverter.asDouble(row.get(23)));

                    vo.setFUnitId(DataConverter.asLong(row.get(24)));
                    vo.setFUnitId_FNumber(DataConverter.asString(row.get(25)));
                    vo.setFUnitId_FName(DataConverter.asString(row.get(26)));

                    vo.setFNote(DataConverter.asString(row.get(27)));

                    vo.setFStockId(DataConverter.asLong(row.get(28)));
                    vo.setFStockId_FNumber(DataConverter.asString(row.get(29)));
                    vo.setFStockId_FName(DataConverter.asString(row.get(30)));
                    vo.setFStockLocId(DataConverter.asLong(row.get(31)));
                    // Cleared first so a row without a location ends with empty strings.
                    vo.setFStockLocId_FNumber("");
                    vo.setFStockLocId_FName("");
                    // A location name is looked up, and the open-location flag set, only when a
                    // location id is present.
                    if (vo.getFStockLocId() > 0) {
                        // Both the stock id and the location id are passed, so the lookup is for
                        // this location within this stock.
                        StockLocResult result = AppUtils.getStockLoc(vo.getFStockId(), vo.getFStockLocId());
                        vo.setFStockLocId_FNumber(result.getFStockLocId_FNumber());
                        vo.setFStockLocId_FName(result.getFStockLocId_FName());
                        vo.setFIsOpenLocation(true);
                    } else {
                        vo.setFIsOpenLocation(false);
                    }

                    //获取保质期相关数据
                    vo.setFExpUnit(DataConverter.asString(row.get(32)));
                    // Read as an int, while the unit is kept as text.
                    vo.setFExpPeriod(DataConverter.asInt(row.get(33)));

                    beans.add(vo);
                }
            }
            //创建SN
            for (PrdInstockEntry entry : beans) {
                // Entries that are not serial-managed send no query and keep FRealQty as their
                // quantity.
                if (entry.getFIsSNManage()) {
                    JSONObject snQuery = new JSONObject();
                    snQuery.put("FormId", ProdInstockSubmitter.prodInstockType);
                    StringBuilder snFieldKeys = new StringBuilder();
                    snFieldKeys.append("FSerialNo ");
                    snQuery.put("FieldKeys", snFieldKeys.toString());
                    // The entry id alone selects this entry's serial rows.
                    String snFilter = " FEntity_FEntryID  ='" + entry.getFEntryID() + "' ";
                    snQuery.put("FilterString", snFilter);
                    snQuery.put("OrderString", " ");
                    // Serials are read in pages of 100 rows until a short page is returned.
                    snQuery.put("Limit", 100);
                    snQuery.put("TopRowCount", 2000);

                    ArrayList<BillEntrySN> billEntrySNs = new ArrayList<BillEntrySN>();
                    // Stays null only if the first page is null, which tells a failed read apart
                    // from an empty one.
                    List<List<Object>> lastPage = null;
                    int snStartRow = 0;
                    // With 230 serials the loop reads from rows 0, 100 and 200, getting 100, 100
                    // and 30 rows, and stops on the short page. With exactly 200 a third query
                    // returns 0 rows and ends it.
                    while (true) {
                        snQuery.put("StartRow", snStartRow);
                        List<List<Object>> page = SessionManager.getClient().executeBillQuery(snQuery.toString());
                        // A null page on a later round ends the loop but keeps the serials already
                        // read, because lastPage is already set.
                        if (page == null) {
                            break;
                        }
                        lastPage = page;
                        for (List<Object> snRow : page) {
                            String serialNo = DataConverter.asString(snRow.get(0));
                            BillEntrySN billEntrySN = new BillEntrySN();
                            billEntrySN.setFSN(new StringBuffer(serialNo));
                            billEntrySNs.add(billEntrySN);
                        }
                        if (page.size() < 100) {
                            break;
                        }
                        // StartRow advances by the page size, so no row is read twice.
                        snStartRow += 100;
                    }
                    // On a null result the entry keeps the real quantity from the bill and gets no
                    // serial list.
                    if (lastPage == null) {
                        continue;
                    }
                    // An empty result gives an empty list and a quantity of 0. Three serials give
                    // 3.0, which overrides FRealQty.
                    entry.setListSN(billEntrySNs);
                    // quantity equals the number of serial numbers
                    entry.setFQty(billEntrySNs.size() + 0.0);
                }
            }
            // Runs only after every serial query, so an exception in any of them discards the
            // whole page.
            resultJson = AppUtils.toJsonString(beans);
            return null;
        } catch (Exception ex) {
            // Failures are returned, not thrown, so resultJson stays "" and the listener still
            // gets a callback.
            return ex;
        }
    }

    /**
     * AsyncTask calls this on the UI thread after doInBackground returns.
     */
    @Override
    public void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // Called exactly once with this requestId, whether the load succeeded or failed.
        listener.onHttpResponse(requestId, resultJson, error);
    }
}
