package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnNoticeItem;
import app.list.ListAdapter2;

/**
 * 销售退货通知单 行适配器
 */
public class RecordAdapterTwentySix extends ListAdapter2 {
    public RecordAdapterTwentySix(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SalReturnNoticeItem(activity, parent);
    }

    /**
     * Each notice row uses its FID as id. Rows sharing an FID share the id as well.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
