/*
 * Holds one signed-in user's identity, organisation, tenant and permission data as a serializable
 * object, so a whole User can be passed or stored in one piece. The constructor fills every string
 * field with "" and every number with 0, so those getters never return null unless a setter puts
 * null in. GetWmsPermission is the only method with logic. It scans listWmsPermission for a
 * function code, ignoring case. Most setters return the same User for chaining, but the list,
 * tenant, permission-helper and patch-flag setters return void.
 */
package com.hj.wms.model;

import com.hj.wms.util.PermissionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable
{
    public int UserId;
    public String UserCode;
    public String UserName;    //用户名称
    public String Password;   //登录密码

    public String DBid;//会话Id
    public int FUseOrgId;     //用户所属组织
    public String FUseOrgId_FNumber;
    public String FUseOrgId_FName;
    public String DataCenterName;  //数据中心名称
    public String LoginInfo;
    public String SerialNumber;
    public BarCodeSetting barCodeSetting;
    /**
     * Starts as an empty list rather than null. setListWmsPermission can replace it with any list,
     * including null, which GetWmsPermission checks for.
     */
    public List<WmsPermission> listWmsPermission = new ArrayList<>();
    public List<OrgInfo> listOrgInfo = new ArrayList<>();
    public boolean LoginSuccess = false;

    /**
     * A boxed Integer that starts at 0. setTenantLevel accepts null, so getTenantLevel may then
     * return null, and unboxing that value would throw.
     */
    public Integer tenantLevel=0;
    /**
     * 当前用户所属的租户ID
     */
    public String tenantId;

    /**
     * 当前用户所属的租户名称
     */
    public String tenantName;

    /**
     * 当前用户所拥有的权限
     */
    public PermissionHelper permissionHelper;
    public boolean isWmsPatch=false;
    public boolean isWmsBillPatch=false;





    /**
     * Reports whether any WmsPermission in listWmsPermission has a FunctionCode equal to the
     * argument, ignoring case. It returns true at the first match and false when the list is null,
     * empty or has no match. The argument and each scanned entry's code must be non-null, because
     * toLowerCase is called on both.
     */
    public boolean GetWmsPermission(String FunctionCode) {
        // A null list is treated like an empty one: no permissions, so the answer is false.
        if (listWmsPermission == null) return false;
        for (int i = 0; i <= listWmsPermission.size() - 1; i++) {
            // Both sides are lower-cased before comparing, so "StockIn" matches an entry coded
            // "STOCKIN". toLowerCase uses the default locale.
            if (listWmsPermission.get(i).getFunctionCode().toLowerCase().equals(FunctionCode.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Field initializers run before this body, so the two lists are already empty ArrayLists here.
     * tenantId, tenantName, barCodeSetting and permissionHelper are not set and stay null.
     */
    public User()
    {
        UserId=0;
        UserCode="";
        UserName="";
        Password="";
        DBid="";
        FUseOrgId=0;
        FUseOrgId_FNumber="";
        FUseOrgId_FName="";
        DataCenterName="";
        LoginInfo="";
        SerialNumber="";
        LoginSuccess=false;
    }

    public int getUserId() {
        return UserId;
    }

    /**
     * Returning this allows chaining, e.g. new User().setUserId(5).setUserCode("A").
     */
    public User setUserId(int userId) {
        UserId = userId;
        return this;
    }

    public String getUserCode() {
        return UserCode;
    }

    public User setUserCode(String userCode) {
        UserCode = userCode;
        return this;
    }

    public String getUserName() {
        return UserName;
    }

    public User setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public String getPassword() {
        return Password;
    }

    public User setPassword(String password) {
        Password = password;
        return this;
    }

    public String getDBid() {
        return DBid;
    }

    public User setDBid(String DBid) {
        this.DBid = DBid;
        return this;
    }

    public int getFUseOrgId() {
        return FUseOrgId;
    }

    public User setFUseOrgId(int FUseOrgId) {
        this.FUseOrgId = FUseOrgId;
        return this;
    }

    public String getFUseOrgId_FNumber() {
        return FUseOrgId_FNumber;
    }

    public User setFUseOrgId_FNumber(String FUseOrgId_FNumber) {
        this.FUseOrgId_FNumber = FUseOrgId_FNumber;
        return this;
    }

    public String getFUseOrgId_FName() {
        return FUseOrgId_FName;
    }

    public User setFUseOrgId_FName(String FUseOrgId_FName) {
        this.FUseOrgId_FName = FUseOrgId_FName;
        return this;
    }

    public String getDataCenterName() {
        return DataCenterName;
    }

    public User setDataCenterName(String dataCenterName) {
        DataCenterName = dataCenterName;
        return this;
    }

    public String getLoginInfo() {
        return LoginInfo;
    }

    public User setLoginInfo(String loginInfo) {
        LoginInfo = loginInfo;
        return this;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public User setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
        return this;
    }

    public BarCodeSetting getBarCodeSetting() {
        return barCodeSetting;
    }

    public User setBarCodeSetting(BarCodeSetting barCodeSetting) {
        this.barCodeSetting = barCodeSetting;
        return this;
    }

    public List<WmsPermission> getListWmsPermission() {
        return listWmsPermission;
    }

    /**
     * Unlike most setters here, this returns void and cannot be chained. The list reference is
     * stored as given, so later changes to that list show up in this User.
     */
    public void setListWmsPermission(List<WmsPermission> listWmsPermission) {
        this.listWmsPermission = listWmsPermission;
    }

    public List<OrgInfo> getListOrgInfo() {
        return listOrgInfo;
    }

    public User setListOrgInfo(List<OrgInfo> listOrgInfo) {
        this.listOrgInfo = listOrgInfo;
        return this;
    }

    public boolean isLoginSuccess() {
        return LoginSuccess;
    }

    public User setLoginSuccess(boolean loginSuccess) {
        LoginSuccess = loginSuccess;
        return this;
    }

    public Integer getTenantLevel() {
        return tenantLevel;
    }

    /**
     * Returns void like the other tenant setters, so it cannot sit in a setter chain.
     */
    public void setTenantLevel(Integer tenantLevel) {
        this.tenantLevel = tenantLevel;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void setPermissionHelper(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    /**
     * The field and this getter share the name isWmsPatch, which Java allows because fields and
     * methods are looked up separately.
     */
    public boolean isWmsPatch() {
        return isWmsPatch;
    }

    public void setWmsPatch(boolean wmsPatch) {
        isWmsPatch = wmsPatch;
    }

    public boolean isWmsBillPatch() {
        return isWmsBillPatch;
    }

    public void setWmsBillPatch(boolean wmsBillPatch) {
        isWmsBillPatch = wmsBillPatch;
    }
}
