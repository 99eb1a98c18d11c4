/*
 * Shows one pick-delivery order as a list card. createView caches six TextViews, and bindView
 * fills them from an ECCPickDelivery. Sequence, bill number and date are formatted by
 * BillViewHelper. Package number, member and stock org are each a fixed label followed by the
 * value.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.ECCPickDelivery;

/**
 * 拣配单列表项
 *
 */
public class ECCPickDeliveryHolder extends BaseView<ECCPickDelivery> implements View.OnClickListener {

    /**
     * 序号
     */
    public TextView seq;
    /**
     * 单据编号
     */
    public TextView billNo;
    /**
     * 日期
     */
    public TextView date;

    //包裹号
    public TextView packageNo;

    //会员
    public TextView customerNumber;

    //库存组织
    public TextView stockOrg;

    /**
     * Passes the order card layout and parent to BaseView; view lookup happens in createView.
     */
    public ECCPickDeliveryHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_ecc_pick_delivery_list_card_item, parent);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Caches each TextView by id so bindView only sets text; returns the itemView held by
     * BaseView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        seq = (TextView) findView(R.id.tvFSeq);
        billNo = (TextView) findView(R.id.tvFBillNo);
        date = (TextView) findView(R.id.tvFDate);

        packageNo = (TextView) findView(R.id.tvFPackageNo);

        customerNumber = (TextView) findView(R.id.tvFCustIdFNumber);
        stockOrg = (TextView) findView(R.id.tvFStockOrgIdFName);

        return itemView;
    }

    /**
     * The sequence uses this card's position with offset 1, and the bill number gets the 拣配单:
     * prefix, both through BillViewHelper.
     */
    @Override
    public void bindView(ECCPickDelivery entry) {
        // Every field is rewritten on each bind, so a reused card keeps nothing from its previous
        // order. Package, member and stock org values go through StringUtils.getString.
        data = entry;

        //序号
        BillViewHelper.setSumText(position, 1, seq);

        //单据编号
        BillViewHelper.setBillNoText(entry, new StringBuilder("拣配单:"), billNo);

        //日期
        BillViewHelper.setBillDateText(entry, date);

        //包裹号
        packageNo.setText(new StringBuilder("包裹号:").append(StringUtils.getString(entry.getFPackageNo())).toString());

        //会员
        customerNumber.setText(new StringBuilder("会员:").append(StringUtils.getString(entry.getFCustId_FNumber())).toString());

        //库存组织
        stockOrg.setText(new StringBuilder("库存组织:").append(StringUtils.getString(entry.getFStockOrgId_FName())).toString());
    }

}
