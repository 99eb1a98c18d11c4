/*
 * Shows PrdppbomEntry records, and builds each row view as a new PrdppbomEntryHolder on the
 * activity passed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.PrdppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryHolder;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomEntryHolderAdapter extends BaseAdapter<PrdppbomEntry> {
    
    public PrdppbomEntryHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The id is the entry's FID rather than its position; two entries with the same FID share one
     * id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PrdppbomEntryHolder(context, parent);
    }
}
