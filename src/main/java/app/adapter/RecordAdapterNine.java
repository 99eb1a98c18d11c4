package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MisDeliveryCardViewHolder;
import app.list.ListAdapter2;

/**
 * 我的申请
 */
public class RecordAdapterNine extends ListAdapter2 {
    public RecordAdapterNine(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new MisDeliveryCardViewHolder(activity, parent);
    }

    /**
     * The row id comes from each entry's FID, so it is unique only while FIDs are.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
