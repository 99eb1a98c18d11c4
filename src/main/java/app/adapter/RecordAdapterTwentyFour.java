package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnStockItem;
import app.list.ListAdapter2;

/**
 * 销售退货
 */
public class RecordAdapterTwentyFour extends ListAdapter2 {
    public RecordAdapterTwentyFour(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SalReturnStockItem(activity, parent);
    }

    /**
     * The row id is the return's FID. Two rows with one FID get the same id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
