/*
 * Holds one entry for a multi-type list, either a header or a menu item as marked by the TYPE_
 * constants, and hands its itemType to the adapter through getItemType, with getSpanSize exposing
 * how many columns it covers. Instances come from the no-arg constructor, the (itemType, spanSize)
 * constructor, the long constructor, or Builder.build(). In every case the instance initializer
 * runs first, setting empty-string codes, a fresh para map and isShowHeaderMore to true, and each
 * constructor then overwrites only the fields it takes. compareTo sorts entries by ascending
 * order.
 */
package com.hj.wms.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MenuModel implements Comparable<MenuModel>, MultiItemEntity, Serializable {

    /**
     * Copies every Builder field. Code strings the caller never set are null in the Builder, so
     * they replace the "" defaults with null. count, isShowCount and headerColor are not in the
     * Builder and keep 0, false and 0, and isShowHeaderMore stays true.
     */
    private MenuModel(Builder builder) {
        title = builder.title;
        subtitle = builder.subtitle;
        activity = builder.activity;
        imageResourceName = builder.imageResourceName;
        itemType = builder.itemType;
        spanSize = builder.spanSize;
        para = builder.para;
        IsPermission = builder.IsPermission;
        MenuCode = builder.MenuCode;
        ModelCode = builder.ModelCode;
        FormId = builder.FormId;
        FormName = builder.FormName;
        PermissionId = builder.PermissionId;
        order = builder.order;
    }

    public MenuModel() {
    }

    /**
     * Sets only the layout type and span, as a header needs. The codes stay "", para stays an
     * empty map and order stays 1.
     */
    public MenuModel(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    /**
     * Argument order differs from field order: modelCode and imageName come before menuCode, and
     * title comes late. para, IsPermission and order keep their initializer defaults of empty map,
     * false and 1.
     */
    public MenuModel(int itemType, String modelCode, String imageName,
                     String menuCode, String formId, String formName,
                     String permissionId, String title, String subtitle,
                     String activity, int spanSize) {
        this.title = title;
        this.subtitle = subtitle;
        this.activity = activity;
        this.imageResourceName = imageName;
        this.itemType = itemType;
        this.spanSize = spanSize;

        this.MenuCode = menuCode;
        this.ModelCode = modelCode;
        this.FormId = formId;
        this.FormName = formName;
        this.PermissionId = permissionId;
    }

    /**
     * Subtracts the orders: order 3 against 5 gives -2, so 3 sorts first, and equal orders give 0.
     */
    public int compareTo(MenuModel another) {
        return this.order - another.order;
    }

    /**
     * {@code MenuModel}的构建器
     *
     * <p><b>Explanation:</b> 此构建器采用Builder Pattern构建{@code MenuModel}。
     * 在构造{@code MenuModel}之前，成员首先在构建器中存储。</p>
     *
     * <p><b>Usage:</b> 遵循{@code MenuModel}的成员，实现流式设置属性，
     * 最后调用{@link #build()}方法来构建{@code MenuModel}</p>
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public static final class Builder {
        public String title;
        public String subtitle;
        public String activity;
        public String imageResourceName;
        public int itemType;
        public int spanSize;
        // Starts as an empty map so para(key, val) works with no setup. After para(null),
        // para(key, val) throws NullPointerException.
        public Map<String, String> para = new HashMap<>();
        public boolean IsPermission;
        public String MenuCode;
        public String ModelCode;
        public String FormId;
        public String FormName;
        public String PermissionId;
        // Matches the model's default of 1, so entries built without order() compare equal.
        public int order = 1;

        // The model receives the Builder's map object itself, so later para(key, val) calls on
        // this Builder also appear in models it already built.
        public MenuModel build() {
            return new MenuModel(this);
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder subtitle(String val) {
            subtitle = val;
            return this;
        }

        public Builder activity(String val) {
            activity = val;
            return this;
        }

        public Builder imageResourceName(String val) {
            imageResourceName = val;
            return this;
        }

        public Builder itemType(int val) {
            itemType = val;
            return this;
        }

        public Builder spanSize(int val) {
            spanSize = val;
            return this;
        }

        public Builder para(Map<String, String> val) {
            para = val;
            return this;
        }

        // Adds to whichever map is current. A repeated key replaces the earlier value.
        public Builder para(String key, String val) {
            para.put(key, val);
            return this;
        }

        public Builder IsPermission(boolean val) {
            IsPermission = val;
            return this;
        }

        public Builder MenuCode(String val) {
            MenuCode = val;
            return this;
        }
        public Builder ModelCode(String val) {
            ModelCode = val;
            return this;
        }
        public Builder FormId(String val) {
            FormId = val;
            return this;
        }

        public Builder FormName(String val) {
            FormName = val;
            return this;
        }
        public Builder PermissionId(String val) {
            PermissionId = val;
            return this;
        }
        public Builder order(int val) {
            order = val;
            return this;
        }
    }

    /**
     * Distinct values returned by getItemType so the adapter can pick a layout per entry.
     * TYPE_MENUS marks plain entries, and the others mark headers.
     */
    public static final int TYPE_CAIGOU_HEADER = 1;
    public static final int TYPE_MENUS = 2;
    public static final int TYPE_SHENGCHAN_HEADER = 5;
    public static final int TYPE_KUCUN_HEADER = 7;
    public static final int TYPE_DAYIN_HEADER = 9;
    public static final int TYPE_XIAOSHOU_HEADER = 3;
    public static final int TYPE_ALL_HEADER = 10;

    public String title;
    public String subtitle;
    public String activity;
    public String imageResourceName;
    public int itemType;
    public int spanSize;
    /**
     * No constructor or Builder sets these four fields, so callers assign them directly.
     */
    public int count;
    public boolean isShowCount;
    public boolean isShowHeaderMore;
    public int headerColor;
    public Map<String, String> para;
    public boolean IsPermission;
    public String MenuCode;
    public String ModelCode;
    public String FormId;
    public String FormName;
    public String PermissionId;

    public int order = 1;

    {
        // Runs before every constructor body, so these defaults hold unless that constructor
        // assigns the field.
        isShowHeaderMore = true;
        para = new HashMap<>();
        IsPermission = false;
        MenuCode = "";
        ModelCode = "";
        FormId = "";
        FormName = "";
        PermissionId = "";
    }

    /**
     * Required by MultiItemEntity. The adapter reads it to choose the view layout for this entry.
     */
    public int getItemType() {
        return itemType;
    }


    /**
     * Returns 0 for models made with the no-arg constructor, because nothing sets spanSize there.
     */
    public int getSpanSize() {
        return spanSize;
    }


}
