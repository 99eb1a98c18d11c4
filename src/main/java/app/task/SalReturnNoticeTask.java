/*
 * Loads one sales return notice entry from the bill query service and turns it into a JSON list of
 * return rows for a scanning screen. doInBackground builds a query with fixed field keys and a
 * filter for the given entry id and the current user's organisation, then maps each returned row
 * by column position into a SalReturnNoticeEntry. When the source entry has open quantities in
 * more than one quality category, each category gets its own row with its own must quantity. The
 * JSON is kept in result, and onPostExecute hands it to the listener along with any caught
 * exception.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.barcode.DataConverter;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.SalReturnNoticeEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class SalReturnNoticeTask extends AsyncTask<Void, Void, Exception> {
    /**
     * Pages are 1-based; the page number only feeds the StartRow offset computed below.
     */
    public final int pageNo;
    /**
     * Compared as a quoted string literal in the filter, so the whole query returns only that one
     * entry id.
     */
    public final String entryId;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays empty when the query fails, so the listener gets "" together with the exception.
     */
    public String result = "";

    public SalReturnNoticeTask(int pageNo, String entryId, HttpResponseListener listener, int requestCode) {
        this.pageNo = pageNo;
        this.entryId = entryId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // Read before the try; if it returns null, the failure comes at the organisation filter
        // inside the try and is returned as the task's exception rather than thrown.
        User user = WmsApplication.getInstance().getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // Zero-based row offset, e.g. pageNo 3 with a pageSize of 20 gives startRow 40.
            int startRow = (pageNo - 1) * pageSize;

            // Collects both the original entries and any rows split off them by quality category.
            ArrayList<Object> outerList = new ArrayList<>();

            JSONObject params = new JSONObject();

            params.put("FormId", ReturnBillLauncher.getReturnNoticeType());

            // The order of these keys fixes the column index of every value read below (0 is
            // FEntity_FENTRYID, 21 and 22 are the base and joined-return quantities, 51 to 56 are
            // the qualified, unqualified and junked quantities with their joined counterparts), so
            // adding or moving a key means renumbering every row.get call.
            StringBuilder fieldKeys = new StringBuilder();
            fieldKeys.append("FEntity_FENTRYID,FBFLowId,FID,FBillNo,FParentMatId.FNumber,FParentMatId.FName,FMaterialId,");
            fieldKeys.append("FMaterialId.FNumber,FMaterialId.FName,FLOT,FLOT_TEXT,FAuxPropId,FMtoNo  ");
            fieldKeys.append(",FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage  ");
            fieldKeys.append(",FProduceDate,FExpiryDate");
            fieldKeys.append(",FASEUNITID,FASEUNITID.FNumber,FASEUNITID.FName");
            fieldKeys.append(",FStockBaseQty,FStockBaseJoinRetQty");
            fieldKeys.append(",FStockUnitID,FStockUnitID.FNumber,FStockUnitID.FName");
            fieldKeys.append(",FStockId,FStockId.FNumber,FStockId.FName ");
            fieldKeys.append(",FPrice,FTaxPrice,FEntryTaxRate");
            fieldKeys.append(",FRowType,FIsFree,FDeliverydate,FEntryDescription");
            fieldKeys.append(",FSysPrice,FLimitDownPrice,FDiscountRate,FPriceCoefficient,FOwnerTypeID,FOwnerID.FNumber,FOwnerID.FName,FOrderNo,FSOEntryId,FRmType,FIsReturnCheck");
            fieldKeys.append(",FBomId.FNumber,FBomId.FName");
            fieldKeys.append(",FTaxCombination.FNumber,FTaxCombination.FName");
            fieldKeys.append(",FQualifiedQty,FJoinQualifiedQty,FUnqualifiedQty,FJoinUnqualifiedQty,FJunkedQty,FJoinJunkedQty");
            params.put("FieldKeys", fieldKeys.toString());

            // Doubling each single quote keeps the id inside the quoted literal; a null entryId
            // becomes the text "null" through String.valueOf.
            String filter = "  FEntity_FENTRYID = '" + String.valueOf(entryId).replace("'", "''") + "' ";
            // Besides fixed status and bill type values, only entries whose base quantity still
            // exceeds the quantity already joined to returns are selected.
            filter += " and FDOCUMENTSTATUS = 'C' and FCancelStatus='A'  and FBillTypeID='66fba68dd04b499e8860966f2ee60117' and (FBaseUnitQty - FBaseJoinRetQty) > 0 ";
            // An entry without return check passes on that alone; one with return check also needs
            // its qualified, unqualified and junked total to exceed the matching joined total.
            filter += "   and ( FIsReturnCheck = '0' ";
            filter += " OR (FIsReturnCheck = '1' AND "+ "((FQualifiedQty + FUnqualifiedQty + FJunkedQty) > (FJoinQualifiedQty + FJoinUnqualifiedQty + FJoinJunkedQty))) )";
            filter += " ";
            // Restricts the result to notices whose return organisation is the logged-in user's
            // use organisation.
            filter += " and  FRetorgId='" + user.getFUseOrgId() + "' ";

            params.put("FilterString", filter);
            params.put("OrderString", " ");
            params.put("StartRow", startRow);
            params.put("Limit", pageSize);
            // Limit caps this page, while TopRowCount caps the total number of rows the query
            // considers.
            params.put("TopRowCount", 2000);

            List<List<Object>> rawList = SessionManager.getClient().executeBillQuery(params.toString());
            Map<String, Integer> fieldMap = new HashMap<>();

            if (rawList != null) {
                for (List<Object> row : rawList) {

                    SalReturnNoticeEntry entry = new SalReturnNoticeEntry();
                    // A fresh random id per row, so rows split from the same source entry can
                    // still be told apart.
                    entry.setFGuidID(UUID.randomUUID().toString());
                    entry.setFEntryID(DataConverter.asInt(row.get(0)));
                    entry.setFBFLowId(DataConverter.asString(row.get(1)));
                    entry.setFID(DataConverter.asInt(row.get(2)));
                    // The source bill id is the same FID, kept in a separate field for later
                    // linking.
                    entry.setFSBillId(entry.getFID());
                    entry.setFSrcBillNo(DataConverter.asString(row.get(3)));
                    entry.setFParentMatId_FNumber(DataConverter.asString(row.get(4)));
                    entry.setFParentMatId_FName(DataConverter.asString(row.get(5)));
                    entry.setFMaterialId(DataConverter.asInt(row.get(6)));
                    entry.setFMaterialId_FNumber(DataConverter.asString(row.get(7)));
                    entry.setFMaterialId_FName(DataConverter.asString(row.get(8)));
                    entry.setFLot(DataConverter.asInt(row.get(9)));
                    entry.setFLot_Text(DataConverter.asString(row.get(10)));
                    entry.setFAuxPropId(DataConverter.asInt(row.get(11)));
                    entry.setFAuxPropId_FNumber("");
                    entry.setFAuxPropId_FName("");
                    entry.setFMtoNo(DataConverter.asString(row.get(12)));

                    // Whether the material uses auxiliary properties is looked up separately and
                    // not read from the query row.
                    entry.setFIsAuxProp(AppUtils.isAuxPropMaterial(entry.getFMaterialId()));
                    // Auxiliary property number and name are fetched only for a positive id;
                    // otherwise both stay empty strings.
                    if (entry.getFAuxPropId() > 0) {
                        AuxPropResult auxprop = AppUtils.getAuxProp(entry.getFAuxPropId());
                        entry.setFAuxPropId_FNumber(auxprop.getFAuxPropId_FNumber());
                        entry.setFAuxPropId_FName(auxprop.getFAuxPropId_FName());
                    } else {
                        entry.setFAuxPropId_FNumber("");
                        entry.setFAuxPropId_FName("");
                    }

                    // Every row starts with a packing quantity of 1.
                    entry.setFPackingQty(1.0);
                    entry.setFIsSNManage(DataConverter.asBoolean(row.get(13)));
                    entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(14)));
                    entry.setFIsBatchManage(DataConverter.asBoolean(row.get(15)));
                    entry.setFProduceDate(DataConverter.formatDate(row.get(16)));
                    entry.setFExpiryDate(DataConverter.formatDate(row.get(17)));
                    entry.setFBaseUnitId(DataConverter.asInt(row.get(18)));
                    entry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(19)));
                    entry.setFBaseUnitId_FName(DataConverter.asString(row.get(20)));

                    // Remaining returnable quantity in base units is total minus already joined,
                    // e.g. 10 and 3 give 7.
                    double fBaseQty = DataConverter.asDouble(row.get(21));
                    double fBaseJoinQty = DataConverter.asDouble(row.get(22));
                    entry.setFUnitId(DataConverter.asInt(row.get(23)));
                    entry.setFUnitId_FNumber(DataConverter.asString(row.get(24)));
                    entry.setFUnitId_FName(DataConverter.asString(row.get(25)));

                    entry.setFBaseUnitQty(fBaseQty - fBaseJoinQty);

                    // The remaining base quantity is converted into the stock unit, which becomes
                    // the row's must quantity; the scanned quantity starts at zero.
                    entry.setFMustQty(AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(), entry.getFBaseUnitQty(), entry.getFUnitId()));
                    entry.setFAllMustQty(entry.getFMustQty());
                    entry.setFQty(0.0);
                    // Called after the unit ids and quantities are set, so it sees the final unit
                    // values of this row.
                    AppUtils.fillUnitInfo(entry);

                    entry.setFStockId(DataConverter.asInt(row.get(26)));
                    entry.setFStockId_FNumber(DataConverter.asString(row.get(27)));
                    entry.setFStockId_FName(DataConverter.asString(row.get(28)));
                    // No storage location comes from the query; location fields start empty and
                    // zero.
                    entry.setFStockLocId(0);
                    entry.setFStockLocId_FNumber("");
                    entry.setFStockLocId_FName("");


                    entry.setFPrice(DataConverter.asDouble(row.get(29)));
                    entry.setFTaxPrice(DataConverter.asDouble(row.get(30)));
                    entry.setFTaxRate(DataConverter.asDouble(row.get(31)));
                    entry.setFRowType(DataConverter.asString(row.get(32)));
                    entry.setFIsFree(DataConverter.asBoolean(row.get(33)));
                    entry.setFDeliverydate(DataConverter.asString(row.get(34)));
                    entry.setFEntryDescription(DataConverter.asString(row.get(35)));
                    entry.setFSysPrice(DataConverter.asDouble(row.get(36)));
                    entry.setFLimitDownPrice(DataConverter.asDouble(row.get(37)));
                    entry.setFEntryDiscountRate(DataConverter.asDouble(row.get(38)));
                    entry.setFPriceCoefficient(DataConverter.asDouble(row.get(39)));

                    entry.setFOwnerTypeIdHead(DataConverter.asString(row.get(40)));
                    entry.setFOwnerIdHead_FNumber(DataConverter.asString(row.get(41)));
                    entry.setFOwnerIdHead_FName(DataConverter.asString(row.get(42)));
                    entry.setFOrderNo(DataConverter.asString(row.get(43)));
                    entry.setFSOEntryId(DataConverter.asString(row.get(44)));
                    entry.setFRmType(DataConverter.asString(row.get(45)));
                    entry.setFIsReturnCheck(DataConverter.asBoolean(row.get(46)));

                    entry.setFBomId_FNumber(DataConverter.asString(row.get(47)));
                    entry.setFBomId_FName(DataConverter.asString(row.get(48)));

                    entry.setFTaxCombination_FNumber(DataConverter.asString(row.get(49)));
                    entry.setFTaxCombination_FName(DataConverter.asString(row.get(50)));


                    entry.setFQualifiedQty(DataConverter.asDouble(row.get(51)));
                    entry.setFJoinQualifiedQty(DataConverter.asDouble(row.get(52)));
                    entry.setFUnqualifiedQty(DataConverter.asDouble(row.get(53)));
                    entry.setFJoinUnqualifiedQty(DataConverter.asDouble(row.get(54)));
                    entry.setFJunkedQty(DataConverter.asDouble(row.get(55)));
                    entry.setFJoinJunkedQty(DataConverter.asDouble(row.get(56)));

                    // Becomes true once this entry already stands for one quality category, so
                    // that any further open category is split into a cloned row instead of
                    // relabelling this one.
                    boolean bHg = false;

                    // Every row gets the same return type; the qualify type and stock status below
                    // start from their defaults and may be changed per category.
                    entry.setFReturnType_FNumber("THLX01_SYS");

                    //默认合格退货
                    entry.setFQualifyType("hgth");
                    entry.setFStockstatusId_FNumber("KCZT01_SYS");

                    // A qualified quantity that is not fully joined keeps this entry as the
                    // qualified row.
                    if(entry.getFQualifiedQty() > 0 && entry.getFQualifiedQty() >entry.getFJoinQualifiedQty()){
                        bHg = true;
                    }

                    // Open unqualified / junked quantities become separate rows when another row already exists
                    if(entry.getFUnqualifiedQty() > 0 && entry.getFUnqualifiedQty() >entry.getFJoinUnqualifiedQty()  && bHg == true){

                        // Example: must 15, unqualified 5 with 1 joined gives a clone of must 4
                        // labelled bhgth, and this entry drops to 11; the clone is added to the
                        // list before the entry itself.
                        SalReturnNoticeEntry newneEntry = (SalReturnNoticeEntry)entry.clone();

                        newneEntry.setFGuidID(UUID.randomUUID().toString());

                        newneEntry.setFQualifyType("bhgth");
                        newneEntry.setFStockstatusId_FNumber("KCZT08_SYS");
                        newneEntry.setFMustQty(entry.getFUnqualifiedQty() - entry.getFJoinUnqualifiedQty());
                        newneEntry.setFAllMustQty(newneEntry.getFMustQty());
                        outerList.add(newneEntry);

                        entry.setFMustQty(entry.getFMustQty() - (entry.getFUnqualifiedQty() - entry.getFJoinUnqualifiedQty()));
                        entry.setFAllMustQty(entry.getFMustQty());
                    }
                    else{
                        // No qualified quantity is open, so the entry itself becomes the
                        // unqualified row, and bHg is set so that an open junked quantity is split
                        // off afterwards.
                        if(entry.getFUnqualifiedQty() > 0 && entry.getFUnqualifiedQty() >entry.getFJoinUnqualifiedQty()  ){

                            entry.setFQualifyType("bhgth");
                            entry.setFStockstatusId_FNumber("KCZT08_SYS");
                            bHg = true;
                        }

                    }

                    // Same split for junked quantity; continuing the example with junked 3 and
                    // none joined, a bfth clone gets must 3 and the entry falls from 11 to 8.
                    if(entry.getFJunkedQty() > 0 && entry.getFJunkedQty() >entry.getFJoinJunkedQty()  && bHg == true){

                        // The clone is taken after the unqualified step, so it starts from this
                        // entry's reduced must quantity and labels before its own values overwrite
                        // them.
                        SalReturnNoticeEntry newneEntry = (SalReturnNoticeEntry)entry.clone();

                        newneEntry.setFGuidID(UUID.randomUUID().toString());

                        newneEntry.setFQualifyType("bfth");
                        newneEntry.setFStockstatusId_FNumber("KCZT07_SYS");
                        newneEntry.setFMustQty(entry.getFJunkedQty() - entry.getFJoinJunkedQty());
                        newneEntry.setFAllMustQty(newneEntry.getFMustQty());
                        outerList.add(newneEntry);

                        entry.setFMustQty(entry.getFMustQty() - (entry.getFJunkedQty() - entry.getFJoinJunkedQty()));
                        entry.setFAllMustQty(entry.getFMustQty());
                    }
                    else{
                        // Only reached when no earlier category claimed the entry, so the entry
                        // itself becomes the junked row; bHg is not needed after this point.
                        if(entry.getFJunkedQty() > 0 && entry.getFJunkedQty() >entry.getFJoinJunkedQty()  ){

                            entry.setFQualifyType("bfth");
                            entry.setFStockstatusId_FNumber("KCZT07_SYS");
                        }

                    }

                    // Added after its split rows, so within one source entry the clones come first
                    // in the list.
                    outerList.add(entry);
                }

            }

            // A null query result skips the loop and serializes the empty list.
            result = AppUtils.toJsonString(outerList);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        listener.onHttpResponse(requestCode, this.result, result);
    }
}
