/*
 * Shows one serial number of an inspection policy detail (QMInspectEntry_FPolicyDetail) as a list
 * row. createView finds the sequence and serial views in the inspection FSN card layout. bindView
 * writes the sequence through BillViewHelper and then a single text line for the serial.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.QMInspectEntry_FPolicyDetail;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class QmInspectFsnItemView extends BaseView<QMInspectEntry_FPolicyDetail> implements View.OnClickListener
{
    public TextView seqText, snText;
    @Override
    public void bindView(QMInspectEntry_FPolicyDetail detail) {
        // Stores the record in the inherited data field before the views are filled.
        this.data = detail;
        BillViewHelper.setSumText(position,1, seqText);
        // Serial number, policy status and use policy are joined by single spaces on one line.
        // Only the serial number goes through StringUtils.getString; both names are appended as they are.
        snText.setText(BillViewHelper.newBuilderFrom("序列号:")
                .append(StringUtils.getString(detail.getFSerialId_FNumber()))
                .append(" ").append(detail.getFPolicyStatus_FName())
                .append(" ").append(detail.getFUsePolicy_FName())
                .toString());
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        seqText =  findView(R.id.tvFSeq);
        snText =  findView(R.id.tvFSN);
        return itemView;
    }

    /**
     * Uses its own inspection FSN card layout rather than the FSN print card layout of the two
     * other serial rows.
     */
    public QmInspectFsnItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_qm_inspect_fsn_list_card_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if( R.id.btn_edit == view.getId() ){

        }
    }

}
