/*
 * Shows one purchase return entry as a card with copy, delete, print and edit buttons, whose taps
 * are handed to the listener set on the card. bindView fills the material name and code and the
 * stock and location text. It then shows or hides optional rows for lot, auxiliary property,
 * production date, expiry date and serial numbers according to the entry's flags and values, and
 * finally writes the due, returned and replenishment quantities. When the entry has no stock
 * number, binding can also write a default stock and location from app settings into the entry
 * itself, so binding changes the model as well as the view.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PurMrappEntry;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

/**
 * 采购退料单-分录项
 */
public class PurchaseReturnEntryCard extends BaseView<PurMrappEntry> implements android.view.View.OnClickListener {
    /**
     * 选单
     */
    public TextView pickButton;
    /**
     * 复制
     */
    public TextView copyButton;
    /**
     * 删除
     */
    public TextView deleteButton;
    /**
     * 修改
     */
    public TextView editButton;
    /**
     * 打印
     */
    public TextView printButton;

    /**
     * 序号
     */
    public TextView seqView;
    /**
     * 物料
     */
    public TextView materialNameView;
    /**
     * 物料代码
     */
    public LinearLayout materialNumberLayout;
    /**
     * Material code view; its row is forced visible on every bind and it shows the trimmed
     * material number.
     */
    public TextView materialNumberView;
    /**
     * 辅助属性
     */
    public LinearLayout auxPropLayout;
    public TextView auxPropView;
    /**
     * 批号
     */
    public LinearLayout lotLayout;
    /**
     * Lot view; its row is shown only when setTextAndMatchLot returns false for the stock text.
     */
    public TextView lotView;
    /**
     * 生产日期
     */
    public LinearLayout produceDateLayout;
    public TextView produceDateView;
    /**
     * 有效期至
     */
    public LinearLayout expiryDateLayout;
    public TextView expiryDateView;
    /**
     * SN号
     */
    public LinearLayout snCountLayout;
    /**
     * Serial number count view; its row appears only for entries whose SN management flag is set.
     */
    public TextView snCountView;

    /**
     * 仓库仓位信息
     */
    public TextView stockInfoView;
    /**
     * 应退
     */
    public TextView mustQtyView;
    /**
     * 应退文本
     */
    public TextView mustQtyLabelView;
    /**
     * 实退
     */
    public TextView qtyView;
    /**
     * 实退文本
     */
    public TextView qtyLabelView;
    /**
     * 补料数量
     */
    public TextView replenishQtyView;

    @Override
    public void bindView(PurMrappEntry entity) {
        // Stored first because the helper calls below receive this.data.
        this.data = entity;

        // 设置控件值
        BillViewHelper.setSumText(this.position, 1, seqView);
        BillViewHelper.setMaterialNameText(this.data, materialNameView);

        // 物料代码
        materialNumberLayout.setVisibility(View.VISIBLE);
        materialNumberView.setText(StringUtils.getTrimmedString(this.data.getFMaterialId_FNumber()));

        // 设置仓库默认值
        if (StringUtils.getString(data.getFStockId_FNumber()).equals("")) {
            // The default applies only when auto-set is switched on and a non-empty user stock
            // number is configured; otherwise the entry keeps its empty stock.
            Boolean autoSet = AppConfig.getBoolean("IsAutoSetStock", false);
            String fNumber = AppConfig.getString("UserStockFNumber");

            // If setStockIdAndMatchName returns true, FIsOpenLocation takes the result of copying
            // the location fields from the settings; if it returns false, the flag is set to
            // false. In this branch the flag is therefore false whenever the stock step fails.
            if (autoSet && !fNumber.equals("")) {
                // 默认仓库及仓位
                entity.setFIsOpenLocation(BillViewHelper.setStockIdAndMatchName("UserStockFId", entity, "UserStockFNumber",
                        "UserStockFName", "FIsOpenLocation", "1")
                        ? BillViewHelper.setStockLocFields("UserStockLocFId",
                                entity, "UserStockLocFNumber", "UserStockLocFName", true)
                        : Boolean.valueOf(false));
            }
        }

        // 仓库仓位
        String stockString = BillViewHelper.appendStockNameFormatted(entity, BillViewHelper.newBuilderFrom("仓库:"));
        // A positive location id appends the location on the same line after two spaces, following
        // the stock name built from the 仓库: label.
        if (data.getFStockLocId() > 0) {
            stockString = BillViewHelper.appendStockLocNameFromModel(entity,
                    BillViewHelper.newBuilderConcat(stockString, "  "));
        }

        // 设置仓库仓位文本，根据返回值决定是否显示批号
        if (!BillViewHelper.setTextAndMatchLot(stockInfoView, stockString, entity, "")) {
            // 批号
            lotLayout.setVisibility(View.VISIBLE);
            // A true result from setTextAndMatchLot hides the lot row instead, so exactly one of
            // the two outcomes applies on each bind.
            BillViewHelper.setLotText(this.data, this.lotView);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        // 辅助属性
        if (data.getFIsAuxProp()) {
            // Every optional row here sets its visibility in both branches, so the card shows
            // exactly the rows the current entry needs, whatever an earlier binding left.
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(this.data, this.auxPropView);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        // 生产日期
        if (!data.getFProduceDate().equals("")) {
            // Production date and expiry date rows are shown only for non-empty values; an empty
            // string hides the row.
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(this.data, this.produceDateView);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }

        // 有效期至
        if (!data.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(this.data, this.expiryDateView);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }

        // SN码信息
        if (data.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            // showSnCount runs only when the helper returns a non-null result and the entry's SN
            // list holds at least one item.
            if (BillViewHelper.setTextAndGetSnList("0", this.snCountView, this.data) != null
                    && this.data.getListSN().size() > 0) {
                BillViewHelper.showSnCount(this.data, this.snCountView);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        // 应退和实退
        mustQtyLabelView.setText("应退数量");
        // Labels are written in code as due return quantity and actual return quantity; the due
        // value is formatted by the helper.
        BillViewHelper.setMustQtyFormatted(data, mustQtyView);

        qtyLabelView.setText("实退数量");

        // 实际数量
        double realQty = BillViewHelper.setQtyTextAndBits(data, qtyView);
        double stockBits = BillViewHelper.qtyBits(data);
        // Exact double comparison chooses the colour: for example, 5 against 3 turns the quantity
        // red, while 4 against 4 uses the main colour.
        if (realQty != stockBits) {
            qtyView.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyView.setTextColor(getResources().getColor(R.color.main_color));
        }

        // 补料数量
        replenishQtyView.setText(StringUtils.formatNumber(data.getFREPLENISHQTY()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // 获取控件
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.GONE);
        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);
        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);
        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.VISIBLE);
        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        seqView = (TextView) findView(R.id.tvFSeq);
        materialNameView = (TextView) findView(R.id.tvFMaterialId_FName);
        materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNumberView = (TextView) findView(R.id.tvFMaterialId_FNumber);
        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        auxPropView = (TextView) findView(R.id.tvFAuxPropId_FName);
        lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        lotView = (TextView) findView(R.id.tvFLot_Text);
        produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        produceDateView = (TextView) findView(R.id.tvFProduceDate);
        expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        expiryDateView = (TextView) findView(R.id.tvFExpiryDate);
        snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        snCountView = (TextView) findView(R.id.tvFSNCount);
        stockInfoView = (TextView) findView(R.id.tvStocknfo);
        mustQtyView = (TextView) findView(R.id.tvFMustQty);
        mustQtyLabelView = (TextView) findView(R.id.tvFMustQtyText);
        qtyView = (TextView) findView(R.id.tvFQty);
        qtyLabelView = (TextView) findView(R.id.tvFQtyText);
        replenishQtyView = (TextView) findView(R.id.tvFREPLENISHQTY);

        return this.itemView;
    }

    public PurchaseReturnEntryCard(final Activity context, final ViewGroup parent) {
        // Uses the purchase return list item layout; every id looked up in createView has to exist
        // in it.
        super(context, R.layout.activity_pur_mrb_bill_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener has been set on the card.
        if (this.onViewClickListener != null) {
            this.onViewClickListener.onViewClick(this, v);
        }
    }
}
