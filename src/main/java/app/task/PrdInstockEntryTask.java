/*
 * Loads the entry lines of one in-stock bill on a background thread and returns them as JSON
 * through the listener. doInBackground requests one page of rows filtered by the bill id and maps
 * each row's columns onto a PrdInstockEntry. For rows that carry an auxiliary-property or
 * stock-location id, it makes an extra lookup to fill in the number and name. onPostExecute hands
 * the request code, the JSON and any caught exception to the callback.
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
import com.hj.wms.model.PrdInstockEntry;
import com.hj.wms.model.StockLocResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class PrdInstockEntryTask extends AsyncTask<Void, Void, Exception>
{
    public final int requestCode;
    public final int pageNo;
    public final String billId;

    /**
     * Stays "" if any step throws, so on failure the listener gets an empty string plus the
     * exception.
     */
    public String resultJson = "";
    public final HttpResponseListener callback; //回调


    public PrdInstockEntryTask(int pageNo,String billId,HttpResponseListener callback,int requestCode)
    {
        this.pageNo = pageNo;
        this.billId = billId ;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params)
    {
        WmsApplication.instance.getCurrentUser();
        try
        {
            final int pageRows = AppConfig.pageSize ;
            // pageNo counts from 1, so page 1 gives start 0; FormConfig.startEntryLoad always
            // passes 1.
            int start = (pageNo-1)* pageRows ;

            List<PrdInstockEntry>  entityList = new ArrayList<PrdInstockEntry>();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("FormId", PrdMoInStockTasks.instockBillType );

            StringBuilder fieldKeys = new StringBuilder();
            // This field order fixes the indexes 0 to 32 read in the loop below; the first seven
            // match the header query, so the two tasks map those columns the same way.
            fieldKeys.append("FID,FBillNo,FDate,FStockOrgId.FNumber,FStockOrgId.FName,FCreatorId.FUserAccount,FCreatorId.FName ");
            fieldKeys.append(",FEntity_FEntryID,FSrcBillNo");
            fieldKeys.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            fieldKeys.append(",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod");
            fieldKeys.append(",FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
            fieldKeys.append(",FProduceDate,FExpiryDate");
            fieldKeys.append(",FMustQty,FRealQty");
            fieldKeys.append(",FUnitId,FUnitId.FNumber,FUnitId.FName");
            fieldKeys.append(",FMemo");
            fieldKeys.append(",FStockId,FStockId.FNumber,FStockId.FName,FStockLocId ");
            fieldKeys.append(",FMaterialId.FExpUnit,FMaterialId.FExpPeriod");
            jsonObj.put("FieldKeys", fieldKeys.toString() );

            String filterString ="";
            // String.valueOf turns a null billId into the text "null" instead of throwing, and
            // doubling single quotes keeps the id inside the quoted literal.
            filterString+="  FID = '"+String.valueOf(billId).replace("'", "''")+"' " ;
            jsonObj.put("FilterString", filterString);
            // A blank order string is sent, so no sort order is requested.
            jsonObj.put("OrderString",  " "  );
            jsonObj.put("StartRow", start ); //开始行，索引从0开始
            jsonObj.put("Limit", pageRows);

            jsonObj.put("TopRowCount", 2000);
            List<List<Object>> result = SessionManager.getClient().executeBillQuery(jsonObj.toString()) ;
            new HashMap<String, String>();

            //循环记录
            if(result !=null)
            {
                for(List<Object> listData : result)
                {
                    PrdInstockEntry entry = new PrdInstockEntry();
                    entry.setFID(DataConverter.asLong(listData.get(0)));
                    entry.setFBillNo(DataConverter.asString(listData.get(1)));
                    entry.setFDate(DataConverter.formatDate(listData.get(2)));
                    entry.setFStockOrgId_FNumber(DataConverter.asString(listData.get(3)));
                    entry.setFStockOrgId_FName(DataConverter.asString(listData.get(4)));
                    entry.setFPurchaserId_FNumber(DataConverter.asString(listData.get(5)));
                    entry.setFPurchaserId_FName(DataConverter.asString(listData.get(6)));

                    entry.setFEntryID(DataConverter.asLong(listData.get(7)));
                    // FSBillId is copied from the bill's own FID, so every entry carries the id of
                    // the bill it was read from.
                    entry.setFSBillId(entry.getFID());
                    entry.setFSrcBillNo(DataConverter.asString(listData.get(8)));

                    entry.setFMaterialId(DataConverter.asLong(listData.get(9)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(listData.get(10)));
                    entry.setFMaterialId_FName(DataConverter.asString(listData.get(11)));
                    entry.setFMaterialId_FSpecification(DataConverter.asString(listData.get(12)));

                    entry.setFIsKFPeriod(DataConverter.asBoolean(listData.get(13)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(listData.get(14)));

                    entry.setFLot(DataConverter.asLong(listData.get(15)));
                    entry.setFLot_Text(DataConverter.asString(listData.get(16)));
                    entry.setFMtoNo(DataConverter.asString(listData.get(17)));

                    entry.setFAuxPropId(DataConverter.asLong(listData.get(18)));
                    // A lookup is made only for a positive id; 0 or a negative id sets both number
                    // and name to empty strings, so these fields are never left unset.
                    if(entry.getFAuxPropId()>0)
                    {
                        AuxPropResult auxProp = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    }
                    else
                    {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }
                    // The packing quantity is fixed at 1.0 for every entry, whatever the bill
                    // holds.
                    entry.setFPackingQty(1.0);


                    entry.setFProduceDate(DataConverter.formatDate(listData.get(19)));
                    entry.setFExpiryDate(DataConverter.formatDate(listData.get(20)));

                    entry.setFMustQty(DataConverter.asDouble(listData.get(21)));
                    // FRealQty (column 22) is stored as FQty, while FMustQty (column 21) keeps its
                    // own name.
                    entry.setFQty(DataConverter.asDouble(listData.get(22)));

                    entry.setFUnitId(DataConverter.asLong(listData.get(23)));
                    entry.setFUnitId_FNumber(DataConverter.asString(listData.get(24)));
                    entry.setFUnitId_FName(DataConverter.asString(listData.get(25)));

                    // The FMemo column is stored as FNote.
                    entry.setFNote(DataConverter.asString(listData.get(26)));

                    entry.setFStockId(DataConverter.asLong(listData.get(27)));
                    entry.setFStockId_FNumber(DataConverter.asString(listData.get(28)));
                    entry.setFStockId_FName(DataConverter.asString(listData.get(29)));

                    entry.setFStockLocId(DataConverter.asLong(listData.get(30)));
                    // Number and name start empty and are replaced only when a location id is
                    // present.
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");
                    Boolean openLoc = false;
                    // For example, a location id of 0 leaves FIsOpenLocation false with empty
                    // number and name; any positive id triggers the lookup and sets it true.
                    if(entry.getFStockLocId()>0)
                    {
                        StockLocResult stockLocResult = AppUtils.getStockLoc( entry.getFStockId() , entry.getFStockLocId() );
                        entry.setFStockLocId_FNumber(stockLocResult.getFStockLocId_FNumber());
                        entry.setFStockLocId_FName(stockLocResult.getFStockLocId_FName());
                        openLoc = true;
                    }
                    entry.setFIsOpenLocation(openLoc);
                    // Columns 31 and 32 are the last two field keys: the expiry unit as text and
                    // the expiry period as an int.
                    entry.setFExpUnit(DataConverter.asString(listData.get(31)));
                    entry.setFExpPeriod(DataConverter.asInt(listData.get(32)));

                    // Unlike the header query, every returned row is added; nothing is removed by
                    // bill number or entry id.
                    entityList.add(entry);
                }

            }
            resultJson = AppUtils.toJsonString(entityList);
            return null; //返回null则表示没有错误

        }
        catch(Exception e)
        {
            return e; //有错误
        }
    }

    @Override
    public void onPostExecute(Exception e)
    {
        // Runs on the UI thread once doInBackground returns; a null argument means the query and
        // the mapping succeeded.
        super.onPostExecute(e);

        //回调
        callback.onHttpResponse(requestCode,resultJson,e);
    }


}
