/*
 * Shows one value-grid entry of an inspection item in a list row. createView passes this view as
 * the click listener for the edit, qualified and unqualified buttons, and finds the value rows and
 * texts. bindView writes the result line and all three values. It then uses the analysis method
 * number to pick which value row is visible and whether the qualify buttons show.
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
import com.hj.wms.model.QMInspectEntry_FItemDetail_FValueGrid;
import zuo.biao.library.base.BaseView;

/**
 * Row for one value-grid entry of an inspection item. Edit, qualified and unqualified taps are
 * passed on through onViewClickListener.onViewClick.
 */
public class QmInspectValueGridItemView extends BaseView<QMInspectEntry_FItemDetail_FValueGrid> implements View.OnClickListener
{
    /**
     * The buttons are TextViews. valueText, valueBText and valueTText hold the value for analysis
     * methods 1, 2 and 3.
     */
    public TextView seqText,resultText, editButton,qualifiedButton,unqualifiedButton,valueText,valueBText,valueTText;
    /**
     * Value row containers. Exactly one is made visible when the method number is 1, 2 or 3.
     */
    public LinearLayout valueLayout, valueBLayout,valueTLayout;

    @Override
    public void bindView(QMInspectEntry_FItemDetail_FValueGrid valueGrid) {
        this.data = valueGrid;
        // The sequence view is filled from the row position through BillViewHelper, as in the
        // other item views.
        BillViewHelper.setSumText(position,1, seqText);

        resultText.setText(BillViewHelper.newBuilderFrom("检验结果:").append(valueGrid.getFInspectResult2_FName()).toString());
        // the value row and the qualified buttons depend on the analysis method
        if (valueGrid.getFAnalysisMethod_FNumber().equals("1")) {
            valueLayout.setVisibility(View.VISIBLE);
            valueBLayout.setVisibility(View.GONE);
            valueTLayout.setVisibility(View.GONE);
            // Only method 1 hides the qualify buttons, while methods 2 and 3 both show them next
            // to their own value row.
            qualifiedButton.setVisibility(View.GONE);
            unqualifiedButton.setVisibility(View.GONE);
        } else if(valueGrid.getFAnalysisMethod_FNumber().equals("2")) {
            valueLayout.setVisibility(View.GONE);
            valueBLayout.setVisibility(View.VISIBLE);
            valueTLayout.setVisibility(View.GONE);
            qualifiedButton.setVisibility(View.VISIBLE);
            unqualifiedButton.setVisibility(View.VISIBLE);
        }else if(valueGrid.getFAnalysisMethod_FNumber().equals("3")) {
            valueLayout.setVisibility(View.GONE);
            valueBLayout.setVisibility(View.GONE);
            valueTLayout.setVisibility(View.VISIBLE);
            qualifiedButton.setVisibility(View.VISIBLE);
            unqualifiedButton.setVisibility(View.VISIBLE);
        }
        // All three values are written whatever the method. A number other than 1, 2 or 3 changes
        // no visibility, so the rows and buttons stay as createView or the previous bind left
        // them. The number must be non-null, since equals is called on it.
        valueText.setText( valueGrid.getFInspectValue());
        valueBText.setText( valueGrid.getFInspectValueB_FName());
        valueTText.setText( valueGrid.getFInspectValueT());

    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Passing this to findView routes the button's taps to onClick, where one callback serves
        // all three buttons.
        editButton = findView(R.id.btn_edit,this);
        editButton.setVisibility(View.VISIBLE);
        // The qualify buttons start visible here; bindView hides them when the method is 1.
        qualifiedButton = findView(R.id.btn_FQualified,this);
        qualifiedButton.setVisibility(View.VISIBLE);
        unqualifiedButton = findView(R.id.btn_FUnQualified,this);
        unqualifiedButton.setVisibility(View.VISIBLE);

        valueLayout = findView(R.id.llFInspectValue);
        valueBLayout = findView(R.id.llFInspectValueB);
        valueTLayout = findView(R.id.llFInspectValueT);
        seqText =  findView(R.id.tvFSeq);
        resultText =  findView(R.id.tvFInspectResult2);
        valueText =  findView(R.id.tvFInspectValue);
        valueBText =  findView(R.id.tvFInspectValueB);
        valueTText =  findView(R.id.tvFInspectValueT);
        return itemView;
    }

    /**
     * Uses the complex grid list-item layout, which holds every id looked up in createView.
     */
    public QmInspectValueGridItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_qminspect_complex_grid_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        // With no onViewClickListener set, clicks are dropped. The receiver tells the three buttons apart by view
        // id.
        if (null != onViewClickListener) {
            onViewClickListener.onViewClick(this, view);
        }
    }

}
