/*
 * Shows one pick-and-delivery entry line as a card. createView keeps six text views in fields, and
 * bindView then builds its texts from the entry: a stock and location text, an optional block of
 * lot, auxiliary property, production date and expiry date lines, and the packing quantity. The
 * stock text goes through BillViewHelper.setTextAndMatchLot, and its boolean result decides
 * whether the lot becomes part of the other-info block. The other-info view is hidden whenever
 * none of those items was collected.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.ECCPickDeliveryEntry;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 拣配发货分录-卡片项
 */
public class PickDeliveryEntryCard extends BaseView<ECCPickDeliveryEntry> implements android.view.View.OnClickListener {

    /**
     * 序号
     */
    public TextView seqView;
    /**
     * 物料
     */
    public TextView materialNameView;
    /**
     * 仓库
     */
    public TextView stockNameView;
    /**
     * 其他信息
     */
    public TextView otherInfoView;
    /**
     * 打包数量
     */
    public TextView mustQtyView;
    /**
     * 实收
     */
    public TextView realQtyView;

    @Override
    public void bindView(ECCPickDeliveryEntry entity) {
        this.data = entity;

        // 设置控件值
        BillViewHelper.setSumText(this.position, 1, seqView);
        materialNameView.setText(BillViewHelper.newBuilderFrom("物料:").append(StringUtils.getTrimmedString(data.getFMaterialId_FName())).toString());

        // Example: stock number CK01 with name Main, location id 3, location number A1 and an
        // empty location name gives 仓库:CK01(Main), a newline, then 仓位:A1.
        String stockText = "仓库:" + StringUtils.getString(data.getFStockId_FNumber());
        if (!data.getFStockId_FName().equals("")) {
            stockText = BillViewHelper.newBuilderConcat(stockText, "(").append(data.getFStockId_FName()).append(")").toString();
        }
        // 设置仓位信息
        if (data.getFStockLocId() > 0) {
            // Location lines are added only for a positive location id; zero or a negative id
            // leaves the text as the stock part alone.
            stockText = BillViewHelper.newBuilderConcat(stockText, "\n仓位:").append(data.getFStockLocId_FNumber()).toString();
            if (!data.getFStockLocId_FName().equals("")) {
                stockText = BillViewHelper.newBuilderConcat(stockText, "(").append(data.getFStockLocId_FName()).append(")").toString();
            }
        }
        // 设置仓库文本，根据返回值决定是否显示批号
        String otherInfo = "";
        // A false result adds the lot as the first line of otherInfo, since otherInfo is still
        // empty at this point; a true result leaves the lot out of the block.
        if (!BillViewHelper.setTextAndMatchLot(stockNameView, stockText, entity, "")) {
            // 设置批号
            otherInfo = BillViewHelper.buildStringTriple(otherInfo, "", "批号:")
                    .append(data.getFLot_Text()).toString();
        }
        // 辅助属性
        if (data.getFAuxPropId_FName() != null && !data.getFAuxPropId_FName().equals("")) {
            // Each later item is prefixed with a newline only when otherInfo already holds text,
            // so the block never starts with a blank line. For example, with no lot line, an
            // auxiliary property and an expiry date present, the result is exactly two lines
            // joined by one newline.
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo)
                    .append(otherInfo.equals("") ? "" : "\n").append("辅助属性:")
                    .append(data.getFAuxPropId_FName()).toString();
        }
        // 生产日期
        if (!data.getFProduceDate().equals("")) {
            // 设置生产日期
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo)
                    .append(otherInfo.equals("") ? "" : "\n").append("生产日期:")
                    .append(data.getFProduceDate()).toString();
        }
        // 有效期至
        if (!data.getFExpiryDate().equals("")) {
            // 设置有效期至
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo)
                    .append(otherInfo.equals("") ? "" : "\n").append("有效期至:")
                    .append(data.getFExpiryDate()).toString();
        }

        otherInfoView.setText(otherInfo);
        // Hiding the view when nothing was collected keeps the card from reserving an empty row
        // for an entry without lot, property or dates.
        if (otherInfo.equals("")) {
            otherInfoView.setVisibility(View.GONE);
        } else {
            otherInfoView.setVisibility(View.VISIBLE);
        }

        mustQtyView.setText(BillViewHelper.newBuilderFrom("打包数量:")
                .append(StringUtils.formatNumber(data.getFMustQty())).toString());
        // The real-quantity view is emptied on every bind, so this card never shows a value there.
        realQtyView.setText("");
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // 获取控件
        seqView = (TextView) findView(R.id.tvFSeq);
        materialNameView = (TextView) findView(R.id.tvFMaterialId_FName);
        stockNameView = (TextView) findView(R.id.tvFStockId_FName);
        otherInfoView = (TextView) findView(R.id.tvFOtherInfo);
        mustQtyView = (TextView) findView(R.id.tvFMUSTQTY);
        realQtyView = (TextView) findView(R.id.tvFREALQTY);

        return this.itemView;
    }

    public PickDeliveryEntryCard(final Activity context, final ViewGroup parent) {
        // Uses the package-print entry layout; every id looked up in createView has to exist in
        // it.
        super(context, R.layout.activity_ecc_package_print_bill_list_card_item, parent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
