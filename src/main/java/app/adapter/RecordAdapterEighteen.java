package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SpReturnMtrlCard;
import app.list.ListAdapter2;

/**
 * 生产退料单
 */
public class RecordAdapterEighteen extends ListAdapter2 {
    public RecordAdapterEighteen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SpReturnMtrlCard(activity, parent);
    }

    /**
     * The row id is the return entry's FID. Two rows with one FID share the id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
