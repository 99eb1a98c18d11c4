package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PackingEntryItem;
import app.list.ListAdapter2;

public class RecordAdapterFifteen extends ListAdapter2 {
    public RecordAdapterFifteen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PackingEntryItem(activity, parent);
    }

    /**
     * viewType is ignored. Row ids are entry FIDs, so two entries with one FID collide.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
