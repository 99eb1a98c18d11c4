/*
 * Lists QMInspectEntry records, and builds each row view as a new QMInspectComplexItemHolder on
 * the adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.QMInspectEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QMInspectComplexItemHolder;
import zuo.biao.library.base.BaseAdapter;

public class QMInspectComplexItemHolderAdapter extends BaseAdapter<QMInspectEntry> {

    public QMInspectComplexItemHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the entry's FID, so it follows the entry rather than its position; two entries
     * with one FID share an id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new QMInspectComplexItemHolder(context, parent);
    }
}
