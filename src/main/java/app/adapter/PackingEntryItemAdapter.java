/*
 * Supplies PackingEntry records to rows built by PackingEntryItem, with one new item view for each
 * row that is created.
 */
package app.adapter;

import com.hj.wms.model.PackingEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PackingEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class PackingEntryItemAdapter extends BaseAdapter<PackingEntry> {
    public PackingEntryItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PackingEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the entry's FID, not its place in list, so it survives reordering.
        return list.get(position).getFID();
    }

}
