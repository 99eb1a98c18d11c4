/*
 * Shows TransferOut records as cards, and builds each row view as a new TransferOutCard on the
 * activity given in.
 */
package app.adapter;

import com.hj.wms.model.TransferOut;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.TransferOutCard;
import zuo.biao.library.base.BaseAdapter;

public class TransferOutCardAdapter extends BaseAdapter<TransferOut> {

    public TransferOutCardAdapter(Activity context) {
        super(context);
    }

    /**
     * The id comes from the record's FID; records sharing an FID share one id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new TransferOutCard(context, parent);
    }
}
