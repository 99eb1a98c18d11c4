package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PackingEntryInfoItem;
import app.list.ListAdapter2;

/**
 * 装箱单列表分录适配器
 */
public class RecordAdapterSeventeen extends ListAdapter2 {

    public RecordAdapterSeventeen(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new PackingEntryInfoItem(activity, parent);
    }

    /**
     * Each packing entry row uses its FID as id, so repeated FIDs give repeated ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
