/*
 * Lists PurMrapp records, and builds each row view as a new PurMrappHolder on the adapter's
 * activity.
 */
package app.adapter;

import com.hj.wms.model.PurMrapp;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappHolder;
import zuo.biao.library.base.BaseAdapter;

public class PurMrappHolderAdapter extends BaseAdapter<PurMrapp> {

    public PurMrappHolderAdapter(Activity context) {
        super(context);
    }

    /**
     * The id comes from the record's FID and stays with that record whatever its position.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurMrappHolder(context, parent);
    }
}
