/*
 * Renders one sales return notice entry as a card in the shared bill list layout, with must-return
 * and actual-return labels. createView finds every row and shows the copy, delete and edit
 * buttons. bindView may first write a default stock into the model from app settings, then builds
 * the stock text, shows or hides the optional rows, maps the stock status number to a return note
 * and colors the actual quantity. Button taps reach onViewClickListener through onClick.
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
import com.hj.wms.model.SalReturnNoticeEntry;

public class SalReturnEntryItem extends BaseView<SalReturnNoticeEntry> implements View.OnClickListener {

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
    public LinearLayout exInfoLayout;
    public TextView exInfoText;
    public TextView stockInfo;
    public TextView mustQty;
    public TextView mustQtyTitle;
    public TextView realQty;
    public TextView realQtyTitle;
    public TextView pickButton, copyButton, deleteButton, editButton, printButton;

    @Override
    public void bindView(SalReturnNoticeEntry model) {
        // Stored so that a listener called from onClick can read the entry whose button was
        // tapped.
        this.data = model;

        BillViewHelper.setSumText(position, 1, seq);

        BillViewHelper.setMaterialNameText(model,materialName);

        materialNumberLayout.setVisibility(View.VISIBLE);
        // The material number helper runs every time. The spec row is hidden when it returns null,
        // or when the specification is empty, which is only checked after a non-null result.
        if (BillViewHelper.setMaterialNumberAndSpec(model,materialNumber) == null
                || model.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.GONE);
        } else {
            specLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(model,specText);
        }

        // When the entry has no stock number, a default stock from AppConfig is written into the
        // model itself. It therefore remains after binding, and the stock text built below already
        // shows it. This happens only if IsAutoSetStock is true (false when unset) and
        // UserStockFNumber is non-empty.
        if (StringUtils.getString(model.getFStockId_FNumber()).equals("")) {
            Boolean isAutoStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String autoStockNumber = AppConfig.getString("UserStockFNumber");
            if (isAutoStock && !autoStockNumber.equals("")) {
                // If the stock helper returns true, FIsOpenLocation takes the result of
                // setStockLocFields with the user location keys; otherwise it is forced to false.
                if (BillViewHelper.setStockIdAndMatchName("UserStockFId", model, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")) {
                    model.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId", model, "UserStockLocFNumber", "UserStockLocFName", true));
                } else {
                    model.setFIsOpenLocation(false);
                }
            }
        }

        // The text is "仓库:" plus the stock name, and the location name is added after two spaces
        // only for a location id above zero. A location id of 0 leaves just the stock part.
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
            // Both branches set visibility so a card bound again to another entry does not keep
            // the previous entry's row state.
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(model, auxPropText);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        //是否生产日期
        if (!model.getFProduceDate().equals("")) {
            // These rows show only when the date string is non-empty. A null from either getter
            // would throw, because equals is called on it.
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
            // The helper receives "0" and the count view first. showSnCount runs only when that
            // call returns non-null and the SN list is not empty.
            snCountLayout.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", snCountText, model) != null && model.getListSN().size() > 0) {
                BillViewHelper.showSnCount(model, snCountText);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        // The status number chooses the note: KCZT01_SYS shows a qualified, usable return,
        // KCZT08_SYS a rejected, defective one and KCZT07_SYS a scrapped one. Any other value,
        // null included, hides the row, since the string literal is the receiver of equals.
        if ("KCZT01_SYS".equals(model.getFStockstatusId_FNumber())){
            exInfoLayout.setVisibility(View.VISIBLE);
            exInfoText.setText("合格退货,可用");
        }else if("KCZT08_SYS".equals(model.getFStockstatusId_FNumber())){
            exInfoLayout.setVisibility(View.VISIBLE);
            exInfoText.setText("不合格退货,不良");
        }else if("KCZT07_SYS".equals(model.getFStockstatusId_FNumber())){
            exInfoLayout.setVisibility(View.VISIBLE);
            exInfoText.setText("报废退货,废品");
        }else{
            exInfoLayout.setVisibility(View.GONE);
        }
        // The titles are rewritten on each bind because the picking entry card shares this layout
        // with its own labels.
        mustQtyTitle.setText("应退数量");
        BillViewHelper.setMustQtyFormatted(model, mustQty);

        realQtyTitle.setText("实退数量");
        // The text is red when the setQtyTextAndBits result differs from qtyBits for this model,
        // and main_color when they match.
        if (BillViewHelper.setQtyTextAndBits(model, realQty) != BillViewHelper.qtyBits(model)) {
            realQty.setTextColor(getResources().getColor(R.color.red));
        } else {
            realQty.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // findView with this makes onClick the handler for each button. Copy, delete and edit are
        // shown, pick and print are hidden, and bindView leaves them unchanged.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.GONE);

        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);

        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);

        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.GONE);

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

        exInfoLayout = (LinearLayout) findView(R.id.llFExInfo);
        exInfoText = (TextView) findView(R.id.tvFExInfo);

        stockInfo = (TextView) findView(R.id.tvStocknfo);
        mustQty = (TextView) findView(R.id.tvFMustQty);
        mustQtyTitle = (TextView) findView(R.id.tvFMustQtyText);

        realQty = (TextView) findView(R.id.tvFQty);
        realQtyTitle = (TextView) findView(R.id.tvFQtyText);

        return itemView;
    }

    public SalReturnEntryItem(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_common_bill_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        // The tap is forwarded only to a set listener, with this item and the tapped view, so the
        // host can act on the view id and the stored entry.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(this, v);
        }
    }

}
