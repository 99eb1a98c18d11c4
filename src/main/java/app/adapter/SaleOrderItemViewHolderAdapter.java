/*
 * Lists SaleOrderEntry records and builds each row as a new SaleOrderItemViewHolder, regardless of
 * view type.
 */
package app.adapter;

import com.hj.wms.model.SaleOrderEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItemViewHolder;
import zuo.biao.library.base.BaseAdapter;

/**
 * 销售订单
 */
public class SaleOrderItemViewHolderAdapter extends BaseAdapter<SaleOrderEntry> {
    public SaleOrderItemViewHolderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SaleOrderItemViewHolder(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The id is read from the entry at position, which must exist in list; reordering keeps
        // each entry's id.
        return list.get(position).getFID();
    }

}
