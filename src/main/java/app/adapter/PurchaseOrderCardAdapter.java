/*
 * Lists PurMrapp records as cards, and builds each row view as a new PurchaseOrderCard on the
 * adapter's activity.
 */
package app.adapter;

import com.hj.wms.model.PurMrapp;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderCard;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderCardAdapter extends BaseAdapter<PurMrapp> {

    public PurchaseOrderCardAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the record's FID; records sharing an FID share an id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PurchaseOrderCard(context, parent);
    }
}
