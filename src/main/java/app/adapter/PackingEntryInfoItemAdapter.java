/*
 * Supplies PackingEntry records to rows built by PackingEntryInfoItem; PackingEntryItemAdapter
 * binds the same model to a different row view.
 */
package app.adapter;

import com.hj.wms.model.PackingEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PackingEntryInfoItem;
import zuo.biao.library.base.BaseAdapter;

/**
 * 装箱单列表分录适配器
 */
public class PackingEntryInfoItemAdapter extends BaseAdapter<PackingEntry> {

    public PackingEntryInfoItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PackingEntryInfoItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Returns the FID of the record at position, which must lie within list.
        return list.get(position).getFID();
    }

}
