package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryItem3;
import frame.core.ui.resources.ListAdapter2;

/**
 * Rows come from PrdppbomEntryItem3; each row's id is its record's FID, not its list position.
 */
public class PrdppbomEntryItem3Adapter extends ListAdapter2 {
    
    public PrdppbomEntryItem3Adapter(Activity context) {
        super(context);
    }
    
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return new PrdppbomEntryItem3(context, parent);
    }
}
