/*
 * Lists Prdppbom records, and builds each row view as a new PrdPpbomCardItem on the adapter's
 * activity.
 */
package app.adapter;

import com.hj.wms.model.Prdppbom;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdPpbomCardItem;
import zuo.biao.library.base.BaseAdapter;

public class PrdPpbomCardItemAdapter extends BaseAdapter<Prdppbom> {
    
    public PrdPpbomCardItemAdapter(Activity context) {
        super(context);
    }
    
    /**
     * The row id is the record's FID, so it follows the record instead of its index in the list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new PrdPpbomCardItem(context, parent);
    }
}
