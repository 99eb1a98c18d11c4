/*
 * Shows TransferOutEntry records, and builds each row view as a new TransferOutEntryItemView on
 * the activity passed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.TransferOutEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferOutEntryItemView;
import zuo.biao.library.base.BaseAdapter;

public class TransferOutEntryItemViewAdapter extends BaseAdapter<TransferOutEntry> {

    public TransferOutEntryItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID, so it stays with the entry; two entries with the same FID
     * report the same id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TransferOutEntryItemView(context, parent);
    }
}
