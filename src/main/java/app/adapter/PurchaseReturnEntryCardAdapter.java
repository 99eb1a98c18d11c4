/*
 * Shows PurMrappEntry records as cards, and builds each row view as a new PurchaseReturnEntryCard
 * on the activity passed in.
 */
package app.adapter;

import com.hj.wms.model.PurMrappEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseReturnEntryCard;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseReturnEntryCardAdapter extends BaseAdapter<PurMrappEntry> {

    public PurchaseReturnEntryCardAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID rather than its index, so equal FIDs give equal ids.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurchaseReturnEntryCard(context, parent);
    }
}
