/*
 * Binds PurMrappEntry records to rows drawn by PurMrappEntryCard, with a new card for each row
 * that is created.
 */
package app.adapter;

import com.hj.wms.model.PurMrappEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappEntryCard;
import zuo.biao.library.base.BaseAdapter;

public class PurMrappEntryCardAdapter extends BaseAdapter<PurMrappEntry> {
    public PurMrappEntryCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurMrappEntryCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's FID, so it stays with the entry when the list changes order.
        return list.get(position).getFID();
    }

}
