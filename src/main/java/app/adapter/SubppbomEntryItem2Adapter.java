package app.adapter;

import com.hj.wms.model.SubppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubppbomEntryItem2;
import zuo.biao.library.base.BaseAdapter;

/**
 * Rows come from SubppbomEntryItem2; each row's id is its record's FID, not its position.
 */
public class SubppbomEntryItem2Adapter extends BaseAdapter<SubppbomEntry> {

    public SubppbomEntryItem2Adapter(Activity context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SubppbomEntryItem2(context, parent);
    }
}
