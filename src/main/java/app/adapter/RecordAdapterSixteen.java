package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SpPickMtrlEntryItem;
import app.list.ListAdapter2;

public class RecordAdapterSixteen extends ListAdapter2 {

    public RecordAdapterSixteen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SpPickMtrlEntryItem(activity, parent);
    }

    /**
     * The row id is the entry's FID. Rows for entries with the same FID share an id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
