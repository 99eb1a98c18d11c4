/*
 * Loads the function permissions granted to a set of roles and returns them as upper-cased
 * OBJECTTYPE|ITEM keys, held in a map whose values equal its keys so that it works as a set.
 */
package app.task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.barcode.DataConverter;
import app.http.ErpClient;

public class PermissionLoader {
   public static String formId = "SEC_FuncPermissionInfo";

   /**
    * roleIds, objectTypeNumbers and permissionItemNumbers are pasted unchanged into IN (...)
    * clauses, so each must already be a comma-separated list in filter syntax. Any exception is
    * swallowed, and the map collected so far, possibly empty, is returned.
    */
   public static Map<String, String> loadPermissionKeys(ErpClient client, String roleIds, String objectTypeNumbers, String permissionItemNumbers) {
      Map<String, String> permissions = new HashMap();

      try {
         JSONObject params = new JSONObject();
         params.put("FormId", formId);
         String keys = "FObjectTypeId,FPermissionItemId,FPermissionItemId.FNumber,FPermissionItemId.FName";
         params.put("FieldKeys", keys);
         String whereClause = " FPermissionStatus = '0' and FObjectTypeId in (" + objectTypeNumbers + ") and FPermissionItemId in (" + permissionItemNumbers + ") ";
         whereClause = whereClause + " and FRoleId in (" + roleIds + ") ";
         params.put("FilterString", whereClause);
         params.put("OrderString", "  ");
         params.put("StartRow", 0);
         params.put("Limit", 2000);
         params.put("TopRowCount", 2000);
         String json = params.toString();
         List<List<Object>> dataList = client.executeBillQuery(json);
         if (dataList != null) {
            for(List<Object> items : dataList) {
               // The key uses column 1, the permission item id, not its FNumber in column 2. For
               // example, object type abc and item x1 give ABC|X1.
               String FObjectTypeId = DataConverter.asString(items.get(0)).toUpperCase();
               String FPermissionItemId_FNumber = DataConverter.asString(items.get(1)).toUpperCase();
               String code = FObjectTypeId + "|" + FPermissionItemId_FNumber;
               if (!permissions.containsKey(code)) {
                  permissions.put(code, code);
               }
            }
         }
      } catch (Exception e) {
      }

      return permissions;
   }
}
