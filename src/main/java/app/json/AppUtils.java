/*
 * Static helpers shared by the warehouse screens, with no instance state. They cover JSON
 * conversion through fastjson and org.json, keyboard and sound shortcuts, file reading and upload,
 * label printing, ERP base-data lookups, bill save, submit and audit, background-task and HTTP
 * launches, and system-property and notch probes. Most ERP lookups go through the private query()
 * helper, and their results are memoized in AuxPropCache, StockLocCache or CacheStore so that
 * repeated scans of one material do not query again. fillUnitInfo relies on materialUnits and
 * convertQty, which relies on unitRate. saveBillDefault chains save, submit and audit so that each
 * step runs only after the previous one succeeds.
 */
package app.json;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.hj.wms.Service.PrinterService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.K3ResponseStatus;
import com.hj.wms.model.StockLocResult;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.barcode.BarCodeHelper;
import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.http.ErpClient;
import app.net.AuxPropCache;
import app.net.CacheStore;
import app.net.SessionManager;
import app.net.StockLocCache;
import app.net.VoicePlayerManager;
import app.store.HttpClient;
import app.task.BaseDataLoadTask;
import app.task.InventoryQuery;
import app.task.StkInStockListTask;
import app.util.StringUtils;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.model.Parameter;

/**
 * 应用公共方法：JSON（fastjson）、键盘与提示音、ERP 基础资料查询（辅助属性、仓位、单位换算）、
 * 单据保存/提交/审核、任务启动、版本检查。
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    /** 版本检查地址（相对服务端基础地址 AppConfig.serverUrl） */
    public static final String UPDATE_PATH = "api/iwms/updateiwms";

    // ---------------- JSON ----------------

    /** org.json 对象原样输出，其余用 fastjson 序列化 */
    public static String toJsonString(Object o) {
        // org.json objects are returned as their own toString() text, which is already JSON.
        // Everything else, including fastjson objects and model beans, goes through fastjson.
        if (o instanceof JSONObject || o instanceof JSONArray) {
            return o.toString();
        }
        return JSON.toJSONString(o);
    }

    /** 解析失败或空串返回 null */
    public static <T> List<T> parseJsonArray(String json, Class<T> c) {
        // Any fastjson exception is logged and becomes null. Callers such as getAuxProp and
        // status() therefore treat null as failure instead of catching exceptions.
        try {
            return JSON.parseArray(json, c);
        } catch (Exception e) {
            Log.e(TAG, "parseJsonArray", e);
            return null;
        }
    }

    /** 解析失败或空串返回 null */
    public static <T> T parseJsonObject(String json, Class<T> c) {
        try {
            return JSON.parseObject(json, c);
        } catch (Exception e) {
            Log.e(TAG, "parseJsonObject", e);
            return null;
        }
    }

    public static void addParam(List<Parameter> list, String key, Object value) {
        list.add(new Parameter(key, value));
    }

    // ---------------- UI ----------------

    /** 播放短提示音（扫描错误、重复、未找到） */
    public static void playSound(Context ctx, int rawResId) {
        VoicePlayerManager.SingletonHolder.instance.playResource(ctx, rawResId);
    }

    public static void hideKeyboardFor(View v) {
        // A null view is ignored rather than throwing, so callers can pass a focus view that may
        // be absent.
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and in that case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /** 图片选择结果 → 文件路径；取不到路径时把内容复制到缓存目录 */
    public static String getFilePathFromUri(Context ctx, Uri uri) throws IOException {
        // A file: URI already carries a filesystem path, so no resolver lookup is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            // Asks the content provider for the media DATA column. A provider that lacks it or
            // returns an empty value falls through to the copy below, and a query exception is
            // only logged.
            c = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                return c.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "getFilePathFromUri", e);
        } finally {
            // The cursor is closed on every path, including the early return of a found path.
            if (c != null) {
                c.close();
            }
        }
        // Fallback: the stream is copied into the app cache directory under a name built from the
        // current millisecond, always with a .jpg suffix.
        File out = new File(ctx.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        InputStream in = ctx.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream os = new FileOutputStream(out);
        // ok stays false if copy throws, so the partly written file is deleted. The output stream
        // is closed either way, and copy closes the input.
        boolean ok = false;
        try {
            copy(in, os);
            ok = true;
        } finally {
            os.close();
            if (!ok) {
                out.delete();
            }
        }
        return out.getPath();
    }

    public static byte[] readFileBytes(File f) throws IOException {
        // The whole file is held in memory. copy closes the FileInputStream, and the byte-array
        // stream needs no closing.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(new FileInputStream(f), buf);
        return buf.toByteArray();
    }

    /**
     * Closes only the input stream, in finally; the caller owns the output stream and must close
     * it.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] b = new byte[8192];
            int n;
            // Stops once read returns no more bytes. Each chunk of up to 8192 bytes is written as
            // soon as it is read.
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /** 把文件内容 POST 到 ERP 文件服务，返回应答原文 */
    public static String uploadFile(String url, File f) throws IOException {
        // The whole file is read into memory first and sent as a raw octet-stream POST body.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        try {
            OutputStream os = conn.getOutputStream();
            try {
                os.write(readFileBytes(f));
            } finally {
                os.close();
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // For a status of 400 or above, the body is read from the error stream, so the
            // server's error text is returned instead of getInputStream throwing.
            copy(conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream(), buf);
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws, which releases the connection.
            conn.disconnect();
        }
    }

    /** 外接蓝牙标签打印机：TSC 标签（左侧二维码，右侧物料编码、名称、批号、数量） */
    public static void printLabel(BillEntryModel e) {
        try {
            // Commands are appended to one buffer in order and sent together as a single job by
            // sendLabel below.
            LabelCommand tsc = new LabelCommand();
            tsc.addSize(50, 40);
            tsc.addGap(3);
            tsc.addCls();
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addTear(EscCommand.ENABLE.ON);
            // The QR content for this entry comes from BarCodeHelper.buildBillEntryCode, drawn at
            // (20,20).
            tsc.addQRCode(20, 20, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, BarCodeHelper.buildBillEntryCode(e));
            String[] lines = {"编码:" + StringUtils.getString(e.getFMaterialId_FNumber()), "名称:" + StringUtils.getString(e.getFMaterialId_FName()),
                    "批号:" + StringUtils.getString(e.getFLot_Text()), "数量:" + StringUtils.formatNumber(e.getFQty())};
            for (int i = 0; i < lines.length; i++) {
                // Text starts at x=200, to the right of the QR code, and steps down by 60 per
                // line, giving y = 30, 90, 150 and 210 for the four lines.
                tsc.addText(200, 30 + i * 60, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                        LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, lines[i]);
            }
            tsc.addPrint(1, 1);
            new PrinterService().sendLabel(tsc);
        } catch (Exception ex) {
            WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
            Log.e(TAG, "printLabel", ex);
        }
    }

    // ---------------- ERP 基础资料 ----------------

    private static List<List<Object>> query(String formId, String fieldKeys, String filter, int limit) {
        // Requests rows 0 up to limit of the given form and fields. The filter text is built by
        // the callers by concatenation and sent as given, and a JSONException is rethrown
        // unchecked.
        try {
            JSONObject q = new JSONObject();
            q.put("FormId", formId);
            q.put("FieldKeys", fieldKeys);
            q.put("FilterString", filter);
            q.put("OrderString", "");
            q.put("StartRow", 0);
            q.put("Limit", limit);
            q.put("TopRowCount", 0);
            // Each returned row is a list of column values in FieldKeys order, and callers read
            // them by position; for example, row.get(0) is the first key.
            return SessionManager.getClient().executeBillQuery(q.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 辅助属性（先查缓存，再调 ERP 服务） */
    public static AuxPropResult getAuxProp(long auxPropId) {
        // A cache hit skips the service call. On a miss, only a result that parses is cached, so a
        // failed lookup is retried on the next call.
        AuxPropResult r = AuxPropCache.getAuxProp(auxPropId);
        if (r == null) {
            String json = SessionManager.getClient().execute("K3CloudWmsAPI.AuxPropServiceProxy.ExecuteService,K3CloudWmsAPI",
                    new Object[]{auxPropId}, String.class);
            r = parseJsonObject(json, AuxPropResult.class);
            if (r != null) {
                AuxPropCache.putAuxProp(auxPropId, r);
            }
        }
        return r;
    }

    /** 仓位（先查缓存，再调 ERP 服务） */
    public static StockLocResult getStockLoc(long stockId, long stockLocId) {
        // Same cache-then-service pattern as getAuxProp, with the cache keyed by the location id.
        StockLocResult r = StockLocCache.getStockLoc(stockLocId);
        if (r == null) {
            String json = SessionManager.getClient().execute("K3CloudWmsAPI.StockLocServiceProxy.ExecuteService,K3CloudWmsAPI",
                    new Object[]{stockLocId}, String.class);
            r = parseJsonObject(json, StockLocResult.class);
            if (r != null) {
                StockLocCache.putStockLoc(stockLocId, r);
            }
        }
        return r;
    }

    /** 仓库下的全部仓位（不走 WMS 服务时，直接查仓位值集） */
    public static List<StockLocResult> queryStockLocations(long stockId) {
        List<StockLocResult> list = new ArrayList<>();
        // Up to 2000 location rows for the warehouse, with columns read by index as id, number and
        // name. A failed or empty query yields an empty list, never null.
        List<List<Object>> rows = query("BD_STOCKLOCVAL", "FENTRYID,FNumber,FName", " FStockId=" + stockId + " ", 2000);
        if (rows != null) {
            for (List<Object> row : rows) {
                StockLocResult r = new StockLocResult();
                r.setFStockLocId(DataConverter.asInt(row.get(0)));
                r.setFStockLocId_FNumber(DataConverter.asString(row.get(1)));
                r.setFStockLocId_FName(DataConverter.asString(row.get(2)));
                list.add(r);
            }
        }
        return list;
    }

    /**
     * 维度（弹性域）字段的保存格式：{"FIELDKEY__FF100001":{"FNumber":"L01"}}；
     * src 为 AuxPropResult、StockLocResult、JSONObject 或 Map；APIJson 有值时直接用它；
     * 没有维度字段名时为 {"FNumber":编码}
     */
    public static JSONObject buildFlexFieldJson(Object src, String fieldKey) {
        try {
            if (src == null) {
                return new JSONObject();
            }
            // src is turned into JSON text and back so that every supported type can be read as
            // one fastjson map, keyed by its serialized property names.
            com.alibaba.fastjson.JSONObject m = JSON.parseObject(toJsonString(src));
            String api = m.getString("APIJson");
            // A non-empty APIJson is parsed and returned as is, and fieldKey is then ignored.
            if (!TextUtils.isEmpty(api)) {
                return new JSONObject(api);
            }
            String field = "";
            String number = "";
            // The last key ending in _Field supplies the comma-separated dimension names, and the
            // last key ending in _FNumber supplies the matching numbers. Map iteration order
            // decides which one wins when several keys match.
            for (Map.Entry<String, Object> e : m.entrySet()) {
                if (e.getKey().endsWith("_Field")) {
                    field = StringUtils.getString(e.getValue());
                } else if (e.getKey().endsWith("_FNumber")) {
                    number = StringUtils.getString(e.getValue());
                }
            }
            JSONObject result = new JSONObject();
            // With no dimension names the result is a plain FNumber object, whose value is empty
            // when no _FNumber key exists.
            if (field.isEmpty()) {
                return result.put("FNumber", number);
            }
            String[] fields = field.split(",");
            // A limit of -1 keeps trailing empty values so positions stay aligned with the fields.
            // A field with no number at its index gets "".
            String[] numbers = number.split(",", -1);
            for (int i = 0; i < fields.length; i++) {
                // Example: fieldKey FStockLocId, field "ff100001,ff100002" and number "L01,B2"
                // give FSTOCKLOCID__FF100001 → {FNumber:L01} and FSTOCKLOCID__FF100002 →
                // {FNumber:B2}.
                result.put(fieldKey.toUpperCase() + "__" + fields[i].trim().toUpperCase(),
                        new JSONObject().put("FNumber", i < numbers.length ? numbers[i].trim() : ""));
            }
            return result;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 物料是否启用辅助属性（缓存 "true"/"false"） */
    public static boolean isAuxPropMaterial(long materialId) {
        // null means the material has not been queried yet. Both answers are stored as text, so a
        // cached false also skips the query.
        String cached = AuxPropCache.getIsAuxProp(materialId);
        if (cached == null) {
            boolean enabled = false;
            List<List<Object>> rows = query("BD_MATERIAL", "FIsEnable1", " FMATERIALID=" + materialId + " ", 100);
            if (rows != null) {
                for (List<Object> row : rows) {
                    // The flags are ORed across rows, so any row with the flag set makes the
                    // material count as enabled. No rows leaves false.
                    enabled |= DataConverter.asBoolean(row.get(0));
                }
            }
            cached = String.valueOf(enabled);
            AuxPropCache.putIsAuxProp(materialId, cached);
        }
        return Boolean.parseBoolean(cached);
    }

    /** 物料的基本单位、库存单位；缓存为 [基本单位id,编码,名称,库存单位id,编码,名称] */
    private static List<Object> materialUnits(long materialId) {
        // The raw first query row is cached, so the cached list's order is the FieldKeys order
        // below, and fillUnitInfo reads it by index.
        String key = "MaterialUnits_" + materialId;
        @SuppressWarnings("unchecked")
        List<Object> units = (List<Object>) CacheStore.get(key);
        if (units == null) {
            List<List<Object>> rows = query("BD_MATERIAL",
                    "FBaseUnitId,FBaseUnitId.FNumber,FBaseUnitId.FName,FStoreUnitID,FStoreUnitID.FNumber,FStoreUnitID.FName",
                    " FMATERIALID=" + materialId + " ", 1);
            // When no row is found, null is returned and nothing is cached, so the next call
            // queries again.
            if (rows == null || rows.isEmpty()) {
                return null;
            }
            units = rows.get(0);
            CacheStore.put(key, units);
        }
        return units;
    }

    /** 根据物料ID和单位ID计算基本单位id 和基本转化率：填写基本单位、库存单位及其数量 */
    public static void fillUnitInfo(BillEntryModel e) {
        // Without a unit row, the entry is left untouched.
        List<Object> u = materialUnits(e.getFMaterialId());
        if (u == null) {
            return;
        }
        // A null quantity counts as 0, so both converted quantities become 0.
        double qty = e.getFQty() == null ? 0 : e.getFQty();
        e.setFBaseUnitId(DataConverter.asInt(u.get(0)));
        e.setFBaseUnitId_FNumber(DataConverter.asString(u.get(1)));
        e.setFBaseUnitId_FName(DataConverter.asString(u.get(2)));
        e.setFStoreUnitID(DataConverter.asInt(u.get(3)));
        e.setFStoreUnitID_FNumber(DataConverter.asString(u.get(4)));
        e.setFStoreUnitID_FName(DataConverter.asString(u.get(5)));
        // Both quantities are converted from the entry's own FUnitId, which must already be set.
        // When FUnitId equals the store unit, FStoreUnitQty is simply qty.
        e.setFBaseUnitQty(convertQty(e.getFMaterialId(), e.getFUnitId(), qty, e.getFBaseUnitId()));
        e.setFStoreUnitQty(convertQty(e.getFMaterialId(), e.getFUnitId(), qty, e.getFStoreUnitID()));
    }

    /** 启用保质期管理的行：按物料的保质期（日/月/年）从生产日期算出到期日，例如 2024-01-01 + 365 日 → 2024-12-31 */
    public static void updateDates(BillEntryModel e) {
        // Only rows under shelf-life management that have a produce date are processed; other rows
        // keep their expiry date.
        if (!e.getFIsKFPeriod() || StringUtils.getString(e.getFProduceDate()).isEmpty()) {
            return;
        }
        // Reads the material's expiry unit and period; if no row is found, nothing changes.
        List<List<Object>> rows = query("BD_MATERIAL", "FExpUnit,FExpPeriod", " FMATERIALID=" + e.getFMaterialId() + " ", 1);
        if (rows == null || rows.isEmpty()) {
            return;
        }
        String unit = DataConverter.asString(rows.get(0).get(0));
        int period = DataConverter.asInt(rows.get(0).get(1));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects values such as month 13 instead of rolling them over. A produce
        // date that does not parse leaves FExpiryDate unchanged.
        sdf.setLenient(false);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(e.getFProduceDate()));
            // Units are matched as letter codes or as Chinese characters. An unknown unit adds
            // nothing, so the expiry equals the produce date. Calendar clamps month ends; for
            // example, day 31 plus one month in a 30-day month lands on day 30.
            if (unit.equals("D") || unit.equals("日")) {
                cal.add(Calendar.DATE, period);
            } else if (unit.equals("M") || unit.equals("月")) {
                cal.add(Calendar.MONTH, period);
            } else if (unit.equals("Y") || unit.equals("年")) {
                cal.add(Calendar.YEAR, period);
            }
            e.setFExpiryDate(sdf.format(cal.getTime()));
        } catch (java.text.ParseException ignore) {
        }
    }

    /** 单位换算：例如 1 销售单位 = 12 基本单位，则 5 → 60 */
    public static double convertQty(long materialId, long fromUnitId, double qty, long toUnitId) {
        // The same unit on both sides, or a zero or negative unit id on either side, returns qty
        // unchanged with no lookup.
        if (fromUnitId == toUnitId || fromUnitId <= 0 || toUnitId <= 0) {
            return qty;
        }
        return qty * unitRate(materialId, fromUnitId, toUnitId);
    }

    /** from 单位 1 个 = 返回值个 to 单位 */
    private static double unitRate(long materialId, long from, long to) {
        // Rates are cached per material and ordered unit pair, so A→B and B→A are cached
        // separately.
        String key = "UnitRate_" + materialId + "_" + from + "_" + to;
        Double cached = CacheStore.getAs(key, Double.class);
        if (cached != null) {
            return cached;
        }
        double rate = 1;
        List<List<Object>> rows = query("BD_MATERIALUNITCONVERT", "FCurrentUnitId,FDestUnitId,FConvertNumerator,FConvertDenominator",
                " FMaterialId=" + materialId + " and ((FCurrentUnitId=" + from + " and FDestUnitId=" + to
                        + ") or (FCurrentUnitId=" + to + " and FDestUnitId=" + from + ")) ", 10);
        if (rows != null && !rows.isEmpty()) {
            List<Object> r = rows.get(0);
            double num = DataConverter.asDouble(r.get(2));
            double den = DataConverter.asDouble(r.get(3));
            // A row stored as from→to gives numerator/denominator, and a row stored as to→from
            // gives the inverse. For example, numerator 12 and denominator 1 give 12 in the first
            // case and 1/12 in the second.
            rate = DataConverter.asLong(r.get(0)) == from ? num / den : den / num;
        } else {
            // 同一单位组内：各单位相对组内基准单位的换算率
            rows = query("BD_UNIT", "FUNITID,FConvertNumerator,FConvertDenominator",
                    " FUNITID in (" + from + "," + to + ") ", 10);
            // Each unit's rate is numerator/denominator from its unit row, and a unit with no row
            // keeps 1. The cross rate is fromRate/toRate; for example, 12 and 1 give 12.
            double fromRate = 1, toRate = 1;
            if (rows != null) {
                for (List<Object> r : rows) {
                    double v = DataConverter.asDouble(r.get(1)) / DataConverter.asDouble(r.get(2));
                    if (DataConverter.asLong(r.get(0)) == from) {
                        fromRate = v;
                    } else {
                        toRate = v;
                    }
                }
            }
            rate = fromRate / toRate;
        }
        // The computed rate is cached, including the default of 1 when nothing was found.
        CacheStore.put(key, rate);
        return rate;
    }

    /** 生产组织的汇报类型编码（没有时为 ""） */
    public static String queryReportType(String prdOrgNumber) {
        // Single quotes in the organization number are doubled so the value stays one quoted
        // literal in the filter.
        List<List<Object>> rows = query("PRD_REPORTTYPE", "FNumber",
                " FPrdOrgId.FNumber='" + StringUtils.getString(prdOrgNumber).replace("'", "''") + "' ", 1);
        // Only the first matching row's number is used.
        return rows == null || rows.isEmpty() ? "" : DataConverter.asString(rows.get(0).get(0));
    }

    /** 按照分仓分批进行分单：一行按库存批次拆成多行 */
    @SuppressWarnings("unchecked")
    public static <T extends BillEntryModel> List<T> splitByInventory(T e) {
        // Wraps the one entry in a list for InventoryQuery.allocateLots and casts the returned
        // rows back to T without a check.
        return (List<T>) InventoryQuery.allocateLots(Collections.<BillEntryModel>singletonList(e));
    }

    /** 复制行：深拷贝并给新行一个新的 FGuidID */
    @SuppressWarnings("unchecked")
    public static <T> T copyEntryAsNewRow(T e) {
        // Deep copy made by serializing to JSON and parsing back as the runtime class, so it
        // carries only what fastjson writes and reads.
        T copy = (T) JSON.parseObject(JSON.toJSONString(e), e.getClass());
        // Only BillModel instances get a new FGuidID; other types keep the copied values.
        if (copy instanceof BillModel) {
            ((BillModel) copy).setFGuidID(UUID.randomUUID().toString());
        }
        return copy;
    }

    /** 扫描的条码与本行物料（及批号）相同时把条码数量（默认 1）加到本行，返回 true */
    public static boolean mergeEntry(BillEntryModel e, BarCodeSetting s) {
        // Material numbers must match exactly before any quantity is added.
        if (!StringUtils.getString(e.getFMaterialId_FNumber()).equals(s.getFMaterialId_FNumber())) {
            return false;
        }
        String lot = StringUtils.getString(s.getFLot_Text());
        // An empty barcode lot matches any entry lot, while a non-empty lot must equal the entry's
        // lot.
        if (!lot.isEmpty() && !lot.equals(StringUtils.getString(e.getFLot_Text()))) {
            return false;
        }
        // A null or zero barcode quantity counts as 1, so entry 3 plus such a scan gives 4. A null
        // entry quantity starts from 0.
        double add = s.FQty == null || s.FQty == 0 ? 1 : s.FQty;
        e.setFQty((e.getFQty() == null ? 0 : e.getFQty()) + add);
        return true;
    }

    // ---------------- 保存 / 提交 / 审核 ----------------

    /** ERP 保存参数头，调用方再 put("Model", …) */
    public static JSONObject buildSaveParams(User u) {
        // Creator falls back to "" when no user is given, and the flags are stored as the strings
        // "true" or "false".
        try {
            JSONObject p = new JSONObject();
            p.put("Creator", u == null ? "" : u.getUserCode());
            p.put("NeedUpDateFields", new JSONArray());
            p.put("NeedReturnFields", new JSONArray());
            p.put("IsDeleteEntry", "true");
            p.put("SubSystemId", "");
            p.put("IsVerifyBaseDataField", "false");
            p.put("IsEntryBatchFill", "false");
            p.put("ValidateFlag", "true");
            return p;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any reply that does not parse down to a response status throws IllegalStateException with
     * the raw reply, so callers never work with a partial status.
     */
    private static K3ResponseStatus status(String reply) {
        K3RootResult root = parseJsonObject(reply, K3RootResult.class);
        if (root == null || root.getResult() == null || root.getResult().getResponseStatus() == null) {
            throw new IllegalStateException("ERP 应答无法解析: " + reply);
        }
        return root.getResult().getResponseStatus();
    }

    /**
     * 保存单据；成功后 submit（或 autoSubmitAndAudit）为真时提交，提交成功后 audit（或 autoSubmitAndAudit）为真时审核。
     * Success 表示保存是否成功；提交、审核的结果追加在 Result 里。
     */
    public static WebServiceOptResult saveBillDefault(String formId, JSONObject params, boolean submit, boolean audit, boolean autoSubmitAndAudit) {
        ErpClient client = SessionManager.getClient();
        K3ResponseStatus saved = status(client.save(formId, params.toString()));
        // A null or false IsSuccess returns a failed result with the error text, and submit and
        // audit are skipped.
        if (saved.getIsSuccess() == null || !saved.getIsSuccess()) {
            return new WebServiceOptResult(false, saved.GetErrorsString());
        }
        String id = "";
        String no = "";
        // Id and number come from the first success entity; with no entities, both stay empty
        // strings.
        if (saved.getSuccessEntitys() != null && !saved.getSuccessEntitys().isEmpty()) {
            id = String.valueOf(saved.getSuccessEntitys().get(0).getId());
            no = saved.getSuccessEntitys().get(0).getNumber();
        }
        WebServiceOptResult result = new WebServiceOptResult(true, "保存单据(" + no + ")成功;");
        result.setId(id).setNumber(no);
        if (submit || autoSubmitAndAudit) {
            // Submit and audit refer to the bill by its number; for example, number CG001 gives
            // {"CreateOrgId":0,"Numbers":["CG001"]}, with toJSONString quoting and escaping it.
            String numbers = "{\"CreateOrgId\":0,\"Numbers\":[" + JSON.toJSONString(no) + "]}";
            K3ResponseStatus submitted = status(client.submit(formId, numbers));
            if (submitted.getIsSuccess() != null && submitted.getIsSuccess()) {
                result.AddResult("提交单据(" + no + ")成功;");
                // Audit is tried only after a successful submit. Failures of either step are added
                // as text while Success stays true.
                if (audit || autoSubmitAndAudit) {
                    K3ResponseStatus audited = status(client.audit(formId, numbers));
                    if (audited.getIsSuccess() != null && audited.getIsSuccess()) {
                        result.AddResult("审核单据(" + no + ")成功;");
                    } else {
                        result.AddResult("审核单据(" + no + ")失败:" + audited.GetErrorsString());
                    }
                }
            } else {
                result.AddResult("提交单据(" + no + ")失败:" + submitted.GetErrorsString());
            }
        }
        return result;
    }

    // ---------------- 任务启动 ----------------

    /** 基础资料分页查询（BaseDataLoadTask） */
    public static void startQueryTask(String formId, String filter, String keyword, int page, int requestCode, HttpResponseListener l) {
        // Starts the task asynchronously through execute(), passing the listener and requestCode
        // through unchanged.
        new BaseDataLoadTask(page, formId, filter, keyword, l, requestCode).execute();
    }

    /** 按单号查询入库单（保存后打印用） */
    public static void startQueryTask(String billNo, int page, int requestCode, HttpResponseListener l) {
        new StkInStockListTask(page, billNo, l, requestCode).execute();
    }

    /** 检查新版本：应答为 UpdateInfo JSON */
    public static void updateIwms(int requestCode, HttpResponseListener l) {
        List<Parameter> params = new ArrayList<>();
        User u = WmsApplication.instance.getCurrentUser();
        // Sends only the current user's serial number, or "" when no user is logged in.
        addParam(params, "SerialNumber", u == null ? "" : u.getSerialNumber());
        // Concatenation adds no separator, so serverUrl must end with '/'.
        HttpClient.getInstance().post(params, AppConfig.serverUrl + UPDATE_PATH, requestCode, l);
    }

    /** 电商拣货单推送 */
    public static void pushPickDelivery(String billJson, String entryJson, int requestCode, HttpResponseListener l) {
        List<Parameter> params = new ArrayList<>();
        // The current user is serialized whole as UserJson, and the bill and entry JSON are passed
        // through as given.
        addParam(params, "UserJson", toJsonString(WmsApplication.instance.getCurrentUser()));
        addParam(params, "modelJson", billJson);
        addParam(params, "modelEntryJson", entryJson);
        // The endpoint path is appended to the prefix that BillViewHelper.appendPrefixAndString
        // builds.
        HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString(new StringBuilder(), "ECC_PickDelivery/PushPickingSql"), requestCode, l);
    }

    /** 解锁单据 */
    public static void unlockBillNo(String fid, int requestCode, HttpResponseListener l) {
        List<Parameter> params = new ArrayList<>();
        addParam(params, "UserJson", toJsonString(WmsApplication.instance.getCurrentUser()));
        // The bill id is sent in the SearchWord parameter.
        addParam(params, "SearchWord", fid);
        HttpClient.getInstance().post(params, BillViewHelper.appendPrefixAndString(new StringBuilder(), "ECC_PickDelivery/UnLockPickingBillNo"), requestCode, l);
    }

    // ---------------- ROM / 刘海屏（沉浸式状态栏用） ----------------

    private static String prop(String name) {
        try {
            // Reads a system property through reflection on the hidden SystemProperties class. Any
            // failure, such as a missing class or method, yields "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(prop("ro.miui.ui.version.name"));
    }

    public static boolean isEmuiDevice() {
        return !TextUtils.isEmpty(prop("ro.build.version.emui"));
    }

    public static boolean isEmui3() {
        String v = prop("ro.build.version.emui");
        // Matches only the 3.0 and 3.1 version strings; an empty property gives false.
        return v.contains("EmotionUI_3.0") || v.contains("EmotionUI_3.1");
    }

    public static boolean hasHuaweiNotch(Activity a) {
        try {
            // Loads a device-specific class through the activity's class loader and calls its
            // static method. On devices without it, loading fails and false is returned.
            Class<?> c = a.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(c);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasXiaomiNotch(Context ctx) {
        // Only the exact property value "1" counts as a notch.
        return "1".equals(prop("ro.miui.notch"));
    }

    public static boolean hasVivoNotch(Activity a) {
        try {
            Class<?> c = a.getClassLoader().loadClass("android.util.FtFeature");
            // Queries a device feature flag by reflection with the argument passed as is; any
            // failure gives false.
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(c, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    public static DisplayCutout getDisplayCutout(Activity a) {
        // Cutout insets exist only from API 28; earlier versions return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = a.getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets is null until the decor view is attached, so a call made too
            // early returns null.
            return insets == null ? null : insets.getDisplayCutout();
        }
        return null;
    }

    /** 刘海高度：有 DisplayCutout 时取其顶部安全距离，否则取状态栏高度 */
    public static int getTopInset(Activity a) {
        DisplayCutout cutout = getDisplayCutout(a);
        // A cutout is used whenever one is present, even when its safe top inset is 0.
        if (cutout != null) {
            return cutout.getSafeInsetTop();
        }
        // Fallback reads the system status bar height dimen, and gives 0 when that resource is
        // absent.
        int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? a.getResources().getDimensionPixelSize(id) : 0;
    }
}
