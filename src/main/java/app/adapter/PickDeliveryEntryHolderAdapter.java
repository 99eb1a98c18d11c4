/*
 * Shows ECCPickDeliveryEntry records, and builds each row view as a new PickDeliveryEntryHolder on
 * the adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.ECCPickDeliveryEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PickDeliveryEntryHolder;
import zuo.biao.library.base.BaseAdapter;

public class PickDeliveryEntryHolderAdapter extends BaseAdapter<ECCPickDeliveryEntry> {
    
    public PickDeliveryEntryHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The id is the entry's FID, not its index; the position must lie within the current list, or
     * List.get throws IndexOutOfBoundsException.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PickDeliveryEntryHolder(context, parent);
    }
}
