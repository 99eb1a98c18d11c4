package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QMInspectComplexItemHolder;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from QMInspectComplexItemHolder; each row's id is its record's FID, not its list
 * position.
 */
public class QMInspectComplexItemHolderAdapter extends ListAdapter2 {

    public QMInspectComplexItemHolderAdapter(Activity context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new QMInspectComplexItemHolder(context, parent);
    }
}
