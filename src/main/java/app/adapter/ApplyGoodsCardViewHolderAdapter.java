/*
 * Binds SCMSApplyGoolsEntry records to list rows, each drawn by a new ApplyGoodsCardViewHolder and
 * identified by its record's FID.
 */
package app.adapter;

import com.hj.wms.model.SCMSApplyGoolsEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ApplyGoodsCardViewHolder;
import zuo.biao.library.base.BaseAdapter;

/**
 * 申请单
 */
public class ApplyGoodsCardViewHolderAdapter extends BaseAdapter<SCMSApplyGoolsEntry> {
    public ApplyGoodsCardViewHolderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        // viewType is ignored, so all rows in this list use one holder class.
        return new ApplyGoodsCardViewHolder(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

}
