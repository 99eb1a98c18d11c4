package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.QMInspectEntry_FItemDetail;
import k.a.a.a.C;
import k.a.a.g.f_2;

/**
 * Row for one inspection item detail. Taps on its edit and item-detail buttons are passed on
 * through t.onViewClick.
 */
public class QmInspectDetailItemView extends C<QMInspectEntry_FItemDetail> implements View.OnClickListener
{
    public TextView seqText,nameText,qualityStdText, valueQText,valueBText,valueTText,resultText, sampleSchemeText,sampleQtyText;
    public TextView unqualifiedQtyText, damageQtyText,analysisMethodText,inspectMethodText,instrumentText,defectLevelText, memoText, editButton,itemDetailButton;
    public LinearLayout sampleSchemeLayout, sampleQtyLayout, valueQLayout, valueBLayout,valueTLayout;
    public View sampleSchemeDivider, sampleQtyDivider;
    @Override
    public void b(QMInspectEntry_FItemDetail v) {
        this.v = v;
        BillViewHelper.setSumText(w,1, seqText);

        nameText.setText(BillViewHelper.newBuilderFrom("检验项目:").append(v.getFInspectItemId_FName()).toString());
        analysisMethodText.setText( v.getFAnalysisMethod_FName() );//分析方式
        qualityStdText.setText(v.getFQualityStdId_FName());
        // only the value row that fits the analysis method is shown
        if (v.getFAnalysisMethod_FNumber().equals("1")) {
            valueQLayout.setVisibility(View.VISIBLE);
            valueBLayout.setVisibility(View.GONE);
            valueTLayout.setVisibility(View.GONE);
        } else if (v.getFAnalysisMethod_FNumber().equals("2")) {
            valueQLayout.setVisibility(View.GONE);
            valueBLayout.setVisibility(View.VISIBLE);
            valueTLayout.setVisibility(View.GONE);
        } else if (v.getFAnalysisMethod_FNumber().equals("3")) {
            valueQLayout.setVisibility(View.GONE);
            valueBLayout.setVisibility(View.GONE);
            valueTLayout.setVisibility(View.VISIBLE);
        }
        // All three values are written whatever the analysis method is. Only the row made visible
        // above shows one of them.
        valueQText.setText( v.getFInspectValQ());
        valueBText.setText( v.getFInspectValB_FName());
        valueTText.setText( v.getFInspectValT());

        inspectMethodText.setText(v.getFInspectMethodId_FName());//检验方式
        instrumentText.setText(v.getFInspectInstrumentId_FName());
        defectLevelText.setText(v.getFDefectlevel1_FName());
        defectLevelText.setText(v.getFDefectlevel1_FName());
        memoText.setText( v.getFItemMemo());
        // getFInspectResult1_FNumber() must not be null, because equals is called on it. Only "1"
        // gets the main color; any other value, including an empty one, shows in red.
        if(v.getFInspectResult1_FNumber().equals("1")){
            resultText.setTextColor(z().getColor(R.color.main_color));
        }else{
            resultText.setTextColor(z().getColor(R.color.red));
        }
        resultText.setText(BillViewHelper.newBuilderFrom("检验结果:").append(v.getFInspectResult1_FName()).toString());

        sampleSchemeText.setText(BillViewHelper.newBuilderFrom("抽样方案:").append(v.getFSampleSchemeId1_FName()).toString());
        sampleQtyText.setText( f_2.b(v.getFSampleQty1()));
        unqualifiedQtyText.setText( f_2.b(v.getFSUnqualifiedQty1()));
        damageQtyText.setText( f_2.b(v.getFSampleDamageQty1()));

        // getFSampleSchemeId1_FName() must not be null. An empty name hides the sampling rows,
        // their dividers and the item-detail button. Both branches set all five views, so each
        // bind decides their state from this item alone.
        if(v.getFSampleSchemeId1_FName().equals("")){
            sampleSchemeLayout.setVisibility(View.GONE);
            sampleSchemeDivider.setVisibility(View.GONE);
            sampleQtyLayout.setVisibility(View.GONE);
            sampleQtyDivider.setVisibility(View.GONE);
            itemDetailButton.setVisibility(View.GONE);
        }else{
            sampleSchemeLayout.setVisibility(View.VISIBLE);
            sampleSchemeDivider.setVisibility(View.VISIBLE);
            sampleQtyLayout.setVisibility(View.VISIBLE);
            sampleQtyDivider.setVisibility(View.VISIBLE);
            itemDetailButton.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View y() {
        // Both buttons are given this as their listener, so their taps reach onClick below.
        editButton = b(R.id.btn_edit,this);
        editButton.setVisibility(View.VISIBLE);
        // Visible by default; b hides it again when the item has no sample scheme name.
        itemDetailButton = b(R.id.btn_ItemDetail,this);
        itemDetailButton.setVisibility(View.VISIBLE);


        sampleSchemeLayout = d(R.id.llFSampleSchemeId1);
        sampleSchemeDivider = d(R.id.dhllFSampleSchemeId1);
        sampleQtyLayout = d(R.id.llFSampleSchemeQty);
        sampleQtyDivider = d(R.id.dhFSampleSchemeQty);
        valueQLayout = d(R.id.llFInspectValQ);
        valueBLayout = d(R.id.llFInspectValB);
        valueTLayout = d(R.id.llFInspectValT);
        seqText =  d(R.id.tvFSeq);
        nameText =  d(R.id.tvFInspectItemId_FName);
        analysisMethodText =  d(R.id.tvFAnalysisMethod_FName);
        qualityStdText =  d(R.id.tvFQualityStdId_FName);

        valueQText =  d(R.id.tvFInspectValQ);
        valueBText =  d(R.id.tvFInspectValB);
        valueTText =  d(R.id.tvFInspectValT);
        inspectMethodText =  d(R.id.tvFInspectMethodId_FName);
        instrumentText =  d(R.id.tvFInspectInstrumentId_FName);
        defectLevelText =  d(R.id.tvFDefectlevel1_FName);
        memoText =  d(R.id.tvFItemMemo);
        resultText =  d(R.id.tvFInspectResult1);
        sampleSchemeText =  d(R.id.tvFSampleSchemeId1_FName);
        sampleQtyText =  d(R.id.tvFSampleQty1);
        unqualifiedQtyText =  d(R.id.tvFSUnqualifiedQty1);
        damageQtyText =  d(R.id.tvFSampleDamageQty1);
        return b;
    }

    public QmInspectDetailItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_qminspect_complex_detail_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        // With no t set, clicks are dropped. One callback serves both buttons, so the receiver has
        // to tell them apart by view id.
        if (null != t) {
            t.onViewClick(this, view);
        }
    }

}
