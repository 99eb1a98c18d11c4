/*
 * Lists Prdppbom records, and builds each row view as a new PrdppbomHolder bound to the adapter's
 * activity.
 */
package app.adapter;

import com.hj.wms.model.Prdppbom;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomHolder;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomHolderAdapter extends BaseAdapter<Prdppbom> {
    
    public PrdppbomHolderAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The row id is the record's FID, so reordering the list leaves each record's id unchanged.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PrdppbomHolder(context, parent);
    }
}
