/*
 * Lists TransferDirect records, and builds each row view as a new TransferDirectItem on the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.TransferDirect;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferDirectItem;
import zuo.biao.library.base.BaseAdapter;

public class TransferDirectItemAdapter extends BaseAdapter<TransferDirect> {

    public TransferDirectItemAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the record's FID, so it follows the record instead of its position in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TransferDirectItem(context, parent);
    }
}
