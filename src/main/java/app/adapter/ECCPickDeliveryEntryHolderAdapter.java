package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ECCPickDeliveryEntryHolder;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from ECCPickDeliveryEntryHolder; each row's id is its record's FID, not its list
 * position.
 */
public class ECCPickDeliveryEntryHolderAdapter extends ListAdapter2 {

    public ECCPickDeliveryEntryHolderAdapter(Activity context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new ECCPickDeliveryEntryHolder(context, parent);
    }
}
