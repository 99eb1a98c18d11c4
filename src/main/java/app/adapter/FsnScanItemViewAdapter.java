/*
 * Lists BillEntrySN serial records, and builds each row view as a new FsnScanItemView on the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.BillEntrySN;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.FsnScanItemView;
import zuo.biao.library.base.BaseAdapter;

public class FsnScanItemViewAdapter extends BaseAdapter<BillEntrySN> {

    public FsnScanItemViewAdapter(Activity context) {
        super(context);
    }

    /**
     * Each row id is the serial record's FID, not its position, so two records with the same FID
     * share an id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new FsnScanItemView(context, parent);
    }
}
