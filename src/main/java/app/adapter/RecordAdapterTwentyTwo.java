package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SalReturnNoticeCard;
import app.list.ListAdapter2;

public class RecordAdapterTwentyTwo extends ListAdapter2 {
    public RecordAdapterTwentyTwo(Activity activity) {
        super(activity);
    }

    @Override
    public Object createItem(int viewType, ViewGroup parent) {
        return new SalReturnNoticeCard(activity, parent);
    }

    /**
     * The row id is the notice's FID. Notices sharing an FID report the same row id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getFID();
    }

}
