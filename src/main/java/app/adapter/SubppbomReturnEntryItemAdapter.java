package app.adapter;

import com.hj.wms.model.SubppbomEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubppbomReturnEntryItem;
import zuo.biao.library.base.BaseAdapter;

/**
 * Rows come from SubppbomReturnEntryItem; each row's id is its record's FID, not its position.
 */
public class SubppbomReturnEntryItemAdapter extends BaseAdapter<SubppbomEntry> {

    public SubppbomReturnEntryItemAdapter(Activity context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SubppbomReturnEntryItem(context, parent);
    }
}
