package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QMInspectItemHolder;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from QMInspectItemHolder; each row's id is its record's FID, not its position.
 */
public class QMInspectItemHolderAdapter extends ListAdapter2 {

    public QMInspectItemHolderAdapter(Activity context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new QMInspectItemHolder(context, parent);
    }
}
