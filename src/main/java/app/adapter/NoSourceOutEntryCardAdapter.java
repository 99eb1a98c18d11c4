/*
 * Lists SaleOrderEntry records and creates a NoSourceOutEntryCard for each row;
 * SaleOrderItemViewHolderAdapter serves the same model with another row view.
 */
package app.adapter;

import com.hj.wms.model.SaleOrderEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.NoSourceOutEntryCard;
import zuo.biao.library.base.BaseAdapter;

public class NoSourceOutEntryCardAdapter extends BaseAdapter<SaleOrderEntry> {
    public NoSourceOutEntryCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new NoSourceOutEntryCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from FID rather than position.
        return list.get(position).getFID();
    }

}
