/*
 * Null-tolerant string helpers for input checks and quantity display; isEmpty trims first, so text
 * of only spaces counts as empty.
 */
package app.util;

import java.math.BigDecimal;

/**
 * 字符串工具：空值转空串、去空格、判空、数量格式化。
 */
public class StringUtils {

    /** null → ""，否则 toString() */
    public static String getString(Object s) {
        return s == null ? "" : s.toString();
    }

    /** getString(s) 去掉首尾空格 */
    public static String getTrimmedString(Object s) {
        return getString(s).trim();
    }

    public static boolean isNotEmpty(String s, boolean trim) {
        return s != null && (trim ? s.trim() : s).length() > 0;
    }

    public static boolean isEmpty(String s) {
        return !isNotEmpty(s, true);
    }

    /** 数量显示：null → ""，去掉多余的小数零（12.0 → "12"，1.50 → "1.5"） */
    public static String formatNumber(Double v) {
        if (v == null || v.isNaN() || v.isInfinite()) {
            return v == null ? "" : String.valueOf(v);
        }
        // Going through String.valueOf keeps the short decimal form, so 0.1 stays 0.1 and not its
        // binary expansion, and toPlainString avoids exponents, e.g. 1.0E10 gives "10000000000".
        BigDecimal d = new BigDecimal(String.valueOf(v)).stripTrailingZeros();
        // Zero, including -0.0, is returned as "0" directly.
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    public static String formatNumber(double v) {
        return formatNumber(Double.valueOf(v));
    }

    public static String formatInteger(int v) {
        return String.valueOf(v);
    }
}
