/*
 * Binds SaleOrder records to SaleOrderItem rows; DeliveryNoticeItemAdapter shows the same model
 * through DeliveryNoticeItem.
 */
package app.adapter;

import com.hj.wms.model.SaleOrder;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItem;
import zuo.biao.library.base.BaseAdapter;

public class SaleOrderItemAdapter extends BaseAdapter<SaleOrder> {
    public SaleOrderItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SaleOrderItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the order's FID, not its position.
        return list.get(position).getFID();
    }

}
