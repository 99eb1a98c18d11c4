/*
 * Fills one editable card in a material-picking bill's entry list from an SPPickMtrlEntry.
 * createView looks up the views and shows the copy, delete and edit buttons while hiding pick and
 * print. bindView may first write the user's default stock and location into the entry from
 * AppConfig. It then builds the stock label, uses setTextAndMatchLot to decide the lot row,
 * toggles the auxiliary property, date and serial rows, and colours the quantity. Taps on the
 * buttons go through onClick to the listener held by BaseView, which decides what each button
 * does.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.SPPickMtrlEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

/**
 * 领料 ---单据体列表
 */
public class SpPickMtrlEntryItem extends BaseView<SPPickMtrlEntry> implements View.OnClickListener {

    /**
     * Action buttons given this item as click handler in createView; only copy, delete and edit
     * end up visible.
     */
    public TextView pickButton;
    public TextView copyButton;
    public TextView deleteButton;
    public TextView printButton;
    public TextView editButton;

    /**
     * 序号
     */
    public TextView seqText;
    /**
     * 物料名称
     */
    public TextView materialNameText;
    /**
     * 物料代码 布局
     */
    public LinearLayout materialLayout;
    /**
     * 物料代码
     */
    public TextView materialNumberText;
    /**
     * 仓库信息: 仓库、库位
     */
    public TextView stockInfoText;
    /**
     * 数量
     */
    public TextView qtyText;
    /**
     * Label beside qtyText, set to 数量 on each bind.
     */
    public TextView qtyTitleText;


    /**
     * 批号 布局
     */
    public LinearLayout lotLayout;
    /**
     * 批号
     */
    public TextView lotText;

    /**
     * 辅助属性
     */
    public LinearLayout auxPropLayout;
    public TextView auxPropText;

    /**
     * 生产日期
     */
    public LinearLayout produceDateLayout;
    public TextView produceDateText;

    /**
     * 有效期至
     */
    public LinearLayout expiryDateLayout;
    public TextView expiryDateText;

    /**
     * 条形码
     */
    public LinearLayout snCountLayout;
    public TextView snCountText;

    /**
     * Inflates activity_sp_pickmtrl_bill_list_card_item into the given parent through BaseView.
     */
    public SpPickMtrlEntryItem(Activity activity, ViewGroup parent) {

        super(activity, R.layout.activity_sp_pickmtrl_bill_list_card_item, parent);
    }


    @Override
    @SuppressLint("InflateParams")
    public View createView() {

        // The second argument makes this item the button's click listener, so button taps arrive
        // in onClick.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.GONE);// 选单不显示

        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);// 复制

        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);

        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.GONE);// 本列表不显示

        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);// 编辑


        seqText = (TextView) findView(R.id.tvFSeq);
        materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);
        materialLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNumberText = (TextView) findView(R.id.tvFMaterialId_FNumber);
        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        auxPropText = (TextView) findView(R.id.tvFAuxPropId_FName);
        lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        lotText = (TextView) findView(R.id.tvFLot_Text);
        produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        produceDateText = (TextView) findView(R.id.tvFProduceDate);
        expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        expiryDateText = (TextView) findView(R.id.tvFExpiryDate);
        snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        snCountText = (TextView) findView(R.id.tvFSNCount);

        // stockInfoText is filled in bindView with the stock name and, when present, the location
        // name.
        stockInfoText = (TextView) findView(R.id.tvStocknfo);
        qtyText = (TextView) findView(R.id.tvFQty);// 数量
        qtyTitleText = (TextView) findView(R.id.tvFQtyText);// 数量标题

        return itemView;
    }

    /**
     * 绑定数据
     *
     * @param data 实体数据
     */
    @Override
    public void bindView(SPPickMtrlEntry data) {
        this.data = data;// 保存该行行数据

        BillViewHelper.setSumText(position, 1, seqText);// 序号

        // 物料名称
        BillViewHelper.setMaterialNameText(data, materialNameText);

        // 物料代码
        materialLayout.setVisibility(View.VISIBLE);
        // The material number row is shown for every entry; the rows after it depend on the
        // entry's fields.
        materialNumberText.setText(StringUtils.getString(data.getFMaterialId_FNumber()));

        // 仓库
        if (StringUtils.getTrimmedString(data.getFStockId_FNumber()).equals("")) {
            // Reached only when the entry's stock number is blank after trimming. If
            // IsAutoSetStock is on and UserStockFNumber is non-empty, the configured stock is
            // written into the entry. Location fields follow only when that returns true. The
            // resulting flag is stored as FIsOpenLocation, so it is false if the stock step fails.
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String stockId = AppConfig.getString("UserStockFNumber");
            if (isAutoSetStock && !stockId.equals("")) {
                Boolean isStockLoc = BillViewHelper.setStockIdAndMatchName("UserStockFId", data, "UserStockFNumber",
                        "UserStockFName", "FIsOpenLocation", "1");
                if (isStockLoc) {
                    isStockLoc = BillViewHelper.setStockLocFields("UserStockLocFId", data, "UserStockLocFNumber",
                            "UserStockLocFName", true);
                }
                data.setFIsOpenLocation(isStockLoc);
            }
        }

        // Built after the auto-assign step, so a stock assigned just above shows in the label. The
        // location name is added after two spaces only for a positive FStockLocId.
        String stockInfo = BillViewHelper.appendStockNameFormatted(data, BillViewHelper.newBuilderFrom("仓库:"));
        if (data.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.appendStockLocNameFromModel(data, BillViewHelper.newBuilderConcat(stockInfo, "  "));
        }
        // setTextAndMatchLot puts the stock label into stockInfoText and returns the flag for the
        // lot row: false shows and fills it, true hides it.
        Boolean noLot = BillViewHelper.setTextAndMatchLot(stockInfoText, stockInfo, data, "");
        if (!noLot) {//批号管理,单个物料显示批号信息
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(data, lotText);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        // Each optional row sets visibility in both branches, so a view bound again for another
        // entry does not keep the old state. Auxiliary property follows FIsAuxProp; the two date
        // rows follow non-empty strings and need non-null getters.
        if (data.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(data, auxPropText);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        if (!data.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(data, produceDateText);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }

        if (!data.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(data, expiryDateText);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }

        // Serial-managed entries always show the row. The count is rewritten by showSnCount only
        // when setTextAndGetSnList, called with "0", returns non-null and the entry's serial list
        // is non-empty.
        if (data.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", snCountText, data) != null && data.getListSN().size() > 0) {
                // 显示
                BillViewHelper.showSnCount(data, snCountText);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        // 数量
        qtyTitleText.setText("数量");
        // The result of setQtyTextAndBits is compared with qtyBits for the same entry, and a
        // mismatch turns the quantity red. Otherwise main_color is set again, so a view that was
        // red for an earlier entry is reset.
        if (BillViewHelper.setQtyTextAndBits(data, qtyText) != BillViewHelper.qtyBits(data)) { // 数量不符时标红
            qtyText.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyText.setTextColor(getResources().getColor(R.color.main_color));
        }
    }


    @Override
    public void onClick(View v) {
        // Forwards every tap to the BaseView listener with this item and the tapped view. Without
        // a listener, taps on copy, delete and edit have no effect.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(this, v);
        }
    }
}
