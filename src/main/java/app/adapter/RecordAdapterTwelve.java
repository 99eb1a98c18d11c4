package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ReturnStockCard;
import app.list.ListAdapter2;

public class RecordAdapterTwelve extends ListAdapter2 {
    public RecordAdapterTwelve(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new ReturnStockCard(activity, parent);
    }

    /**
     * viewType is ignored. The row id is the entry's FID, so duplicate FIDs give duplicate ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
