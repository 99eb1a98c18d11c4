/*
 * Lists PurchaseOrder records as PurchaseOrderItem rows, whatever view type is requested.
 */
package app.adapter;

import com.hj.wms.model.PurchaseOrder;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderItem;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderItemAdapter extends BaseAdapter<PurchaseOrder> {
    public PurchaseOrderItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurchaseOrderItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each order's FID rather than from its position in list.
        return list.get(position).getFID();
    }

}
