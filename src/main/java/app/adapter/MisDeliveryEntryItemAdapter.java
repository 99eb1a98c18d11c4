/*
 * Binds MisDeliveryEntry records to rows built by MisDeliveryEntryItem;
 * MisDeliveryViewHolderAdapter serves the same model with a different row view.
 */
package app.adapter;

import com.hj.wms.model.MisDeliveryEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MisDeliveryEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class MisDeliveryEntryItemAdapter extends BaseAdapter<MisDeliveryEntry> {

    public MisDeliveryEntryItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new MisDeliveryEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are entry FIDs rather than positions, so they stay with each entry when rows
        // shift.
        return list.get(position).getFID();
    }
}
