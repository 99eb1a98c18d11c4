/*
 * Feeds QMInspectEntry_FPolicyDetail records to a list, building a new QmInspectFsnItemView for
 * each row whatever the viewType.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hj.wms.model.QMInspectEntry_FPolicyDetail;
import zuo.biao.library.base.BaseAdapter;
import app.bill.item.QmInspectFsnItemView;

public class QmInspectFsnItemViewAdapter extends BaseAdapter<QMInspectEntry_FPolicyDetail> {
    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new QmInspectFsnItemView(context, parent);
    }

    /**
     * A row's id is its record's FID, not its position, so repeated FIDs give repeated ids.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }


    public QmInspectFsnItemViewAdapter(Activity activity) {
        super(activity);
    }
}
