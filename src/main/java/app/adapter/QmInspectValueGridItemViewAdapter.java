package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QmInspectValueGridItemView;
import frame.core.ui.resources.ListAdapter2;

public class QmInspectValueGridItemViewAdapter extends ListAdapter2 {

    public QmInspectValueGridItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id comes from the record's FGridId rather than an FID, so rows are told apart by
     * grid id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFGridId();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new QmInspectValueGridItemView(context, parent);
    }
}
