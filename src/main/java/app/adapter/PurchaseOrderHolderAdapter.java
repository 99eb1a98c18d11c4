/*
 * Lists PurchaseOrder records, and builds each row view as a new PurchaseOrderHolder bound to the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.PurchaseOrder;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderHolder;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderHolderAdapter extends BaseAdapter<PurchaseOrder> {
    
    public PurchaseOrderHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The row id is the order's FID, so it stays with the order when the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurchaseOrderHolder(context, parent);
    }
}
