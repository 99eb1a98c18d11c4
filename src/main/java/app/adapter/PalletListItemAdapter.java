/*
 * Binds Pallet records to rows drawn by PalletListItem; createView makes a new one each time,
 * whatever the view type.
 */
package app.adapter;

import com.hj.wms.model.Pallet;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PalletListItem;
import zuo.biao.library.base.BaseAdapter;

public class PalletListItemAdapter extends BaseAdapter<Pallet> {
    public PalletListItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PalletListItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the pallet's FID rather than its position in list.
        return list.get(position).getFID();
    }

}
