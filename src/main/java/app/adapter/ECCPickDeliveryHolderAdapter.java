package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ECCPickDeliveryHolder;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from ECCPickDeliveryHolder; each row's id is its record's FID, not its list position.
 */
public class ECCPickDeliveryHolderAdapter extends ListAdapter2 {
    
    public ECCPickDeliveryHolderAdapter(Activity context) {
        super(context);
    }
    
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new ECCPickDeliveryHolder(context, parent);
    }
}
