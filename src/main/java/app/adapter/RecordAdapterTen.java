package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ApplyGoodsShowCardViewHolder;
import app.list.ListAdapter2;

/**
 * 我的申请
 */
public class RecordAdapterTen extends ListAdapter2 {
    public RecordAdapterTen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new ApplyGoodsShowCardViewHolder(activity, parent);
    }

    /**
     * Row ids are the entries' FIDs. Rows for entries sharing one FID report the same id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
