/*
 * Lists QMInspectEntry_FItemDetail records, and builds each row view as a new
 * QmInspectDetailItemView on the adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.QMInspectEntry_FItemDetail;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.QmInspectDetailItemView;
import zuo.biao.library.base.BaseAdapter;

public class QmInspectDetailItemViewAdapter extends BaseAdapter<QMInspectEntry_FItemDetail> {

    public QmInspectDetailItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * Unlike the FID-based adapters, the row id here is the detail's FDetailID, so detail rows are
     * told apart by that field; equal FDetailIDs share an id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFDetailID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new QmInspectDetailItemView(context, parent);
    }
}
