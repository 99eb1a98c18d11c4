package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.CountingReportEntry;
import k.a.a.a.C;
import k.a.a.g.f_2;

/**
 * Card for one asset entry. It uses the generic bill card ids, so the bill-number view carries the
 * asset name and the material view carries the card number.
 */
public class FaCardItemView extends C<CountingReportEntry> implements View.OnClickListener
{
    public TextView seqText, billNoText, dateText, materialText,ex01TitleText,ex01Text, ex02TitleText,ex02Text,ex03TitleText, ex03Text;
    public LinearLayout ex01Layout,ex02Layout,ex03Layout;
    @Override
    public void b(CountingReportEntry v) {
        this.v = v;
        BillViewHelper.setSumText(w,1, seqText);
        // The asset name goes through f_2.g, while the date, card number and the three extra
        // fields go through f_2.f.
        billNoText.setText(BillViewHelper.newBuilderFrom("资产名称:").append(f_2.g(v.getFAssetName())).toString());
        dateText.setText( f_2.f(v.getFBeginUseDate()));//日期
        materialText.setText( BillViewHelper.newBuilderFrom("卡片编码:").append(f_2.f(v.getFCardNumber())).toString()) ;

        // Each extra row is made visible and given its title on every bind, so a row's look
        // depends only on the entry being bound.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleText.setText("资产类别:");
        ex01Text.setText(f_2.f(v.getFAssetTypeId_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("资产状态:");
        ex02Text.setText(f_2.f(v.getFASSETSTATUSID_FName()));

        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleText.setText("资产组织:");
        ex03Text.setText(f_2.f(v.getFAssetOrgId_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View y() {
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

        LinearLayout ex04Layout = d(R.id.llFEx04);
        TextView ex04TitleText =  d(R.id.tvFEx04Title);
        TextView ex04Text =  d(R.id.tvFEx04Context);

        LinearLayout ex05Layout = d(R.id.llFEx05);
        TextView ex05TitleText =  d(R.id.tvFEx05Title);
        TextView ex05Text =  d(R.id.tvFEx05Context);
        return b;
    }

    public FaCardItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_fa_card_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if(  R.id.btn_edit == view.getId() ){

        }
    }

}
