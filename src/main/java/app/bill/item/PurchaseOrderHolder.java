/*
 * Shows one purchase order header as a card in the common list layout. createView caches the
 * header views and the generic ex rows. bindView fills number, date and a material summary, then
 * uses the first three generic rows for supplier, purchase org and purchaser.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

/**
 *
 * 采购订单列表项
 *
 */
public class PurchaseOrderHolder extends BaseView<PurchaseOrder> implements View.OnClickListener {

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

    /**
     * Filled by BillViewHelper.appendEntryMaterialName behind a 物料: prefix.
     */
    public TextView materialInfo;

    /**
     * The ex rows are generic title/content pairs from the shared layout; this card supplies both
     * title and content itself in bindView.
     */
    public LinearLayout ex01Layout;
    /**
     * 供应商
     */
    public TextView ex01Context;
    public TextView ex01Title;

    public LinearLayout ex02Layout;
    /**
     * 采购组织
     */
    public TextView ex02Context;
    public TextView ex02Title;

    public LinearLayout ex03Layout;
    /**
     * 采购员
     */
    public TextView ex03Context;
    public TextView ex03Title;

    /**
     * Uses the shared common list item layout instead of a purchase-order-specific one.
     */
    public PurchaseOrderHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        // Caches the header views by id so bindView only assigns text.
        seq = (TextView) findView(R.id.tvFSeq);
        billNo = (TextView) findView(R.id.tvFBillNo);
        date = (TextView) findView(R.id.tvFDate);
        materialInfo = (TextView) findView(R.id.tvFMaterialIdInfo);

        ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        ex01Title = (TextView) findView(R.id.tvFEx01Title);
        ex01Context = (TextView) findView(R.id.tvFEx01Context);

        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02Title = (TextView) findView(R.id.tvFEx02Title);
        ex02Context = (TextView) findView(R.id.tvFEx02Context);

        ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        ex03Title = (TextView) findView(R.id.tvFEx03Title);
        ex03Context = (TextView) findView(R.id.tvFEx03Context);

        // The ex04 and ex05 views go into locals only, so bindView has no reference to them and
        // does not set them.
        LinearLayout ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        TextView ex04Title = (TextView) findView(R.id.tvFEx04Title);
        TextView ex04Context = (TextView) findView(R.id.tvFEx04Context);

        LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        TextView ex05Title = (TextView) findView(R.id.tvFEx05Title);
        TextView ex05Context = (TextView) findView(R.id.tvFEx05Context);

        return itemView;
    }

    @Override
    public void bindView(PurchaseOrder entry) {
        // Keeps the bound order on the holder so code holding the card can read back which order
        // it shows.
        data = entry;

        //序号
        BillViewHelper.setSumText(position, 1, seq);

        //订单编号
        BillViewHelper.setBillNoText(entry, new StringBuilder("订单编号:"), billNo);

        //日期
        BillViewHelper.setBillDateText(entry, date);

        //物料
        BillViewHelper.appendEntryMaterialName(entry,  new StringBuilder("物料:"),materialInfo);

        //供应商
        ex01Layout.setVisibility(View.VISIBLE);
        // Each row is made visible and given its title on every bind, since the shared layout's
        // rows carry no fixed meaning; values go through StringUtils.getString.
        ex01Title.setText("供应商:");
        ex01Context.setText(StringUtils.getString(entry.getFSupplierId_FName()));

        //采购组织
        ex02Layout.setVisibility(View.VISIBLE);
        // The second generic row holds the purchase org name.
        ex02Title.setText("采购组织:");
        ex02Context.setText(StringUtils.getString(entry.getFPurchaseOrgId_FName()));

        //采购员
        ex03Layout.setVisibility(View.VISIBLE);
        // The third generic row holds the purchaser name.
        ex03Title.setText("采购员:");
        ex03Context.setText(StringUtils.getString(entry.getFPurchaserId_FName()));
    }

}
