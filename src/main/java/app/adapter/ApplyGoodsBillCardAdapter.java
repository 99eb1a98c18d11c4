/*
 * Feeds SCMSApplyGools records to a list view and builds every row as a new ApplyGoodsBillCard.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ApplyGoodsBillCard;
import com.hj.wms.model.SCMSApplyGools;
import zuo.biao.library.base.BaseAdapter;

public class ApplyGoodsBillCardAdapter extends BaseAdapter<SCMSApplyGools> {
    public ApplyGoodsBillCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new ApplyGoodsBillCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's FID, not its position, so the id stays with the record when
        // rows move.
        return list.get(position).getFID();
    }

}
