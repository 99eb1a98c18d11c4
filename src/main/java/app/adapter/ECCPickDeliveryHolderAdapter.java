/*
 * Lists ECCPickDelivery records, and builds each row view as a new ECCPickDeliveryHolder bound to
 * the activity passed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.ECCPickDelivery;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ECCPickDeliveryHolder;
import zuo.biao.library.base.BaseAdapter;

public class ECCPickDeliveryHolderAdapter extends BaseAdapter<ECCPickDelivery> {
    
    public ECCPickDeliveryHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The id comes from the record's FID, so reordering the list keeps each record's id; position
     * must be below the list size or List.get throws.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new ECCPickDeliveryHolder(context, parent);
    }
}
