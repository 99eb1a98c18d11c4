/*
 * Lists SubppbomEntry records, and builds each row view as a new SubppbomEntryItem on the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.SubppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubppbomEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class SubppbomEntryItemAdapter extends BaseAdapter<SubppbomEntry> {

    public SubppbomEntryItemAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID, so reordering the list leaves each entry's id as it was.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SubppbomEntryItem(context, parent);
    }
}
