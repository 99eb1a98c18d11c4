package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MisDeliveryEntryItem;
import app.list.ListAdapter2;

public class RecordAdapterOne extends ListAdapter2 {

    public RecordAdapterOne(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new MisDeliveryEntryItem(activity, parent);
    }

    /**
     * viewType is ignored. The row id is the entry's FID, so rows sharing an FID share an id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }
}
