package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ProductBomItem;
import app.list.ListAdapter2;

public class RecordAdapterTwentyNine extends ListAdapter2 {
    public RecordAdapterTwentyNine(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new ProductBomItem(activity, parent);
    }

    /**
     * The row id is the BOM item's FID. Items sharing an FID report the same row id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
