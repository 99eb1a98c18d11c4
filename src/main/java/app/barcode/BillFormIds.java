/*
 * Holds a set of public static string identifiers that other code reads by field name.
 */
package app.barcode;

/**
 * The fields are not final, so any code can reassign one, and every later reader sees the new
 * value.
 */
public class BillFormIds {
    public static String materialFormId = "BD_MATERIAL";
    public static String productInStockFormId = "PRD_INSTOCK";
    public static String pickMaterialFormId = "PRD_PickMtrl";
    public static String feedMaterialFormId = "PRD_FeedMtrl";
    public static String returnMaterialFormId = "PRD_ReturnMtrl";
    public static String materialRequestFormId = "PUR_MRB";
    public static String stockInFormId = "STK_InStock";
    public static String outStockFormId = "SAL_OUTSTOCK";
    public static String salesReturnStockFormId = "SAL_RETURNSTOCK";
    public static String transferInFormId = "STK_TRANSFERIN";
    public static String transferOutFormId = "STK_TRANSFEROUT";
    public static String transferDirectFormId = "STK_TransferDirect";
    public static String spInStockFormId = "SP_InStock";
    public static String spPickMaterialFormId = "SP_PickMtrl";
    public static String spReturnMaterialFormId = "SP_ReturnMtrl";
    public static String subFeedMaterialFormId = "SUB_FeedMtrl";
    public static String subPickMaterialFormId = "SUB_PickMtrl";
    public static String subReturnMaterialFormId = "SUB_RETURNMTRL";
    public static String packingListFormId = "PAEZ_PackingList";
    public static String assemblyBoxFormId = "PAEZ_AssemblyBox";
    public static String faCardFormId = "FA_CARD";
    public static String countingReportFormId = "FA_CountingReport";
    public static String inventoryFormId = "STK_Inventory";
    public static String misDeliveryFormId = "STK_MisDelivery";
    public static String inspectBillFormId = "QM_InspectBill";
    public static String productionReportFormId = "PRD_MORPT";
    public static String operationReportFormId = "SFC_OperationReport";
    public static String stockCountInputFormId = "STK_StockCountInput";
    public static String stockCountLossFormId = "STK_StockCountLoss";
    public static String stockCountGainFormId = "STK_StockCountGain";
}
