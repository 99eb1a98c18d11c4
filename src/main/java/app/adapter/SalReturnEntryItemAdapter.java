/*
 * Binds SalReturnNoticeEntry records to SalReturnEntryItem rows; SalReturnStockCardAdapter and
 * SalReturnStockItemAdapter serve the same model with other row views.
 */
package app.adapter;

import com.hj.wms.model.SalReturnNoticeEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnEntryItem;
import zuo.biao.library.base.BaseAdapter;

public class SalReturnEntryItemAdapter extends BaseAdapter<SalReturnNoticeEntry> {
    public SalReturnEntryItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SalReturnEntryItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's FID, not its position.
        return list.get(position).getFID();
    }

}
