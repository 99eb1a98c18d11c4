/*
 * Binds PurMrapp records to rows drawn by PurMrappCard, identified by FID.
 */
package app.adapter;

import com.hj.wms.model.PurMrapp;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurMrappCard;
import zuo.biao.library.base.BaseAdapter;

public class PurMrappCardAdapter extends BaseAdapter<PurMrapp> {
    public PurMrappCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurMrappCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // position must index an existing record; records with equal FIDs share a row id.
        return list.get(position).getFID();
    }

}
