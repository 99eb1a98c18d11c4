/*
 * Shows CountingReportEntry records as rows, and builds each row view as a new FaCardItemView on
 * the adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.CountingReportEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.FaCardItemView;
import zuo.biao.library.base.BaseAdapter;

public class FaCardItemViewAdapter extends BaseAdapter<CountingReportEntry> {

    public FaCardItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID rather than its index, so two entries with equal FID share an
     * id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new FaCardItemView(context, parent);
    }
}
