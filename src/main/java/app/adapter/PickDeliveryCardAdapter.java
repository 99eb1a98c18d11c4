/*
 * Shows ECCPickDelivery records as card rows, and builds each row view as a new PickDeliveryCard
 * on the adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.ECCPickDelivery;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PickDeliveryCard;
import zuo.biao.library.base.BaseAdapter;

public class PickDeliveryCardAdapter extends BaseAdapter<ECCPickDelivery> {

    public PickDeliveryCardAdapter(Activity context) {
        super(context);
    }

    /**
     * The id comes from the record's FID, not the position; records sharing an FID report the same
     * id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PickDeliveryCard(context, parent);
    }
}
