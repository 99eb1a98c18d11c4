/*
 * Renders one PrdppbomEntry as a card in the shared bill list layout, labelled with required and
 * actual picked quantities. createView looks up every row and button once, hiding pick, copy and
 * delete and showing print and edit. bindView then fills in the text and shows or hides each
 * optional row from the model's flags and values. Button taps go through onClick to
 * onViewClickListener, which can read the entry from data because it is stored at the start of
 * bindView.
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

import com.hj.wms.R;
import com.hj.wms.model.PrdppbomEntry;

public class PrdppbomEntryItem extends BaseView<PrdppbomEntry> implements View.OnClickListener {

    public TextView seq;
    public TextView materialName;
    public LinearLayout materialNumberLayout;
    public TextView materialNumber;
    public LinearLayout specLayout;
    public TextView specText;
    public LinearLayout auxPropLayout;
    public TextView auxPropText;
    public LinearLayout lotLayout;
    public TextView lotText;
    public LinearLayout produceDateLayout;
    public TextView produceDateText;
    public LinearLayout expiryLayout;
    public TextView expiryText;
    public LinearLayout snCountLayout;
    public TextView snCountText;
    public TextView stockInfo;
    public TextView mustQty;
    public TextView mustQtyTitle;
    public TextView realQty;
    public TextView realQtyTitle;
    public TextView pickButton, copyButton, deleteButton, editButton, printButton;

    @Override
    public void bindView(PrdppbomEntry model) {
        // Kept in data so that a listener reached through onClick can get the entry behind the
        // tapped card.
        this.data = model;

        BillViewHelper.setSumText(position, 1, seq);

        BillViewHelper.setMaterialNameText(model, materialName);

        // The helper is always called first, and the spec row is hidden when it returns null or
        // the specification is an empty string. Because of the short-circuit, the specification is
        // read only after a non-null result.
        materialNumberLayout.setVisibility(View.VISIBLE);
        if (BillViewHelper.setMaterialNumberAndSpec(model, materialNumber) == null
                || model.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.GONE);
        } else {
            specLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(model, specText);
        }

        // The stock text starts as "仓库:" plus the stock name. The location is appended after two
        // spaces only when the location id is above zero, so an id of 0 or less shows the stock
        // alone.
        String stockInfoText = BillViewHelper.appendStockNameFormatted(model, BillViewHelper.newBuilderFrom("仓库:"));
        if (model.getFStockLocId() > 0) {
            stockInfoText = BillViewHelper.appendStockLocNameFromModel(model, BillViewHelper.newBuilderConcat(stockInfoText, "  "));
        }
        boolean noLot = BillViewHelper.setTextAndMatchLot(stockInfo, stockInfoText, model, "");
        // the lot row is shown only when the helper returns false
        if (!noLot) {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(model, lotText);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        //是否辅助属性
        if (model.getFIsAuxProp()) {
            // Every optional row sets its visibility in both branches because a card can be bound
            // again to another entry; without that, a row hidden for the previous entry would stay
            // hidden.
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(model, auxPropText);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        //是否生产日期
        if (!model.getFProduceDate().equals("")) {
            // The produce date and expiry rows appear only for non-empty strings. These getters
            // must not return null, since equals is called on their result.
            produceDateLayout.setVisibility(View.VISIBLE);                                                                                                                                                         // 生产日期
            BillViewHelper.setProduceDateText(model, produceDateText);                                                                                                                                                         // 生产日期
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }

        //判断是否有效期
        if (!model.getFExpiryDate().equals("")) {
            expiryLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(model, expiryText);                                                                                                                                                         // 有效期
        } else {
            expiryLayout.setVisibility(View.GONE);
        }
        if (model.getFIsSNManage()) {
            // The helper is given "0" and the count view first. showSnCount runs only when that
            // call returns non-null and the SN list has at least one item, so an empty list keeps
            // whatever the first call set.
            snCountLayout.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", snCountText, model) != null && model.getListSN().size() > 0) {
                BillViewHelper.showSnCount(model, snCountText);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        // The titles are set on every bind because the same layout is used by the sales return
        // entry card with its own return labels.
        mustQtyTitle.setText("应领数量");
        BillViewHelper.setMustQtyFormatted(model, mustQty);

        realQtyTitle.setText("实领数量");
        // Actual quantity turns red when the value returned by setQtyTextAndBits differs from
        // qtyBits for the same model, and main_color otherwise.
        if (BillViewHelper.setQtyTextAndBits(model, realQty) != BillViewHelper.qtyBits(model)) {
            realQty.setTextColor(getResources().getColor(R.color.red));
        } else {
            realQty.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // Passing this to findView sends button taps to onClick. These visibilities are set once
        // here and bindView never changes them.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.GONE);

        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.GONE);

        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.GONE);

        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.VISIBLE);

        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        seq = (TextView) findView(R.id.tvFSeq);

        materialName = (TextView) findView(R.id.tvFMaterialId_FName);

        materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);

        specLayout = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        specText = (TextView) findView(R.id.tvFMaterialId_FSpecification);

        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        auxPropText = (TextView) findView(R.id.tvFAuxPropId_FName);

        lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        lotText = (TextView) findView(R.id.tvFLot_Text);

        produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        produceDateText = (TextView) findView(R.id.tvFProduceDate);

        expiryLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        expiryText = (TextView) findView(R.id.tvFExpiryDate);

        snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        snCountText = (TextView) findView(R.id.tvFSNCount);

        stockInfo = (TextView) findView(R.id.tvStocknfo);
        mustQty = (TextView) findView(R.id.tvFMustQty);
        mustQtyTitle = (TextView) findView(R.id.tvFMustQtyText);

        realQty = (TextView) findView(R.id.tvFQty);
        realQtyTitle = (TextView) findView(R.id.tvFQtyText);
        return itemView;
    }

    public PrdppbomEntryItem(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_common_bill_list_item, parent);
    }


    @Override
    public void onClick(View v) {
        // The tap is forwarded only when a listener is set, passing this item and the tapped view
        // so the host can tell the buttons apart by id.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(this, v);
        }
    }

}
