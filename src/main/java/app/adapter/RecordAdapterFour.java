package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappEntryCard;
import app.list.ListAdapter2;

public class RecordAdapterFour extends ListAdapter2 {
    public RecordAdapterFour(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PurMrappEntryCard(activity, parent);
    }

    /**
     * viewType is ignored. Row ids are entry FIDs, so duplicate FIDs make duplicate row ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
