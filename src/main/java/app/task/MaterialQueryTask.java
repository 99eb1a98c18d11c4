/*
 * Searches one page of up to 20 materials in the current user's organisation on a background
 * thread and returns them as JSON. An optional keyword is matched against material number or name.
 * Each row becomes a Material with defaults: quantity 1 and an empty auxiliary property. When the
 * user has the WMS patch flag, the stock location's number and name are resolved through
 * StockLocCache, falling back to a remote service call on a cache miss. Batch-managed materials
 * get a generated lot text, and shelf-life materials get today's production date and a computed
 * expiry date. The list goes to resultJson, which onPostExecute passes to the callback with any
 * caught exception.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Material;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;
import app.net.StockLocCache;

public final class MaterialQueryTask extends AsyncTask
{

    public final int page;
    public final String keyword;
    public final HttpResponseListener callback;
    public final int requestId;
    /**
     * Only assigned when the query returns rows, so a null result leaves it "" with no error.
     */
    public String resultJson = "";

    @Override
    public Object doInBackground(Object[] params)
    {
        User currentUser = WmsApplication.instance.getCurrentUser();
        try {
            // Page size is fixed at 20 here and matches the Limit below; page 2 gives skip 20.
            int skip = (page - 1) * 20;
            List<Material> materials = new ArrayList<Material>();
            JSONObject queryArgs = new JSONObject();
            queryArgs.put("FormId", MaterialSearch.formId);
            // Column indexes follow this order: 0 to 2 material, 3 to 5 organisation, 6 to 8
            // storage unit, 9 to 11 stock, 12 stock place, 13 shelf-life flag, 14 batch flag, 15
            // specification, 16 and 17 expiry unit and period, 18 serial-number flag.
            String fields = "FMATERIALID,FNumber,FName "
                    + ",FUseOrgId,FUseOrgId.FNumber,FUseOrgId.FName "
                    + ",FStoreUnitID,FStoreUnitID.FNumber,FStoreUnitID.FName "
                    + ",FStockId,FStockId.FNumber,FStockId.FName,FStockPlaceId "
                    + ",FIsKFPeriod,FIsBatchManage,FSpecification"
                    + ",FExpUnit,FExpPeriod"
                    + ",FIsSNManage";
            queryArgs.put("FieldKeys", fields);
            StringBuilder filter = new StringBuilder();
            // The organisation filter is always present; the keyword clause is added after it.
            filter.append(" FUseOrgId='" + currentUser.getFUseOrgId() + "' ");
            if (!keyword.equals("")) {
                // Quotes are doubled so the keyword stays inside the filter literal
                String escapedKeyword = keyword.replace("'", "''");
                // The parentheses keep the OR inside one clause, so a keyword such as "ab" matches
                // number or name but never escapes the organisation filter.
                filter.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                filter.append(" or FName like '%" + escapedKeyword + "%' ");
                filter.append(" ) ");
            }
            queryArgs.put("FilterString", filter.toString());
            queryArgs.put("OrderString", " FMATERIALID desc ");
            queryArgs.put("StartRow", skip);
            queryArgs.put("Limit", 20);
            queryArgs.put("TopRowCount", 2000);
            List<List<Object>> rows = SessionManager.getClient().executeBillQuery(queryArgs.toString());
            if (rows != null) {
                for (List<Object> row : rows) {
                    Material m = new Material();
                    m.setFMaterialId(DataConverter.asInt(row.get(0)));
                    m.setFMaterialId_FNumber(DataConverter.asString(row.get(1)));
                    m.setFMaterialId_FName(DataConverter.asString(row.get(2)));
                    m.setFUseOrgId(DataConverter.asInt(row.get(3)));
                    m.setFUseOrgId_FNumber(DataConverter.asString(row.get(4)));
                    m.setFUseOrgId_FName(DataConverter.asString(row.get(5)));
                    // The storage unit columns are stored in the Material's unit fields.
                    m.setFUnitId(DataConverter.asInt(row.get(6)));
                    m.setFUnitId_FNumber(DataConverter.asString(row.get(7)));
                    m.setFUnitId_FName(DataConverter.asString(row.get(8)));
                    // Auxiliary property support is decided per material id by AppUtils, while the
                    // property itself always starts empty.
                    m.setFIsAuxProp(AppUtils.isAuxPropMaterial(m.getFMaterialId()));
                    m.setFAuxPropId(0L);
                    m.setFAuxPropId_FNumber("");
                    m.setFAuxPropId_FName("");
                    m.setFStockId(DataConverter.asInt(row.get(9)));
                    m.setFStockId_FNumber(DataConverter.asString(row.get(10)));
                    m.setFStockId_FName(DataConverter.asString(row.get(11)));
                    // The stock place column becomes the location id; its number and name stay
                    // empty unless the patch branch below fills them.
                    m.setFStockLocId(DataConverter.asInt(row.get(12)));
                    m.setFStockLocId_FNumber("");
                    m.setFStockLocId_FName("");
                    m.setFIsOpenLocation(false);
                    // The current user is read again for every row instead of reusing currentUser
                    // from the top.
                    if (WmsApplication.instance.getCurrentUser().isWmsPatch()) {
                        boolean enabled = false;
                        // A lookup only happens for a positive location id, and the cache is tried
                        // first. On a miss the service is called with the id, and a null parse
                        // result throws, which fails the whole query.
                        if (m.getFStockLocId() > 0L) {
                            StockLocResult loc = StockLocCache.getStockLoc(m.getFStockLocId());
                            if (loc == null) {
                                String locJson = (String) SessionManager.getClient().execute(
                                        "K3CloudWmsAPI.StockLocServiceProxy.ExecuteService,K3CloudWmsAPI",
                                        new Object[]{Long.valueOf(m.getFStockLocId())}, String.class);
                                loc = AppUtils.parseJsonObject(locJson, StockLocResult.class);
                                // The entry is cached under the id carried in the service
                                // response, not under the material's own id.
                                StockLocCache.putStockLoc(loc.getFStockLocId(), loc);
                            }
                            m.setFStockLocId_FNumber(loc.getFStockLocId_FNumber());
                            m.setFStockLocId_FName(loc.getFStockLocId_FName());
                            enabled = true;
                        }
                        // The flag is true only when a positive location id was resolved;
                        // otherwise it stays false.
                        m.setFIsOpenLocation(enabled);
                    }
                    // Every result starts with quantity 1 and packing quantity 1.
                    m.setFQty(1.0D);
                    m.setFPackingQty(1.0D);
                    m.setFIsKFPeriod(DataConverter.asBoolean(row.get(13)));
                    m.setFIsBatchManage(DataConverter.asBoolean(row.get(14)));
                    m.setFMaterialId_FSpecification(DataConverter.asString(row.get(15)));
                    m.setFExpUnit(DataConverter.asString(row.get(16)));
                    m.setFExpPeriod(DataConverter.asInt(row.get(17)));
                    if (m.getFIsBatchManage()) {
                        Date now = new Date();
                        // The lot text is formatted from the current time using the pattern
                        // yyyyMMdd001.
                        m.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
                    } else {
                        m.setFLot_Text("");
                    }
                    if (m.getFIsKFPeriod()) {
                        Date now = new Date();
                        // The production date is parsed back strictly as yyyy-MM-dd. If it does
                        // not parse, or the expiry unit is null, the empty catch below leaves the
                        // expiry date unset.
                        m.setFProduceDate(DataConverter.currentDate());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        sdf.setLenient(false);
                        try {
                            Date d = sdf.parse(m.getFProduceDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);
                            // The unit may be a letter code or the matching Chinese character for
                            // day, month or year. An unknown unit adds nothing, so the expiry date
                            // equals the production date. Adding one month to the 31st before a
                            // shorter month is clamped by Calendar to that month's last day.
                            if (m.getFExpUnit().equals("D") || m.getFExpUnit().equals("日")) {
                                cal.add(Calendar.DATE, m.getFExpPeriod());
                            } else if (m.getFExpUnit().equals("M") || m.getFExpUnit().equals("月")) {
                                cal.add(Calendar.MONTH, m.getFExpPeriod());
                            } else if (m.getFExpUnit().equals("Y") || m.getFExpUnit().equals("年")) {
                                cal.add(Calendar.YEAR, m.getFExpPeriod());
                            }
                            m.setFExpiryDate(sdf.format(cal.getTime()));
                        } catch (Exception ignore) {
                        }
                    } else {
                        // Materials without shelf life get an empty production date, and their
                        // expiry date is never set here.
                        m.setFProduceDate("");
                    }
                    m.setFIsSNManage(DataConverter.asBoolean(row.get(18)));
                    materials.add(m);
                }
                resultJson = AppUtils.toJsonString(materials);
            }
        } catch (Exception ex) {
            return ex;
        }
        return null;
    }

    public MaterialQueryTask(int page, String keyword, HttpResponseListener callback, int requestId)
    {
        this.page = page;
        this.keyword = keyword;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onPostExecute(Object result)
    {
        Exception ex = (Exception) result;
        super.onPostExecute(ex);
        callback.onHttpResponse(requestId, resultJson, ex);
    }

}
