/*
 * Binds one sales order entry to the common bill list item layout. createView looks up every row
 * and shows the pick, copy, delete and edit title buttons. bindView fills material, stock, lot,
 * auxiliary property, dates, SN count and quantities, showing or hiding each optional row per
 * entry. Binding can write an auto-filled stock into the entry. onClick passes title-button clicks
 * to onViewClickListener when one is set.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.SaleOrderEntry;

/**
 * 销售订单分录视图
 */
public class SaleOrderEntryItemView extends BaseView<SaleOrderEntry> implements View.OnClickListener {
    public TextView            tvSeq;
    public TextView            tvMaterialName;
    public LinearLayout        llMaterialNumber;
    public TextView            tvMaterialNumber;
    public LinearLayout        llMaterialSpec;
    public TextView            tvMaterialSpec;
    public LinearLayout        llAuxProp;
    public TextView            tvAuxProp;
    public LinearLayout        llLot;
    public TextView            tvLot;
    public LinearLayout        llProduceDate;
    public TextView            tvProduceDate;
    public LinearLayout        llExpiryDate;
    public TextView            tvExpiryDate;
    public LinearLayout        llSnCount;
    public TextView            tvSnCount;
    public TextView            tvStockInfo;
    public TextView            tvMustQty;
    /**
     * Label views whose text is set in bindView, placed next to the must and real quantities.
     */
    public TextView            tvMustQtyText;
    public TextView            tvQty;
    public TextView            tvQtyText;
    public TextView            btnPick;
    public TextView            btnCopy;
    public TextView            btnDelete;
    public TextView            btnEdit;
    public TextView            btnPrint;

    public SaleOrderEntryItemView(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_common_bill_list_item, parent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        //title菜单
        btnPick = (TextView) findView(R.id.btn_pick, this);
        // Print is hidden and the other four buttons are shown. They are looked up with this item
        // view passed along, and its onClick forwards clicks to onViewClickListener.
        btnPick.setVisibility(View.VISIBLE);
        btnCopy = (TextView) findView(R.id.btn_copy, this);
        btnCopy.setVisibility(View.VISIBLE);
        btnDelete = (TextView) findView(R.id.btn_delete, this);
        btnDelete.setVisibility(View.VISIBLE);
        btnPrint = (TextView) findView(R.id.btn_print, this);
        btnPrint.setVisibility(View.GONE);
        btnEdit = (TextView) findView(R.id.btn_edit, this);
        btnEdit.setVisibility(View.VISIBLE);

        tvSeq = (TextView) findView(R.id.tvFSeq);
        //物料名称
        tvMaterialName = (TextView) findView(R.id.tvFMaterialId_FName);
        //物料编码
        llMaterialNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        tvMaterialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
        //物料规格
        llMaterialSpec = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        tvMaterialSpec = (TextView) findView(R.id.tvFMaterialId_FSpecification);
        //辅助属性
        llAuxProp = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        tvAuxProp = (TextView) findView(R.id.tvFAuxPropId_FName);
        //批号
        llLot = (LinearLayout) findView(R.id.llFLot_Text);
        tvLot = (TextView) findView(R.id.tvFLot_Text);
        //生产日期
        llProduceDate = (LinearLayout) findView(R.id.llFProduceDate);
        tvProduceDate = (TextView) findView(R.id.tvFProduceDate);
        //失效日期
        llExpiryDate = (LinearLayout) findView(R.id.llFExpiryDate);
        tvExpiryDate = (TextView) findView(R.id.tvFExpiryDate);
        //SN列表
        llSnCount = (LinearLayout) findView(R.id.llFSNCount);
        tvSnCount = (TextView) findView(R.id.tvFSNCount);
        //库存信息
        tvStockInfo = (TextView) findView(R.id.tvStocknfo);
        //应发数量
        tvMustQty = (TextView) findView(R.id.tvFMustQty);
        tvMustQtyText = (TextView) findView(R.id.tvFMustQtyText);
        //实发数量
        tvQty = (TextView) findView(R.id.tvFQty);
        tvQtyText = (TextView) findView(R.id.tvFQtyText);

        return itemView;
    }

    @Override
    public void bindView(SaleOrderEntry data) {
        this.data = data;

        //序号
        BillViewHelper.setSumText(position, 1, tvSeq);
        //物料名称
        BillViewHelper.setMaterialNameText(data, tvMaterialName);
        //物料编码
        llMaterialNumber.setVisibility(View.VISIBLE);
        // The helper's return serves only as a null check: the spec row shows when it is non-null
        // and the entry has a non-empty specification, and is hidden otherwise.
        String fNumber = BillViewHelper.setMaterialNumberAndSpec(data, tvMaterialNumber);
        if (fNumber == null || data.getFMaterialId_FSpecification().equals("")) {
            llMaterialSpec.setVisibility(View.GONE);
        } else {
            llMaterialSpec.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(data, tvMaterialSpec);
        }
        //仓库没有赋值时，按系统设置自动赋值登录仓库
        if (StringUtils.getString(data.getFStockId_FNumber()).equals("")) {
            // Binding may write stock fields, location fields and FIsOpenLocation into the entry,
            // but only when its stock number is empty, IsAutoSetStock is true (default false) and
            // UserStockFNumber is non-empty.
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String defaultStockNumber = AppConfig.getString("UserStockFNumber");
            //判断系统设置中仓库是否可用
            if (isAutoSetStock && !defaultStockNumber.equals("")) {
                // A false result from the stock step skips the location step and clears
                // FIsOpenLocation.
                Boolean result = BillViewHelper.setStockIdAndMatchName("UserStockFId", data, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");//仓库赋值
                if (result) {//判断是否启用仓位管理
                    Boolean isFlag = BillViewHelper.setStockLocFields("UserStockLocFId", data, "UserStockLocFNumber", "UserStockLocFName", true);//仓位赋值
                    data.setFIsOpenLocation(isFlag);
                } else {
                    data.setFIsOpenLocation(false);
                }
            }
        }
        // Built after the auto-fill so filled values appear. A positive FStockLocId adds the
        // location on the same line after two spaces, giving 仓库:<stock>  <location>.
        String info = "仓库:";
        //构建FStockId_FNumber<仓库>信息
        info = BillViewHelper.appendStockNameFormatted(data, BillViewHelper.newBuilderFrom(info));
        //构建FStockLocId<仓位>信息
        if (data.getFStockLocId() > 0) {
            info = BillViewHelper.appendStockLocNameFromModel(data, BillViewHelper.newBuilderConcat(info, "  "));
        }
        //构建FLot_Text<批号>信息
        boolean autoLot = BillViewHelper.setTextAndMatchLot(tvStockInfo, info, data, "");
        // tvStockInfo gets the stock text through the helper. When it returns true, the separate
        // lot row is hidden; otherwise the row shows the lot via setLotText.
        if (autoLot) {
            llLot.setVisibility(View.GONE);
        } else {
            llLot.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(data, tvLot);
        }
        //辅助属性
        if (data.getFIsAuxProp()) {
            // This row follows the entry's FIsAuxProp flag, not whether a name is present.
            llAuxProp.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(data, tvAuxProp);
        } else {
            llAuxProp.setVisibility(View.GONE);
        }
        //生产日期
        if (!data.getFProduceDate().equals("")) {
            // Date rows appear only for non-empty date strings, and each row is shown or hidden on
            // every bind, so nothing carries over from an earlier entry.
            llProduceDate.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(data, tvProduceDate);
        } else {
            llProduceDate.setVisibility(View.GONE);
        }
        //失效日期
        if (!data.getFExpiryDate().equals("")) {
            llExpiryDate.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(data, tvExpiryDate);
        } else {
            llExpiryDate.setVisibility(View.GONE);
        }
        //SN列表
        if (data.getFIsSNManage()) {
            // For SN-managed entries the row is always visible. showSnCount runs only when
            // setTextAndGetSnList returns non-null and the entry's SN list has at least one item.
            llSnCount.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", tvSnCount, data) != null && data.getListSN().size() > 0) {
                BillViewHelper.showSnCount(data, tvSnCount);
            }
        } else {
            llSnCount.setVisibility(View.GONE);
        }

        // Labels are set on every bind and name the quantities as to-ship and shipped.
        tvMustQtyText.setText("应发数量");
        BillViewHelper.setMustQtyFormatted(data, tvMustQty);
        tvQtyText.setText("实发数量");
        // Red when the bits returned by setQtyTextAndBits differ from BillViewHelper.qtyBits for
        // this entry; main color when they match.
        if (BillViewHelper.setQtyTextAndBits(data, tvQty) != BillViewHelper.qtyBits(data))
            tvQty.setTextColor(getResources().getColor(R.color.red));
        else
            tvQty.setTextColor(getResources().getColor(R.color.main_color));

    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on the title buttons are dropped.
        if (this.onViewClickListener != null) {
            this.onViewClickListener.onViewClick(this, v);
        }
    }
}
