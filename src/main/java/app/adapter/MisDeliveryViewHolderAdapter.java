/*
 * Binds MisDeliveryEntry records to rows drawn by MisDeliveryViewHolder and takes each row's id
 * from its record's FID.
 */
package app.adapter;

import com.hj.wms.model.MisDeliveryEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MisDeliveryViewHolder;
import zuo.biao.library.base.BaseAdapter;

public class MisDeliveryViewHolderAdapter extends BaseAdapter<MisDeliveryEntry> {
    public MisDeliveryViewHolderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new MisDeliveryViewHolder(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // position must index an existing element of list; the id depends only on the record at
        // that index.
        return list.get(position).getFID();
    }

}
