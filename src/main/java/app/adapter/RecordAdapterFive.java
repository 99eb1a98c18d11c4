package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.NoSourceOutEntryCard;
import app.list.ListAdapter2;

public class RecordAdapterFive extends ListAdapter2 {
    public RecordAdapterFive(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new NoSourceOutEntryCard(activity, parent);
    }

    /**
     * The row id is the entry's FID. Entries sharing an FID report the same id for different rows.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
