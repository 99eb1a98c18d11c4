/*
 * Binds Packing records to rows drawn by PackingCard and uses each record's FID as its row id.
 */
package app.adapter;

import com.hj.wms.model.Packing;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PackingCard;
import zuo.biao.library.base.BaseAdapter;

/**
 * 装箱单
 */
public class PackingCardAdapter extends BaseAdapter<Packing> {
    public PackingCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        // viewType is not consulted, so every row is a PackingCard.
        return new PackingCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

}
