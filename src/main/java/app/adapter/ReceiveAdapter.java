package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.base.ListAdapter2;
import app.bill.item.PurchaseOrderEntryItem2;

public class ReceiveAdapter extends ListAdapter2<IBill> {
    @Override
    public Object createItemView(int position, ViewGroup parent) {
        return new PurchaseOrderEntryItem2(activity, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }


    public ReceiveAdapter(Activity activity) {
        super(activity);
    }
}
