package app.adapter;

import com.hj.wms.model.PrdppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryItem3;
import zuo.biao.library.base.BaseAdapter;

/**
 * Rows come from PrdppbomEntryItem3; each row's id is its record's FID, not its list position.
 */
public class PrdppbomEntryItem3Adapter extends BaseAdapter<PrdppbomEntry> {
    
    public PrdppbomEntryItem3Adapter(Activity context) {
        super(context);
    }
    
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PrdppbomEntryItem3(context, parent);
    }
}
