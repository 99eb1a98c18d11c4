package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PalletCard;
import app.list.ListAdapter2;

/**
 * 托盘列表
 */
public class RecordAdapterTwentyOne extends ListAdapter2 {
    public RecordAdapterTwentyOne(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PalletCard(activity, parent);
    }

    /**
     * Each pallet row uses its FID as id. Two pallets with the same FID collide.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
