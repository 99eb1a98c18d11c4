/*
 * Binds SPInStockEntry records to rows drawn by SpInStockEntryItem and uses each entry's FID as
 * the row id.
 */
package app.adapter;

import com.hj.wms.model.SPInStockEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SpInStockEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class SpInStockEntryItemAdapter extends BaseAdapter<SPInStockEntry> {
    public SpInStockEntryItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        // One item class serves every viewType.
        return new SpInStockEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

}
