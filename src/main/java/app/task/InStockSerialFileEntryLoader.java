/*
 * Looks up one serial-number record whose FNumber equals billNo and turns it into a packing entry,
 * serialized as JSON for the caller. doInBackground first queries the form named by
 * SerialFileTasks.getSerialMainFileTable() and builds a PackingEntry from the first row returned.
 * That entry gets fixed quantities of 1, plus auxiliary-property, stock-location and unit details
 * from AppUtils. When checkBatchLot is set, up to three more queries fill production and expiry
 * dates for the entry's lot. onPostExecute then hands resultJson and any caught exception to the
 * callback under requestCode.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按序列号加载装箱明细行
 */
public final class InStockSerialFileEntryLoader extends AsyncTask<Void, Void, Exception> {

    public final int pageNo;
    /**
     * Matched against FNumber on the serial form; its value also becomes the entry's final FSN and
     * the only serial in its SN list.
     */
    public final String billNo;
    /**
     * Enables the material, inventory and batch queries below, which only run for batch-managed,
     * shelf-life-managed entries with a lot text.
     */
    public final boolean checkBatchLot;
    public final HttpResponseListener callback;
    public final int requestCode;

    /**
     * Assigned only after every query succeeds, so it stays "" when doInBackground returns an
     * exception; onPostExecute passes it to the callback either way.
     */
    public String resultJson = "";

    public InStockSerialFileEntryLoader(int pageNo, String billNo, boolean checkBatchLot, HttpResponseListener callback, int requestCode) {
        this.pageNo = pageNo;
        this.billNo = billNo;
        this.checkBatchLot = checkBatchLot;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // The user's FUseOrgId limits the serial lookup to the current organization.
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            int limit = 1000;
            int startRow = (pageNo - 1) * limit;

            List<PackingEntry> recds = new ArrayList<PackingEntry>();
            JSONObject jo = new JSONObject();
            jo.put("FormId", SerialFileTasks.getSerialMainFileTable());
            StringBuilder strFields = new StringBuilder();

            // The order of these keys fixes the column positions read with index below: 0
            // FSERIALID, 1 FNumber, 2–7 material fields, 8–9 lot, 10 aux property, 11 produce
            // date, 12–14 stock, 15 stock location; inserting a key shifts every later read.
            strFields.append("FSERIALID,FNumber ");
            strFields.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
            strFields.append(",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FAuxPropId ");
            strFields.append(",FProduceDate,FStockId,FStockId.FNumber,FStockId.FName,FStockLocId");

            jo.put("FieldKeys", strFields.toString());

            //转义单引号，防止注入
            String safeBillNo = String.valueOf(this.billNo).replace("'", "''");
            StringBuilder strFilter = new StringBuilder();
            // Keeps rows of the user's organization with FStockStatus '1' whose FNumber equals the
            // bill number with quotes doubled, e.g. O'B is sent as O''B.
            strFilter.append(" FOrgId='" + user.getFUseOrgId() + "' and FStockStatus='1'  ");
            strFilter.append(" and FNumber = '" + safeBillNo + "'  ");

            jo.put("FilterString", strFilter.toString());
            // Combined with the break at the end of the loop, when several rows match, only the
            // one with the highest FSERIALID becomes an entry.
            jo.put("OrderString", " FSERIALID desc ");
            jo.put("StartRow", 0);
            jo.put("Limit", 2000);
            jo.put("TopRowCount", 2000);

            List<List<Object>> itemAy = SessionManager.getClient().executeBillQuery(jo.toString());
            Map<String, String> map = new HashMap<String, String>();

            PackingEntry rec;
            if (itemAy != null) {
                //只取第一条
                for (List<Object> recAy : itemAy) {
                    rec = new PackingEntry();

                    int index = 0;

                    // FSERIALID is stored as FID and FNumber as FBillNo, and both are copied into
                    // FSBillId and FSrcBillNo as the source references.
                    int FID = DataConverter.asInt(recAy.get(index++));
                    rec.setFID(FID);

                    String FBillNo = DataConverter.asString(recAy.get(index++));
                    rec.setFBillNo(FBillNo);

                    rec.setFDate("");
                    rec.setFStockOrgId_FNumber("");
                    rec.setFStockOrgId_FName("");

                    rec.setFEntryID(0);
                    rec.setFSBillId(rec.getFID());
                    rec.setFSrcBillNo(rec.getFBillNo());
                    rec.setFMaterialId(DataConverter.asInt(recAy.get(index++)));
                    rec.setFMaterialId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFMaterialId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFMaterialId_FSpecification(DataConverter.asString(recAy.get(index++)));
                    rec.setFIsKFPeriod(DataConverter.asBoolean(recAy.get(index++)));
                    rec.setFIsBatchManage(DataConverter.asBoolean(recAy.get(index++)));
                    rec.setFLot(DataConverter.asInt(recAy.get(index++)));
                    rec.setFLot_Text(DataConverter.asString(recAy.get(index++)));

                    //属性
                    int FAuxPropId = DataConverter.asInt(recAy.get(index++));
                    // Only a positive id triggers the AppUtils aux-property lookup; zero or
                    // negative ids keep the id with an empty number and name.
                    if(FAuxPropId > 0) {
                        AuxPropResult _AuxPropResult = AppUtils.getAuxProp(FAuxPropId);
                        rec.setFAuxPropId(FAuxPropId);
                        rec.setFAuxPropId_FNumber(_AuxPropResult.getFAuxPropId_FNumber());
                        rec.setFAuxPropId_FName(_AuxPropResult.getFAuxPropId_FName());
                    } else {
                        rec.setFAuxPropId(FAuxPropId);
                        rec.setFAuxPropId_FNumber("");
                        rec.setFAuxPropId_FName("");
                    }

                    // Every quantity field is set to 1 regardless of the query result.
                    rec.setFPackingQty(1d);
                    rec.setFProduceDate(DataConverter.formatDate(recAy.get(index++)));
                    rec.setFExpiryDate("");
                    rec.setFMustQty(1d);
                    rec.setFQty(1d);
                    rec.setFBaseUnitQty(1d);
                    rec.setFPackingQty(1d);
                    rec.setFUnitId(0);
                    rec.setFUnitId_FNumber("");
                    rec.setFUnitId_FName("");
                    rec.setFBaseUnitId(0);
                    rec.setFBaseUnitId_FNumber("");
                    rec.setFBaseUnitId_FName("");
                    rec.setFNote("");
                    // These stock defaults are overwritten by columns 12–15 just below; the
                    // location number and name stay "" when FStockLocId is 0 because the lookup is
                    // skipped.
                    rec.setFStockId(0);
                    rec.setFStockId_FNumber("");
                    rec.setFStockId_FName("");
                    rec.setFStockLocId(0);
                    rec.setFStockLocId_FNumber("");
                    rec.setFStockLocId_FName("");

                    int FStockId = DataConverter.asInt(recAy.get(index++));
                    rec.setFStockId(FStockId);
                    rec.setFStockId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockId_FName(DataConverter.asString(recAy.get(index++)));

                    //货位
                    int FStockLocId = DataConverter.asInt(recAy.get(index++));
                    rec.setFStockLocId(FStockLocId);
                    if(rec.getFStockLocId() != 0) {
                        // The location lookup takes both the stock id and the location id, so it
                        // must run after the stock id is set above.
                        StockLocResult _StockLocResult = AppUtils.getStockLoc(rec.getFStockId(), rec.getFStockLocId());
                        rec.setFStockLocId_FNumber(_StockLocResult.getFStockLocId_FNumber());
                        rec.setFStockLocId_FName(_StockLocResult.getFStockLocId_FName());
                    }

                    // FSNS receives the bill number, while FBOXSN and FZBD only get empty appends.
                    rec.setFSN(rec.getFBillNo());
                    rec.getFSNS().append(rec.getFBillNo());
                    rec.getFBOXSN().append("");
                    rec.getFZBD().append("");

                    // Runs after the material, stock and location fields are filled; FSN is set
                    // again from billNo afterwards, so its final value is the requested number.
                    AppUtils.fillUnitInfo(rec);

                    rec.setFSN(this.billNo);

                    // The SN list always holds exactly one BillEntrySN, whose FSN is a new
                    // StringBuffer built from billNo.
                    ArrayList<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
                    BillEntrySN snRec = new BillEntrySN();
                    snRec.setFSN(new StringBuffer(this.billNo));
                    listSN.add(snRec);

                    rec.setListSN(listSN);

                    recds.add(rec);
                    break;
                }
            }

            // recds holds at most one entry here because the row loop breaks after the first
            // record.
            if(this.checkBatchLot) {
                for (PackingEntry recd : recds) {
                    // All three conditions must hold; an empty lot text skips every date query for
                    // that entry.
                    if (recd.getFIsBatchManage() && recd.getFIsKFPeriod() && !recd.getFLot_Text().equals("")) {
                        //物料FMasterId
                        int FMaterialID = 0;
                        // First query: read FMASTERID from BD_MATERIAL for the entry's material
                        // id. FMaterialID stays 0 if no row comes back, and that 0 is then used in
                        // the batch fallback filter.
                        JSONObject jo2 = new JSONObject();
                        jo2.put("FormId", "BD_MATERIAL");
                        StringBuilder strFields2 = new StringBuilder();
                        strFields2.append("FMASTERID");
                        jo2.put("FieldKeys", strFields2.toString());

                        StringBuilder strFilter2 = new StringBuilder();
                        strFilter2.append(" FMATERIALID = '" + recd.getFMaterialId() + "' ");
                        jo2.put("FilterString", strFilter2.toString());
                        jo2.put("OrderString", " ");
                        // These queries reuse the paging limit of 1000 and always start at row 0.
                        jo2.put("StartRow", 0);
                        jo2.put("Limit", limit);
                        jo2.put("TopRowCount", 2000);

                        List<List<Object>> itemAy2 = SessionManager.getClient().executeBillQuery(jo2.toString());
                        if (itemAy2 != null) {
                            for (List<Object> recAy2 : itemAy2) {
                                FMaterialID = DataConverter.asInt(recAy2.get(0));
                                break;
                            }
                        }
                        // Second query: stock inventory rows matching the material number and lot
                        // number. Each returned row overwrites both dates, so the last row wins;
                        // with no rows, the dates keep their earlier values.
                        JSONObject jo3 = new JSONObject();
                        jo3.put("FormId", "STK_Inventory");
                        StringBuilder strFields3 = new StringBuilder();
                        strFields3.append("FProduceDate,FExpiryDate");
                        jo3.put("FieldKeys", strFields3.toString());

                        StringBuilder strFilter3 = new StringBuilder();
                        //转义单引号，防止注入
                        String safeLotText = recd.getFLot_Text().replace("'", "''");
                        strFilter3.append(" FMaterialId.FNumber='" + String.valueOf(recd.getFMaterialId_FNumber()).replace("'", "''") + "'  ");
                        strFilter3.append(" and  FLot.FNumber = '" + safeLotText + "' ");

                        jo3.put("FilterString", strFilter3.toString());
                        jo3.put("OrderString", "");
                        jo3.put("StartRow", 0);
                        jo3.put("Limit", limit);
                        jo3.put("TopRowCount", 2000);
                        List<List<Object>> itemAy3 = SessionManager.getClient().executeBillQuery(jo3.toString());
                        if (itemAy3 != null) {
                            map = new HashMap<String, String>();
                            for (List<Object> recAy3 : itemAy3) {
                                int index = 0;
                                recd.setFProduceDate(DataConverter.formatDate(recAy3.get(index++)));
                                recd.setFExpiryDate(DataConverter.formatDate(recAy3.get(index++)));
                            }
                        }
                        // Fallback only when the produce date is still empty. strFilter4 starts
                        // with " and" because it is appended after the FCancelStatus condition. As
                        // before, the last returned row sets both dates.
                        if (recd.getFProduceDate().equals("")) {
                            JSONObject jo4 = new JSONObject();
                            jo4.put("FormId", "BD_BatchMainFile");
                            StringBuilder strFields4 = new StringBuilder();
                            strFields4.append("FHProduceDate,FHExpiryDate");

                            jo4.put("FieldKeys", strFields4.toString());

                            StringBuilder strFilter4 = new StringBuilder();

                            strFilter4.append(" and FMaterialID = '" + (FMaterialID) + "' ");
                            strFilter4.append(" and FNumber = '" + safeLotText + "' ");

                            jo4.put("FilterString", "  FCancelStatus = 'A'  " + strFilter4.toString());
                            jo4.put("OrderString", " ");
                            jo4.put("StartRow", 0);
                            jo4.put("Limit", limit);
                            jo4.put("TopRowCount", 2000);
                            List<List<Object>> itemAy4 = SessionManager.getClient().executeBillQuery(jo4.toString());
                            if (itemAy4 != null) {
                                for (List<Object> recAy4 : itemAy4) {
                                    int index = 0;
                                    recd.setFProduceDate(DataConverter.formatDate(recAy4.get(index++)));
                                    recd.setFExpiryDate(DataConverter.formatDate(recAy4.get(index++)));
                                }
                            }
                        }
                    }
                }
            }

            // With no matching serial row this serializes an empty list.
            resultJson = AppUtils.toJsonString(recds);
        } catch (Exception e) {
            // Any exception from building the JSON, the queries or the AppUtils lookups is
            // returned instead of thrown, so it reaches the callback in onPostExecute.
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // Runs on the UI thread. The callback gets requestCode to tell calls apart, resultJson (""
        // on failure) and error (null on success).
        this.callback.onHttpResponse(this.requestCode, resultJson, error);
    }
}
