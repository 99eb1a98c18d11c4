package app.adapter;

import com.hj.wms.model.PrdppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomToPickmtrlEntryItem;
import zuo.biao.library.base.BaseAdapter;

/**
 * Rows come from PrdppbomToPickmtrlEntryItem; each row's id is its record's FID, not its list position.
 */
public class PrdppbomToPickmtrlEntryItemAdapter extends BaseAdapter<PrdppbomEntry> {
    
    public PrdppbomToPickmtrlEntryItemAdapter(Activity context) {
        super(context);
    }
    
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PrdppbomToPickmtrlEntryItem(context, parent);
    }
}
