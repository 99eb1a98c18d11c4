package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappItem;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from PurMrappItem; each row's id is its record's FID, not its list position.
 */
public class PurMrappItemAdapter extends ListAdapter2 {
    
    public PurMrappItemAdapter(Activity context) {
        super(context);
    }
    
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        PurMrappItem view = new PurMrappItem(context, parent);
        return view;
    }
}
