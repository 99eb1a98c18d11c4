/*
 * Shows QMInspectEntry_FItemDetail_FValueGrid records, and builds each row view as a new
 * QmInspectValueGridItemView on the activity passed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.QMInspectEntry_FItemDetail_FValueGrid;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QmInspectValueGridItemView;
import zuo.biao.library.base.BaseAdapter;

public class QmInspectValueGridItemViewAdapter extends BaseAdapter<QMInspectEntry_FItemDetail_FValueGrid> {

    public QmInspectValueGridItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the grid record's FGridId rather than an FID or the position, so rows with the
     * same FGridId report the same id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFGridId();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new QmInspectValueGridItemView(context, parent);
    }
}
