package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PackingCard;
import app.list.ListAdapter2;

/**
 * 装箱单
 */
public class RecordAdapterNineteen extends ListAdapter2 {
    public RecordAdapterNineteen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PackingCard(activity, parent);
    }

    /**
     * The row id is the packing list's FID, so duplicate FIDs produce duplicate row ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
