package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MisDeliveryViewHolder;
import app.list.ListAdapter2;

public class RecordAdapterSeven extends ListAdapter2 {
    public RecordAdapterSeven(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new MisDeliveryViewHolder(activity, parent);
    }

    /**
     * viewType is ignored. The row id is the entry's FID, so repeated FIDs repeat the id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
