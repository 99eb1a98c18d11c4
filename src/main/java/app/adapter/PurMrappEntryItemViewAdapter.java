/*
 * Shows PurMrappEntry records, and builds each row view as a new PurMrappEntryItemView on the
 * activity given to the constructor.
 */
package app.adapter;

import com.hj.wms.model.PurMrappEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappEntryItemView;
import zuo.biao.library.base.BaseAdapter;

public class PurMrappEntryItemViewAdapter extends BaseAdapter<PurMrappEntry> {

    public PurMrappEntryItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID, not its index, so entries with equal FID report the same id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurMrappEntryItemView(context, parent);
    }
}
