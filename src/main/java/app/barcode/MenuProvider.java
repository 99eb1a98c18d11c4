/*
 * Builds lists of MenuModel entries for five business groups (purchase, print, inventory,
 * production, sales) from the current user's permission helper. Each per-group method checks that
 * the group is permitted and has items, creates a fresh header entry numbered 1, 3, 5, 7 or 9 with
 * defaultType as its second argument, and then keeps only the items whose MenuCode passes the
 * user's GetWmsPermission. getLimitedMenus repeats this for all five groups in a fixed order, caps
 * the items per group and always includes the headers. getDefaultMenus fixes that cap at four. No
 * state is kept between calls except the static defaultType.
 */
package app.barcode;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的菜单数据提供者
 */
public class MenuProvider {
    
    /**
     * 获取采购管理菜单
     * @param showHeader 是否显示分组标题
     */
    public static List<MenuModel> getPurchaseMenus(boolean showHeader) {
        List<MenuModel> menus = new ArrayList<>();
        // The group list is fetched before the permission check, but it is only used when
        // isPermission() is true and the list is non-null and non-empty.
        List<MenuModel> groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou.getListMenuModel();
        // A denied, null or empty group yields an empty list even when showHeader is true. A
        // header with no items can still come back when every item fails GetWmsPermission.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou.isPermission() && groupMenus != null && groupMenus.size() > 0){
            // A new header object is created on each call, so setting its title and colour never
            // touches the group's own items.
            MenuModel menuZu = new MenuModel(1, defaultType);
            menuZu.title = "采购管理";
            menuZu.isShowHeaderMore = false;
            menuZu.headerColor = R.color.mcaigoucolor;
            // With showHeader false the result holds only the permitted items, with no group row
            // before them.
            if (showHeader) {
                menus.add(menuZu);
            }
            // The bound i <= size - 1 is the same as i < size. An empty list never reaches this
            // loop because of the size check above.
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                // An item is kept only if its own MenuCode passes the user-level check; permission
                // for the whole group is not enough.
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    // The item object itself is added, so later edits made to it through this
                    // result also show in the list the helper returned.
                    menus.add(groupMenus.get(i));
                }
            }
        }
        // A new list is returned on every call, so the caller may add or remove entries without
        // affecting other callers.
        return menus;
    }
    
    /**
     * 获取打印管理菜单
     * @param showHeader 是否显示分组标题
     */
    public static List<MenuModel> getPrintMenus(boolean showHeader) {
        List<MenuModel> menus = new ArrayList<>();
        List<MenuModel> groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionDaYin.getListMenuModel();
        // Same steps as getPurchaseMenus, using the print group, header number 9 and the print
        // colour.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionDaYin.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(9, defaultType);
            menuZu.title = "打印管理";
            menuZu.isShowHeaderMore = false;
            menuZu.headerColor = R.color.mdayincolor;
            if (showHeader) {
                menus.add(menuZu);
            }
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                }
            }
        }
        return menus;
    }
    
    /**
     * 获取库存管理菜单
     * @param showHeader 是否显示分组标题
     */
    public static List<MenuModel> getInventoryMenus(boolean showHeader) {
        List<MenuModel> menus = new ArrayList<>();
        List<MenuModel> groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionKuCun.getListMenuModel();
        // Same steps as getPurchaseMenus, using the inventory group and header number 7.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionKuCun.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(7, defaultType);
            menuZu.title = "库存管理";
            menuZu.isShowHeaderMore = false;
            menuZu.headerColor = R.color.mkucuncolor;
            if (showHeader) {
                menus.add(menuZu);
            }
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                }
            }
        }
        return menus;
    }
    
    /**
     * 获取生产管理菜单
     * @param showHeader 是否显示分组标题
     */
    public static List<MenuModel> getProductionMenus(boolean showHeader) {
        List<MenuModel> menus = new ArrayList<>();
        List<MenuModel> groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionShengChan.getListMenuModel();
        // Same steps as getPurchaseMenus, using the production group and header number 5.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionShengChan.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(5, defaultType);
            menuZu.title = "生产管理";
            // Colour is set before isShowHeaderMore here, unlike the other methods. Both are plain
            // field writes, so the order has no effect.
            menuZu.headerColor = R.color.mshengchancolor;
            menuZu.isShowHeaderMore = false;
            if (showHeader) {
                menus.add(menuZu);
            }
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                }
            }
        }
        return menus;
    }
    
    /**
     * 获取销售管理菜单
     * @param showHeader 是否显示分组标题
     */
    public static List<MenuModel> getSalesMenus(boolean showHeader) {
        List<MenuModel> menus = new ArrayList<>();
        List<MenuModel> groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionXiaoShou.getListMenuModel();
        // Same steps as getPurchaseMenus, using the sales group and header number 3.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionXiaoShou.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(3, defaultType);
            menuZu.title = "销售管理";
            menuZu.isShowHeaderMore = false;
            menuZu.headerColor = R.color.mxiaoshoucolor;
            if (showHeader) {
                menus.add(menuZu);
            }
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                }
            }
        }
        return menus;
    }
    
    /**
     * 获取有限数量的菜单（按分类）
     * @param maxCount 每个分类的最大菜单数量
     */
    public static List<MenuModel> getLimitedMenus(int maxCount) {
        // Groups are appended in the order purchase, sales, production, inventory, print. A
        // group's header is added whenever the group passes its check, whatever maxCount is.
        List<MenuModel> menus = new ArrayList<>();
        
        // 采购管理
        List<MenuModel> groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou.getListMenuModel();
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(1, defaultType);
            menuZu.title = "采购管理";
            // Only the purchase header has isShowHeaderMore cleared, and only when maxCount is 100
            // or more. The other headers here keep whatever value the MenuModel constructor gives
            // them.
            if (maxCount >= 100) {
                menuZu.isShowHeaderMore = false;
            }
            menuZu.headerColor = R.color.mcaigoucolor;
            menus.add(menuZu);
            // count tracks only the items actually added, so items skipped for lack of permission
            // do not use up the cap.
            int count = 0;
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                    count++;
                    // The check runs after the add, so a maxCount of 0 or less still lets one item
                    // through. With maxCount 4 and six permitted items, the first four are added
                    // and the loop stops.
                    if (count >= maxCount) break;
                }
            }
        }
        
        // 销售管理
        groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionXiaoShou.getListMenuModel();
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionXiaoShou.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(3, defaultType);
            menuZu.title = "销售管理";
            menuZu.headerColor = R.color.mxiaoshoucolor;
            // The header is added even if no item passes GetWmsPermission, so a group can appear
            // as a header with nothing under it.
            menus.add(menuZu);
            int count = 0;
            for(int i = 0; i <= groupMenus.size() - 1; i++){


                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                    count++;
                    if (count >= maxCount) break;
                }
            }
        }
        
        // 生产管理
        groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionShengChan.getListMenuModel();
        // Same capped pattern as the sales block, for the production group with header number 5.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionShengChan.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(5, defaultType);
            menuZu.title = "生产管理";
            menuZu.headerColor = R.color.mshengchancolor;
            menus.add(menuZu);
            int count = 0;
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                    count++;
                    if (count >= maxCount) break;
                }
            }
        }
        
        // 库存管理
        groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionKuCun.getListMenuModel();
        // Same capped pattern for the inventory group with header number 7.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionKuCun.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(7, defaultType);
            menuZu.title = "库存管理";
            menuZu.headerColor = R.color.mkucuncolor;
            menus.add(menuZu);
            int count = 0;
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                    count++;
                    if (count >= maxCount) break;
                }
            }
        }
        
        // 打印管理
        groupMenus = WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionDaYin.getListMenuModel();
        // Same capped pattern for the print group with header number 9.
        if(WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionDaYin.isPermission() && groupMenus != null && groupMenus.size() > 0){
            MenuModel menuZu = new MenuModel(9, defaultType);
            menuZu.title = "打印管理";
            menuZu.headerColor = R.color.mdayincolor;
            menus.add(menuZu);
            int count = 0;
            for(int i = 0; i <= groupMenus.size() - 1; i++){
                if(WmsApplication.instance.getCurrentUser().GetWmsPermission(groupMenus.get(i).MenuCode)) {
                    menus.add(groupMenus.get(i));
                    count++;
                    if (count >= maxCount) break;
                }
            }
        }
        
        // Holds up to five headers, each followed by at most maxCount items, or at most one item
        // when maxCount is 0 or less.
        return menus;
    }
    
    /**
     * 获取默认数量的菜单（每个分类最多4个）
     */
    public static List<MenuModel> getDefaultMenus() {
        // A cap of 4 is below the 100 threshold, so the purchase header's isShowHeaderMore is not
        // cleared and each group lists at most four items.
        return getLimitedMenus(4);
    }

    /**
     * Public and non-final, so assigning a new value changes the second argument for every header
     * built afterwards. As a static field it is initialized when the class loads, before any
     * method above runs, even though it is declared last.
     */
    public static int defaultType = 2;
}
