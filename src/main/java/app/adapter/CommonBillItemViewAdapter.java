/*
 * Feeds QMInspect records to a list, building a new CommonBillItemView per row whatever the
 * viewType.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hj.wms.model.QMInspect;
import zuo.biao.library.base.BaseAdapter;
import app.bill.item.CommonBillItemView;

public class CommonBillItemViewAdapter extends BaseAdapter<QMInspect> {
    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new CommonBillItemView(context, parent);
    }

    /**
     * Row ids are record FIDs, so records sharing an FID share an id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }


    public CommonBillItemViewAdapter(Activity activity) {
        super(activity);
    }
}
