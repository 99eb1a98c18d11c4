/*
 * Loads one page of master-data records, chosen by form id, on an AsyncTask worker thread and
 * hands them back as a JSON string. doInBackground builds a query for the form id and sends it
 * through the session client. For most ids the query's filter string is made of fixed status
 * conditions, the caller's filter fragment and an optional keyword match. A few ids call server
 * services or chain several queries instead. Each returned row becomes a BaseData item, the list
 * is serialized into the result field, and onPostExecute passes requestCode, that string and any
 * caught exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;
import app.net.StockLocCache;

/**
 * Built once per request, with every input fixed in final fields. The AsyncTask's background
 * result is the exception to report, or null on success; the loaded data travels separately in the
 * result field.
 */
public final class BaseDataLoadTask
        extends AsyncTask<Void, Void, Exception> {
    /**
     * One-based page number. Page 1 maps to start row 0 and page 3 to start row 20. For auxiliary
     * properties and stock locations, any page above 1 skips loading and yields an empty list.
     */
    public final int page;
    /**
     * Selects the branch in doInBackground. An id with no dedicated branch falls through to the
     * generic FID, FNumber, FName query restricted to the user's organization.
     */
    public final String formId;
    /**
     * Meaning depends on the branch. Most branches append it verbatim after fixed conditions with
     * no separator, so it must carry its own leading connector such as ' and ...'. The
     * auxiliary-property branch passes it as a service argument, stock locations parse it as a
     * numeric id, and the batch and unit-conversion branches treat it as a single material id or
     * number. Most branches call equals on it, so it must not be null; pass an empty string for no
     * filter.
     */
    public final String filter;
    /**
     * Free-text search, matched with LIKE against number and name; an empty string disables it.
     * Branches call equals on it, so a null keyword throws there and the task reports that
     * exception.
     */
    public final String keyword;
    /**
     * Receives the outcome on the main thread from onPostExecute.
     */
    public final HttpResponseListener listener;
    /**
     * Passed back unchanged to the listener, so one listener can tell its requests apart.
     */
    public final int requestCode;
    /**
     * Serialized item list, written by doInBackground and read in onPostExecute; AsyncTask makes
     * the worker's write visible on the main thread. It stays empty whenever the query phase
     * fails, because serialization is then skipped.
     */
    public String result = "";

    /**
     * Runs on the worker thread. Returns null once the list is built and serialized; otherwise it
     * returns the first exception, which ends the whole load. Rows gathered before a failure are
     * dropped, because result is never assigned.
     */
    @Override public Exception doInBackground(Void[] params) {
        List<BaseData> baseDataList = new ArrayList<>();
        // Read once up front. Branches that add an organization condition, or the inventory
        // stock-organization condition, take FUseOrgId from this user.
        User user= WmsApplication.getInstance().getCurrentUser();

        try{
            // Start row for server-side paging at ten rows per page. Page 2 gives (2 - 1) * 10 =
            // 10, so rows 10 to 19 are requested.
            int rowIndex = (page - 1) * 10;
            // 转义关键字及过滤值中的单引号，避免拼接过滤条件时被注入
            String escapedKeyword = keyword == null ? null : keyword.replace("'", "''");
            // Used where the filter is placed inside quotes as a single value (a material id or
            // number). Other branches append the raw fragment as condition text instead.
            String escapedFilter = escapeQuotes(filter);

            // Suppliers are limited by the fixed status and the user's organization, then by the
            // caller's fragment and the keyword. The fourth column, the short name, goes into
            // FDesc.
            if (formId.equals("BD_Supplier")) {

                // Query document for executeBillQuery. FieldKeys lists the columns, and their
                // order matches the row indices read below; StartRow and Limit page the result.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FSupplierId,FNumber,FName,FShortName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");
                filterString
                        .append(" and  FUseOrgId='" + user.getFUseOrgId() + "' ");
                if (!filter.equals("")) {
                    filterString.append(filter);
                }

                // Keyword example: 'ab' adds ' and ( FNumber like '%ab%' or FName like '%ab%' ) '.
                // The parentheses keep the OR from escaping the AND conditions before it.
                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                // Each returned row is a list of column values in FieldKeys order. A null list
                // means no rows and leaves the page empty.
                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());

                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        // DataConverter turns the loosely typed column values into the int and
                        // String values BaseData holds.
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc(DataConverter.asString(item.get(3)));
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_AUXPROP")) {
                // Auxiliary properties come from a server service keyed by the filter value, not
                // from a paged query. The whole list arrives at once, so only the first page loads
                // it; later pages return an empty list, which ends paging.
                if (page <= 1) {
                    // The service returns JSON text, which parseJsonArray maps into AuxPropResult
                    // objects.
                    List<AuxPropResult> auxPropList = AppUtils.parseJsonArray(SessionManager
                            .getClient().execute("K3CloudWmsAPI.AuxPropServiceProxy.GetBatchAuxPropListServiceByFNumber,K3CloudWmsAPI",
                                    new Object[] {filter},
                                    String.class),
                            AuxPropResult.class);

                    if (auxPropList != null) {
                        for (AuxPropResult auxProp : auxPropList) {
                            // Entries with property id 0 are dropped, not offered for selection.
                            if (auxProp.getFAuxPropId() == 0) {
                                continue;
                            }

                            BaseData data = new BaseData();
                            data.setFID(auxProp.getFAuxPropId());
                            data.setFNumber(auxProp.getFAuxPropId_FNumber());
                            data.setFName(auxProp.getFAuxPropId_FName());
                            data.setFDesc("");
                            data.setFEx01("");
                            data.setFEx02("");
                            data.setFEx03("");
                            baseDataList.add(data);
                        }
                    }
                }
            } else if (formId.equals("BD_STOCKLOC")) {
                // Loads the stock locations of one stock, whose numeric id is the filter. A
                // non-numeric filter throws NumberFormatException, and the outer catch returns it
                // as the task's error. As with auxiliary properties, only page 1 loads data.
                if (page <= 1) {
                    Long stockId = Long.parseLong(filter);

                    List<StockLocResult> stockLocList = null;

                    // The user's flags choose the source: a server service when isWmsPatch is set,
                    // otherwise AppUtils.queryStockLocations when isWmsBillPatch is set. With
                    // neither flag, the list stays null and the page is empty.
                    if (WmsApplication.getInstance().getCurrentUser().isWmsPatch()) {
                        stockLocList = AppUtils.parseJsonArray(SessionManager
                                .getClient().execute(
                                        "K3CloudWmsAPI.StockLocServiceProxy.GetBarchStockLocListService,K3CloudWmsAPI",
                                        new Object[] {stockId}, String.class),
                                StockLocResult.class);
                    } else if (WmsApplication.getInstance().getCurrentUser().isWmsBillPatch()) {
                        stockLocList = AppUtils.queryStockLocations(stockId);
                    }

                    if (stockLocList != null) {
                        for (StockLocResult stockloc : stockLocList) {
                            if (stockloc.getFStockLocId() == 0) {
                                continue;
                            }

                            // Each listed location is also stored in StockLocCache under its id.
                            // The cache keeps the full StockLocResult, beyond the few fields
                            // copied into BaseData.
                            StockLocCache.putStockLoc(stockloc.getFStockLocId(), stockloc);

                            BaseData data = new BaseData();
                            data.setFID(stockloc.getFStockLocId());
                            data.setFNumber(stockloc.getFStockLocId_FNumber());
                            data.setFName(stockloc.getFStockLocId_FName());
                            data.setFDesc("");
                            data.setFEx01("");
                            data.setFEx02("");
                            data.setFEx03("");
                            baseDataList.add(data);
                        }
                    }
                }
            } else if (formId.equals("BD_STOCK")) {
                // Warehouses are filtered by fixed status and forbid-status conditions, with the
                // location-management flag fetched as a fourth column.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FStockId,FNumber,FName,FISOPENLOCATION");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' and FForbidStatus='A' ");

                // The organization condition is added only when no filter is given. A caller's
                // fragment therefore replaces the organization restriction instead of adding to
                // it.
                if (!filter.equals("")) {
                    filterString.append(filter);
                } else {
                    filterString.append(" and  FUseOrgId='" + user.getFUseOrgId() + "' ");

                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }


                queryJSON.put("FilterString", filterString.toString());
                // Sorting by stock id gives StartRow a consistent order to step through from page
                // to page.
                queryJSON.put("OrderString", "FStockId   ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");

                        // The fourth column says whether location management is on. FEx01 carries
                        // it as '1' or '0', and when it is on, FDesc also gets a display text for
                        // it.
                        boolean isstockloc = Boolean.valueOf(DataConverter.asBoolean(item.get(3)));
                        if (isstockloc) {
                            data.setFEx01("1");
                            data.setFDesc("启用仓位管理");
                        } else {
                            data.setFEx01("0");
                        }

                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_BatchMainFile")) {
                // 根据物料内码查询物料的 FMASTERID
                JSONObject materialJSON = new JSONObject();
                materialJSON.put("FormId", "BD_MATERIAL");
                materialJSON.put("FieldKeys", "FMASTERID");
                // Here the filter is a material id, escaped and quoted as one value.
                materialJSON.put("FilterString", " FMATERIALID = '" + escapedFilter + "' ");
                materialJSON.put("OrderString", " ");
                materialJSON.put("StartRow", 0);
                materialJSON.put("Limit", 10);
                materialJSON.put("TopRowCount", 2000);

                List<List<Object>> materialList = SessionManager.getClient()
                        .executeBillQuery(materialJSON.toString());
                // Only the first row's master id is used. With no matching material it stays 0,
                // and the batch query below is still sent with FMaterialID = '0'.
                int masterId = 0;
                if (materialList != null) {
                    for (List<Object> item : materialList) {
                        masterId = DataConverter.asInt(item.get(0));
                        break;
                    }
                }

                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                // Columns are lot id, lot number, material number and material name. The material
                // number lands in FName and the material name in FDesc.
                queryJSON.put("FieldKeys", "FLOTID,FNumber,FMaterialID.FNumber,FMaterialID.FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append("  FCancelStatus = 'A'  ");
                // Batches are matched on the master id found above, not on the id the caller
                // passed.
                filterString.append(" and FMaterialID = '" + masterId + "' ");

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc(DataConverter.asString(item.get(3)));
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_BatchMainFileEx")) {
                // Batch numbers come from inventory rows, newest production date first. Each
                // carries the material name and its production and expiry dates as labeled extra
                // fields. Dates missing from inventory are filled in afterwards from the batch
                // master file.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", "STK_Inventory");
                queryJSON.put("FieldKeys",
                        "FLot,FLot.FNumber,FMaterialId.FNumber,FMaterialId.FName,FProduceDate,FExpiryDate");

                StringBuilder filterString = new StringBuilder();
                // Inventory is limited to the stock organization equal to the user's FUseOrgId.
                filterString.append("FStockOrgId='" + user.getFUseOrgId() + "'  ");
                // Appended verbatim and unconditionally. An empty filter adds nothing, and a
                // non-empty one needs its own leading ' and '.
                filterString.append(filter);
                if (!keyword.equals("")) {
                    filterString.append(" and  FLot.FNumber like '%" + escapedKeyword + "%' ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "FProduceDate desc ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {

                    // Drops inventory rows that repeat the same lot id, lot number and dates. Only
                    // the first such row, the one with the newest production date under this
                    // ordering, is listed.
                    Map<String, String> filter1 = new HashMap<String, String>();
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        // Each label names its value for display: lot number, material code,
                        // material name and, when present, production date and expiry date.
                        data.setFNumber_label("批号");
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName_label("物料编码");
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        // FEx01 ends up holding the material name, replacing the empty value set
                        // just above.
                        data.setFEx01(DataConverter.asString(item.get(3)));
                        data.setFEx01_label("物料名称");
                        data.setFEx01_Text(data.getFEx01());

                        data.setFEx02(DataConverter.asString(item.get(4)));
                        data.setFEx03(DataConverter.asString(item.get(5)));

                        // Dates are formatted and labeled only when present. A formatDate failure
                        // here is not caught locally, so it ends the whole task with that
                        // exception, unlike the guarded calls in the fallback below.
                        if (!data.getFEx02().isEmpty()) {
                            data.setFEx02_label("生产日期");
                            data.setFEx02(DataConverter.formatDate(data.getFEx02()));
                            data.setFEx02_Text(data.getFEx02());
                        }

                        if (!data.getFEx03().isEmpty()) {
                            data.setFEx03_label("有效期至");
                            data.setFEx03(DataConverter.formatDate(data.getFEx03()));
                            data.setFEx03_Text(data.getFEx03());
                        }

                        // The key joins id, number and both formatted dates. For example, id 7 and
                        // lot LOT01 with no dates gives '7-LOT01--', and a later row producing the
                        // same key is skipped.
                        String key=data.FID+"-"+ data.getFNumber()+"-"+data.getFEx02()+"-"+data.getFEx03();
                        if(!filter1.containsKey(key)) {
                            filter1.put(key,key);
                            baseDataList.add(data);
                        }
                    }
                }

                //库存中未找到生产日期，从批号主档中获取
                for (BaseData baseData : baseDataList) {
                    // One extra query runs for each listed lot that still has no production date,
                    // so a page of ten lots can cost up to ten more calls.
                    if (baseData.getFEx02().equals("")) {
                        // Each lookup has its own try. A failure for one lot is printed and leaves
                        // that lot's dates unchanged, while the remaining lots are still
                        // processed.
                        try {
                            JSONObject billJson = new JSONObject();
                            billJson.put("FormId", "BD_BatchMainFile");
                            billJson.put("FieldKeys", "FHProduceDate,FHExpiryDate");
                            filterString = new StringBuilder();
                            filterString.append("  FCancelStatus = 'A'  ");
                            // The lot number is matched exactly, after its quotes are escaped.
                            filterString.append(" and FNumber = '" + escapeQuotes(baseData.getFNumber()) + "' ");
                            // The caller's fragment is reused here against the batch master form,
                            // so every field it names is evaluated against that form as well.
                            filterString.append(filter);

                            billJson.put("FilterString", filterString.toString());
                            billJson.put("OrderString", " ");
                            billJson.put("StartRow", 0);
                            billJson.put("Limit", 200);
                            billJson.put("TopRowCount", 2000);

                            List<List<Object>> batchRows = SessionManager
                                    .getClient().executeBillQuery(billJson.toString());
                            if (batchRows != null) {
                                for (List<Object> item : batchRows) {
                                    // Only the first returned row is used; the break below stops
                                    // after it. Its dates overwrite FEx02 and FEx03, even when the
                                    // master row has them empty.
                                    baseData.setFEx02(DataConverter.asString(item.get(0)));
                                    baseData.setFEx03(DataConverter.asString(item.get(1)));

                                    if (!baseData.getFEx02().isEmpty()) {
                                        // A date that formatDate rejects is kept in its raw form
                                        // instead of failing the lookup.
                                        try {
                                            baseData.setFEx02(DataConverter.formatDate(baseData.getFEx02()));
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (!baseData.getFEx03().isEmpty()) {
                                            try {
                                                baseData.setFEx03(
                                                        DataConverter.formatDate(baseData.getFEx03()));
                                            } catch (Exception e) {
                                            }
                                    }


                                    // Labels and display texts are set only for the dates that
                                    // ended up non-empty.
                                    if (!baseData.getFEx02().isEmpty()) {
                                        baseData.setFEx02_label("生产日期");
                                        baseData.setFEx02_Text(baseData.getFEx02());
                                    }

                                    if (!baseData.getFEx03().isEmpty()) {
                                        baseData.setFEx03_label("有效期至");
                                        baseData.setFEx03_Text(baseData.getFEx03());
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (formId.equals("BD_Department")) {
                // Departments of the user's organization, listed with the highest department ids
                // first because of the descending order.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FDEPTID,FNumber,FName,FFullName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' and  FUseOrgId='" + user.getFUseOrgId()
                        + "' ");
                // Appended without an emptiness check; an empty filter simply adds nothing to the
                // condition.
                filterString.append(filter);

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "FDEPTID desc  ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("ORG_Organizations")) {
                // Organizations get no organization restriction; only the status condition, the
                // fragment and the keyword apply. Results are ordered by organization id.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FOrgID,FNumber,FName,FDESCRIPTION");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");
                filterString.append(filter);

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "FOrgID ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_NEWSTAFF")) {
                // Staff records take their number from FStaffNumber and their name from the linked
                // employee record's FName, sorted by staff number in descending order.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FSTAFFID,FStaffNumber,FEmpInfoId.FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' and  FUseOrgId='" + user.getFUseOrgId()
                        + "' ");
                filterString.append(filter);

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "FStaffNumber desc  ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_Empinfo")) {
                // Employee records, limited to the user's organization, with the staff number as
                // FNumber.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FID,FStaffNumber,FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' and  FUseOrgId='" + user.getFUseOrgId()
                        + "' ");
                filterString.append(filter);

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "  ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("ENG_SHIFTSLICE")) {
                // Shift slices get no organization condition; only the status, the fragment and
                // the keyword apply.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FID,FNumber,FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");
                filterString.append(filter);

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "  ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("PRD_REPORTTYPE")) {
                // Report types are limited to the user's organization, and the fragment is
                // appended only when non-empty.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FID,FNumber,FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");
                filterString.append(" and  FUseOrgId='" + user.getFUseOrgId() + "' ");
                if (!filter.equals("")) {
                    filterString.append(filter);
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("QM_DEFECTRESULT")
                    || formId.equals("QM_DEFECTREASON")
                    || formId.equals("QM_DefectType")) {
                // The three defect forms share one query shape (FID, FNumber, FName) with only the
                // status condition, the fragment and the keyword. FormId is whichever of the three
                // was requested.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FID,FNumber,FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C'  ");
                filterString.append(filter);

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "  ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_Customer")) {
                // Customers are not restricted by organization. The short name in the fourth
                // column becomes FDesc.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FCUSTID,FNumber,FName,FShortName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");
                if (!filter.equals("")) {
                    filterString.append(filter);
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc(DataConverter.asString(item.get(3)));
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else if (formId.equals("BD_MATERIAL")) {
                // Materials follow the same rule as warehouses: the organization condition applies
                // only when no filter is passed.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FMATERIALID,FNumber,FName,FSPECIFICATION");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");

                if (!filter.equals("")) {
                    filterString.append(filter);
                } else {
                    filterString.append(" and  FUseOrgId='" + user.getFUseOrgId() + "' ");
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }

            } else if (formId.equals("BD_MATERIALUNITCONVERT")) {

                // Shared by all three queries below and keyed by unit number, so each unit appears
                // once on the page. That holds even when a unit is the source of one conversion
                // and the target of another.
                Map<String, String> unitMap = new HashMap<String, String>();

                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                // Each conversion row yields two units: the current unit from columns 0 to 2 and
                // the destination unit from columns 3 to 5. For example, rows Pcs to Box and Box
                // to Ctn list Pcs, Box and Ctn, with Box added once.
                queryJSON.put("FieldKeys",
                        "FCurrentUnitId,FCurrentUnitId.FNumber,FCurrentUnitId.FName" + ","
                                + "FDestUnitId,FDestUnitId.FNumber,FDestUnitId.FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");

                if (!filter.equals("")) {
                    // The filter is a material number, escaped and matched as a quoted value. With
                    // an empty filter, conversions of all materials are returned.
                    filterString.append(" and FMaterialId.FNumber='" + escapedFilter + "' ");
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        if (!unitMap.containsKey(data.getFNumber())) {
                            unitMap.put(data.getFNumber(), data.getFNumber());
                            baseDataList.add(data);
                        }

                        data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(3)));
                        data.setFNumber(DataConverter.asString(item.get(4)));
                        data.setFName(DataConverter.asString(item.get(5)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        if (!unitMap.containsKey(data.getFNumber())) {
                            unitMap.put(data.getFNumber(), data.getFNumber());
                            baseDataList.add(data);
                        }
                    }
                }

                // 补充物料的库存单位及其单位组内的单位

                queryJSON = new JSONObject();
                // The second query adds the material's storage unit and records its unit group for
                // the third query.
                queryJSON.put("FormId", "BD_MATERIAL");
                queryJSON.put("FieldKeys",
                        "FStoreUnitID,FStoreUnitID.FNumber,FStoreUnitID.FName,FStoreUnitID.FUnitGroupId");

                filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");
                // Unlike the conversion query, this one is also limited to the user's
                // organization.
                filterString.append(" and  FUseOrgId='" + user.getFUseOrgId() + "' ");

                if (!filter.equals("")) {
                    filterString.append(" and FNumber='" + escapedFilter + "' ");
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                list = SessionManager.getClient().executeBillQuery(queryJSON.toString());

                // Holds the unit group of the last row read. If the material query returns several
                // rows, only that last group is looked up.
                String funitgroup = "";
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");

                        funitgroup = DataConverter.asString(item.get(3));
                        if (!unitMap.containsKey(data.getFNumber())) {
                            unitMap.put(data.getFNumber(), data.getFNumber());
                            baseDataList.add(data);
                        }
                    }
                }

                // Skipped when no material row supplied a unit group. Otherwise the units of that
                // group are queried, and any not yet listed are added.
                if (!funitgroup.equals("")) {
                    queryJSON = new JSONObject();
                    queryJSON.put("FormId", "BD_UNIT");
                    queryJSON.put("FieldKeys", "FUNITID,FNumber,FName");

                    filterString = new StringBuilder();
                    // The group is matched by its number, with quotes escaped.
                    filterString.append("  FUnitGroupId.FNumber ='" + escapeQuotes(funitgroup) + "' ");

                    queryJSON.put("FilterString", filterString.toString());
                    queryJSON.put("OrderString", " ");
                    queryJSON.put("StartRow", rowIndex);
                    queryJSON.put("Limit", 10);
                    queryJSON.put("TopRowCount", 2000);

                    list = SessionManager.getClient().executeBillQuery(queryJSON.toString());
                    if (list != null) {
                        for (List<Object> item : list) {
                            BaseData data = new BaseData();
                            data.setFID(DataConverter.asInt(item.get(0)));
                            data.setFNumber(DataConverter.asString(item.get(1)));
                            data.setFName(DataConverter.asString(item.get(2)));
                            data.setFDesc("");
                            data.setFEx01("");
                            data.setFEx02("");
                            data.setFEx03("");

                            if (!unitMap.containsKey(data.getFNumber())) {
                                unitMap.put(data.getFNumber(), data.getFNumber());
                                baseDataList.add(data);
                            }
                        }
                    }
                }

            } else if (formId.equals("BOS_ASSISTANTDATA_DETAIL")) {
                // Assistant data entries: the id comes from FEntryID, FDataValue supplies the name
                // and FDescription the description.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FEntryID,FNumber,FDataValue,FDescription");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' ");

                if (!filter.equals("")) {
                    filterString.append(filter);
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", " ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc(DataConverter.asString(item.get(3)));
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            } else {
                // Default for any other form id: FID, FNumber and FName, restricted to the user's
                // organization. Such a form must therefore expose those three fields and
                // FUseOrgId.
                JSONObject queryJSON = new JSONObject();
                queryJSON.put("FormId", formId);
                queryJSON.put("FieldKeys", "FID,FNumber,FName");

                StringBuilder filterString = new StringBuilder();
                filterString.append(" FDOCUMENTSTATUS = 'C' and  FUseOrgId='" + user.getFUseOrgId()
                        + "' ");

                if (!filter.equals("")) {
                    filterString.append(filter);
                }

                if (!keyword.equals("")) {
                    filterString.append(" and ( FNumber like '%" + escapedKeyword + "%' ");
                    filterString.append(" or FName like '%" + escapedKeyword + "%' ");
                    filterString.append(" ) ");
                }

                queryJSON.put("FilterString", filterString.toString());
                queryJSON.put("OrderString", "  ");
                queryJSON.put("StartRow", rowIndex);
                queryJSON.put("Limit", 10);
                queryJSON.put("TopRowCount", 2000);

                List<List<Object>> list = SessionManager.getClient()
                        .executeBillQuery(queryJSON.toString());
                if (list != null) {
                    for (List<Object> item : list) {
                        BaseData data = new BaseData();
                        data.setFID(DataConverter.asInt(item.get(0)));
                        data.setFNumber(DataConverter.asString(item.get(1)));
                        data.setFName(DataConverter.asString(item.get(2)));
                        data.setFDesc("");
                        data.setFEx01("");
                        data.setFEx02("");
                        data.setFEx03("");
                        baseDataList.add(data);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Any failure while building or running the queries is returned unchanged, and result
            // keeps the empty string it started with.
            return ex;
        }

        try {
            // Reached only when every query step succeeded. The whole list, possibly empty,
            // becomes the JSON the listener receives.
            result = AppUtils.toJsonString(baseDataList);
        } catch (Exception e) {
            return e;
        }
        // Null tells onPostExecute that loading succeeded.
        return null;
    }

    /**
     * Doubles single quotes, the same rule applied to the keyword up front: ab'c becomes ab''c, so
     * the value stays inside its quoted literal. Null passes through as null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs on the main thread after doInBackground. Its parameter is the exception (null on
     * success) and shadows the field, so this.result is the JSON string.
     */
    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // The listener gets the string even on failure, when it is empty, so the exception
        // argument decides whether the string is usable.
        listener.onHttpResponse(requestCode, this.result, result);
    }

    /**
     * Only stores the inputs. Nothing runs until execute is called, and AsyncTask allows that once
     * per instance.
     */
    public BaseDataLoadTask(int page, String formId, String filter, String keyword,
                            HttpResponseListener listener, int requestCode) {
        this.page = page;
        this.formId = formId;
        this.filter = filter;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
