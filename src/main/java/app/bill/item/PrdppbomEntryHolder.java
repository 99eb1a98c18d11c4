/*
 * Renders one PrdppbomEntry line as a list item with action buttons. createView looks up the
 * buttons, rows and value views once, and bindView fills them for each record. bindView writes the
 * material name, number and spec, may fill the stock from app settings, then writes the warehouse
 * and location text. It then shows or collapses the lot, auxiliary property, date and
 * serial-number rows. The returnable and returned quantities come last, and the returned one turns
 * red when two values from BillViewHelper differ. Button taps reach onClick, which forwards them
 * to the BaseView listener.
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
import com.hj.wms.model.PrdppbomEntry;

@SuppressWarnings("rawtypes")
public class PrdppbomEntryHolder extends BaseView<PrdppbomEntry> implements View.OnClickListener {


    // 序号
    public TextView tvFSeq;
    // 物料名称
    public TextView tvFMaterialId_FName;
    /**
     * Each ll field is the row that bindView shows or collapses, and the matching tv field is the
     * value view inside it that receives the text.
     */
    public LinearLayout llFMaterialId_FNumber;
    public TextView tvFMaterialId_FNumber;
    // 物料编码/物料规格
    public LinearLayout llFMaterialId_FSpecification;
    public TextView tvFMaterialId_FSpecification;

    // 辅助属性
    public LinearLayout llFAuxPropId_FName;
    public TextView tvFAuxPropId_FName;
    // 批号
    public LinearLayout llFLot_Text;
    public TextView tvFLot_Text;
    // 生产日期
    public LinearLayout llFProduceDate;
    public TextView tvFProduceDate;
    // 有效期至
    public LinearLayout llFExpiryDate;
    public TextView tvFExpiryDate;
    // 扫码数量
    public LinearLayout llFSNCount;
    public TextView tvFSNCount;
    // 仓库|仓位
    public TextView tvStocknfo;
    // 可退数量
    public TextView tvFMustQty;
    public TextView tvFMustQtyText;
    // 实退数量
    public TextView tvFQty;
    public TextView tvFQtyText;

    public PrdppbomEntryHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_bill_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(this, v);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Every button is registered with this holder, so its taps go to onClick. Delete starts
        // GONE and the others VISIBLE, and bindView does not change them.
        btn_pick = (TextView) findView(R.id.btn_pick, this);
        btn_pick.setVisibility(View.VISIBLE);
        btn_copy = (TextView) findView(R.id.btn_copy, this);
        btn_copy.setVisibility(View.VISIBLE);
        btn_delete = (TextView) findView(R.id.btn_delete, this);
        btn_delete.setVisibility(View.GONE);
        btn_print = (TextView) findView(R.id.btn_print, this);
        btn_print.setVisibility(View.VISIBLE);
        btn_edit = (TextView) findView(R.id.btn_edit, this);
        btn_edit.setVisibility(View.VISIBLE);

        tvFSeq = (TextView) findView(R.id.tvFSeq);
        tvFMaterialId_FName = (TextView) findView(R.id.tvFMaterialId_FName);
        llFMaterialId_FNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        tvFMaterialId_FNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);

        llFMaterialId_FSpecification = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        tvFMaterialId_FSpecification = (TextView) findView(R.id.tvFMaterialId_FSpecification);

        llFAuxPropId_FName = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        tvFAuxPropId_FName = (TextView) findView(R.id.tvFAuxPropId_FName);

        llFLot_Text = (LinearLayout) findView(R.id.llFLot_Text);
        tvFLot_Text = (TextView) findView(R.id.tvFLot_Text);

        llFProduceDate = (LinearLayout) findView(R.id.llFProduceDate);// 生产日期
        tvFProduceDate = (TextView) findView(R.id.tvFProduceDate);
        llFExpiryDate = (LinearLayout) findView(R.id.llFExpiryDate); // 有效期
        tvFExpiryDate = (TextView) findView(R.id.tvFExpiryDate);
        llFSNCount = (LinearLayout) findView(R.id.llFSNCount); // 扫码序列号
        tvFSNCount = (TextView) findView(R.id.tvFSNCount);

        tvStocknfo = (TextView) findView(R.id.tvStocknfo);

        tvFMustQty = (TextView) findView(R.id.tvFMustQty);
        tvFMustQtyText = (TextView) findView(R.id.tvFMustQtyText);
        tvFQty = (TextView) findView(R.id.tvFQty);
        tvFQtyText = (TextView) findView(R.id.tvFQtyText);

        return itemView;
    }

    @Override
    public void bindView(PrdppbomEntry model) {
        this.data = model;
        BillViewHelper.setSumText(position, 1, tvFSeq);

        BillViewHelper.setMaterialNameText(model, tvFMaterialId_FName);// 物料名称

        // The number row is always shown. The spec row appears only when setMaterialNumberAndSpec
        // returns non-null and the model's spec is non-empty.
        llFMaterialId_FNumber.setVisibility(View.VISIBLE);// 物料编码
        String spec = BillViewHelper.setMaterialNumberAndSpec(model,
                tvFMaterialId_FNumber);
        if (spec == null || model.getFMaterialId_FSpecification().equals("")) {
            llFMaterialId_FSpecification.setVisibility(View.GONE);
        } else {
            llFMaterialId_FSpecification.setVisibility(View.VISIBLE);// 物料规格
            BillViewHelper.setMaterialSpecText(model,
                    tvFMaterialId_FSpecification);
        }
        // The stock is filled from the User* settings only when the record's stock number reads as
        // empty, IsAutoSetStock (default false) is on, and a UserStockFNumber is configured. The
        // location is filled only if the stock step returned true, and the final flag is stored as
        // FIsOpenLocation. This runs before the stock text is built, so that text reads the model
        // after any fill.
        if (StringUtils.getString(model.getFStockId_FNumber()).equals("")) {
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String userFStockId_FNumber = AppConfig.getString("UserStockFNumber");
            if (isAutoSetStock && !userFStockId_FNumber.equals("")) {
                Boolean isOpenLocation = BillViewHelper.setStockIdAndMatchName("UserStockFId", model,
                        "UserStockFNumber", "UserStockFName",
                        "FIsOpenLocation", "1");
                if (isOpenLocation) {
                    isOpenLocation = BillViewHelper.setStockLocFields(
                            "UserStockLocFId", model, "UserStockLocFNumber",
                            "UserStockLocFName", true);
                }
                model.setFIsOpenLocation(isOpenLocation);
            }
        }
        String stockInfo = "仓库:";
        stockInfo = BillViewHelper.appendStockNameFormatted(model, BillViewHelper.newBuilderFrom(stockInfo));
        // The location name is appended after two spaces only when the location id is positive;
        // otherwise the text ends with the stock name.
        if (model.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.appendStockLocNameFromModel(model, BillViewHelper.newBuilderConcat(stockInfo, "  "));
        }
        // setTextAndMatchLot writes the stock text into tvStocknfo. The lot row is shown only when
        // the call returns false and collapsed when it returns true.
        if (!BillViewHelper.setTextAndMatchLot(tvStocknfo, stockInfo, model, "")) {// 仓库
            llFLot_Text.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(model, tvFLot_Text);// 批号
        } else {
            llFLot_Text.setVisibility(View.GONE);
        }

        if (model.getFIsAuxProp()) {
            llFAuxPropId_FName.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(model, tvFAuxPropId_FName);// 辅助属性
        } else {
            llFAuxPropId_FName.setVisibility(View.GONE);
        }

        // Each date row is shown only when its date string is non-empty.
        if (!model.getFProduceDate().equals("")) {// 生产日期
            llFProduceDate.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(model, tvFProduceDate);
        } else {
            llFProduceDate.setVisibility(View.GONE);
        }
        if (!model.getFExpiryDate().equals(""))// 有效期至
        {
            llFExpiryDate.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(model, tvFExpiryDate);
        } else {
            llFExpiryDate.setVisibility(View.GONE);
        }

        if (model.getFIsSNManage()) {// 序列号扫码
            llFSNCount.setVisibility(View.VISIBLE);
            java.util.ArrayList SNString = BillViewHelper.setTextAndGetSnList("0",
                    tvFSNCount, model);
            // showSnCount runs only when the returned list is non-null and the model's own SN list
            // has entries. Otherwise the label keeps whatever setTextAndGetSnList wrote.
            if (SNString != null) {
                if (model.getListSN().size() > 0) {
                    BillViewHelper.showSnCount(model, tvFSNCount);
                }
            }
        } else {
            llFSNCount.setVisibility(View.GONE);
        }

        tvFMustQtyText.setText("可退数量");
        BillViewHelper.setMustQtyFormatted(model, tvFMustQty);// 可退数量

        tvFQtyText.setText("实退数量");
        long qtyBits = BillViewHelper.setQtyTextAndBits(model, tvFQty);
        long expectedBits = BillViewHelper.qtyBits(model);
        // Both branches set a colour, so the result depends only on this record: red when the two
        // long values differ, main_color when they match.
        if (qtyBits != expectedBits) {// 实退数量显示为红色
            tvFQty.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvFQty.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    // 拣货
    public TextView btn_pick;
    // 复制
    public TextView btn_copy;
    // 删除
    public TextView btn_delete;
    // 编辑
    public TextView btn_edit;
    // 打印
    public TextView btn_print;

}
