/*
 * Fills a compact row for an outsourced work order header (Subppbom) in the common list layout.
 * createView finds each widget once, and bindView writes the order's bill number, date and
 * material line, then the five labelled extra rows: supplier, outsourcing organisation,
 * outsourcing order, product name and outsourcing quantity. Every extra row is forced visible on
 * each bind. Clicks are neither registered nor forwarded.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.Subppbom;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class SubppbomSimpleItem extends BaseView<Subppbom> implements
        View.OnClickListener {

    public TextView seqView;
    public TextView billNoView;
    public TextView dateView;
    public TextView materialView;
    public LinearLayout ex01Layout;
    public TextView ex01TitleView;
    public TextView ex01ContextView;
    public LinearLayout ex02Layout;
    public TextView ex02TitleView;
    public TextView ex02ContextView;
    public LinearLayout ex03Layout;
    public TextView ex03TitleView;
    public TextView ex03ContextView;
    public LinearLayout ex04Layout;
    public TextView ex04TitleView;
    public TextView ex04ContextView;
    public LinearLayout ex05Layout;
    public TextView ex05TitleView;
    public TextView ex05ContextView;

    public SubppbomSimpleItem(Activity activity, ViewGroup viewGroup) {
        super(activity, R.layout.activity_common_list_item, viewGroup);
    }

    @Override
    public void bindView(Subppbom entry) {
        // Binding stores the order in BaseView's data before any text is written.
        this.data = entry;
        int sequence = 1;
        // The sequence text is derived by setSumText from the item's position and the constant 1.
        BillViewHelper.setSumText(position, sequence, seqView);

        // The order number appears behind the fixed label 订单编号:.
        BillViewHelper.setBillNoText(entry,
                BillViewHelper.newBuilderFrom("订单编号:"), billNoView);

        BillViewHelper.setBillDateText(entry, dateView);

        String master = "物料:";
        // The helper appends the material name to a builder seeded with 物料: and writes the result
        // into materialView.
        BillViewHelper.appendEntryMaterialName(entry,
                BillViewHelper.newBuilderFrom(master), materialView);


        // Visibility is reset to visible on each bind, so a row reused for another order never
        // stays hidden.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleView.setText("供应商:");
        ex01ContextView.setText(StringUtils.getString(entry.getFSupplierId_FName()));


        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleView.setText("委外组织:");
        ex02ContextView.setText(StringUtils.getString(entry.getFPurchaseOrgId_FName()));


        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleView.setText("委外订单:");
        // The outsourcing order row shows the entry's request bill number.
        ex03ContextView.setText(StringUtils.getString(entry.getFSubReqBillNO()));


        ex04Layout.setVisibility(View.VISIBLE);
        ex04TitleView.setText("产品名称:");
        ex04ContextView.setText(StringUtils.getString(entry.getFPMaterialID_FName()));


        ex05Layout.setVisibility(View.VISIBLE);
        ex05TitleView.setText("委外数量:");
        // The quantity goes through formatNumber, while the other rows use plain strings.
        ex05ContextView.setText(StringUtils.formatNumber(entry.getFPQty()));

    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // No lookup passes this as a listener, so taps on these views never call onClick.
        seqView = findView(R.id.tvFSeq);
        billNoView = findView(R.id.tvFBillNo);
        dateView = findView(R.id.tvFDate);
        materialView = findView(R.id.tvFMaterialIdInfo);
        ex01Layout = findView(R.id.llFEx01);
        ex01TitleView = findView(R.id.tvFEx01Title);
        ex01ContextView = findView(R.id.tvFEx01Context);
        ex02Layout = findView(R.id.llFEx02);
        ex02TitleView = findView(R.id.tvFEx02Title);
        ex02ContextView = findView(R.id.tvFEx02Context);
        ex03Layout = findView(R.id.llFEx03);
        ex03TitleView = findView(R.id.tvFEx03Title);
        ex03ContextView = findView(R.id.tvFEx03Context);
        ex04Layout = findView(R.id.llFEx04);
        ex04TitleView = findView(R.id.tvFEx04Title);
        ex04ContextView = findView(R.id.tvFEx04Context);
        ex05Layout = findView(R.id.llFEx05);
        ex05TitleView = findView(R.id.tvFEx05Title);
        ex05ContextView = findView(R.id.tvFEx05Context);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so onClick leaves the click unhandled and calls no
        // listener.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
