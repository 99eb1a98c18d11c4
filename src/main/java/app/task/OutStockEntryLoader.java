/*
 * Loads every entry row of one sales-out bill, whose FID is passed in as keyword, and hands the
 * rows to a listener as JSON of SaleOrderEntry objects. doInBackground runs on a worker thread:
 * one bill query whose 41 field keys map by position onto item.get(0) through item.get(40),
 * auxiliary-property and stock-location lookups through AppUtils for each row, then one extra
 * query per serial-number-managed entry. The serialized list is kept in resultJson. onPostExecute
 * then passes it, the request id and any caught exception to the listener on the UI thread.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.SaleOrderEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * Each instance serves one request: the constructor fixes the page, the bill id and the callback,
 * and an AsyncTask can be executed only once.
 */
public final class OutStockEntryLoader extends AsyncTask<Void, String, Exception>
{

    public final int pageNo;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestId;

    /**
     * Stays "" unless doInBackground builds the whole list, so a failed load reaches the listener
     * as "" together with the exception.
     */
    public String resultJson = "";

    public OutStockEntryLoader(int pageNo,String keyword, HttpResponseListener listener, int requestId) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.requestId = requestId;

    }

    @Override
    public Exception doInBackground(Void... params) {
        WmsApplication.instance.getCurrentUser();
        try {
            int limit = AppConfig.pageSize;
            // Converts the 1-based page number into a row offset; with a page size of 20, page 1
            // starts at row 0 and page 3 at row 40.
            int startRow = (pageNo -1) * limit;

            List<SaleOrderEntry> mainList = new ArrayList<>();

            JSONObject postData = new JSONObject();
            postData.put("FormId", SalesOutOps.salesOutFormId);
            // The position of each key here is the index read back with item.get below, so adding
            // or reordering a key shifts every later index.
            String fileds =  "FID,FBillNo,FDate,FCustomerID.FNumber,FCustomerID.FName,FSaleOrgId.FNumber,FSaleOrgId.FName,FSaleDeptID.FNumber,FSaleDeptID.FName,FSalesManID.FNumber,FSalesManID.FName " +
                    ",FEntity_FENTRYID" +
                    ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName" +
                    ",FMaterialId.FSpecification,FMaterialId.FErpClsID,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId " +
                    ",FProduceDate,FExpiryDate" +
                    ",FPrice,FTaxPrice" +
                    ",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName" +
                    ",FMustQty,FRealQty" +
                    ",FUnitID,FUnitID.FNumber,FUnitID.FName" +
                    ",FEntrynote" +

                    ",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId";

            postData.put("FieldKeys", fileds);
            StringBuffer filterString = new StringBuffer();
            // quotes are doubled so the keyword stays inside the string literal
            filterString.append(" FID = '"+keyword.replace("'", "''")+"' ");
            // Only bill FID is matched, so keyword must be a bill's internal id; a null keyword
            // throws on replace inside the try and is returned as the error.
            postData.put("FilterString",  filterString.toString());
            postData.put("OrderString", " ");
            postData.put("StartRow", startRow);
            postData.put("Limit", limit);
            // TopRowCount caps the server result at 2000 rows regardless of Limit.
            postData.put("TopRowCount", 2000);

            // Each row is a list of column values in FieldKeys order; a null result skips mapping
            // and an empty list is serialized.
            List<List<Object>> lists = SessionManager.getClient().executeBillQuery(postData.toString());

            new HashMap<>();

            if (lists != null) {
                for (List<Object> item : lists) {

                    SaleOrderEntry saleBillTemp = new SaleOrderEntry();
                    saleBillTemp.setFID(DataConverter.asInt(item.get(0)));

                    saleBillTemp.setFBillNo(DataConverter.asString(item.get(1)));
                    saleBillTemp.setFDate(DataConverter.formatDate(item.get(2)));

                    saleBillTemp.setFCustId_FNumber(DataConverter.asString(item.get(3)));
                    saleBillTemp.setFCustId_FName(DataConverter.asString(item.get(4)));

                    saleBillTemp.setFSaleOrgId_FNumber(DataConverter.asString(item.get(5)));
                    saleBillTemp.setFSaleOrgId_FName(DataConverter.asString(item.get(6)));

                    saleBillTemp.setFSaleDeptID_FNumber(DataConverter.asString(item.get(7)));
                    saleBillTemp.setFSaleDeptID_FName(DataConverter.asString(item.get(8)));

                    saleBillTemp.setFSalerId_FNumber(DataConverter.asString(item.get(9)));
                    saleBillTemp.setFSalerId_FName(DataConverter.asString(item.get(10)));


                    // No stock-organization field is queried, so the stock organization is filled
                    // from the sale organization.
                    saleBillTemp.setFStockOrgId_FNumber(saleBillTemp.getFSaleOrgId_FNumber());
                    saleBillTemp.setFStockOrgId_FName(saleBillTemp.getFSaleOrgId_FName());


                    // A new random GUID is made per row, so loading the same entry twice gives it
                    // two different FGuidID values.
                    saleBillTemp.setFGuidID(UUID.randomUUID().toString());
                    saleBillTemp.setFEntryID(DataConverter.asInt(item.get(11)));
                    // Entry id, bill id and bill number are copied into the source-link fields so
                    // each row points back to the bill it came from.
                    saleBillTemp.setFSOENTRYID((int) saleBillTemp.getFEntryID());

                    saleBillTemp.setFSBillId(saleBillTemp.getFID());
                    saleBillTemp.setFSrcBillNo(saleBillTemp.getFBillNo());

                    saleBillTemp.setFMaterialId(DataConverter.asInt(item.get(12)));
                    saleBillTemp.setFMaterialId_FNumber(DataConverter.asString(item.get(13)));
                    saleBillTemp.setFMaterialId_FName(DataConverter.asString(item.get(14)));


                    saleBillTemp.setFMaterialId_FSpecification(DataConverter.asString(item.get(15)));
                    saleBillTemp.setFMaterialId_FErpClsID(DataConverter.asString(item.get(16)));

                    saleBillTemp.setFIsSNManage(DataConverter.asBoolean(item.get(17)));
                    saleBillTemp.setFIsKFPeriod(DataConverter.asBoolean(item.get(18)));
                    saleBillTemp.setFIsBatchManage(DataConverter.asBoolean(item.get(19)));
                    saleBillTemp.setFLot(DataConverter.asInt(item.get(20)));
                    saleBillTemp.setFLot_Text(DataConverter.asString(item.get(21)));
                    saleBillTemp.setFMtoNo(DataConverter.asString(item.get(22)));

                    saleBillTemp.setFAuxPropId(DataConverter.asInt(item.get(23)));

                    // Whether the material uses auxiliary properties is looked up per material,
                    // apart from whether this row carries an auxiliary value.
                    saleBillTemp.setFIsAuxProp( AppUtils.isAuxPropMaterial(saleBillTemp.getFMaterialId()));

                    // Only a positive auxiliary-property id is resolved to number and name; 0
                    // leaves both blank. Packing quantity is 1 in both branches.
                    if(saleBillTemp.getFAuxPropId() > 0)
                    {
                        AuxPropResult auxPropResult = AppUtils.getAuxProp(saleBillTemp.getFAuxPropId());
                        saleBillTemp.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
                        saleBillTemp.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
                        saleBillTemp.setFPackingQty(1D);
                    }
                    else
                    {
                        saleBillTemp.setFAuxPropId_FNumber("");
                        saleBillTemp.setFAuxPropId_FName("");
                        saleBillTemp.setFPackingQty(1D);
                    }


                    saleBillTemp.setFProduceDate(DataConverter.formatDate(item.get(24)));
                    saleBillTemp.setFExpiryDate(DataConverter.formatDate(item.get(25)));

                    saleBillTemp.setFPrice(DataConverter.asDouble(item.get(26)));
                    saleBillTemp.setFTaxPrice(DataConverter.asDouble(item.get(27)));

                    saleBillTemp.setFBaseUnitId(DataConverter.asInt(item.get(28)));
                    saleBillTemp.setFBaseUnitId_FNumber(DataConverter.asString(item.get(29)));
                    saleBillTemp.setFBaseUnitId_FName(DataConverter.asString(item.get(30)));

                    saleBillTemp.setFMustQty(DataConverter.asDouble(item.get(31)));
                    // The total required quantity starts equal to this row's required quantity.
                    saleBillTemp.setFAllMustQty(saleBillTemp.getFMustQty());

                    // FRealQty becomes FQty; for serial-number-managed entries it is replaced by
                    // the serial count further down.
                    saleBillTemp.setFQty(DataConverter.asDouble(item.get(32)));

                    saleBillTemp.setFUnitId(DataConverter.asInt(item.get(33)));
                    saleBillTemp.setFUnitId_FNumber(DataConverter.asString(item.get(34)));
                    saleBillTemp.setFUnitId_FName(DataConverter.asString(item.get(35)));


                    saleBillTemp.setFNote(DataConverter.asString(item.get(36)));

                    saleBillTemp.setFStockId(DataConverter.asInt(item.get(37)));
                    saleBillTemp.setFStockId_FNumber(DataConverter.asString(item.get(38)));
                    saleBillTemp.setFStockId_FName(DataConverter.asString(item.get(39)));


                    // Location number and name default to blank. Only a positive location id is
                    // resolved with its stock id and marks the entry as location-managed.
                    saleBillTemp.setFStockLocId(DataConverter.asInt(item.get(40)));
                    saleBillTemp.setFStockLocId_FNumber("");
                    saleBillTemp.setFStockLocId_FName("");

                    if(saleBillTemp.getFStockLocId() > 0)
                    {
                        StockLocResult stockLoc = AppUtils.getStockLoc(saleBillTemp.getFStockId(),saleBillTemp.getFStockLocId());
                        saleBillTemp.setFStockLocId_FNumber(stockLoc.getFStockLocId_FNumber());
                        saleBillTemp.setFStockLocId_FName(stockLoc.getFStockLocId_FName());
                        saleBillTemp.setFIsOpenLocation(true);
                    }else{
                        saleBillTemp.setFIsOpenLocation(false);
                    }

                    mainList.add(saleBillTemp);

                }
            }

            // serial-number managed entries: load their serial numbers and count them as the quantity
            for(SaleOrderEntry entry : mainList)
            {
                if(entry.getFIsSNManage())
                {
                    JSONObject postData1 = new JSONObject();
                    postData1.put("FormId", SalesOutOps.salesOutFormId);
                    String fileds1 =  "FSerialNo ";
                    postData1.put("FieldKeys", fileds1);
                    StringBuffer filterString1 = new StringBuffer();
                    // Serials are selected by entry id, so N serial-managed entries cost N extra
                    // queries, each capped at 2000 rows.
                    filterString1.append("  FEntity_FENTRYID = '"+entry.getFEntryID()+"' ");

                    postData1.put("FilterString",  filterString1.toString());
                    postData1.put("OrderString", " ");
                    postData1.put("StartRow", 0);
                    postData1.put("Limit", 2000);
                    postData1.put("TopRowCount", 2000);

                    List<List<Object>> lists1 = SessionManager.getClient().executeBillQuery(postData1.toString());

                    ArrayList<BillEntrySN> listSN = new ArrayList<>();
                    if (lists1 != null) {
                        for (List<Object> item : lists1) {
                            String Qty = DataConverter.asString(item.get(0));
                            // Blank serial values are skipped and not counted; rows "A1", "", "A2"
                            // give two serials.
                            if(!Qty.equals(""))
                            {
                                BillEntrySN SN = new BillEntrySN();
                                SN.setFSN(new StringBuffer(Qty));
                                listSN.add(SN);
                            }
                        }
                    }

                    entry.setListSN(listSN);
                    // The serial count becomes the quantity as a double, e.g. five serials give
                    // FQty 5.0 whatever FRealQty held.
                    double dbTotal = listSN.size() + 0.00;
                    entry.setFQty(dbTotal);

                }

            }

            resultJson = AppUtils.toJsonString(mainList);
            return null;

        } catch (Exception ex) {
            // Any failure abandons the whole page; resultJson keeps "" and the exception goes to
            // onPostExecute.
            return ex;
        }
    }

    @Override
    public void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        // Runs on the UI thread; a null ex means resultJson holds the full list.
        listener.onHttpResponse(requestId, resultJson, ex);
    }


}
