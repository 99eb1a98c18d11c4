package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.base.ListAdapter2;
import app.bill.item.QmInspectFsnItemView;

public class PickAdapter extends ListAdapter2<IBill> {
    @Override
    public Object createItemView(int position, ViewGroup parent) {
        return new QmInspectFsnItemView(activity, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }


    public PickAdapter(Activity activity) {
        super(activity);
    }
}
