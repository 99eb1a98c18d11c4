/*
 * Lists ECCPickDelivery records, and builds each row view as a new PickDeliveryHolder on the
 * activity handed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.ECCPickDelivery;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PickDeliveryHolder;
import zuo.biao.library.base.BaseAdapter;

public class PickDeliveryHolderAdapter extends BaseAdapter<ECCPickDelivery> {

    public PickDeliveryHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The row id is the delivery's FID, so it stays with the record rather than with its slot in
     * the list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PickDeliveryHolder(context, parent);
    }
}
