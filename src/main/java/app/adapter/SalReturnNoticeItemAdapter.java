/*
 * Supplies SalReturnNotice records to rows drawn by SalReturnNoticeItem, with one new item for
 * each row that is created.
 */
package app.adapter;

import com.hj.wms.model.SalReturnNotice;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnNoticeItem;
import zuo.biao.library.base.BaseAdapter;

/**
 * 销售退货通知单 行适配器
 */
public class SalReturnNoticeItemAdapter extends BaseAdapter<SalReturnNotice> {
    public SalReturnNoticeItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SalReturnNoticeItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id follows the notice's FID, so it stays with the record if the list is
        // reordered.
        return list.get(position).getFID();
    }

}
