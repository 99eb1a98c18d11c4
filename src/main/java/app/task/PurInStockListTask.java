/*
 * Fetches one page of entry lines from the form named by FormTasks.stockInFormId and delivers them
 * to a callback as a JSON list of PurMrapp records. doInBackground builds a query with a fixed
 * filter, scoped to the user's stock organization and the given bill type and optionally narrowed
 * by keyword. It maps each returned row positionally into a PurMrapp and serializes the list into
 * resultJson. onPostExecute passes requestCode, resultJson and any caught exception to the
 * callback.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 加载采购退料申请单
 */
public final class PurInStockListTask extends AsyncTask<Void, Void, Exception> {

    /**
     * 1-based page number converted into StartRow below.
     */
    public final int pageNo;
    public final String billTypeId;
    /**
     * An empty keyword disables the text search; a null keyword throws inside the try and is
     * returned as the error.
     */
    public final String keyword;
    public final HttpResponseListener callback;
    public final int requestCode;

    public String resultJson = "";

    public PurInStockListTask(int pageNo, String billTypeId, String keyword, HttpResponseListener callback, int requestCode) {
        this.pageNo = pageNo;
        this.billTypeId = billTypeId;
        this.keyword = keyword;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int limit = AppConfig.pageSize;
            // For example, with a page size of 20, pageNo 3 gives startRow 40 and pageNo 1 gives
            // 0.
            int startRow = (pageNo - 1) * limit;
            String FormId = FormTasks.stockInFormId;

            List<PurMrapp> recds = new ArrayList<PurMrapp>();
            JSONObject jo = new JSONObject();
            jo.put("FormId", FormId);
            StringBuilder strFields = new StringBuilder();
            // Column order here fixes the positional reads below: 51 columns, from FID at 0 to the
            // material name at 50; inserting a key shifts every later read.
            strFields.append("FID,FBillNo,FBillTypeID,FDate,FSupplierId.FNumber,FSupplierId.FName,FDemandOrgId.FNumber,FDemandOrgId.FName");
            strFields.append(",FStockOrgId.FNumber,FStockOrgId.FName,FStockDeptId.FNumber,FStockDeptId.FName,FStockerGroupId.FNumber,FStockerGroupId.FName,FStockerId.FNumber,FStockerId.FName ");
            strFields.append(",FPurchaseOrgId.FNumber,FPurchaseOrgId.FName,FPurchaseDeptId.FNumber,FPurchaseDeptId.FName,FPurchaserGroupId.FNumber,FPurchaserGroupId.FName,FPurchaserId.FNumber,FPurchaserId.FName ");
            strFields.append(",FSettleId.FNumber,FSettleId.FName,FCHARGEID.FNumber,FCHARGEID.FName");
            strFields.append(",FPAYCONDITIONID.FNumber,FPAYCONDITIONID.FName,FSETTLETYPEID.FNumber,FSETTLETYPEID.FName,FDISCOUNTLISTID.FNumber,FDISCOUNTLISTID.FName ");
            strFields.append(",FExchangeTypeId.FNumber,FExchangeTypeId.FName,FExchangeRate,FLocalCurrId.FNumber,FLocalCurrId.FName ");
            strFields.append(",FSettleCurrId.FNumber,FSettleCurrId.FName,FPriceListId.FNumber,FPriceListId.FName,FIsIncludedTax,FISPRICEEXCLUDETAX ");
            strFields.append(",FProviderContactID.FCONTACTNUMBER,FProviderContactID.FName ");
            strFields.append(",FInStockEntry_FEntryID" + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");

            jo.put("FieldKeys", strFields.toString());
            StringBuilder strFilter = new StringBuilder();
            // Filter values are literal codes compared as stored; bill type and stock organization
            // narrow the rows to the caller's selection.
            strFilter.append(" FDOCUMENTSTATUS = 'C' and FCancelStatus='A' and FISGENFORIOS='0'  ");
            strFilter.append(" and  FBillTypeID='" + String.valueOf(this.billTypeId).replace("'", "''") + "' ");
            strFilter.append(" and  FStockOrgId='" + user.getFUseOrgId() + "' ");
            // Keeps only lines of returnable materials whose base quantity exceeds
            // FBaseReturnJoinQty, excluding FWWInType values 'PSI' and 'MSI'.
            strFilter.append(" and FMaterialId.FIsReturnMaterial = '1' and  FBaseUnitQty - FBaseReturnJoinQty>0 And FWWInType <> 'PSI' And FWWInType <> 'MSI'  ");

            if(!this.keyword.equals("")) {
                //转义单引号，防止注入
                String safeKeyword = this.keyword.replace("'", "''");
                // Any one match among the bill number, supplier number or name, and material
                // number or name keeps the row; quotes are doubled before insertion.
                strFilter.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                strFilter.append(" or FSupplierId.FNumber like '%" + safeKeyword + "%' ");
                strFilter.append(" or FSupplierId.FName like '%" + safeKeyword + "%' ");
                strFilter.append(" or FMaterialId.FNumber like '%" + safeKeyword + "%' ");
                strFilter.append(" or FMaterialId.FName like '%" + safeKeyword + "%' ");
                strFilter.append(" ) ");
            }
            jo.put("FilterString", strFilter.toString());
            // Descending FID with StartRow and Limit selects the window for this page; TopRowCount
            // caps the total at 2000.
            jo.put("OrderString", " FID desc  ");
            jo.put("StartRow", startRow);
            jo.put("Limit", limit);
            jo.put("TopRowCount", 2000);

            List<List<Object>> itemAy = SessionManager.getClient().executeBillQuery(jo.toString());
            if (itemAy != null) {
                for (List<Object> recAy : itemAy) {
                    // One record per returned row, so a bill with several entry lines yields
                    // several records that repeat the header fields.
                    PurMrapp rec = new PurMrapp();
                    int index = 0;
                    rec.setFID(DataConverter.asInt(recAy.get(index++)));
                    rec.setFBillNo(DataConverter.asString(recAy.get(index++)));
                    rec.setFBillTypeID(DataConverter.asString(recAy.get(index++)));
                    rec.setFDate(DataConverter.formatDate(recAy.get(index++)));
                    rec.setFSupplierId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFSupplierId_FName(DataConverter.asString(recAy.get(index++)));
                    // Values are taken by position, so the FDemandOrgId columns fill the
                    // FRequireOrgId setters.
                    rec.setFRequireOrgId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFRequireOrgId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockOrgId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockOrgId_FName(DataConverter.asString(recAy.get(index++)));

                    rec.setFStockDeptId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockDeptId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockerGroupID_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockerGroupID_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockerID_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFStockerID_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaseOrgId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaseOrgId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaseDeptId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaseDeptId_FName(DataConverter.asString(recAy.get(index++)));

                    rec.setFPurchaserGroupId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaserGroupId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaserId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFPurchaserId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFSettleId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFSettleId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFChargeId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFChargeId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFPayConditionId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFPayConditionId_FName(DataConverter.asString(recAy.get(index++)));

                    // By position, FSETTLETYPEID fills the FSettleModeId setters, and the
                    // FExchangeTypeId columns fill FExchangeRate_FNumber and FName before the
                    // numeric rate.
                    rec.setFSettleModeId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFSettleModeId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFDiscountListId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFDiscountListId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFExchangeRate_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFExchangeRate_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFExchangeRate(DataConverter.asDouble(recAy.get(index++)));
                    rec.setFLocalCurrId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFLocalCurrId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFSettleCurrId_FNumber(DataConverter.asString(recAy.get(index++)));

                    rec.setFSettleCurrId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFPriceListId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFPriceListId_FName(DataConverter.asString(recAy.get(index++)));
                    rec.setFIsIncludedTax(DataConverter.asBoolean(recAy.get(index++)));
                    rec.setFIsPriceExcludeTax(DataConverter.asBoolean(recAy.get(index++)));
                    rec.setFProviderContactId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFProviderContactId_FName(DataConverter.asString(recAy.get(index++)));
                    // Generated locally rather than read from the row, so index does not advance
                    // and each load gives new ids.
                    rec.setFGuidID(UUID.randomUUID().toString());
                    // The last four columns are the entry id and the material id, number and name.
                    rec.setFEntryID(DataConverter.asInt(recAy.get(index++)));
                    rec.setFEntry_FMaterialId(DataConverter.asInt(recAy.get(index++)));
                    rec.setFEntry_FMaterialId_FNumber(DataConverter.asString(recAy.get(index++)));
                    rec.setFEntry_FMaterialId_FName(DataConverter.asString(recAy.get(index++)));
                    recds.add(rec);
                }
            }
            // An empty list is serialized when the query returns no rows or null.
            resultJson = AppUtils.toJsonString(recds);
        } catch (Exception e) {
            // The exception is returned rather than thrown, leaving resultJson at "" for the
            // callback.
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception error) {
        super.onPostExecute(error);
        // Runs on the UI thread; error is null when the load succeeded.
        this.callback.onHttpResponse(this.requestCode, resultJson, error);
    }
}
