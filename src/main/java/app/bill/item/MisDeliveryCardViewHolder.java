/*
 * Shows a MisDelivery bill header as a list card. createView looks up the fixed rows and four
 * numbered extra rows, each made of a layout, a title and a value. bindView fills the bill number,
 * date and material name through shared helpers, then makes the four extra rows visible with fixed
 * titles. The customer goes in the first row, the applying organization in the second, the
 * receiving department in the third and the note in the fourth.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import static app.bill.helper.BillViewHelper.*;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.MisDelivery;

public class MisDeliveryCardViewHolder extends BaseView<MisDelivery> implements OnClickListener {
	
    public TextView seq;
    public TextView billNo;
    public TextView date;
    public TextView materialInfo;
    public LinearLayout ex01Layout;
    public TextView ex01Title;
    public TextView ex01Context;
    public LinearLayout ex02Layout;
    public TextView ex02Title;
    public TextView ex02Context;
    public LinearLayout ex03Layout;
    public TextView ex03Title;
    public TextView ex03Context;
    public LinearLayout ex04Layout;
    public TextView ex04Title;
    public TextView ex04Context;

    @Override
    @SuppressLint("InflateParams")
    public View createView() {

        // Views are found once from itemView, which BaseView has already inflated from the common
        // list layout.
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
        ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        ex04Title = (TextView) findView(R.id.tvFEx04Title);
        ex04Context = (TextView) findView(R.id.tvFEx04Context);
        LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        TextView ex05Title = (TextView) findView(R.id.tvFEx05Title);
        TextView ex05Context = (TextView) findView(R.id.tvFEx05Context);


        return itemView;
    }

    @Override
    public void bindView(MisDelivery item) {
        // The bound bill is stored on the holder before the rows are filled.
        data = item;

        // The sequence view is filled from the adapter position with an offset of 1.
        setSumText(position, 1, seq);
        // The bill number goes in with an "order number" label, while the date helper takes no
        // label of its own.
        setBillNoText(item, newBuilderFrom("订单编号:"), billNo);
        setBillDateText(item, date);
        // The material name row is taken from the bill's entries, not from a header field.
        appendEntryMaterialName(item, newBuilderFrom("物料:"), materialInfo);

        // All four extra rows are set visible on every bind, because the shared layout may start
        // with them hidden, and a recycled view keeps whatever state it had before.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01Title.setText("客户:");
        // Each value goes through StringUtils.getString before display, so a missing name is not
        // shown raw.
        ex01Context.setText(StringUtils.getString(item.getFCustId_FName()));
        ex02Layout.setVisibility(View.VISIBLE);
        ex02Title.setText("申请组织:");
        ex02Context.setText(StringUtils.getString(item.getFStockOrgId_FName()));
        ex03Layout.setVisibility(View.VISIBLE);
        ex03Title.setText("领用部门:");
        ex03Context.setText(StringUtils.getString(item.getFStockDeptId_FName()));
        ex04Layout.setVisibility(View.VISIBLE);
        ex04Title.setText("备注:");
        ex04Context.setText(StringUtils.getString(item.getFNote()));

    }

    /**
     * The shared common list layout provides the seq, bill-number, date, material and extra-row
     * ids that createView expects.
     */
    public MisDeliveryCardViewHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            default:
                break;
        }
    }
}
