/*
 * Lists TransferOut records, and builds each row view as a new TransferOutHolder on the adapter's
 * activity.
 */
package app.adapter;

import com.hj.wms.model.TransferOut;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferOutHolder;
import zuo.biao.library.base.BaseAdapter;

public class TransferOutHolderAdapter extends BaseAdapter<TransferOut> {

    public TransferOutHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The id comes from the record's FID and stays with that record whatever its position in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TransferOutHolder(context, parent);
    }
}
