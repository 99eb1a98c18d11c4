package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferOutEntryHolder;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from TransferOutEntryHolder; each row's id is its record's FID, not its list position.
 */
public class TransferOutEntryHolderAdapter extends ListAdapter2 {

    public TransferOutEntryHolderAdapter(Activity context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new TransferOutEntryHolder(context, parent);
    }
}
