package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;
import k.a.a.a.C;
import k.a.a.g.f_2;

/**
 * Card for one serial number with its stock status. It uses the same layout as FsnScanItemView.
 */
public class FsnStockItemView extends C<BillEntrySN> implements View.OnClickListener
{
    public TextView seqText, snText;
    @Override
    public void b(BillEntrySN v) {
        this.v = v;
        BillViewHelper.setSumText(w,1, seqText);
        // A single line holds the serial number followed by a status label. isFStatus() true picks
        // the first label, false the second.
        snText.setText(BillViewHelper.newBuilderFrom("序列号:")
                .append(f_2.b(v.getFSN()))
                .append(v.isFStatus()?"  在库":"  不在库")
                .toString());
    }

    @SuppressLint("InflateParams")
    @Override
    public View y() {
        seqText =  d(R.id.tvFSeq);
        snText =  d(R.id.tvFSN);
        return b;
    }

    public FsnStockItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_fsn_print_list_card_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if( R.id.btn_edit == view.getId() ){

        }
    }

}
