/*
 * Lists SalReturnNotice records as SalReturnNoticeCard rows; SalReturnNoticeItemAdapter binds the
 * same model to a different row view.
 */
package app.adapter;

import com.hj.wms.model.SalReturnNotice;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnNoticeCard;
import zuo.biao.library.base.BaseAdapter;

public class SalReturnNoticeCardAdapter extends BaseAdapter<SalReturnNotice> {
    public SalReturnNoticeCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SalReturnNoticeCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // position must be a valid index into list, and the returned id is that record's FID.
        return list.get(position).getFID();
    }

}
