/*
 * Background loader that asks a server-side service for the packing entries that belong to the
 * code in keyword, and returns them as a JSON list of PackingEntry objects. doInBackground calls
 * the service with the keyword as its only argument and parses the JSON reply into BillEntryModel
 * items. It copies material, lot, date, quantity and unit data into new entries and blanks the
 * header, stock and location fields. onPostExecute passes requestCode, result and any caught
 * exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.PackingEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ZbdPackingEntryLoader extends AsyncTask<Void, Void, Exception> {

    public final int pageNo;

    public final String keyword;

    public final HttpResponseListener listener;

    public String result = "";

    public final int requestCode;

    public ZbdPackingEntryLoader(int pageNo, String keyword, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {
        // 获取到当前登录用户。
        WmsApplication.instance.getCurrentUser();
        try {
            // 获得当前每页大小
            int pageSize = AppConfig.pageSize;
            int currentPage = pageNo;

            // 这个就是最终装货的
            List<PackingEntry> entries = new ArrayList<PackingEntry>();
            // The service is invoked by its qualified method name and returns a JSON array string;
            // when the parse yields null, an empty list is serialized.
            String json = SessionManager.getClient().execute("K3CloudWmsAPI.PalletListServiceProxy.GetZBDInfo,K3CloudWmsAPI", new Object[]{keyword}, String.class);
            List<BillEntryModel> models = AppUtils.parseJsonArray(json, BillEntryModel.class);

            if (models != null) {
                PackingEntry entry;
                HashMap<String, Long> entryIDDic = new HashMap<String, Long>();
                for (BillEntryModel model : models) {
                    entry = new PackingEntry();
                    // Header and source-bill fields are set to 0 or empty instead of being taken
                    // from the model.
                    entry.setFID(0);
                    entry.setFBillNo("");
                    entry.setFDate("");
                    entry.setFStockOrgId_FNumber("");
                    entry.setFStockOrgId_FName("");
                    entry.setFEntryID(0);
                    entry.setFSBillId(0);
                    entry.setFSrcBillNo("");

                    // 物料相关信息
                    entry.setFMaterialId(model.getFMaterialId());
                    entry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                    entry.setFMaterialId_FName(model.getFMaterialId_FName());
                    entry.setFMaterialId_FSpecification("");
                    entry.setFIsKFPeriod(model.getFIsKFPeriod());
                    entry.setFIsBatchManage(model.getFIsBatchManage());

                    entry.setFLot(model.getFLot());
                    entry.setFLot_Text(model.getFLot_Text());
                    entry.setFMtoNo(model.getFMtoNo());

                    // 这里有辅助信息
                    entry.setFAuxPropId(model.getFAuxPropId());
                    entry.setFAuxPropId_FNumber("");
                    entry.setFAuxPropId_FName("");
                    // 生产日期
                    entry.setFProduceDate(model.getFProduceDate());
                    // 失效日期
                    entry.setFExpiryDate(model.getFExpiryDate());

                    // 需要计划数量给的是获取到的。
                    entry.setFMustQty(model.getFQty()); //  计划数量
                    // Quantity starts at the planned quantity, so a model with FQty 12 yields
                    // FMustQty 12 and FQty 12.
                    entry.setFQty(entry.getFMustQty());

                    // 获得转换率
                    entry.setFBaseUnitQty(model.getFBaseUnitQty());
                    // Each entry starts as one package, whatever its quantity.
                    entry.setFPackingQty(1d);

                    // 计量单位
                    entry.setFUnitId(model.getFUnitId());
                    entry.setFUnitId_FNumber(model.getFUnitId_FNumber());
                    entry.setFUnitId_FName(model.getFUnitId_FName());

                    // 基本单位
                    entry.setFBaseUnitId(model.getFBaseUnitId());
                    entry.setFBaseUnitId_FNumber(model.getFBaseUnitId_FNumber());
                    entry.setFBaseUnitId_FName(model.getFBaseUnitId_FName());

                    entry.setFNote(model.getFNote()); // 分录备注
                    // Stock and stock location are left at 0 and empty for every entry.
                    entry.setFStockId(0);
                    entry.setFStockId_FNumber("");
                    entry.setFStockId_FName("");
                    entry.setFStockLocId(0);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");

                    entry.getFSNS().append("");
                    entry.getFBOXSN().append("");
                    // Writes the keyword into every entry's FZBD builder, so each entry records
                    // the code it was loaded for.
                    entry.getFZBD().append(keyword);
                    entries.add(entry);
                }
            }

            // Assigned only after every model has mapped; on failure result stays empty and the
            // exception is returned.
            result = AppUtils.toJsonString(entries);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Runs on the UI thread; e is null on success.
        listener.onHttpResponse(requestCode, result, e);
    }
}
