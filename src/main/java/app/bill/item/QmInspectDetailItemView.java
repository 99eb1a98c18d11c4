/*
 * Shows one inspection item detail in a list row, with this view passed as the click listener of
 * its edit and item-detail buttons. bindView fills the texts and uses three codes to decide what
 * appears. The analysis method number picks one of three value rows. The result number picks the
 * colour of the result text. An empty sample scheme name hides the sampling rows and the
 * item-detail button.
 */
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
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * Row for one inspection item detail. Taps on its edit and item-detail buttons are passed on
 * through onViewClickListener.onViewClick.
 */
public class QmInspectDetailItemView extends BaseView<QMInspectEntry_FItemDetail> implements View.OnClickListener
{
    /**
     * Texts filled on each bind. The Q, B and T value texts hold the value for analysis methods 1,
     * 2 and 3.
     */
    public TextView seqText,nameText,qualityStdText, valueQText,valueBText,valueTText,resultText, sampleSchemeText,sampleQtyText;
    /**
     * editButton and itemDetailButton are TextViews used as buttons, and both report taps through
     * onClick.
     */
    public TextView unqualifiedQtyText, damageQtyText,analysisMethodText,inspectMethodText,instrumentText,defectLevelText, memoText, editButton,itemDetailButton;
    /**
     * Containers whose visibility bindView sets. The three value rows follow the analysis method,
     * and the sample scheme and sample quantity rows follow the sample scheme name.
     */
    public LinearLayout sampleSchemeLayout, sampleQtyLayout, valueQLayout, valueBLayout,valueTLayout;
    /**
     * Dividers that are hidden and shown together with the two sample rows.
     */
    public View sampleSchemeDivider, sampleQtyDivider;
    @Override
    public void bindView(QMInspectEntry_FItemDetail detail) {
        this.data = detail;
        BillViewHelper.setSumText(position,1, seqText);

        nameText.setText(BillViewHelper.newBuilderFrom("检验项目:").append(detail.getFInspectItemId_FName()).toString());
        analysisMethodText.setText( detail.getFAnalysisMethod_FName() );//分析方式
        qualityStdText.setText(detail.getFQualityStdId_FName());
        // only the value row that fits the analysis method is shown
        if (detail.getFAnalysisMethod_FNumber().equals("1")) {
            valueQLayout.setVisibility(View.VISIBLE);
            valueBLayout.setVisibility(View.GONE);
            valueTLayout.setVisibility(View.GONE);
        } else if (detail.getFAnalysisMethod_FNumber().equals("2")) {
            valueQLayout.setVisibility(View.GONE);
            valueBLayout.setVisibility(View.VISIBLE);
            valueTLayout.setVisibility(View.GONE);
        } else if (detail.getFAnalysisMethod_FNumber().equals("3")) {
            valueQLayout.setVisibility(View.GONE);
            valueBLayout.setVisibility(View.GONE);
            valueTLayout.setVisibility(View.VISIBLE);
        }
        // All three values are written on every bind, hidden rows included, and the branch above
        // only picks which row is seen. A method number other than 1, 2 or 3 changes no
        // visibility, so a reused row keeps the rows chosen for the item it showed before. The
        // number must be non-null, since equals is called on it.
        valueQText.setText( detail.getFInspectValQ());
        valueBText.setText( detail.getFInspectValB_FName());
        valueTText.setText( detail.getFInspectValT());

        inspectMethodText.setText(detail.getFInspectMethodId_FName());//检验方式
        instrumentText.setText(detail.getFInspectInstrumentId_FName());
        defectLevelText.setText(detail.getFDefectlevel1_FName());
        defectLevelText.setText(detail.getFDefectlevel1_FName());
        memoText.setText( detail.getFItemMemo());
        // Result number 1 colours the result text with the main colour, and any other number,
        // including an empty one, turns it red. The number must be non-null for equals.
        if(detail.getFInspectResult1_FNumber().equals("1")){
            resultText.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            resultText.setTextColor(getResources().getColor(R.color.red));
        }
        resultText.setText(BillViewHelper.newBuilderFrom("检验结果:").append(detail.getFInspectResult1_FName()).toString());

        sampleSchemeText.setText(BillViewHelper.newBuilderFrom("抽样方案:").append(detail.getFSampleSchemeId1_FName()).toString());
        // The three quantities go through formatNumber. The unqualified and damage quantities are
        // not touched by the sample scheme check below.
        sampleQtyText.setText( StringUtils.formatNumber(detail.getFSampleQty1()));
        unqualifiedQtyText.setText( StringUtils.formatNumber(detail.getFSUnqualifiedQty1()));
        damageQtyText.setText( StringUtils.formatNumber(detail.getFSampleDamageQty1()));

        // An empty scheme name hides both sample rows, their dividers and the item-detail button,
        // and any other name shows them all again. Showing them again is what a reused row needs
        // after it displayed an item without a scheme. A null name would throw a
        // NullPointerException here.
        if(detail.getFSampleSchemeId1_FName().equals("")){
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
    public View createView() {
        // Passing this to findView routes the button's taps to onClick.
        editButton = findView(R.id.btn_edit,this);
        editButton.setVisibility(View.VISIBLE);
        // Visible by default; bindView hides it again when the item has no sample scheme name.
        itemDetailButton = findView(R.id.btn_ItemDetail,this);
        itemDetailButton.setVisibility(View.VISIBLE);


        sampleSchemeLayout = findView(R.id.llFSampleSchemeId1);
        sampleSchemeDivider = findView(R.id.dhllFSampleSchemeId1);
        sampleQtyLayout = findView(R.id.llFSampleSchemeQty);
        sampleQtyDivider = findView(R.id.dhFSampleSchemeQty);
        valueQLayout = findView(R.id.llFInspectValQ);
        valueBLayout = findView(R.id.llFInspectValB);
        valueTLayout = findView(R.id.llFInspectValT);
        seqText =  findView(R.id.tvFSeq);
        nameText =  findView(R.id.tvFInspectItemId_FName);
        analysisMethodText =  findView(R.id.tvFAnalysisMethod_FName);
        qualityStdText =  findView(R.id.tvFQualityStdId_FName);

        valueQText =  findView(R.id.tvFInspectValQ);
        valueBText =  findView(R.id.tvFInspectValB);
        valueTText =  findView(R.id.tvFInspectValT);
        inspectMethodText =  findView(R.id.tvFInspectMethodId_FName);
        instrumentText =  findView(R.id.tvFInspectInstrumentId_FName);
        defectLevelText =  findView(R.id.tvFDefectlevel1_FName);
        memoText =  findView(R.id.tvFItemMemo);
        resultText =  findView(R.id.tvFInspectResult1);
        sampleSchemeText =  findView(R.id.tvFSampleSchemeId1_FName);
        sampleQtyText =  findView(R.id.tvFSampleQty1);
        unqualifiedQtyText =  findView(R.id.tvFSUnqualifiedQty1);
        damageQtyText =  findView(R.id.tvFSampleDamageQty1);
        return itemView;
    }

    /**
     * Uses the complex detail layout, which holds every id looked up in createView.
     */
    public QmInspectDetailItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_qminspect_complex_detail_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        // With no onViewClickListener set, clicks are dropped. One callback serves both buttons, so the receiver has
        // to tell them apart by view id.
        if (null != onViewClickListener) {
            onViewClickListener.onViewClick(this, view);
        }
    }

}
