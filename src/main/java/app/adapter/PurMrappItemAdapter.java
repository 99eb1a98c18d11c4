/*
 * Shows PurMrappEntry records, and builds each row view as a new PurMrappItem bound to the
 * activity passed in.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappItem;
import com.hj.wms.model.PurMrappEntry;
import zuo.biao.library.base.BaseAdapter;

public class PurMrappItemAdapter extends BaseAdapter<PurMrappEntry> {
    
    public PurMrappItemAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The row id is the entry's FID rather than its slot, so it survives reordering of the list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurMrappItem(context, parent);
    }
}
