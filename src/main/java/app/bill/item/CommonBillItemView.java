package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.QMInspect;
import k.a.a.a.C;
import k.a.a.g.f_2;

/**
 * Card for one inspection bill in a list. Its five extra rows carry fixed titles and are made
 * visible on every bind.
 */
public class CommonBillItemView extends C<QMInspect> implements View.OnClickListener
{
    public TextView seqText, billNoText, dateText, materialText,ex01TitleText,ex01Text, ex02TitleText,ex02Text,ex03TitleText, ex03Text,ex04TitleText,ex04Text,ex05TitleText,ex05Text;
    public LinearLayout ex01Layout,ex02Layout,ex03Layout,ex04Layout,ex05Layout;
    @Override
    public void b(QMInspect v) {
        this.v = v;
        BillViewHelper.setSumText(w,1, seqText);
        // BillViewHelper writes the bill number, date and product text straight into the given
        // views, each after its own label prefix.
        BillViewHelper.setBillNoText(v, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        BillViewHelper.setBillDateText(v, dateText);
        BillViewHelper.appendEntryMaterialName(v, BillViewHelper.newBuilderFrom("产品:"), materialText);
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleText.setText("单据类型:");
        ex01Text.setText(f_2.f(v.getFBillTypeID_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("业务类型:");
        ex02Text.setText(f_2.f(v.getFBusinessType_FName()));

        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleText.setText("检验数量:");
        // The inspect quantity goes through f_2.b, the same call the other item views use for
        // quantities. The text fields here use f_2.f.
        ex03Text.setText(f_2.b(v.getFInspectQty()));

        ex04Layout.setVisibility(View.VISIBLE);
        ex04TitleText.setText("源单编号:");
        ex04Text.setText(f_2.f(v.getFSrcBillNo()));

        ex05Layout.setVisibility(View.VISIBLE);
        ex05TitleText.setText("生产车间:");
        ex05Text.setText(f_2.f(v.getFWorkshopID_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View y() {
        // Every view looked up here is used by b, so y must run before any bind.
        seqText =  d(R.id.tvFSeq);
        billNoText =  d(R.id.tvFBillNo);
        dateText =  d(R.id.tvFDate);
        materialText =  d(R.id.tvFMaterialIdInfo);

        ex01Layout = d(R.id.llFEx01);
        ex01TitleText =  d(R.id.tvFEx01Title);
        ex01Text =  d(R.id.tvFEx01Context);

        ex02Layout = d(R.id.llFEx02);
        ex02TitleText =  d(R.id.tvFEx02Title);
        ex02Text =  d(R.id.tvFEx02Context);

        ex03Layout = d(R.id.llFEx03);
        ex03TitleText =  d(R.id.tvFEx03Title);
        ex03Text =  d(R.id.tvFEx03Context);

        ex04Layout = d(R.id.llFEx04);
        ex04TitleText =  d(R.id.tvFEx04Title);
        ex04Text =  d(R.id.tvFEx04Context);

        ex05Layout = d(R.id.llFEx05);
        ex05TitleText =  d(R.id.tvFEx05Title);
        ex05Text =  d(R.id.tvFEx05Context);
        return b;
    }

    public CommonBillItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if(  R.id.btn_edit == view.getId() ){

        }
    }

}
