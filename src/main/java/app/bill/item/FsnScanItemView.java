/*
 * Shows one scanned serial number (BillEntrySN) as a two-view list row. createView finds the
 * sequence and serial text views. bindView writes the 1-based sequence, then a text that starts
 * with the serial number and adds the scan information on a second line when it is present.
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

public class FsnScanItemView extends BaseView<BillEntrySN> implements View.OnClickListener
{
    public TextView seqText, snText;
    @Override
    public void bindView(BillEntrySN sn) {
        this.data = sn;
        // The shown number is position + 1, so position 0 displays as 1.
        seqText.setText(  StringUtils.formatInteger(position+1) );
        // The serial is passed through getTrimmedString before it is joined to its label.
        String _text = "序列号:"+StringUtils.getTrimmedString(sn.getFSN());
        // Scan info is added only when FZBD is non-null and its toString() is not empty. For
        // example, a null FZBD leaves the text as the single serial line.
        if(sn.getFZBD()!=null && (!sn.getFZBD().toString().equals("")) ){
            // newBuilderConcat starts from the serial text, and the newline puts the scan info on
            // a line of its own.
            _text = BillViewHelper.newBuilderConcat(_text,"\n扫码信息:").append(StringUtils.getTrimmedString(sn.getFZBD())).toString();
        }
        snText.setText( _text );
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        seqText =  findView(R.id.tvFSeq);
        snText =  findView(R.id.tvFSN);
        return itemView;
    }

    /**
     * Shares the FSN print card layout with FsnStockItemView, and only tvFSeq and tvFSN are used.
     */
    public FsnScanItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_fsn_print_list_card_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if( R.id.btn_edit == view.getId() ){

        }
    }

}
