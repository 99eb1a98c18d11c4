package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QmInspectDetailItemView;
import frame.core.ui.resources.ListAdapter2;

public class QmInspectDetailItemViewAdapter extends ListAdapter2 {

    public QmInspectDetailItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * Unlike most adapters here, the row id is the record's FDetailID rather than an FID.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFDetailID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new QmInspectDetailItemView(context, parent);
    }
}
