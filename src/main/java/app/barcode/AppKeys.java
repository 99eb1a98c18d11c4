/*
 * Holds public static string settings: four tokens and the K3 permission item IDs for bill, query,
 * audit and count menus.
 */
package app.barcode;

public class AppKeys {

    public static String tokenA= "YOUR_TOKEN_A";
    public static String tokenB= "YOUR_TOKEN_B";
    public static String tokenC= "YOUR_TOKEN_C";
    public static String tokenD= "YOUR_TOKEN_D";

    /**
     * K3 权限项 ID（SEC_FuncPermissionInfo.FPermissionItemId）：新增/修改、查看、审核、资产盘点。
     * 取值须与目标 K3 的权限项一致（这里审核、盘点与新增用同一权限项）。
     */
    public static String menuTypeBill = "fce8b1aca2144beeb3c6655eaf78bc34";
    public static String menuTypeQuery = "6e44119a58cb4a8e86f6c385e14a17ad";
    /**
     * Takes the value of menuTypeBill once at class load, so reassigning menuTypeBill later leaves
     * this field unchanged.
     */
    public static String menuTypeAudit = menuTypeBill;
    public static String menuTypeCount = menuTypeBill;
}
