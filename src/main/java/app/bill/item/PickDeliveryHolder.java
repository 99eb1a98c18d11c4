/*
 * Renders one pick-delivery bill header as a list card. createView caches the card's text views
 * from the layout given to the constructor, and bindView fills them from the bill, each with a
 * fixed Chinese label prefix.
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
import com.hj.wms.model.ECCPickDelivery;

public class PickDeliveryHolder extends BaseView<ECCPickDelivery> implements View.OnClickListener {
    /**
     * 序号
     */
    public TextView seqText;
    /**
     * 单据编号
     */
    public TextView billNoText;
    /**
     * 日期
     */
    public TextView dateText;
    /**
     * 包裹号
     */
    public TextView packageNoText;
    /**
     * 客户
     */
    public TextView customerText;
    /**
     * 库存组织
     */
    public TextView stockOrgText;

    public PickDeliveryHolder(Activity ctx, ViewGroup parent) {
        super(ctx, R.layout.activity_ecc_picking_list_card_item, parent);
    }

    /**
     * Bill number and date formatting are left to BillViewHelper; for the bill number, the helper
     * receives a builder that already holds the 拣配单: label.
     */
    @Override
    public void bindView(ECCPickDelivery m) {
        this.data=m;
        BillViewHelper.setSumText(position, 1, seqText);
        BillViewHelper.setBillNoText(m,BillViewHelper.newBuilderFrom("拣配单:"),billNoText);
        BillViewHelper.setBillDateText(m, dateText);
        packageNoText.setText(BillViewHelper.newBuilderFrom("包裹号:").append(StringUtils.getString(m.getFPackageNo())).toString());
        // The customer line shows the customer number, not a name, under the 会员 label.
        customerText.setText(BillViewHelper.newBuilderFrom("会员:").append(StringUtils.getString(m.getFCustId_FNumber())).toString());
        stockOrgText.setText(BillViewHelper.newBuilderFrom("库存组织:").append(StringUtils.getString(m.getFStockOrgId_FName())).toString());
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // These fields have to be set here before bindView runs, since bindView writes to them
        // directly.
        this.seqText=(TextView)findView(R.id.tvFSeq);
        this.billNoText=(TextView)findView(R.id.tvFBillNo);
        this.dateText=(TextView)findView(R.id.tvFDate);
        this.packageNoText=(TextView)findView(R.id.tvFPackageNo);
        this.customerText=(TextView) findView(R.id.tvFCustIdFNumber);
        this.stockOrgText=(TextView)findView(R.id.tvFStockOrgIdFName);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }
}
