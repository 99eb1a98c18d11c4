package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnStockCard;
import app.list.ListAdapter2;

public class RecordAdapterTwenty extends ListAdapter2 {
    public RecordAdapterTwenty(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SalReturnStockCard(activity, parent);
    }

    /**
     * viewType is ignored. The row id is the entry's FID, unique only while FIDs are unique.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
