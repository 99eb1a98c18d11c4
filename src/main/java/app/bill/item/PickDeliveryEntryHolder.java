/*
 * Renders one pick-delivery entry as a list card. createView caches the card's text views from the
 * layout given to the constructor, and bindView fills them from an entry. bindView builds a
 * multi-line stock text and an optional extra-info text, and hides the extra-info view when that
 * text ends up empty. It then shows the required and packed quantities, with a colour that flags a
 * mismatch. The cached fields are the state the two methods share, so createView has to run before
 * bindView.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.ECCPickDeliveryEntry;

public class PickDeliveryEntryHolder extends BaseView<ECCPickDeliveryEntry> implements View.OnClickListener {

    public TextView seqText;
    public TextView materialNameText;
    public TextView stockNameText;
    public TextView otherInfoText;
    public TextView mustQtyText;
    public TextView realQtyText;

    public PickDeliveryEntryHolder(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_ecc_picking_bill_list_card_item, parent);
    }

    @Override
    public void bindView(ECCPickDeliveryEntry entry) {
        this.data = entry;
        BillViewHelper.setSumText(position, 1, seqText);

        materialNameText.setText(BillViewHelper.newBuilderFrom("物料:")
                .append(StringUtils.getString(entry.getFMaterialId_FName())).toString());
        // The stock text starts with the stock number; the stock name is added in parentheses only
        // when it is non-empty.
        String stockInfo = "仓库:" + StringUtils.getString(entry.getFStockId_FNumber());
        if (!entry.getFStockId_FName().equals(""))
            stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "(").append(entry.getFStockId_FName()).append(")").toString();

        // A location id of 0 or below counts as no location, so the whole 仓位 part, number and
        // name, is skipped.
        if (entry.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "\n仓位:").append(entry.getFStockLocId_FNumber()).toString();
            if (!entry.getFStockLocId_FName().equals(""))
                stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "(").append(entry.getFStockLocId_FName()).append(")").toString();
        }
        String otherInfo;
        // When the helper returns false, the lot line starts the extra info; otherwise the extra
        // info starts empty and the lot is left out.
        if (!BillViewHelper.setTextAndMatchLot(stockNameText, stockInfo, entry, "")) {
            otherInfo = BillViewHelper.buildStringTriple("", "", "批号:").append(entry.getFLot_Text()).toString();
        } else {
            otherInfo = "";
        }
        // Each later field is prefixed with a newline only if something already precedes it. For
        // example, with no lot and only an expiry date, the text is just the 有效期至 line with no
        // leading break. The aux property is skipped when it is null or empty.
        if (entry.getFAuxPropId_FName() != null && !entry.getFAuxPropId_FName().equals(""))
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n")
                    .append("辅助属性:").append(entry.getFAuxPropId_FName()).toString();
        if (!entry.getFProduceDate().equals(""))
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n")
                    .append("生产日期:").append(entry.getFProduceDate()).toString();
        if (!entry.getFExpiryDate().equals(""))
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n")
                    .append("有效期至:").append(entry.getFExpiryDate()).toString();

        otherInfoText.setText(otherInfo);
        // GONE rather than INVISIBLE, so an empty info view takes up no space in the card.
        otherInfoText.setVisibility(otherInfo.equals("") ? View.GONE : View.VISIBLE);

        this.mustQtyText.setText(BillViewHelper.newBuilderFrom("应打包:").append(StringUtils.formatNumber(entry.getFMustQty())).toString());
        // The check below compares the required quantity's exact 64-bit pattern with the value
        // from BillViewHelper.qtyBits, with no tolerance. It sets a colour in both branches, so a
        // card bound again does not keep an earlier colour.
        this.realQtyText.setText(BillViewHelper.newBuilderFrom("实打包:").append(StringUtils.formatNumber(entry.getFQty())).toString());
        // highlight the packed quantity when it differs from the required one
        if (Double.doubleToLongBits(entry.getFMustQty().doubleValue()) != BillViewHelper.qtyBits(entry))
            this.realQtyText.setTextColor(getResources().getColor(R.color.red));
        else
            this.realQtyText.setTextColor(getResources().getColor(R.color.main_color));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // These lookups assume the constructor's layout contains each id; bindView uses every
        // field directly, with no null checks.
        this.seqText = (TextView) findView(R.id.tvFSeq);
        this.materialNameText=(TextView)findView(R.id.tvFMaterialId_FName);

        this.stockNameText=(TextView)findView(R.id.tvFStockId_FName);
        this.otherInfoText=(TextView)findView(R.id.tvFOtherInfo);
        this.mustQtyText=(TextView) findView(R.id.tvFMUSTQTY);
        this.realQtyText=(TextView)findView(R.id.tvFREALQTY);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
