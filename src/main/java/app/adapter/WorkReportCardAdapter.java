/*
 * Shows WorkEntry records as cards, and builds each row view as a new WorkReportCard on the
 * activity handed to the constructor.
 */
package app.adapter;

import com.hj.wms.model.WorkEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.WorkReportCard;
import zuo.biao.library.base.BaseAdapter;

public class WorkReportCardAdapter extends BaseAdapter<WorkEntry> {

    public WorkReportCardAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the work entry's FID, not its position; equal FIDs yield equal ids.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new WorkReportCard(context, parent);
    }
}
