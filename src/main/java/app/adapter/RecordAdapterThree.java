package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.NoSourceInEntryCard;
import app.list.ListAdapter2;

public class RecordAdapterThree extends ListAdapter2 {
    public RecordAdapterThree(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new NoSourceInEntryCard(activity, parent);
    }

    /**
     * The row id comes from the entry's FID, so it stays unique only while FIDs are unique.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
