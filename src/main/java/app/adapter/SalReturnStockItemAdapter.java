/*
 * Lists SalReturnNoticeEntry records as SalReturnStockItem rows, each identified by its entry's
 * FID.
 */
package app.adapter;

import com.hj.wms.model.SalReturnNoticeEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnStockItem;
import zuo.biao.library.base.BaseAdapter;

/**
 * 销售退货
 */
public class SalReturnStockItemAdapter extends BaseAdapter<SalReturnNoticeEntry> {
    public SalReturnStockItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        // A new SalReturnStockItem is made each time a row view is requested, whatever viewType
        // is.
        return new SalReturnStockItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

}
