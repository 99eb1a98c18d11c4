package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryItem;
import app.list.ListAdapter2;

public class RecordAdapterTwentySeven extends ListAdapter2 {
    public RecordAdapterTwentySeven(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PrdppbomEntryItem(activity, parent);
    }

    /**
     * The row id is the entry's FID, so it stays unique only while FIDs are unique.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
