/*
 * Lists TraceListEntry records, and builds each row view as a new TraceListCardItem on the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.TraceListEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TraceListCardItem;
import zuo.biao.library.base.BaseAdapter;

public class TraceListCardItemAdapter extends BaseAdapter<TraceListEntry> {

    public TraceListCardItemAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID, so it stays with the entry wherever it moves; equal FIDs
     * share an id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TraceListCardItem(context, parent);
    }
}
