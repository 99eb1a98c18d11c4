/*
 * Lists TransferOutEntry records, and builds each row view as a new TransferOutEntryHolder on the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.TransferOutEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferOutEntryHolder;
import zuo.biao.library.base.BaseAdapter;

public class TransferOutEntryHolderAdapter extends BaseAdapter<TransferOutEntry> {

    public TransferOutEntryHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID rather than its index, so reordering the list keeps each
     * entry's id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TransferOutEntryHolder(context, parent);
    }
}
