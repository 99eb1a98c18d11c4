package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItemViewHolder;
import app.list.ListAdapter2;

/**
 * 销售订单
 */
public class RecordAdapterEleven extends ListAdapter2 {
    public RecordAdapterEleven(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SaleOrderItemViewHolder(activity, parent);
    }

    /**
     * The row id is the order's FID. Two rows with the same FID share one id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
