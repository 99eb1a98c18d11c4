package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappCard;
import app.list.ListAdapter2;

public class RecordAdapterSix extends ListAdapter2 {
    public RecordAdapterSix(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PurMrappCard(activity, parent);
    }

    /**
     * Each row's id is its entry's FID. Duplicate FIDs in one list give duplicate ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
