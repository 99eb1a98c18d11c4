package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItem;
import app.list.ListAdapter2;

public class RecordAdapterThirteen extends ListAdapter2 {
    public RecordAdapterThirteen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SaleOrderItem(activity, parent);
    }

    /**
     * The row id comes from the entry's FID. Entries sharing an FID get the same row id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
