/*
 * Shows PurchaseOrderEntry records, and builds each row view as a new PurchaseOrderEntryHolder on
 * the activity handed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.PurchaseOrderEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderEntryHolder;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderEntryHolderAdapter extends BaseAdapter<PurchaseOrderEntry> {
    
    public PurchaseOrderEntryHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The id is the entry's FID, not its position; position must be below the list size, or
     * List.get throws IndexOutOfBoundsException.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurchaseOrderEntryHolder(context, parent);
    }
}
