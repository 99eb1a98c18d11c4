/*
 * Binds PrdppbomEntry records to rows drawn by PrdppbomEntryItem; PrdppbomFeedEntryItemAdapter
 * uses the same model with a different row view.
 */
package app.adapter;

import com.hj.wms.model.PrdppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomEntryItemAdapter extends BaseAdapter<PrdppbomEntry> {
    public PrdppbomEntryItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PrdppbomEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's FID, not its position.
        return list.get(position).getFID();
    }

}
