/*
 * Binds SalReturnNoticeEntry records to rows built as SalReturnStockCard and ignores the view
 * type.
 */
package app.adapter;

import com.hj.wms.model.SalReturnNoticeEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnStockCard;
import zuo.biao.library.base.BaseAdapter;

public class SalReturnStockCardAdapter extends BaseAdapter<SalReturnNoticeEntry> {
    public SalReturnStockCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SalReturnStockCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The FID of the entry at position becomes the row id, so equal FIDs give equal ids.
        return list.get(position).getFID();
    }

}
