/*
 * Displays one Prdppbom record as a row of the common list layout. createView looks up the
 * sequence, bill number, date, info and first extra-row views, and bindView fills them from the
 * record. The row shows the bill number under an order-number caption, the bill date, the
 * creator's name and, in the first extra row, the production organisation. Fields set in
 * createView are read by bindView, so the two must run in that order.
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
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

public class ProductBomItem extends BaseView<Prdppbom>  implements View.OnClickListener{

    //region Fields

    public TextView seqView;
    public TextView billNoView;
    public TextView dateView;
    public TextView materialInfoView;
    public LinearLayout ex01Layout;
    public TextView ex01TitleView;
    public TextView ex01ContextView;
    //endregion

    //region 构造函数

    public ProductBomItem(Activity context, ViewGroup host){
        // The common list layout supplies the numbered extra rows that this item looks up.
        super(context, R.layout.activity_common_list_item, host);
    }
//endregion

    //region Override Method

    @Override
    public void bindView(Prdppbom data) {
        this.data = data;
        BillViewHelper.setSumText(this.position,1,seqView);
        this.data = data;
        BillViewHelper.setSumText(this.position,1,seqView);
        // The caption builder is handed to the helper together with the record and the target
        // view.
        BillViewHelper.setBillNoText(data, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
        BillViewHelper.setBillDateText(data, dateView);
        // The creator name goes through StringUtils.getString before it is appended after the caption.
        materialInfoView.setText(BillViewHelper.newBuilderFrom("创建人 :").append(StringUtils.getString(data.getFCreatorId_FName())).toString());

        // The first extra row is made visible on every bind and titled with the
        // production-organisation caption. Its value goes through StringUtils.getString.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleView.setText("生产组织:");
        ex01ContextView.setText(StringUtils.getString(data.getFPrdOrgId_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        seqView = (TextView) findView(R.id.tvFSeq);
        billNoView = (TextView) findView(R.id.tvFBillNo);
        dateView = (TextView) findView(R.id.tvFDate);
        // bindView fills this view with the creator's name, not with material data.
        materialInfoView = (TextView) findView(R.id.tvFMaterialIdInfo);
        ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        ex01TitleView = (TextView) findView(R.id.tvFEx01Title);
        ex01ContextView = (TextView) findView(R.id.tvFEx01Context);

        LinearLayout ex02Layout;
        TextView ex02TitleView;
        TextView ex02ContextView;
        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02TitleView = (TextView) findView(R.id.tvFEx02Title);
        ex02ContextView = (TextView) findView(R.id.tvFEx02Context);


        LinearLayout ex03Layout;
        TextView ex03TitleView;
        TextView ex03ContextView;
        ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        ex03TitleView = (TextView) findView(R.id.tvFEx03Title);
        ex03ContextView = (TextView) findView(R.id.tvFEx03Context);

        LinearLayout ex04Layout;
        TextView ex04TitleView;
        TextView ex04ContextView;
        ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        ex04TitleView = (TextView) findView(R.id.tvFEx04Title);
        ex04ContextView = (TextView) findView(R.id.tvFEx04Context);


        LinearLayout ex05Layout;
        TextView ex05TitleView;
        TextView ex05ContextView;
        ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        ex05TitleView = (TextView) findView(R.id.tvFEx05Title);
        ex05ContextView = (TextView) findView(R.id.tvFEx05Context);

        return itemView;
    }



    @Override
    public void onClick(View view) {
        // No view id has a case, so clicks on this row do nothing.
        switch (view.getId()) {
            default:
        }
    }
    //endregion
}
