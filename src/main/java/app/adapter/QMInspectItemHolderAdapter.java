/*
 * Shows QMInspectEntry records, and builds each row view as a new QMInspectItemHolder on the
 * activity given to the constructor.
 */
package app.adapter;

import com.hj.wms.model.QMInspectEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QMInspectItemHolder;
import zuo.biao.library.base.BaseAdapter;

public class QMInspectItemHolderAdapter extends BaseAdapter<QMInspectEntry> {

    public QMInspectItemHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The id comes from the entry's FID, not its index in the list, so reordering keeps ids.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new QMInspectItemHolder(context, parent);
    }
}
