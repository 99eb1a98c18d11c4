/*
 * Shows BillEntrySN serial records as selectable rows through an inner holder that inflates a card
 * layout, looks up its sequence text, serial text, checkbox and button, and on bind fills them
 * from the record. Clicks on the checkbox and button go to the holder, which forwards them to the
 * adapter's view-click listener, so the caller decides what a click does.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;

public class PickListAdapter extends BaseAdapter<BillEntrySN> {

    public PickListAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the record's FID, not its position, so duplicate FIDs give duplicate ids.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new FsnViewHolder(context, parent);
    }

    public class FsnViewHolder extends BaseView<BillEntrySN> implements View.OnClickListener {
        public TextView seqText;
        public TextView snText;
        public CheckBox selectBox;

        public FsnViewHolder(Activity context, ViewGroup parent) {
            super(context, R.layout.activity_fsn_pick_list_card_item, parent);
        }

        @SuppressLint("InflateParams")
        @Override
        public View createView() {
            // The two text views are plain lookups; only the checkbox and button below are given
            // this holder as their click listener.
            seqText = (TextView) findView(R.id.tvFSeq);
            snText = (TextView) findView(R.id.tvFSN);
            selectBox = (CheckBox) findView(R.id.cbSelect, this);
            Button btnCalc = (Button) findView(R.id.btn_calculate, this);

            return itemView;
        }

        @Override
        public void bindView(BillEntrySN data) {
            // The bound record is stored first so that click handlers reading the holder see the
            // record of this row.
            this.data = data;

            // The sequence text is computed from the row position, so it changes if the row moves.
            BillViewHelper.setSumText(position, 1, this.seqText);
            this.snText.setText(BillViewHelper.newBuilderFrom("序列号:").append(data.getFSN()).toString());
            // The checkbox is set on every bind because a reused row view would otherwise keep the
            // previous record's checked state.
            selectBox.setChecked(data.isSelect());
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are dropped silently.
            if (onViewClickListener != null)
                onViewClickListener.onViewClick(this, v);
        }
    }
}
