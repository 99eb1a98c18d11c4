/*
 * Lists PalletEntry records for display and builds each row as a PalletShowCard.
 */
package app.adapter;

import com.hj.wms.model.PalletEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PalletShowCard;
import zuo.biao.library.base.BaseAdapter;

/**
 * 托盘单显示列表
 */
public class PalletShowCardAdapter extends BaseAdapter<PalletEntry> {
    public PalletShowCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PalletShowCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The id is taken from the entry's FID, so it stays with the entry if rows move.
        return list.get(position).getFID();
    }

}
