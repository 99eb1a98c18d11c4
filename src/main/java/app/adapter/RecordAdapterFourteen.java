package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SpInStockEntryItem;
import app.list.ListAdapter2;

public class RecordAdapterFourteen extends ListAdapter2 {
    public RecordAdapterFourteen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SpInStockEntryItem(activity, parent);
    }

    /**
     * The row id is each entry's FID, so it is unique only while FIDs are unique.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
