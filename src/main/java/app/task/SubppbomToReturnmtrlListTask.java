/*
 * Fetches one page of subcontracting BOM records for material return and reports them as JSON to a
 * listener. doInBackground queries the form named by SubTableTasks.ppBomTable for document status
 * C, request status 3 or 5, base WIP quantity above zero and the user's organisation, with an
 * optional keyword match. Each row becomes a Subppbom with a fresh random GUID. onPostExecute
 * hands callbackId, the JSON response and any caught exception to the listener.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Subppbom;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

/**
 * 生产用料清单分页查询异步任务
 */
public final class SubppbomToReturnmtrlListTask extends AsyncTask<Void, Void, Exception> {
    public final int callbackId;
    public final HttpResponseListener listener;
    /**
     * Taken from the constructor's billNo, but it is matched against bill number, material number,
     * material name and request bill number.
     */
    public final String keyword;
    public final int pageNo;
    /**
     * Stays empty unless the whole list was built and serialised without an exception.
     */
    public String response = "";

    public SubppbomToReturnmtrlListTask(int pageNo, String billNo, HttpResponseListener httpResponseListener, int callbackId) {
        this.pageNo = pageNo;
        this.keyword = billNo;
        this.listener = httpResponseListener;
        this.callbackId = callbackId;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // The user is dereferenced inside the try, so a null user becomes the returned exception.
        final User loggedInUser = WmsApplication.instance.getCurrentUser();
        try {
            final int pageSize = AppConfig.pageSize;
            // pageNo 1 gives startRow 0; pageNo 2 with a page size of 10 gives startRow 10.
            final int startRow = (this.pageNo - 1) * pageSize;

            List<Subppbom> uomList = new ArrayList<Subppbom>();
            JSONObject params = new JSONObject();
            params.put("FormId", SubTableTasks.ppBomTable);
            params.put("FieldKeys", "FID,FBillNo,FCreateDate,FSubOrgId.FNumber,FSubOrgId.FName," +
                    "FMaterialID.FNumber,FMaterialID.FName,FMaterialID.FSpecification" +
                    ",FSupplierId,FSupplierId.FNumber,FSupplierId.FName  " +
                    ",FUnitID.FNumber,FUnitID.FName  " +
                    ",FQty,FSubReqType,FSubReqBillNO,FSubReqId,FSubReqEntryId,FReqSrc,FParentOwnerTypeId,FParentOwnerId,FParentOwnerId.FNumber " +
                    ",FEntity_FENTRYID" +
                    ",FMaterialID2,FMaterialID2.FNumber,FMaterialID2.FName"
            );
            StringBuilder filterString = new StringBuilder( );
            // The fixed conditions are ANDed together, and the organisation clause limits the rows
            // to the user's organisation.
            filterString.append("  FDOCUMENTSTATUS = 'C' ");
            filterString.append(" and FReqStatus in ('3','5') ");
            filterString.append(" and FBaseWipQty > 0 ");
            filterString.append(" and  FSubOrgId='" + loggedInUser.getFUseOrgId() + "' ");


            // keyword must not be null, since equals would throw; an empty keyword skips the text
            // match entirely.
            if (!keyword.equals(""))
            {
                // 转义单引号，防止过滤条件被篡改
                String safeKeyword = keyword.replace("'", "''");
                // The four LIKE clauses are ORed inside one parenthesis, so keyword X keeps a row
                // if any of the four fields contains X; the group as a whole is ANDed with the
                // fixed filters.
                filterString.append(" and ( FBillNo like '%" + safeKeyword + "%' ");
                filterString.append(" or FMaterialID.FNumber like '%" + safeKeyword + "%' ");
                filterString.append(" or FMaterialID.FName like '%" + safeKeyword + "%' ");
                filterString.append(" or FSubReqBillNO like '%" + safeKeyword + "%' ");
                filterString.append(" ) ");
            }
            params.put("FilterString", filterString.toString());

            params.put("OrderString", " FID desc  ");
            params.put("StartRow", startRow);
            params.put("Limit", pageSize);
            params.put("TopRowCount", 2000);
            String jsonStringParams = params.toString();
            // A null result leaves the list empty, so the listener receives the serialised empty
            // list.
            List<List<Object>> data = SessionManager.getClient().executeBillQuery(jsonStringParams);
            if (data != null) {
                // Column indexes follow FieldKeys: 0 is FID, 22 is FEntity_FENTRYID and 23 to 25
                // are the second material, so all 26 listed columns are read; changing FieldKeys
                // requires changing these indexes.
                for (List row : data) {
                    Subppbom uom = new Subppbom();
                    uom.setFID(DataConverter.asInt(row.get(0)));
                    uom.setFBillNo(DataConverter.asString(row.get(1)));
                    // The create date column is stored as the model's FDate.
                    uom.setFDate(DataConverter.formatDate(row.get(2)));
                    uom.setFSubOrgId_FNumber(DataConverter.asString(row.get(3)));
                    uom.setFSubOrgId_FName(DataConverter.asString(row.get(4)));
                    //物料编码
                    uom.setFPMaterialID_FNumber(DataConverter.asString(row.get(5)));
                    //物料名称
                    uom.setFPMaterialID_FName(DataConverter.asString(row.get(6)));
                    //规格型号
                    uom.setFPMaterialID_FSpecification(DataConverter.asString(row.get(7)));
                    //供应商
                    uom.setFSupplierId(DataConverter.asInt(row.get(8)));
                    uom.setFSupplierId_FNumber(DataConverter.asString(row.get(9)));
                    //供应商名称
                    uom.setFSupplierId_FName(DataConverter.asString(row.get(10)));
                    //计量单位
                    uom.setFPUnitID_FNumber(DataConverter.asString(row.get(11)));
                    //计量单位名称
                    uom.setFPUnitID_FName(DataConverter.asString(row.get(12)));
                    //数量
                    uom.setFPQty(DataConverter.asDouble(row.get(13)));
                    uom.setFSubReqType(DataConverter.asString(row.get(14)));
                    uom.setFSubReqBillNO(DataConverter.asString(row.get(15)));
                    uom.setFSubReqId(DataConverter.asString(row.get(16)));
                    uom.setFSubReqEntryId(DataConverter.asString(row.get(17)));
                    uom.setFReqSrc(DataConverter.asString(row.get(18)));

                    uom.setFParentOwnerTypeId(DataConverter.asString(row.get(19)));
                    uom.setFParentOwnerId(DataConverter.asString(row.get(20)));
                    uom.setFParentOwnerId_FNumber(DataConverter.asString(row.get(21)));

                    // A new random GUID per row, so the same record fetched twice gets different
                    // ids.
                    uom.setFGuidID(UUID.randomUUID().toString());

                    // Entry id and the second material come from indexes 22 to 25, so each object
                    // describes one entry row of the query result.
                    uom.setFEntryID(DataConverter.asInt(row.get(22)));
                    uom.setFEntry_FMaterialId(DataConverter.asInt(row.get(23)));
                    uom.setFEntry_FMaterialId_FNumber(DataConverter.asString(row.get(24)));
                    uom.setFEntry_FMaterialId_FName(DataConverter.asString(row.get(25)));


                    uomList.add(uom);
                }
            }
            response = AppUtils.toJsonString(uomList);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // Runs on the main thread after the query; the listener gets a null exception when no
        // error was caught.
        listener.onHttpResponse(callbackId, response, exception);
    }
}
