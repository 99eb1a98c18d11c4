/*
 * Shows one serial number (BillEntrySN) with its stock status as a list row. createView finds the
 * sequence and serial views in the FSN print card layout. bindView writes the sequence through
 * BillViewHelper and then one line built from the serial and a stock flag.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class FsnStockItemView extends BaseView<BillEntrySN> implements View.OnClickListener
{
    public TextView seqText, snText;
    @Override
    public void bindView(BillEntrySN sn) {
        this.data = sn;
        BillViewHelper.setSumText(position,1, seqText);
        // isFStatus picks the suffix: true gives '  在库' (in stock) and false gives '  不在库' (not in
        // stock). The two leading spaces separate the suffix from the serial.
        snText.setText(BillViewHelper.newBuilderFrom("序列号:")
                .append(StringUtils.getTrimmedString(sn.getFSN()))
                .append(sn.isFStatus()?"  在库":"  不在库")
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
     * Uses the same layout as FsnScanItemView, so the two rows differ only in the text written
     * into tvFSN.
     */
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
