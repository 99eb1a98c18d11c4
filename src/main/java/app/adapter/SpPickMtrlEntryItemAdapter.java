/*
 * Supplies SPPickMtrlEntry records to SpPickMtrlEntryItem rows, with one new item for each row
 * view the list asks for.
 */
package app.adapter;

import com.hj.wms.model.SPPickMtrlEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SpPickMtrlEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class SpPickMtrlEntryItemAdapter extends BaseAdapter<SPPickMtrlEntry> {

    public SpPickMtrlEntryItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SpPickMtrlEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from FID rather than position.
        return list.get(position).getFID();
    }

}
