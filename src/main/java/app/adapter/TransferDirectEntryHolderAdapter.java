/*
 * Shows TransferDirectEntry records, and builds each row view as a new TransferDirectEntryHolder
 * on the activity passed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.TransferDirectEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferDirectEntryHolder;
import zuo.biao.library.base.BaseAdapter;

public class TransferDirectEntryHolderAdapter extends BaseAdapter<TransferDirectEntry> {

    public TransferDirectEntryHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The id is the entry's FID, not its index; position must lie inside the list, or List.get
     * throws IndexOutOfBoundsException.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TransferDirectEntryHolder(context, parent);
    }
}
