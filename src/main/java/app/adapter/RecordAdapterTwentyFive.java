package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PalletListItem;
import app.list.ListAdapter2;

public class RecordAdapterTwentyFive extends ListAdapter2 {
    public RecordAdapterTwentyFive(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PalletListItem(activity, parent);
    }

    /**
     * viewType is ignored. The row id is the pallet item's FID, so repeated FIDs repeat ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
