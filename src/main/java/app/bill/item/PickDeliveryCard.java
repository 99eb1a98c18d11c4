/*
 * Shows one pick-and-delivery bill as a list card. The constructor supplies the card layout,
 * createView looks up six text views and keeps them in fields, and bindView writes the bill's
 * sequence, bill number, date, package number, member and stock organisation into them. createView
 * has to run before bindView, because bindView dereferences every one of those fields.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.ECCPickDelivery;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 拣配发货-卡片项
 */
public class PickDeliveryCard extends BaseView<ECCPickDelivery> implements android.view.View.OnClickListener {
    /**
     * 序号
     */
    public TextView seqView;

    /**
     * 拣配单号
     */
    public TextView billNoView;
    /**
     * 订单日期
     */
    public TextView dateView;
    /**
     * 包裹号
     */
    public TextView packageNoView;
    /**
     * 会员
     */
    public TextView custNumberView;
    /**
     * 库存组织
     */
    public TextView stockOrgNameView;

    @Override
    public void bindView(ECCPickDelivery entity) {
        // Stored first because every line below reads its values through this.data rather than
        // through the parameter.
        this.data = entity;

        // 设置控件值
        BillViewHelper.setSumText(this.position, 1, seqView);
        // Bill number and date are written by shared helpers; the number line passes a builder
        // that already holds the 拣配: label, so the label always comes ahead of the number.
        BillViewHelper.setBillNoText(this.data, BillViewHelper.newBuilderFrom("拣配:"), billNoView);
        BillViewHelper.setBillDateText(this.data, dateView);
        // 包裹号
        packageNoView.setText(BillViewHelper.newBuilderFrom("包裹:").append(StringUtils.getString(data.getFPackageNo())).toString());
        // 会员
        custNumberView.setText(BillViewHelper.newBuilderFrom("会员:").append(StringUtils.getString(data.getFCustId_FNumber())).toString());
        // Package, member and stock organisation lines follow the same pattern: a builder started
        // from the fixed label with the field value appended, so the label text appears even when
        // the value part is empty.
        stockOrgNameView.setText(BillViewHelper.newBuilderFrom("库存组织:").append(StringUtils.getString(data.getFStockOrgId_FName())).toString());
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // 获取控件
        seqView = (TextView) findView(R.id.tvFSeq);
        billNoView = (TextView) findView(R.id.tvFBillNo);
        dateView = (TextView) findView(R.id.tvFDate);
        packageNoView = (TextView) findView(R.id.tvFPackageNo);
        custNumberView = (TextView) findView(R.id.tvFCustIdFNumber);
        stockOrgNameView = (TextView) findView(R.id.tvFStockOrgIdFName);

        return this.itemView;
    }

    public PickDeliveryCard(final Activity context, final ViewGroup parent) {
        // The layout id is fixed here, so each id looked up in createView has to exist in this
        // layout or bindView fails on the missing view.
        super(context, R.layout.activity_ecc_package_print_list_card_item, parent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
