/*
 * Loads one inspection bill by FID for the current user's organization and returns its rows, each
 * with nested detail lists, as a JSON string to a listener. doInBackground runs one
 * header-and-entry query and maps each row by column position into a QMInspectEntry. It then makes
 * three passes over that list: policy details per entry, inspection-item details per entry that
 * has a QC scheme, and value-grid rows per item detail. Each pass issues one executeBillQuery per
 * parent record, so the number of queries grows with entries and items. The finished list is
 * serialized into resultJson, and onPostExecute gives requestCode, resultJson and any caught
 * exception to the listener.
 */
package app.task;

import android.os.AsyncTask;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.QMInspectEntry;
import com.hj.wms.model.QMInspectEntry_FItemDetail;
import com.hj.wms.model.QMInspectEntry_FItemDetail_FValueGrid;
import com.hj.wms.model.QMInspectEntry_FPolicyDetail;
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

public final class QMInspectLoadTask extends AsyncTask<Void, String, Exception> {
    /**
     * Trimmed and parsed with Long.parseLong inside the try, so an empty or non-numeric id comes
     * back as a NumberFormatException.
     */
    public final String billId;
    public final HttpResponseListener listener;
    public final int requestCode;
    /**
     * Stays "" unless every query and the final serialization succeed.
     */
    public String resultJson = "";

    public QMInspectLoadTask(String billId, HttpResponseListener listener, int requestCode) {
        this.billId = billId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public Exception doInBackground(Void... params) {

        // Read outside the try; getFUseOrgId is only called inside it, so a null user is caught
        // and returned like any other failure.
        User user = WmsApplication.getInstance().getCurrentUser();

        try {
            List<QMInspectEntry> listAll = new ArrayList<>();
            String orderString = "";
            String filterString = "";
            JSONObject selectClient;

            // The FieldKeys order fixes the column indexes read in the mapping loop: 0 is FID, 5
            // is FEntity_FEntryID, 15 is FAuxPropId, 22 is FInspectResult and 24 is the scheme
            // name. Inserting or moving a key means shifting every later get index.
            selectClient = new JSONObject();
            selectClient.put("FormId", InspectDict.getFormId());
            selectClient.put(
                    "FieldKeys",
                    "FID,FBillNo,FDate,FInspectOrgId.FNumber,FInspectOrgId.FName"
                            + ",FEntity_FEntryID "
                            + ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
                            + ",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FAuxPropId "
                            + ",FWorkshopId.FNumber,FWorkshopId.FName,FSrcBillNo0"
                            + ",FInspectQty,FQualifiedQty,FUnqualifiedQty,FInspectResult "
                            + ",FQCSchemeId.FNumber,FQCSchemeId.FName");

                    /*过滤条件*/
            filterString = "  FDOCUMENTSTATUS in ( 'A','D' )  ";
            // The id is parsed before concatenation, so a billId of " 1024 " adds " and FID = 1024
            // ", while the org id is added in single quotes.
            filterString += " and FID = " + Long.parseLong(billId.trim()) + "  ";
            filterString += " and FInspectOrgId='" + user.getFUseOrgId() + "' ";


            selectClient.put("FilterString", filterString);
            orderString = " FID desc  ";
            selectClient.put("OrderString", orderString);
            selectClient.put("StartRow", 0);
            // Limit and TopRowCount are both 2000 and StartRow is 0, so this query starts at the
            // first row.
            selectClient.put("Limit", 2000);
            selectClient.put("TopRowCount", 2000);
            // Rows come back as lists of objects in FieldKeys order; a null result is treated as
            // no rows and leaves listAll empty.
            List<List<Object>> listOption = SessionManager.getClient().executeBillQuery(selectClient.toString());

            Map<String, String> mapMaterialIds = new HashMap<>();

            if (listOption != null) {
                for (List<Object> listOptionItem : listOption) {

                    QMInspectEntry item = new QMInspectEntry();
                    item.setFID(DataConverter.asLong(listOptionItem.get(0)));
                    item.setFBillNo(DataConverter.asString(listOptionItem.get(1)));
                    item.setFDate(DataConverter.formatDate(listOptionItem.get(2)));

                    // The inspection organization's number and name are stored through the
                    // FStockOrgId setters.
                    item.setFStockOrgId_FNumber(DataConverter.asString(listOptionItem.get(3)));
                    item.setFStockOrgId_FName(DataConverter.asString(listOptionItem.get(4)));

                    item.setFEntryID(DataConverter.asLong(listOptionItem.get(5)));

                    item.setFMaterialId(DataConverter.asLong(listOptionItem.get(6)));
                    item.setFMaterialId_FNumber(DataConverter.asString(listOptionItem.get(7)));
                    item.setFMaterialId_FName(DataConverter.asString(listOptionItem.get(8)));
                    item.setFMaterialId_FSpecification(DataConverter.asString(listOptionItem.get(9)));
                    item.setFIsSNManage(DataConverter.asBoolean(listOptionItem.get(10)));
                    item.setFIsKFPeriod(DataConverter.asBoolean(listOptionItem.get(11)));
                    item.setFIsBatchManage(DataConverter.asBoolean(listOptionItem.get(12)));

                    item.setFLot(DataConverter.asLong(listOptionItem.get(13)));
                    item.setFLot_Text(DataConverter.asString(listOptionItem.get(14)));

                    /*MTO表*/

                    item.setFMtoNo("");

                    // The aux property number and name are looked up only for a positive id;
                    // otherwise both are set to "" so later code gets empty strings.
                    item.setFAuxPropId(DataConverter.asLong(listOptionItem.get(15)));
                    item.setFIsAuxProp(AppUtils.isAuxPropMaterial(item.getFMaterialId()));
                    if (item.getFAuxPropId() > 0) {
                        AuxPropResult auxProp = AppUtils.getAuxProp(item.getFAuxPropId());
                        item.setFAuxPropId_FNumber(auxProp.getFAuxPropId_FNumber());
                        item.setFAuxPropId_FName(auxProp.getFAuxPropId_FName());
                    } else {
                        item.setFAuxPropId_FNumber("");
                        item.setFAuxPropId_FName("");

                    }


                    // The packing quantity is set to 1 for every row.
                    item.setFPackingQty((double) 1);
                    item.setFWorkshopID_FNumber(DataConverter.asString(listOptionItem.get(16)));
                    item.setFWorkshopID_FName(DataConverter.asString(listOptionItem.get(17)));
                    item.setFSrcBillNo(DataConverter.asString(listOptionItem.get(18)));
                    item.setFInspectQty(DataConverter.asDouble(listOptionItem.get(19)));
                    item.setFQualifiedQty(DataConverter.asDouble(listOptionItem.get(20)));
                    item.setFUnqualifiedQty(DataConverter.asDouble(listOptionItem.get(21)));

                    item.setFInspectResult_Number(DataConverter.asString(listOptionItem.get(22)));
                    // The result name is set only when its number is a key of
                    // qualityConclusionNames; for any other number the name setter is not called.
                    if (InspectDict.qualityConclusionNames.containsKey(item.getFInspectResult_Number())) {
                        item.setFInspectResult_Name(InspectDict.qualityConclusionNames.get(item.getFInspectResult_Number()));
                    }


                    item.setFQCSchemeId_FNumber(DataConverter.asString(listOptionItem.get(23)));
                    item.setFQCSchemeId_FName(DataConverter.asString(listOptionItem.get(24)));

                    listAll.add(item);
                }
            }

            // First pass: one policy-detail query per entry, filtered on that entry's
            // FEntity_FEntryID, with columns 0 to 8 in FieldKeys order.
            if (listAll.size() > 0) {
                for (QMInspectEntry itemEntry : listAll) {
                    JSONObject selectClientDetail = new JSONObject();
                    selectClientDetail.put("FormId", InspectDict.getFormId());
                    selectClientDetail.put(
                            "FieldKeys",
                            "" +
                                    "FPolicyDetail_FDetailID "
                                    + ",FPolicyStatus,FPolicyQty,FUsePolicy,FSerialId,FSerialId.FNumber,FIsDefectProcess,FIsReturn,FMemo1"
                    );

                    orderString = " FID desc  ";
                    // filterString is shared with the header query, so it is cleared before the
                    // entry filter is appended.
                    filterString = "";
                    //父主键过滤条件
                    filterString += " FEntity_FEntryID = " + itemEntry.getFEntryID() + "  ";

                    selectClientDetail.put("FilterString", "" + filterString);
                    selectClientDetail.put("OrderString", orderString);
                    selectClientDetail.put("StartRow", 0);
                    selectClientDetail.put("Limit", 2000);
                    selectClientDetail.put("TopRowCount", 2000);


                    List<List<Object>> listOptionItemDetail = SessionManager.getClient().executeBillQuery(selectClientDetail.toString());

                    ArrayList<QMInspectEntry_FPolicyDetail> listFPolicyDetail = new ArrayList<>();
                    QMInspectEntry_FPolicyDetail itemFPolicyDetail = null;

                    if (listOptionItemDetail != null) {
                        for (List<Object> listOptionItemDetailItem : listOptionItemDetail) {


                            itemFPolicyDetail = new QMInspectEntry_FPolicyDetail();


                            itemFPolicyDetail.setFDetailID(DataConverter.asLong(listOptionItemDetailItem.get(0)));
                            itemFPolicyDetail.setFPolicyStatus_FNumber(DataConverter.asString(listOptionItemDetailItem.get(1)));
                            if (InspectDict.qualityConclusionNames.containsKey(itemFPolicyDetail.getFPolicyStatus_FNumber())) {
                                itemFPolicyDetail.setFPolicyStatus_FName(InspectDict.qualityConclusionNames.get(itemFPolicyDetail.getFPolicyStatus_FNumber()));
                            }

                            itemFPolicyDetail.setFPolicyQty(DataConverter.asDouble(listOptionItemDetailItem.get(2)));

                            itemFPolicyDetail.setFUsePolicy_FNumber(DataConverter.asString(listOptionItemDetailItem.get(3)));
                            // The use-policy name is looked up in lotBillStatusNames, unlike the
                            // status and result names, which use qualityConclusionNames.
                            if (InspectDict.lotBillStatusNames.containsKey(itemFPolicyDetail.getFUsePolicy_FNumber())) {
                                itemFPolicyDetail.setFUsePolicy_FName(InspectDict.lotBillStatusNames.get(itemFPolicyDetail.getFUsePolicy_FNumber()));
                            }

                            // The serial id is read as an int here, whereas the value-grid serial
                            // id is read as a long.
                            itemFPolicyDetail.setFSerialId(DataConverter.asInt(listOptionItemDetailItem.get(4)));
                            itemFPolicyDetail.setFSerialId_FNumber(DataConverter.asString(listOptionItemDetailItem.get(5)));
                            itemFPolicyDetail.setFIsDefectProcess(DataConverter.asBoolean(listOptionItemDetailItem.get(6)));
                            itemFPolicyDetail.setFIsReturn(DataConverter.asBoolean(listOptionItemDetailItem.get(7)));
                            itemFPolicyDetail.setFMemo1(DataConverter.asString(listOptionItemDetailItem.get(8)));

                            listFPolicyDetail.add(itemFPolicyDetail);
                            // When a policy row's status number equals "2", its use-policy number
                            // and name are copied onto the parent entry; if several rows match,
                            // the last one read wins.
                            if (itemFPolicyDetail.getFPolicyStatus_FNumber().equals("2")) {

                                itemEntry.setFUsePolicy_Number(itemFPolicyDetail.getFUsePolicy_FNumber());
                                itemEntry.setFUsePolicy_Name(itemFPolicyDetail.getFUsePolicy_FName());

                            }
                        }
                    }

                    // Set even when no rows came back, so every entry that reaches this line ends
                    // with a non-null, possibly empty, policy list.
                    itemEntry.setListPolicyDetail(listFPolicyDetail);
                }

            }

            // Second pass: entries whose scheme number is "" are skipped and get no item-detail
            // list, which is why the third pass checks for null.
            if (listAll.size() > 0) {
                for (QMInspectEntry itemEntry : listAll) {
                    if (itemEntry.getFQCSchemeId_FNumber().equals("")) {


                        continue;
                    }
                    JSONObject selectClientDetail = new JSONObject();
                    selectClientDetail.put("FormId", InspectDict.getFormId());
                    // The FieldKeys order fixes indexes 0 to 30 below; for example 25 is
                    // FCompareSymbol, and 26 to 30 are the target value, the upper and lower
                    // limits and the two offsets.
                    selectClientDetail.put(
                            "FieldKeys",
                            "" +
                                    "FItemDetail_FDetailID "
                                    + ",FInspectItemId.FNumber,FInspectItemId.FName,FInspectResult1,FAnalysisMethod,FQualityStdId.FNumber,FQualityStdId.FName"
                                    + ",FInspectValQ,FInspectValB.FNumber,FInspectValB.FName,FInspectValT"
                                    + ",FInspectMethodId.FNumber,FInspectMethodId.FName,FInspectInstrumentId.FNumber,FInspectInstrumentId.FName,FDefectlevel1"
                                    + ",FDestructInspect,FKeyInspect,FItemMemo"
                                    + ",FSampleSchemeId1.FNumber,FSampleSchemeId1.FName,FSampleQty1,FSUnqualifiedQty1,FSampleDamageQty1"
                                    + ",FItemStatus,FCompareSymbol,FTargetValQ,FUpLimitQ,FDownLimitQ,FUpOffsetQ,FDownOffsetQ"
                    );

                    //父主键过滤条件
                    filterString = " FEntity_FEntryID = " + itemEntry.getFEntryID() + "  ";

                    selectClientDetail.put("FilterString", "" + filterString);
                    selectClientDetail.put("OrderString", "");
                    selectClientDetail.put("StartRow", 0);
                    selectClientDetail.put("Limit", 2000);
                    // TopRowCount is 0 here while the header and policy queries pass 2000; Limit
                    // stays 2000.
                    selectClientDetail.put("TopRowCount", 0);

                    List<List<Object>> listOptionItemDetail = SessionManager.getClient().executeBillQuery(selectClientDetail.toString());

                    ArrayList<QMInspectEntry_FItemDetail> listFItemDetail = new ArrayList<>();
                    QMInspectEntry_FItemDetail itemFItemDetail = null;


                    if (listOptionItemDetail != null) {
                        for (List<Object> listOptionItemDetailItem : listOptionItemDetail) {


                            itemFItemDetail = new QMInspectEntry_FItemDetail();

                            // The detail id is read as an int, and the third pass uses it in its
                            // FItemDetail_FDetailID filter.
                            itemFItemDetail.setFDetailID(DataConverter.asInt(listOptionItemDetailItem.get(0)));
                            itemFItemDetail.setFInspectItemId_FNumber(DataConverter.asString(listOptionItemDetailItem.get(1)));
                            itemFItemDetail.setFInspectItemId_FName(DataConverter.asString(listOptionItemDetailItem.get(2)));

                            itemFItemDetail.setFInspectResult1_FNumber(DataConverter.asString(listOptionItemDetailItem.get(3)));
                            if (InspectDict.qualityConclusionNames.containsKey(itemFItemDetail.getFInspectResult1_FNumber())) {
                                itemFItemDetail.setFInspectResult1_FName(InspectDict.qualityConclusionNames.get(itemFItemDetail.getFInspectResult1_FNumber()));
                            }


                            itemFItemDetail.setFAnalysisMethod_FNumber(DataConverter.asString(listOptionItemDetailItem.get(4)));
                            // The analysis-method name comes from projectionTypeNames and is set
                            // only when the number is a key there.
                            if (InspectDict.projectionTypeNames.containsKey(itemFItemDetail.getFAnalysisMethod_FNumber())) {
                                itemFItemDetail.setFAnalysisMethod_FName(InspectDict.projectionTypeNames.get(itemFItemDetail.getFAnalysisMethod_FNumber()));

                            }

                            itemFItemDetail.setFQualityStdId_FNumber(DataConverter.asString(listOptionItemDetailItem.get(5)));
                            itemFItemDetail.setFQualityStdId_FName(DataConverter.asString(listOptionItemDetailItem.get(6)));
                            itemFItemDetail.setFInspectValQ(DataConverter.asString(listOptionItemDetailItem.get(7)));

                            itemFItemDetail.setFInspectValB_FNumber(DataConverter.asString(listOptionItemDetailItem.get(8)));
                            itemFItemDetail.setFInspectValB_FName(DataConverter.asString(listOptionItemDetailItem.get(9)));

                            itemFItemDetail.setFInspectValT(DataConverter.asString(listOptionItemDetailItem.get(10)));

                            itemFItemDetail.setFInspectMethodId_FNumber(DataConverter.asString(listOptionItemDetailItem.get(11)));
                            itemFItemDetail.setFInspectMethodId_FName(DataConverter.asString(listOptionItemDetailItem.get(12)));

                            itemFItemDetail.setFInspectInstrumentId_FNumber(DataConverter.asString(listOptionItemDetailItem.get(13)));
                            itemFItemDetail.setFInspectInstrumentId_FName(DataConverter.asString(listOptionItemDetailItem.get(14)));

                            itemFItemDetail.setFDefectlevel1_FNumber(DataConverter.asString(listOptionItemDetailItem.get(15)));

                            // The defect-level name is looked up in qualityConclusionNames, the
                            // same map used for inspection results.
                            if (InspectDict.qualityConclusionNames.containsKey(itemFItemDetail.getFDefectlevel1_FNumber())) {
                                itemFItemDetail.setFDefectlevel1_FName(InspectDict.qualityConclusionNames.get(itemFItemDetail.getFDefectlevel1_FNumber()));
                            }

                            itemFItemDetail.setFDestructInspect(DataConverter.asBoolean(listOptionItemDetailItem.get(16)));
                            itemFItemDetail.setFKeyInspect(DataConverter.asBoolean(listOptionItemDetailItem.get(17)));
                            itemFItemDetail.setFItemMemo(DataConverter.asString(listOptionItemDetailItem.get(18)));


                            itemFItemDetail.setFSampleSchemeId1_FNumber(DataConverter.asString(listOptionItemDetailItem.get(19)));
                            itemFItemDetail.setFSampleSchemeId1_FName(DataConverter.asString(listOptionItemDetailItem.get(20)));
                            itemFItemDetail.setFSampleQty1(DataConverter.asDouble(listOptionItemDetailItem.get(21)));
                            itemFItemDetail.setFSUnqualifiedQty1(DataConverter.asDouble(listOptionItemDetailItem.get(22)));
                            itemFItemDetail.setFSampleDamageQty1(DataConverter.asDouble(listOptionItemDetailItem.get(23)));


                            itemFItemDetail.setFItemStatus(DataConverter.asString(listOptionItemDetailItem.get(24)));

                            // Codes "1" to "7" become operator text, for example "3" becomes ">="
                            // and "7" becomes "between". Any other value, "" included, falls to
                            // default and is stored unchanged.
                            String FCompareSymbol = DataConverter.asString(listOptionItemDetailItem.get(25));
                            switch (FCompareSymbol) {
                                case "1":
                                    FCompareSymbol = "=";
                                    break;
                                case "2":
                                    FCompareSymbol = ">";
                                    break;
                                case "3":
                                    FCompareSymbol = ">=";
                                    break;
                                case "4":
                                    FCompareSymbol = "<";
                                    break;
                                case "5":
                                    FCompareSymbol = "<=";
                                    break;
                                case "6":
                                    FCompareSymbol = "<>";
                                    break;
                                case "7":
                                    FCompareSymbol = "between";
                                    break;
                                default:
                                    break;
                            }
                            itemFItemDetail.setFCompareSymbol(FCompareSymbol);


                            // The target value, limits and offsets are read as doubles from
                            // columns 26 to 30.
                            itemFItemDetail.setFTargetValQ(DataConverter.asDouble(listOptionItemDetailItem.get(26)));
                            itemFItemDetail.setFUpLimitQ(DataConverter.asDouble(listOptionItemDetailItem.get(27)));
                            itemFItemDetail.setFDownLimitQ(DataConverter.asDouble(listOptionItemDetailItem.get(28)));
                            itemFItemDetail.setFUpOffsetQ(DataConverter.asDouble(listOptionItemDetailItem.get(29)));
                            itemFItemDetail.setFDownOffsetQ(DataConverter.asDouble(listOptionItemDetailItem.get(30)));


                            listFItemDetail.add(itemFItemDetail);

                        }
                    }

                    // Attached even when empty, so every entry that has a scheme ends this pass
                    // with a non-null list.
                    itemEntry.setListFItemDetail(listFItemDetail);

                }


            }


            // Third pass: for each entry with a scheme and at least one item detail, one query per
            // item detail fetches its value-grid rows. An entry with 3 item details therefore
            // costs 3 more queries.
            if (listAll.size() > 0) {
                for (QMInspectEntry itemEntry : listAll) {
                    if (itemEntry.getFQCSchemeId_FNumber().equals("")) {
                        continue;
                    }

                    // The null check catches entries the second pass skipped, and the size check
                    // skips entries whose item query returned nothing.
                    if (itemEntry.getListFItemDetail() == null || itemEntry.getListFItemDetail().size() == 0) {
                        continue;
                    }

                    for (QMInspectEntry_FItemDetail fItemDetail : itemEntry.getListFItemDetail()) {
                        JSONObject selectClientDetail = new JSONObject();
                        selectClientDetail.put("FormId", InspectDict.getFormId());


                        // The FieldKeys order fixes indexes 0 to 7 below: the grid id, result,
                        // three value forms, and the serial id and its number.
                        selectClientDetail.put(
                                "FieldKeys",
                                "" +
                                        "FValueGrid_FGridId"
                                        + ",FInspectResult2"
                                        + ",FInspectValue,FInspectValueB.FNumber,FInspectValueB.FName,FInspectValueT"
                                        + ",FVSerialId,FVSerialId.FNumber"
                        );

                        //父主键过滤条件
                        filterString = " FItemDetail_FDetailID = " + fItemDetail.getFDetailID() + "  ";

                        selectClientDetail.put("FilterString", "" + filterString);
                        selectClientDetail.put("OrderString", "");
                        selectClientDetail.put("StartRow", 0);
                        selectClientDetail.put("Limit", 2000);
                        selectClientDetail.put("TopRowCount", 0);


                        List<List<Object>> listOptionItemDetail = SessionManager.getClient().executeBillQuery(selectClientDetail.toString());

                        ArrayList<QMInspectEntry_FItemDetail_FValueGrid> listFValueGrid = new ArrayList<>();

                        QMInspectEntry_FItemDetail_FValueGrid itemFValueGrid = null;

                        if (listOptionItemDetail != null) {
                            for (List<Object> listOptionItemDetailItem : listOptionItemDetail) {

                                itemFValueGrid = new QMInspectEntry_FItemDetail_FValueGrid();
                                // The grid id is read as an int, while the serial id at index 6 is
                                // read as a long.
                                itemFValueGrid.setFGridId(DataConverter.asInt(listOptionItemDetailItem.get(0)));
                                itemFValueGrid.setFInspectResult2_FNumber(DataConverter.asString(listOptionItemDetailItem.get(1)));
                                if (InspectDict.qualityConclusionNames.containsKey(itemFValueGrid.getFInspectResult2_FNumber())) {
                                    itemFValueGrid.setFInspectResult2_FName(InspectDict.qualityConclusionNames.get(itemFValueGrid.getFInspectResult2_FNumber()));
                                }
                                itemFValueGrid.setFInspectValue(DataConverter.asString(listOptionItemDetailItem.get(2)));

                                itemFValueGrid.setFInspectValueB_FNumber(DataConverter.asString(listOptionItemDetailItem.get(3)));
                                itemFValueGrid.setFInspectValueB_FName(DataConverter.asString(listOptionItemDetailItem.get(4)));

                                itemFValueGrid.setFInspectValueT(DataConverter.asString(listOptionItemDetailItem.get(5)));
                                itemFValueGrid.setFVSerialId(DataConverter.asLong(listOptionItemDetailItem.get(6)));
                                itemFValueGrid.setFVSerialId_SN(DataConverter.asString(listOptionItemDetailItem.get(7)));


                                listFValueGrid.add(itemFValueGrid);
                            }
                        }

                        // Attached to the item detail even when empty, so each queried item ends
                        // with a non-null grid list.
                        fItemDetail.setListFValueGrid(listFValueGrid);
                    }
                }
            }


            // Serialized only after all three passes, so the JSON carries the nested policy, item
            // and grid lists.
            resultJson = AppUtils.toJsonString(listAll);

        } catch (Exception e) {
            // A failure in any pass discards everything loaded so far, and resultJson stays ""
            // because the serialization is never reached.
            return e;
        }

        return null;

    }


    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // Runs after doInBackground; a null result means every query and the serialization
        // completed.
        listener.onHttpResponse(requestCode, resultJson, result);
    }
}
