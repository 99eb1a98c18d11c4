/*
 * Static helpers for bill-entry screens that move values between bill, entry and barcode-setting
 * models, AppConfig lookups, Android views, intents and string builders. The class has no fields,
 * so it keeps no state between calls and its methods can be called in any order. Many methods
 * append to a StringBuilder that the caller owns and return that builder's whole contents. Any
 * text already in the builder stays in front, and a reused builder keeps growing. Other methods
 * fill menu and edit-option builders step by step, and two emit bytecode through fastjson's ASM
 * visitor.
 */
package app.bill.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.alibaba.fastjson.asm.MethodVisitor;
import com.alibaba.fastjson.asm.Type;
import com.alibaba.fastjson.util.ASMUtils;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.MenuModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import zuo.biao.library.base.BaseActivity;
import app.resources.base.ViewContainer;
import app.config.AppConfig;
import app.util.StringUtils;

import zuo.biao.library.ui.BottomMenuWindow;

public class BillViewHelper {

    /**
     * Shows how many serial numbers the entry holds. The count is the size of its SN list,
     * formatted as an integer before display.
     */
    public static void showSnCount(BillEntryModel billEntryModel, TextView textView) {//显示本分录里的SN数量
        String str = StringUtils.formatInteger(billEntryModel.getListSN().size());
        textView.setText(StringUtils.getString(str));
    }



    /**
     * Parses the field's current text with Double.parseDouble. Surrounding whitespace is trimmed,
     * and forms such as "1e3" are accepted. Empty or non-numeric text throws
     * NumberFormatException, so callers must validate the field first.
     */
    public static double parseDoubleText(EditText edt) {
        return Double.parseDouble(edt.getText().toString());
    }

    /**
     * Shifts the value by offset, scales it, then adds the base. For example, value 5, offset 2,
     * scale 3 and base 10 give 10 + (5 - 2) * 3 = 19.
     */
    public static float linearMap(float value, float offset, float scale, float baseValue) {
        return baseValue + ((value - offset) * scale);
    }


    /**
     * Copies only the stock name onto the entry and returns the location id to the caller instead
     * of setting it, so the caller decides where that id goes.
     */
    public static int copyStockLocId(BarCodeSetting barCodeSetting, BillEntryModel billEntryModel) {
        billEntryModel.setFStockId_FName(barCodeSetting.getFStockId_FName());
        return barCodeSetting.getFStockLocId();
    }

    /**
     * Copies the source entry's required quantity into the target's quantity. The return value,
     * base + offset, is independent of the models and wraps on int overflow.
     */
    public static int copyQtySum(BillEntryModel billEntryModel, BillEntryModel target, int base, int offset) {
        target.setFQty(billEntryModel.getFMustQty());
        return base + offset;
    }


    /**
     * Returns a new Intent with no extras; nothing from the activity's own intent is carried into
     * it.
     */
    public static Intent emptyIntentFrom(Activity activity) {
        activity.getIntent().getExtras();
        return new Intent();
    }

    public static Intent newIntentWithSerializable(Context context, Class clazz, String key, Serializable value) {
        return new Intent(context, clazz).putExtra(key, value);
    }

    public static Intent newIntentWithString(Context context, Class clazz, String key, String value) {
        return new Intent(context, clazz).putExtra(key, value);
    }

    /**
     * Wraps the pair in a fresh Bundle and merges it into the given intent. An existing extra with
     * the same key is replaced, and the same intent is returned for chaining.
     */
    public static Intent putStringExtra(String key, String value, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return intent.putExtras(bundle);
    }

    /**
     * Builds the filter text as builder contents + material number + str and sets it on the form
     * model. The builder is left holding the full filter, so reusing it without clearing will
     * prefix the next filter.
     */
    public static BaseDataFormModel setFilterByMaterial(BillEntryModel billEntryModel, StringBuilder stringBuilder, String str, BaseDataFormModel baseDataFormModel) {
        stringBuilder.append(billEntryModel.getFMaterialId_FNumber());
        stringBuilder.append(str);
        return baseDataFormModel.setFilter(stringBuilder.toString());
    }

    public static CommonBillEditOptions.Builder newEditOptions(String fMustQty, String fQty) {
        return new CommonBillEditOptions.Builder()
                .FMustQtyText(fMustQty)
                .FQtyText(fQty);
    }

    public static MenuModel.Builder newMenuItem(int type, String field){
        return new MenuModel.Builder()
                .itemType(type)
                .ModelCode(field);
    }

    /**
     * Adds layout, order, image and menu-code settings to an existing menu builder. It pairs with
     * newMenuItem and configureMenuTitle before addActivityMenuItem calls build.
     */
    public static MenuModel.Builder configureMenuItem(MenuModel.Builder builder, int spanSize, int order, String imageResourceName, String menuCode) {
        return builder
                .spanSize(spanSize)
                .order(order)
                .imageResourceName(imageResourceName)
                .MenuCode(menuCode);
    }

    public static MenuModel.Builder configureMenuTitle(MenuModel.Builder builder, String permissionId, String title, String formName, String subtitle) {
        return builder
                .PermissionId(permissionId)
                .title(title)
                .FormName(formName)
                .subtitle(subtitle);
    }

    /**
     * Reads the location id, number and name from AppConfig under the three given keys and writes
     * them onto the entry. The openLocation flag is returned unchanged, so callers can chain it
     * into a following check.
     */
    public static Boolean setStockLocFields(String idKey, BillEntryModel billEntryModel, String numberKey, String nameKey, boolean openLocation) {
        billEntryModel.setFStockLocId(AppConfig.getLong(idKey));
        billEntryModel.setFStockLocId_FNumber(AppConfig.getString(numberKey));
        billEntryModel.setFStockLocId_FName(AppConfig.getString(nameKey));
        return openLocation;
    }

    /**
     * Counts back from the end of the list: offset 1 gives the last element, and with size 3 an
     * offset of 2 gives index 1. An offset of 0 or one above the size throws
     * IndexOutOfBoundsException.
     */
    public static Object listFromEnd(List list, int offset) {
        return list.get(list.size() - offset);
    }


    public static String appendStockLocName(BarCodeSetting barCodeSetting, StringBuilder stringBuilder) {
        stringBuilder.append(barCodeSetting.getFStockLocId_FName());
        return stringBuilder.toString();
    }

    /**
     * Unboxes the all-required quantity; a null value throws NullPointerException before any
     * string is built.
     */
    public static String allMustQtyString(BillEntryModel billEntryModel) {
        return Double.toString(billEntryModel.getFAllMustQty().doubleValue());
    }

    /**
     * Puts only the material number on the view and hands the specification back, so the caller
     * can show it somewhere else.
     */
    public static String setMaterialNumberAndSpec(BillEntryModel billEntryModel, TextView textView) {
        String str = billEntryModel.getFMaterialId_FSpecification();
        String materialNo = billEntryModel.getFMaterialId_FNumber();
        textView.setText(StringUtils.getString(materialNo));
        return str;
    }

    public static String appendStockLocNameFromModel(BillEntryModel model, StringBuilder builder) {
        builder.append(model.getFStockLocId_FName());
        return builder.toString();
    }

    public static String appendClassName(Class clazz, StringBuilder stringBuilder) {
        stringBuilder.append(clazz.getName());
        return stringBuilder.toString();
    }

    public static String appendClassNameAndSuffix(Class clazz, StringBuilder stringBuilder, String suffix) {
        stringBuilder.append(clazz.getName());
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String appendObjectClassName(Object object, StringBuilder stringBuilder, String suffix) {
        stringBuilder.append(object.getClass().getName());
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String concatWithInt(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String concatWithObject(String str, Object obj) {
        return new StringBuilder(str).append(obj).toString();
    }

    public static String concatThree(String a, Object b, String c) {
        return a + b + c;
    }

    public static String concatStrings3(String first, String second, String suffix) {
        return first + second + suffix;
    }

    public static String concatStrings4(String first, String second, String third, String suffix) {
        return first + second + third + suffix;
    }

    /**
     * Appends the AppConfig value for firstKey, then sep, then the value for secondKey, then
     * suffix, and returns the whole builder text.
     */
    public static String appendLookupValues(String firstKey, StringBuilder stringBuilder, String sep, String secondKey, String suffix) {
        stringBuilder.append(AppConfig.getString(firstKey));
        stringBuilder.append(sep);
        stringBuilder.append(AppConfig.getString(secondKey));
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String appendIntAndString(StringBuilder stringBuilder, int i, String str) {
        stringBuilder.append(i);
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String appendObjectAndString(StringBuilder stringBuilder, Object obj, String val) {
        stringBuilder.append(obj);
        stringBuilder.append(val);
        return stringBuilder.toString();
    }

    /**
     * Prefixes the text with the server URL from AppConfig; any text already in the builder comes
     * before the URL.
     */
    public static String appendPrefixAndString(StringBuilder stringBuilder, String text) {
        stringBuilder.append(AppConfig.getServerUrl());
        stringBuilder.append(text);
        return stringBuilder.toString();
    }

    public static String appendTwoStrings(StringBuilder stringBuilder, String first, String second) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    /**
     * Emits one method-invocation instruction into the visitor. The returned builder is new and
     * empty and has no link to the visitor.
     */
    public static StringBuilder invokeAndNewBuilder(MethodVisitor visitor, int opcode, String owner, String name, String desc) {
        visitor.visitMethodInsn(opcode, owner, name, desc);
        return new StringBuilder();
    }

    public static StringBuilder newBuilderFrom(String base) {
        return new StringBuilder().append(base);
    }

    public static StringBuilder buildMixedString(String prefix, int number, String middle, int otherNumber, String suffix) {
        return new StringBuilder()
                .append(prefix)
                .append(number)
                .append(middle)
                .append(otherNumber)
                .append(suffix);
    }

    /**
     * When lenient is false, parsing rejects out-of-range fields such as month 13 instead of
     * rolling them over. An invalid pattern throws IllegalArgumentException. SimpleDateFormat
     * instances are not thread-safe, so each caller should keep its own.
     */
    public static SimpleDateFormat createDateFormat(String pattern, boolean lenient) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(lenient);
        return format;
    }

    /**
     * Shows the entered serial text and returns the entry's own SN list. Changes the caller makes
     * to that list therefore land in the entry.
     */
    public static ArrayList setTextAndGetSnList(String sn, TextView snText, BillEntryModel billEntryModel) {//显示已输入的sn
        snText.setText(StringUtils.getString(sn));
        return billEntryModel.getListSN();
    }

    /**
     * The element count copied is full - start - length. For example, full 10, start 2 and length
     * 3 copy 5 elements. A negative count or a range beyond either array makes System.arraycopy
     * throw IndexOutOfBoundsException.
     */
    public static void arrayCopySegment(int full, int start, int length, Object src, int srcPos, Object dest, int destPos) {
        int size = full - start - length;
        System.arraycopy(src, srcPos, dest, destPos, size);
    }

    public static void setSumText(int a, int b, TextView textView) {
        int total = a + b;
        textView.setText(StringUtils.formatInteger(total));
    }

    /**
     * Both ids must resolve in the activity's current layout; an id that is not found yields null
     * and the visibility call throws.
     */
    public static void setViewsVisibility(Activity host, int firstId, int firstVisibility, int secondId, int secondVisibility) {
        host.findViewById(firstId).setVisibility(firstVisibility);
        host.findViewById(secondId).setVisibility(secondVisibility);
    }

    public static void setClickListeners(ViewContainer host, int firstId, View.OnClickListener firstListener, int secondId, View.OnClickListener secondListener) {
        host.findViewById(firstId).setOnClickListener(firstListener);
        host.findViewById(secondId).setOnClickListener(secondListener);
    }

    /**
     * Creates the bottom-menu intent for the given items, adds one string extra, and starts it
     * through the host activity with the request code and result flag.
     */
    public static void showBottomMenu(Context context, String[] items, String key, String value, BaseActivity activity, int requestCode, boolean needResult) {
        activity.toActivity(BottomMenuWindow
                .createIntent(context, items)
                .putExtra(key, value), requestCode, needResult);
    }

    /**
     * Stores the raw text unchecked; matchesExpiryDate can validate it against a pattern
     * afterwards.
     */
    public static void setExpiryDateFromText(EditText edt, BillEntryModel billEntryModel) {
        String strExpiryDate = edt.getText().toString();
        billEntryModel.setFExpiryDate(strExpiryDate);//自动提交到分录实体对象 属性“过期日期
    }


    /**
     * The shown text is the builder's prior contents + quantity + suffix, so pass an empty builder
     * for a plain quantity.
     */
    public static void setQtyText(BillEntryModel model, StringBuilder builder, String suffix, EditText target) {
        builder.append(model.getFQty());
        builder.append(suffix);
        target.setText(builder.toString());
    }

    public static void setMustQtyText(BillEntryModel model, StringBuilder builder, String suffix, TextView target) {
        builder.append(model.getFMustQty());
        builder.append(suffix);
        target.setText(builder.toString());
    }

    public static void showMaterialNameToast(BillEntryModel model, StringBuilder builder, String suffix, BaseActivity host) {
        builder.append(model.getFMaterialId_FName());
        builder.append(suffix);
        host.showShortToast(builder.toString());
    }

    public static void setBillDateText(BillModel model, TextView target) {
        String date = StringUtils.getString(model.getFDate());
        target.setText(date);
    }

    public static void setBillNoText(BillModel model, StringBuilder builder, TextView target) {
        String noText = StringUtils.getString(model.getFBillNo());
        builder.append(noText);
        target.setText(builder.toString());
    }


    /**
     * Pushes the class as a constant onto the generated code's operand stack, using its type
     * descriptor wrapped in an ASM Type.
     */
    public static void pushClassConstant(Class clazz, MethodVisitor visitor) {
        visitor.visitLdcInsn(Type.getType(ASMUtils.desc(clazz)));
    }

    /**
     * Sets the activity's fully qualified class name on the builder, builds the menu model and
     * appends it to the result list. Builder settings made earlier all end up in that one item.
     */
    public static void addActivityMenuItem(Class activity, MenuModel.Builder builder, List result) {
        result.add(builder
                .activity(activity.getName())
                .build()
        );
    }

    public static void setStockIdFromText(String text, BillEntryModel target) {
        target.setFStockId(AppConfig.getLong(text));
    }

    public static void setConcatText(String start, Object end, TextView target) {
        target.setText(start + end);
    }

    /**
     * Records the open-location flag on the entry and changes the given view's visibility in the
     * same step, so the model and the screen stay in step.
     */
    public static void setLocationOpen(boolean open, BillEntryModel model, Activity host, int targetId, int visibility) {
        model.setFIsOpenLocation(open);
        host.findViewById(targetId).setVisibility(visibility);
    }

    /**
     * Sets the text before comparing, so the view is updated whatever the match result. equals is
     * called on the setting's material number: a null other gives false, but a null material
     * number throws.
     */
    public static boolean setTextAndMatchMaterial(EditText textView, CharSequence text, BarCodeSetting setting, Object other) {
        textView.setText(text);
        return setting.getFMaterialId_FNumber().equals(other);
    }

    /**
     * Same order as the material match: the text is set first, then the entry's lot text is
     * compared, and a null lot text throws.
     */
    public static boolean setTextAndMatchLot(TextView textView, CharSequence text, BillEntryModel model, Object other) {
        textView.setText(text);
        return model.getFLot_Text().equals(other);
    }

    /**
     * Walks application → current user → barcode setting to get the stock prefix; any null along
     * that chain throws NullPointerException.
     */
    public static boolean startsWithStockPrefix(WmsApplication application, String text) {
        return text.startsWith(application.getCurrentUser().getBarCodeSetting().getFStockIdPrefix());
    }

    /**
     * The whole expiry-date string must match the pattern, not just a part of it; a null date
     * throws in Pattern.matcher.
     */
    public static boolean matchesExpiryDate(BillEntryModel model, Pattern pattern) {
        return pattern.matcher(model.getFExpiryDate()).matches();
    }

    /**
     * Writes the stock name from AppConfig, then reports whether the AppConfig value under key
     * equals other. The write happens even when the match fails.
     */
    public static boolean setStockIdNameAndMatch(String nameKey, BillEntryModel target, String key, Object other) {
        target.setFStockId_FName(AppConfig.getString(nameKey));
        return AppConfig.getString(key).equals(other);
    }

    /**
     * Fills stock id, number and name from three AppConfig keys, then compares a fourth key's
     * value with other. The model is updated before the result is known.
     */
    public static boolean setStockIdAndMatchName(String id, BillEntryModel target, String number, String name, String key, Object other) {
        target.setFStockId(AppConfig.getLong(id));
        target.setFStockId_FNumber(AppConfig.getString(number));
        target.setFStockId_FName(AppConfig.getString(name));
        return AppConfig.getString(key).equals(other);
    }

    /**
     * The filter becomes builder contents + stock id + suffix, and the result of setFilter is
     * returned for chaining.
     */
    public static BaseDataFormModel setFilterByStockId(BillEntryModel model, StringBuilder builder, String suffix, BaseDataFormModel target) {
        builder.append(model.getFStockId());
        builder.append(suffix);
        return target.setFilter(builder.toString());
    }

    /**
     * Unboxes the quantity; a null quantity throws NullPointerException.
     */
    public static String qtyString(BillEntryModel model) {
        return Double.toString(model.getFQty().doubleValue());
    }

    public static String appendStockNameFormatted(BillEntryModel model, StringBuilder builder) {
        builder.append(StringUtils.getString(model.getFStockId_FName()));
        return builder.toString();
    }

    public static String joinWithInt(String name, int id) {
        return name + id;
    }

    public static String joinWithObject(String base, Object value) {
        return base + value;
    }

    public static String joinTwoStrings(String first, String second) {
        return first + second;
    }

    public static StringBuilder buildObjectString(String first, Object middle, String last) {
        return new StringBuilder()
                .append(first)
                .append(middle)
                .append(last);
    }

    public static StringBuilder buildStringTriple(String first, String second, String third) {
        return new StringBuilder()
                .append(first)
                .append(second)
                .append(third);
    }

    public static void setLotTextFromText(EditText text, BillEntryModel target) {
        target.setFLot_Text(text.getText().toString());
    }

    public static void setAuxPropNameText(BillEntryModel billEntryModel, TextView target) {
        String auxPropName = billEntryModel.getFAuxPropId_FName();
        target.setText(StringUtils.getString(auxPropName));
    }

    public static void appendEntryMaterialName(BillModel billModel, StringBuilder builder, TextView tvEntrymaterial) {
        builder.append(StringUtils.getString(billModel.getFEntry_FMaterialId_FName()));
        tvEntrymaterial.setText(builder.toString());
    }

    public static void setStockLocIdFromText(String text, BillEntryModel target) {
        target.setFStockLocId(AppConfig.getLong(text));
    }

    /**
     * Requires a whole-string match of the produce date against the pattern; a null date throws in
     * Pattern.matcher.
     */
    public static boolean matchesProduceDate(BillEntryModel model, Pattern pattern) {
        return pattern.matcher(model.getFProduceDate()).matches();
    }

    public static boolean booleanFromString(String key, boolean fallback) {
        return AppConfig.getBoolean(key, fallback);
    }

    /**
     * doubleToLongBits maps every NaN to one bit pattern, while 0.0 and -0.0 get different bits.
     * Comparing these values is therefore exact rather than numeric equality.
     */
    public static long qtyBits(BillEntryModel model) {
        return Double.doubleToLongBits(model.getFQty());
    }

    public static StringBuilder newBuilderConcat(String base, String token) {
        return new StringBuilder().append(base).append(token);
    }

    public static void setNoteFromText(EditText text, BillEntryModel target) {
        target.setFNote(text.getText().toString());
    }

    public static void setExpiryDateText(BillEntryModel model, TextView tv) {
        String expiryDate = StringUtils.getString(model.getFExpiryDate());//过期日期
        tv.setText(expiryDate);
    }

    public static void logConcat(String base, Object value, String tag) {
        Log.v(tag, base + value);
    }

    public static void setProduceDateFromText(EditText text, BillEntryModel target) {
        target.setFProduceDate(text.getText().toString());
    }

    public static void setLotText(BillEntryModel billEntryModel, TextView textView) {
        String lotNo = StringUtils.getString(billEntryModel.getFLot_Text());
        textView.setText(lotNo);
    }

    public static void setMaterialNameText(BillEntryModel billEntryModel, TextView target) {
        String materialName = StringUtils.getString(billEntryModel.getFMaterialId_FName());
        target.setText(materialName);
    }

    public static void setMaterialSpecText(BillEntryModel billEntryModel, TextView target) {
        String materialSpec = StringUtils.getString(billEntryModel.getFMaterialId_FSpecification());
        target.setText(materialSpec);
    }

    public static void setMustQtyFormatted(BillEntryModel billEntryModel, TextView target) {
        String mustQty = StringUtils.formatNumber(billEntryModel.getFMustQty());
        target.setText(mustQty);
    }

    public static void setProduceDateText(BillEntryModel model, TextView textView) {
        String produceDate = StringUtils.getString(model.getFProduceDate());//生产日期
        textView.setText(produceDate);
    }

    /**
     * Displays the formatted quantity but returns the bits of the required quantity, so the caller
     * gets a comparison value for the required amount alongside the shown one.
     */
    public static long setQtyTextAndBits(BillEntryModel model, TextView textView) {
        String qty = StringUtils.formatNumber(model.getFQty());
        textView.setText(qty);
        return Double.doubleToLongBits(model.getFMustQty());
    }
}
