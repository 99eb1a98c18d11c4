/*
 * Lists MisDelivery records, each shown by a new MisDeliveryCardViewHolder; the row id is the
 * record's FID.
 */
package app.adapter;

import com.hj.wms.model.MisDelivery;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MisDeliveryCardViewHolder;
import zuo.biao.library.base.BaseAdapter;

/**
 * 我的申请
 */
public class MisDeliveryCardViewHolderAdapter extends BaseAdapter<MisDelivery> {
    public MisDeliveryCardViewHolderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        // Built for every row whatever viewType is, so this list has a single row class.
        return new MisDeliveryCardViewHolder(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

}
