/*
 * Lists PurchaseOrderEntry records, building each row as a ReceiveBillEntryItem and using the
 * entry's FID as the row id.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hj.wms.model.PurchaseOrderEntry;
import zuo.biao.library.base.BaseAdapter;
import app.bill.item.ReceiveBillEntryItem;

public class ReceiveAdapter extends BaseAdapter<PurchaseOrderEntry> {
    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new ReceiveBillEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Entries sharing an FID report the same id.
        return list.get(position).getFID();
    }


    public ReceiveAdapter(Activity activity) {
        super(activity);
    }
}
