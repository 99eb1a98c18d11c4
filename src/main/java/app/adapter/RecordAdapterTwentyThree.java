package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PalletShowCard;
import app.list.ListAdapter2;

/**
 * 托盘单显示列表
 */
public class RecordAdapterTwentyThree extends ListAdapter2 {
    public RecordAdapterTwentyThree(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PalletShowCard(activity, parent);
    }

    /**
     * Row ids are the pallet entries' FIDs, so duplicate FIDs give duplicate ids in this list.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
