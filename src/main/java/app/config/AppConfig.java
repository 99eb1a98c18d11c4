/*
 * Keeps user settings as strings in one private SharedPreferences file and reads them back with
 * lenient conversion, next to static switches that live only in memory. Every read and write
 * reopens the file through WmsApplication.instance, so that instance must be set before any call.
 * setServerUrl is the only method that updates a static field as well as the stored value.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hj.wms.application.WmsApplication;

/**
 * 应用配置：SharedPreferences（文件 "AppConfig"）里的用户设置，以及运行时的静态开关。
 * 所有值都以字符串保存，读取时再宽松地转换。
 */
public class AppConfig {

    public static final String PREFS_NAME = "AppConfig";
    /** K3Cloud 服务器地址（以 "/" 结尾），服务器设置页面写入 */
    public static final String KEY_SERVER_URL = "ServerUrl";
    public static final String KEY_DATA_CENTER_LIST = "DataCenterList";
    public static final String KEY_SELECT_DATA_CENTER = "SelectDataCenter";

    /** 分页大小 */
    public static int pageSize = 20;
    /** 登录语言（ERP ValidateUser 的 lcid，2052 = 简体中文） */
    public static int languageId = 2052;
    /** 服务端（iwms）基础地址，与 K3Cloud 地址相同，随服务器设置一起更新 */
    public static String serverUrl = "";
    /** 新版本安装包地址（检查更新后设置） */
    public static String updateUrl = "";
    /** 附件保存方式：0 = Base64 存入附件记录 */
    public static int fileStorageType = 0;
    public static int stockCountType = 0;
    /** 智能模式下：按库存分配批次/校验库存走服务端合并接口（否则逐行拆分、逐单校验） */
    public static boolean useEntryMerger = false;
    /** 保存后自动提交 */
    public static boolean autoSubmit = false;
    /** 提交后自动审核 */
    public static boolean autoAudit = false;

    public static SharedPreferences prefs() {
        return WmsApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 没有值时返回 "" */
    public static String getString(String key) {
        // Values are read through getAll and toString, so an entry stored with a non-string type
        // is still returned as its text.
        Object v = prefs().getAll().get(key);
        return v == null ? "" : v.toString();
    }

    /** 没有值、为空或不是数时返回 0；"12"、"12.0" 都读作 12 */
    public static Long getLong(String key) {
        String s = getString(key).trim();
        if (s.isEmpty()) {
            return 0L;
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            // Fallback for decimal text. The cast drops the fraction toward zero, so "12.9" gives
            // 12 and "-3.7" gives -3. Text that is not a number gives 0.
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /** "true"/"1" 为真，"false"/"0" 为假，其余返回 def */
    public static Boolean getBoolean(String key, boolean def) {
        // The text is trimmed and matched case-insensitively: " TRUE " reads as true, while "yes"
        // or "2" fall through to def.
        String s = getString(key).trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        return def;
    }

    /** 保存 value.toString()（null 保存为 ""） */
    public static void put(String key, Object value) {
        // commit writes before returning, and its success result is not checked.
        prefs().edit().putString(key, value == null ? "" : value.toString()).commit();
    }

    public static String getServerUrl() {
        return getString(KEY_SERVER_URL);
    }

    /** 保存 K3Cloud 地址（补齐结尾的 "/"），服务端地址随之更新 */
    public static void setServerUrl(String url) {
        // A null or blank url is stored as a lone "/". "abc " becomes "abc/", and "abc/" stays as
        // it is.
        String u = url == null ? "" : url.trim();
        if (!u.endsWith("/")) {
            u = u + "/";
        }
        put(KEY_SERVER_URL, u);
        // Only this method refreshes the static copy. getServerUrl reads the stored value instead.
        serverUrl = u;
    }

    public static String getDataCenterList() {
        return getString(KEY_DATA_CENTER_LIST);
    }

    public static void saveDataCenterList(String json) {
        put(KEY_DATA_CENTER_LIST, json);
    }

    public static String getSelectDataCenter() {
        return getString(KEY_SELECT_DATA_CENTER);
    }

    public static void saveSelectDataCenter(String json) {
        put(KEY_SELECT_DATA_CENTER, json);
    }
}
