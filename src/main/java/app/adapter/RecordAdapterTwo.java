package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderItem;
import app.list.ListAdapter2;

public class RecordAdapterTwo extends ListAdapter2 {
    public RecordAdapterTwo(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PurchaseOrderItem(activity, parent);
    }

    /**
     * Each row's id is its entry's FID. Two entries with the same FID give rows the same id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
