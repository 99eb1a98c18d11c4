/*
 * Shows ECCPickDeliveryEntry records as list rows, and builds each row view as a new
 * ECCPickDeliveryEntryHolder on the adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.ECCPickDeliveryEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ECCPickDeliveryEntryHolder;
import zuo.biao.library.base.BaseAdapter;

public class ECCPickDeliveryEntryHolderAdapter extends BaseAdapter<ECCPickDeliveryEntry> {

    public ECCPickDeliveryEntryHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the record's FID, not its position, so the id stays with the record and two
     * records with the same FID share one id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new ECCPickDeliveryEntryHolder(context, parent);
    }
}
