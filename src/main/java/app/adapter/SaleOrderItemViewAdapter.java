/*
 * Lists SaleOrder records, and builds each row view as a new SaleOrderItemView on the adapter's
 * activity.
 */
package app.adapter;

import com.hj.wms.model.SaleOrder;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItemView;
import zuo.biao.library.base.BaseAdapter;

public class SaleOrderItemViewAdapter extends BaseAdapter<SaleOrder> {

    public SaleOrderItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the order's FID, so it follows the order rather than its slot in the list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SaleOrderItemView(context, parent);
    }
}
