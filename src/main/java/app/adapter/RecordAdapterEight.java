package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ApplyGoodsCardViewHolder;
import app.list.ListAdapter2;

/**
 * 申请单
 */
public class RecordAdapterEight extends ListAdapter2 {
    public RecordAdapterEight(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new ApplyGoodsCardViewHolder(activity, parent);
    }

    /**
     * The row id is the application's FID. Two rows with the same FID get the same id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
