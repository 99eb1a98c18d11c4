/*
 * Lists PalletEntry records as PalletCard rows identified by FID; PalletShowCardAdapter shows the
 * same model with another card.
 */
package app.adapter;

import com.hj.wms.model.PalletEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PalletCard;
import zuo.biao.library.base.BaseAdapter;

/**
 * 托盘列表
 */
public class PalletCardAdapter extends BaseAdapter<PalletEntry> {
    public PalletCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PalletCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // position must be a valid index into list.
        return list.get(position).getFID();
    }

}
