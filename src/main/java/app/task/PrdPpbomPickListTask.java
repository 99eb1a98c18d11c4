/*
 * Runs one paged query for production BOM entries on a background thread, using the current user's
 * production organization and an optional keyword. Each returned row is mapped by column position
 * into a Prdppbom, and the list is serialized to JSON in the result field. Any exception from the
 * query or mapping is returned from doInBackground rather than thrown. onPostExecute then hands
 * the request code, the result text and that exception to the listener, so result is written in
 * the background and read only after the task finishes.
 */
package app.task;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Prdppbom;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class PrdPpbomPickListTask extends AsyncTask {
    public final int pageNo;
    public final String keyword;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays empty unless every step in the try succeeds, so the listener receives an empty string
     * together with any exception.
     */
    public String result = "";

    @Override
    public Object doInBackground(Object[] params) {
        Exception exc = null;
        User user = WmsApplication.instance.getCurrentUser();
        try {
            int pageSize = AppConfig.pageSize;
            // pageNo is 1-based: with a pageSize of 20, page 1 starts at row 0 and page 3 starts
            // at row 40.
            int startRow = (this.pageNo - 1) * pageSize;
            List<Prdppbom> arrayList = new ArrayList();
            JSONObject dataJson = new JSONObject();
            dataJson.put("FormId", PrdppbomToPickmtrlLauncher.ppBomFormId);
            // The order of these 25 keys fixes the row.get indexes in the loop below: FID is 0,
            // FEntity_FENTRYID is 21 and FMaterialID2 is 22. Inserting or moving a key shifts
            // every later index.
            dataJson.put("FieldKeys", "FID,FBillNo,FCreateDate,FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshopID.FNumber,FWorkshopID.FName,FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification" + ",FUnitID.FNumber,FUnitID.FName  " + ",FQty,FMOType,FMOBillNO,FMoId,FMOEntryID,FMOEntrySeq,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber " + ",FEntity_FENTRYID" + ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName");
            StringBuilder filter = new StringBuilder();
            // Keeps only rows with document status 'C' and a positive remaining quantity, computed
            // as must quantity minus selected-picked quantity plus good and defective return
            // quantities, along with the listed issue-type, material-type, use-rate and
            // order-entry status conditions.
            filter.append("  FDOCUMENTSTATUS = 'C'   and (FMustQty  -  FSelPickedQty  +  FGoodReturnQty  +  FINCDefectReturnQty) > 0    and FIssueType in ('1','3')  and FMaterialType != '2' and FUseRate > 0  and FMoEntryStatus in ('3','4','5') ");
            // The EXISTS subquery drops entries whose linked T_PRD_MO row has FISSUEMTRL equal to
            // '1'.
            filter.append(" and (EXISTS (SELECT 1 FROM T_PRD_MO TRM WHERE TRM.FID = FMoId  AND TRM.FISSUEMTRL != '1' ))  ");
            // A null current user fails here, inside the try, so it reaches the listener as the
            // exception instead of crashing the task.
            filter.append(" and  FPrdOrgId='" + user.getFUseOrgId() + "' ");
            // An empty keyword adds no clause. A null keyword throws here and is reported to the
            // listener as the exception.
            if (!this.keyword.equals("")) {
                // Doubling single quotes keeps a keyword such as ab'c inside the quoted LIKE
                // literals. The same text is then OR-matched against bill number, organization,
                // workshop, component material and order number.
                String keyword = this.keyword.replace("'", "''");
                filter.append(" and ( FBillNo like '%" + keyword + "%' ");
                filter.append(" or FPrdOrgId.FNumber like '%" + keyword + "%' ");
                filter.append(" or FPrdOrgId.FName like '%" + keyword + "%' ");
                filter.append(" or FWorkshopID.FNumber like '%" + keyword + "%' ");
                filter.append(" or FWorkshopID.FName like '%" + keyword + "%' ");
                filter.append(" or FMaterialID2.FNumber like '%" + keyword + "%' ");
                filter.append(" or FMaterialID2.FName like '%" + keyword + "%' ");
                filter.append(" or FMOBillNO like '%" + keyword + "%' ");
                filter.append(" ) ");
            }
            dataJson.put("FilterString", "" + filter.toString());
            // Sorting by FID descending, then by entry id, gives StartRow paging a fixed order, newest first.
            dataJson.put("OrderString", " FID desc, FEntity_FENTRYID asc  ");
            // StartRow and Limit pick one page out of the filtered, sorted rows.
            dataJson.put("StartRow", startRow);

            dataJson.put("Limit", pageSize);
            dataJson.put("TopRowCount", 2000);

            List<List<Object>> pageResult = SessionManager.getClient().executeBillQuery(dataJson.toString());

            // A null response skips the loop, so an empty list is serialized.
            if (pageResult != null) {
                for (List<Object> row : pageResult) {
                    Prdppbom model = new Prdppbom();
                    model.setFID(DataConverter.asInt(row.get(0)));
                    model.setFBillNo(DataConverter.asString(row.get(1)));
                    model.setFDate(DataConverter.formatDate(row.get(2)));
                    model.setFPrdOrgId_FNumber(DataConverter.asString(row.get(3)));
                    model.setFPrdOrgId_FName(DataConverter.asString(row.get(4)));
                    model.setFWorkshopID_FNumber(DataConverter.asString(row.get(5)));
                    model.setFWorkshopID_FName(DataConverter.asString(row.get(6)));
                    model.setFPMaterialID_FNumber(DataConverter.asString(row.get(7)));
                    model.setFPMaterialID_FName(DataConverter.asString(row.get(8)));
                    model.setFPMaterialID_FSpecification(DataConverter.asString(row.get(9)));
                    model.setFPUnitID_FNumber(DataConverter.asString(row.get(10)));
                    model.setFPUnitID_FName(DataConverter.asString(row.get(11)));
                    model.setFPQty(DataConverter.asDouble(row.get(12)));
                    model.setFMOType(DataConverter.asString(row.get(13)));
                    model.setFMOBillNO(DataConverter.asString(row.get(14)));
                    model.setFMoId(DataConverter.asString(row.get(15)));
                    model.setFMOEntryID(DataConverter.asString(row.get(16)));
                    model.setFMOEntrySeq(DataConverter.asString(row.get(17)));
                    model.setFParentOwnerTypeId(DataConverter.asString(row.get(18)));
                    model.setFParentOwnerId(DataConverter.asString(row.get(19)));
                    model.setFParentOwnerId_FNumber(DataConverter.asString(row.get(20)));
                    // The GUID is a fresh random value for each row rather than a server field, so
                    // loading the same entry twice gives it different GUIDs.
                    model.setFGuidID(UUID.randomUUID().toString());
                    // Index 21 is the entry id; indexes 22 to 24 are FMaterialID2 and its number
                    // and name, stored as the entry material.
                    model.setFEntryID(DataConverter.asInt(row.get(21)));
                    model.setFEntry_FMaterialId(DataConverter.asInt(row.get(22)));
                    model.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(23)));
                    model.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(24)));

                    arrayList.add(model);
                }
            }
            // Assigned only after every row has been mapped. A row with too few columns throws,
            // which leaves result empty.
            result = AppUtils.toJsonString(arrayList);
        } catch (Exception e) {
            exc = e;
        }
        // Returning the exception instead of throwing lets onPostExecute, on the main thread, pass
        // it to the listener; null means success.
        return exc;
    }

    @Override
    public void onPostExecute(Object obj) {
        Exception exc = (Exception) obj;
        super.onPostExecute(exc);
        // Called on every completion, success or failure; the request code lets one listener tell
        // several calls apart.
        listener.onHttpResponse(requestCode, result, exc);
    }

    public PrdPpbomPickListTask(int pageNo, String keyword, HttpResponseListener listener, int requestCode) {
        super();
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.listener = listener;
        this.requestCode = requestCode;
    }
}
