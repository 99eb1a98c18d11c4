/*
 * Lists SPReturnMtrlEntry records as SpReturnMtrlCard rows, identified by their FID.
 */
package app.adapter;

import com.hj.wms.model.SPReturnMtrlEntry;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SpReturnMtrlCard;
import zuo.biao.library.base.BaseAdapter;

/**
 * 生产退料单
 */
public class SpReturnMtrlCardAdapter extends BaseAdapter<SPReturnMtrlEntry> {
    public SpReturnMtrlCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SpReturnMtrlCard(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // position must be a valid index into list; records with equal FIDs get equal ids.
        return list.get(position).getFID();
    }

}
