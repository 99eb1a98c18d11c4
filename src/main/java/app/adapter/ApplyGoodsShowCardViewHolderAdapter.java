/*
 * Lists SCMSApplyGoolsEntry records for display and creates an ApplyGoodsShowCardViewHolder for
 * each row.
 */
package app.adapter;

import com.hj.wms.model.SCMSApplyGoolsEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ApplyGoodsShowCardViewHolder;
import zuo.biao.library.base.BaseAdapter;

/**
 * 我的申请
 */
public class ApplyGoodsShowCardViewHolderAdapter extends BaseAdapter<SCMSApplyGoolsEntry> {
    public ApplyGoodsShowCardViewHolderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new ApplyGoodsShowCardViewHolder(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Returns the FID of the record at position, which must be a valid index into list; two
        // records with the same FID get the same id.
        return list.get(position).getFID();
    }

}
