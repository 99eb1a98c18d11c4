/*
 * Lists PurchaseOrderEntry records and creates a NoSourceInEntryCard for every row, whatever the
 * view type.
 */
package app.adapter;

import com.hj.wms.model.PurchaseOrderEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.NoSourceInEntryCard;
import zuo.biao.library.base.BaseAdapter;

public class NoSourceInEntryCardAdapter extends BaseAdapter<PurchaseOrderEntry> {
    public NoSourceInEntryCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new NoSourceInEntryCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's FID, so entries that share an FID also share a row id.
        return list.get(position).getFID();
    }

}
