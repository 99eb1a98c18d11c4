/*
 * Loads the open lines of one transfer-out bill on a worker thread and turns each returned row
 * into a TransferOutEntry. A first bill query reads one page of header and entry columns; the
 * fixed column order of FieldKeys is what the row indices below depend on. A second pass runs one
 * more query for each serial-managed entry to collect its serial numbers. The entry list is
 * serialized into result, and onPostExecute hands result and any caught exception to the listener
 * under requestCode.
 */
package app.task;

import app.config.AppConfig;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.TransferOutEntry;
import com.hj.wms.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class LoadTransferOutTask extends AsyncTask {
  /**
   * Stays empty unless doInBackground reaches its last step, so on failure the listener receives
   * "" together with the exception.
   */
  public String result = "";

  /**
   * This is 1-based: it is turned into StartRow as (page - 1) * pageSize.
   */
  public final int page;

  public final String billId;

  public final HttpResponseListener listener;

  public final int requestCode;

  public LoadTransferOutTask(int page, String billId, HttpResponseListener listener, int requestCode) {
    this.page = page;
    this.billId = billId;
    this.listener = listener;
    this.requestCode = requestCode;
  }

  @Override
  public Object doInBackground(Object[] params) {
    List<TransferOutEntry> entries;
    JSONObject filter;
    Exception caught = null;
    // The user's use-org id is concatenated into the filter below. Only bills whose receiving org
    // is the user's org are returned.
    User user = WmsApplication.getInstance().getCurrentUser();
    try {
      int pageSize = AppConfig.pageSize;
      // Example: page 3 with a pageSize of 20 gives startRow 40, so rows 40 to 59 are requested.
      int startRow = (page - 1) * pageSize;
      List<List<Object>> rows;
      entries = new ArrayList<>();
      filter = new JSONObject();
      filter.put("FormId", TransferOps.getTransferOutFormId());
      // Each key's position here fixes its index in every returned row, so inserting or removing a
      // key shifts every row.get index in the mapping loop.
      StringBuilder fieldKeys = new StringBuilder();
      fieldKeys.append("FID,FBillNo,FDate,FStockOrgID,FStockOrgID.FNumber,FStockOrgID.FName ");
      fieldKeys.append(",FStockInOrgID,FStockInOrgID.FNumber,FStockInOrgID.FName ");
      fieldKeys.append(",FTransferBizType ");
      fieldKeys.append(",FSTKTRSOUTENTRY_FEntryID");
      fieldKeys.append(",FMaterialId,FMaterialId.FNumber,FMaterialId.FName");
      fieldKeys.append(",FMaterialId.FSpecification,FMaterialId.FIsSNManage,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId ");
      fieldKeys.append(",FProduceDate,FExpiryDate");
      fieldKeys.append(",FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName");
      // This key is an expression, not a plain field, so index 27 holds the base quantity minus
      // the already-joined base quantity.
      fieldKeys.append(",FBaseQty- FBASEJOINQTY");
      fieldKeys.append(",FUnitId,FUnitId.FNumber,FUnitId.FName");
      fieldKeys.append(",FEntryNote");
      fieldKeys.append(",FSrcStockID,FSrcStockID.FNumber,FSrcStockID.FName,FSrcStockLocId");
      fieldKeys.append(",FDestStockID,FDestStockID.FNumber,FDestStockID.FName,FDestStockLocId ");
      filter.put("FieldKeys", fieldKeys.toString());
      StringBuilder filterStringBuilder = new StringBuilder();
      // quotes in the id are doubled so it stays inside the SQL literal
      filterStringBuilder.append(" FID = '" + String.valueOf(billId).replace("'", "''") + "' ");
      filter
          .put(
              "FilterString",
              filterStringBuilder.toString()
                  + " and FDOCUMENTSTATUS = 'C' and FCancelStatus='A' and FIsGenForIOS=0"
                  + " and FTransferBizType in ('InnerOrgTransfer','OverOrgTransfer') "
                  + " and FBillTypeID='de3bcacc98434ec68a358aa5abcd9183' and FOwnerTypeIdHead ='BD_OwnerOrg' "
                  + " and (FBaseQty >( FBASEJOINQTY  + FBaseJoinLossQty) ) "
                  + " and (FStockInOrgID='" + user.getFUseOrgId() + "' ) ");

      filter.put("OrderString", " ");
      filter.put("StartRow", startRow);
      filter.put("Limit", pageSize);
      filter.put("TopRowCount", 2000);
      rows = SessionManager.getClient().executeBillQuery(filter.toString());

      new HashMap<>();

      if (rows != null) {
        for (List<Object> row : rows) {
          TransferOutEntry entry = new TransferOutEntry();
          entry.setFID(DataConverter.asInt(row.get(0)));
          entry.setFBillNo(DataConverter.asString(row.get(1)));
          entry.setFDate(DataConverter.formatDate(row.get(2)));
          entry.setFStockOrgId(DataConverter.asInt(row.get(3)));
          entry.setFStockOrgId_FNumber(DataConverter.asString(row.get(4)));
          entry.setFStockOrgId_FName(DataConverter.asString(row.get(5)));
          entry.setFDestStockOrgId(DataConverter.asInt(row.get(6)));
          entry.setFDestStockOrgId_FNumber(DataConverter.asString(row.get(7)));
          entry.setFDestStockOrgId_FName(DataConverter.asString(row.get(8)));
          entry.setFTransferBizType(DataConverter.asString(row.get(9)));
          // This default stays for any type other than the two checked next. The filter above only
          // admits those two types.
          entry.setFTransferBizType_FName("组织内调拨");
          if (entry.getFTransferBizType().equals("InnerOrgTransfer")) {
            entry.setFTransferBizType_FName("组织内调拨");
          } else if (entry.getFTransferBizType().equals("OverOrgTransfer")) {
            entry.setFTransferBizType_FName("跨组织调拨");
          }

          entry.setFEntryID(DataConverter.asInt(row.get(10)));
          // The entry's source bill id and number are copied from its own header, so later
          // documents can point back to this transfer-out bill.
          entry.setFSBillId(entry.getFID());
          entry.setFSrcBillNo(entry.getFBillNo());
          entry.setFMaterialId(DataConverter.asInt(row.get(11)));
          entry.setFMaterialId_FNumber(DataConverter.asString(row.get(12)));
          entry.setFMaterialId_FName(DataConverter.asString(row.get(13)));
          entry.setFMaterialId_FSpecification(DataConverter.asString(row.get(14)));
          entry.setFIsSNManage(DataConverter.asBoolean(row.get(15)));
          entry.setFIsKFPeriod(DataConverter.asBoolean(row.get(16)));
          entry.setFIsBatchManage(DataConverter.asBoolean(row.get(17)));
          entry.setFLot(DataConverter.asInt(row.get(18)));
          entry.setFLot_Text(DataConverter.asString(row.get(19)));
          entry.setFMtoNo(DataConverter.asString(row.get(20)));
          entry.setFAuxPropId(DataConverter.asInt(row.get(21)));
          // The aux-prop flag comes from the material. Number and name are fetched only when the
          // row has an aux-prop id above zero; otherwise they are set to empty strings. Packing
          // quantity is 1 either way.
          entry.setFIsAuxProp(AppUtils.isAuxPropMaterial(entry.getFMaterialId()));
          if (entry.getFAuxPropId() > 0) {
            AuxPropResult temp = AppUtils.getAuxProp(entry.getFAuxPropId());
            entry.setFAuxPropId_FNumber(temp.getFAuxPropId_FNumber());
            entry.setFAuxPropId_FName(temp.getFAuxPropId_FName());
            entry.setFPackingQty(1d);
          } else {
            entry.setFAuxPropId_FNumber("");
            entry.setFAuxPropId_FName("");
            entry.setFPackingQty(1d);
          }
          entry.setFProduceDate(DataConverter.formatDate(row.get(22)));
          entry.setFExpiryDate(DataConverter.formatDate(row.get(23)));
          // This runs before the unit fields are read from the row. Any unit id, number or name it
          // sets is overwritten by indices 24 to 30.
          AppUtils.fillUnitInfo(entry);
          entry.setFBaseUnitId(DataConverter.asInt(row.get(24)));
          entry.setFBaseUnitId_FNumber(DataConverter.asString(row.get(25)));
          entry.setFBaseUnitId_FName(DataConverter.asString(row.get(26)));
          entry.setFBaseUnitQty(DataConverter.asDouble(row.get(27)));
          entry.setFUnitId(DataConverter.asInt(row.get(28)));
          entry.setFUnitId_FNumber(DataConverter.asString(row.get(29)));
          entry.setFUnitId_FName(DataConverter.asString(row.get(30)));

          // The required quantity is the remaining base quantity converted from the base unit into
          // the entry's unit. FQty starts at 0 and only serial-managed entries get a count later.
          entry.setFMustQty(AppUtils.convertQty(entry.getFMaterialId(), entry.getFBaseUnitId(),
              entry.getFBaseUnitQty(), entry.getFUnitId()));
          entry.setFAllMustQty(entry.getFMustQty());
          entry.setFQty(0d);
          entry.setFNote(DataConverter.asString(row.get(31)));
          entry.setFStockId(DataConverter.asInt(row.get(32)));
          entry.setFStockId_FNumber(DataConverter.asString(row.get(33)));
          entry.setFStockId_FName(DataConverter.asString(row.get(34)));
          entry.setFStockLocId(DataConverter.asInt(row.get(35)));
          entry.setFStockLocId_FNumber("");
          entry.setFStockLocId_FName("");
          // A stock location id above zero marks the location as open and triggers a lookup of its
          // number and name. Otherwise both stay empty and the flag stays false. The destination
          // side repeats this with its own flag.
          Boolean flag = false;
          if (entry.getFStockLocId() > 0) {
            flag = true;
            StockLocResult temp = AppUtils.getStockLoc(entry.getFStockId(), entry.getFStockLocId());
            entry.setFStockLocId_FNumber(temp.getFStockLocId_FNumber());
            entry.setFStockLocId_FName(temp.getFStockLocId_FName());
          }
          entry.setFIsOpenLocation(flag);
          entry.setFDestStockId(DataConverter.asInt(row.get(36)));
          entry.setFDestStockId_FNumber(DataConverter.asString(row.get(37)));
          entry.setFDestStockId_FName(DataConverter.asString(row.get(38)));
          entry.setFDestStockLocId(DataConverter.asInt(row.get(39)));
          entry.setFDestStockLocId_FNumber("");
          entry.setFDestStockLocId_FName("");
          flag = false;
          if (entry.getFDestStockLocId() > 0) {
            flag = true;
            StockLocResult temp =
                AppUtils.getStockLoc(entry.getFDestStockId(), entry.getFDestStockLocId());
            entry.setFDestStockLocId_FNumber(temp.getFStockLocId_FNumber());
            entry.setFDestStockLocId_FName(temp.getFStockLocId_FName());
          }
          entry.setFDestIsOpenLocation(flag);
          entries.add(entry);
        }
      }

      // This pass needs all entries built first because each query uses the entry id. It runs one
      // extra server call per serial-managed entry, not per page.
      for (TransferOutEntry entry : entries) {
        if (entry.getFIsSNManage()) {
          filter = new JSONObject();
          filter.put("FormId", TransferOps.getTransferOutFormId());
          filter.put("FieldKeys", new StringBuilder().append("FSerialNo ").toString());
          StringBuilder serialFilterBuilder = new StringBuilder();
          // The entry id is an int, so it is quoted but needs no escaping.
          serialFilterBuilder.append("  FSTKTRSOUTENTRY_FEntryID = '" + entry.getFEntryID() + "' ");
          filter
              .put(
                  "FilterString",
                  serialFilterBuilder.toString()
                      + "  and not EXISTS (SELECT 1 FROM T_STK_STKTRANSFERINENTRY ma1"
                      + " INNER JOIN T_STK_STKTRANSFERINSERIAL ma2 ON ma1.FEntryID = ma2.FEntryID"
                      + " INNER JOIN T_STK_STKTRANSFERINENTRY_R ma3 ON ma1.FEntryID = ma3.FEntryID "
                      + " WHERE ma3.FSrcBillNo = FBillNo and  ma2.FSerialNo = FSerialNo ) ");

          filter.put("OrderString", " ");
          filter.put("StartRow", 0);
          filter.put("Limit", 2000);

          filter.put("TopRowCount", 2000);
          rows = SessionManager.getClient().executeBillQuery(filter.toString());
          ArrayList<BillEntrySN> listSN = new ArrayList<>();
          if (rows != null) {
            for (List<Object> row : rows) {
              String sn = DataConverter.asString(row.get(0));
              // Blank serial values are skipped, so they do not count toward FQty.
              if (sn.equals("")) {
                continue;
              }
              BillEntrySN entrysn = new BillEntrySN();
              entrysn.setFSN(new StringBuffer(sn));
              listSN.add(entrysn);
            }
          }
          entry.setListSN(listSN);
          // Example: 3 serials on the entry with 1 already on a transfer-in leaves 2 in listSN, so
          // FQty becomes 2.0.
          entry.setFQty(listSN.size() + 0d);
        }
      }
      result = AppUtils.toJsonString(entries);
    } catch (Exception e) {
      caught = e;
    }
    // Returns null on success or the caught exception. AsyncTask passes this value to
    // onPostExecute on the main thread.
    return caught;
  }

  @Override
  public void onPostExecute(Object obj) {
    Exception caught = (Exception) obj;
    super.onPostExecute(caught);
    // The listener must check caught itself: result is "" whenever caught is non-null.
    listener.onHttpResponse(requestCode, result, caught);
  }
}
