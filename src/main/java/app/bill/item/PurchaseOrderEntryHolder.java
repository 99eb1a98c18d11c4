/*
 * Shows one purchase order entry as a card with action buttons. createView caches the rows, labels
 * and buttons, passing this holder to findView for the five buttons, and onClick hands every click
 * to onViewClickListener when one is set. bindView turns each optional row (spec, lot, aux
 * property, dates, SN count) on or off from the entry's data. Before showing the stock, it may
 * write a default stock into the entry from AppConfig. It colours the received quantity red on a
 * mismatch with the required quantity. createView must run before bindView.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.config.AppConfig;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrderEntry;

/**
 * 采购订单分录列表项
 *
 */
public class PurchaseOrderEntryHolder extends BaseView<PurchaseOrderEntry> implements View.OnClickListener {

    /**
     * 序号
     */
    public TextView seq;
    /**
     * 物料名称
     */
    public TextView materialName;
    /**
     * Each optional value sits in its own LinearLayout row so bindView can hide the label together
     * with the value.
     */
    public LinearLayout specLayout;
    public LinearLayout materialNumberLayout;
    /**
     * 物料编码
     */
    public TextView materialNumber;
    /**
     * 物料规格
     */
    public TextView specification;
    public LinearLayout auxPropLayout;
    /**
     * 辅助属性
     */
    public TextView auxProp;
    public LinearLayout lotLayout;
    /**
     * 批号
     */
    public TextView lot;
    public LinearLayout produceDateLayout;
    /**
     * 生产日期
     */
    public TextView produceDate;
    public LinearLayout expiryDateLayout;
    /**
     * 到期日
     */
    public TextView expiryDate;
    public LinearLayout snCountLayout;
    /**
     * 启用SN管理后,已录入SN条数显示
     */
    public TextView snCount;

    public TextView stockInfo;// 仓库仓位信息，合并为一行

    public TextView mustQtyText;//应收数量文本
    public TextView mustQty;// 应收数量

    public TextView qtyText;//实收数量文本
    public TextView qtyValueText; //实收数量

    public TextView pickButton;//拣货按钮
    public TextView copyButton;//拷贝按钮
    public TextView deleteButton;//删除按钮
    public TextView printButton;//打印按钮
    public TextView editButton;//编辑按钮

    /**
     * Uses the shared bill list item layout; pick, copy, delete, print and edit buttons all come
     * from it.
     */
    public PurchaseOrderEntryHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_bill_list_item, parent);
    }

    /**
     * Passes both the holder and the clicked view, so the listener can tell the buttons apart by
     * view id; with no listener set, a click does nothing.
     */
    @Override
    public void onClick(View view) {
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(this, view);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        //拣货按钮
        pickButton = (TextView) findView(R.id.btn_pick, this);
        // The pick button is hidden and copy, delete, print and edit are shown. bindView never
        // changes these, so every bound entry gets the same button set.
        pickButton.setVisibility(View.GONE);

        //拷贝按钮
        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);

        //删除按钮
        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);

        //打印按钮
        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.VISIBLE);

        //编辑按钮
        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        //序号
        seq = (TextView) findView(R.id.tvFSeq);
        //物料名称
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);
        //物料编码
        materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
        //规格信息层
        specLayout = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        specification = (TextView) findView(R.id.tvFMaterialId_FSpecification);
        //辅助属性
        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        auxProp = (TextView) findView(R.id.tvFAuxPropId_FName);
        //批号
        lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        lot = (TextView) findView(R.id.tvFLot_Text);
        //生产日期
        produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        produceDate = (TextView) findView(R.id.tvFProduceDate);
        //到期日
        expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        expiryDate = (TextView) findView(R.id.tvFExpiryDate);
        //SN
        snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        snCount = (TextView) findView(R.id.tvFSNCount);

        //仓库仓位信息
        stockInfo = (TextView) findView(R.id.tvStocknfo);

        //应收数量
        mustQty = (TextView) findView(R.id.tvFMustQty);
        mustQtyText = (TextView) findView(R.id.tvFMustQtyText);

        //实收数量
        qtyValueText = (TextView) findView(R.id.tvFQty);
        qtyText = (TextView) findView(R.id.tvFQtyText);

        return itemView;
    }

    @Override
    public void bindView(PurchaseOrderEntry entry) {
        data = entry;

        //序号
        BillViewHelper.setSumText(position, 1,  seq);
        //物料名称
        BillViewHelper.setMaterialNameText(entry,  materialName);

        // 物料编码
        materialNumberLayout.setVisibility(View.VISIBLE);
        // The spec row shows only when setMaterialNumberAndSpec returns a non-null value and the
        // entry's specification is non-empty; otherwise it is hidden.
        String materialNo = BillViewHelper.setMaterialNumberAndSpec(entry,  materialNumber);// 物料编码
        if (materialNo == null || entry.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.GONE);
        } else {
            specLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(entry, specification);
        }

        // 仓库仓位信息设置
        if (StringUtils.getString(entry.getFStockId_FNumber()).equals("")) {// 仓库为空才启用默认设置
            // Default stock is filled only when the entry has no stock number, IsAutoSetStock is
            // true and UserStockFNumber is non-empty. A false result from setStockIdAndMatchName
            // forces FIsOpenLocation to false.
            Boolean autoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String stockNumber = AppConfig.getString("UserStockFNumber");
            if (autoSetStock && !stockNumber.equals("")) {
                if (BillViewHelper.setStockIdAndMatchName("UserStockFId", entry,
                        "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")) {// 同步仓库后判断是否按仓位控制
                    entry.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId", entry,
                            "UserStockLocFNumber", "UserStockLocFName", true));// 按仓位管理则同步仓位
                } else {
                    entry.setFIsOpenLocation(false);
                }
            }
        }

        // 仓位仓库信息
        String stockInfoText = BillViewHelper.appendStockNameFormatted(entry, new StringBuilder("仓库:"));
        // Stock and location share one line separated by two spaces, e.g. 仓库:WH01  followed by the
        // location; the location is added only for a positive FStockLocId.
        if (entry.getFStockLocId() > 0) {// 有仓位才显示仓位信息
            stockInfoText += "  ";
            stockInfoText = BillViewHelper.appendStockLocNameFromModel(entry, new StringBuilder(stockInfoText));
        }
        // setTextAndMatchLot puts the stock text into stockInfo; a false result shows the separate
        // lot row and fills it, a true result hides that row.
        if (!BillViewHelper.setTextAndMatchLot(stockInfo, stockInfoText, entry, "")) {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(entry,  lot);// 批号
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        //辅助属性
        if (entry.getFIsAuxProp()) {
            // Visibility follows the FIsAuxProp flag, not whether an aux property name is present.
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(entry, auxProp);
        } else{
            auxPropLayout.setVisibility(View.GONE);
        }

        //生产日期
        if (!entry.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(entry, produceDate);
        }else {
            produceDateLayout.setVisibility(View.GONE);
        }

        //到期日
        if (!entry.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(entry, expiryDate);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }

        //sn
        if(entry.getFIsSNManage()){
            snCountLayout.setVisibility(View.VISIBLE);
            // The row stays visible for SN-managed entries, but showSnCount runs only when
            // setTextAndGetSnList returns non-null and the entry's SN list has at least one item.
            if(BillViewHelper.setTextAndGetSnList( "0",  snCount,  entry) != null && entry.getListSN().size() >0){
                BillViewHelper.showSnCount( entry,  snCount);
            }
        }else{
            snCountLayout.setVisibility(View.GONE);
        }

        // 应收数量
        mustQtyText.setText("应收数量");
        // Each bind sets the label text again next to the formatted required quantity.
        BillViewHelper.setMustQtyFormatted(entry,  mustQty);

        //数量
        qtyText.setText("实收数量");
        // Both branches set a colour, so the text colour never depends on an earlier bind of this
        // card; any mismatch between the two values turns it red.
        if (BillViewHelper.setQtyTextAndBits(entry, qtyValueText) != BillViewHelper.qtyBits(entry)) {// 与应收数量不一致，字体变红色
            qtyValueText.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyValueText.setTextColor(getResources().getColor(R.color.main_color));
        }
    }
}
