/*
 * Shows Subppbom records as cards, and builds each row view as a new SubPpbomCardItem on the
 * activity handed in.
 */
package app.adapter;

import com.hj.wms.model.Subppbom;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubPpbomCardItem;
import zuo.biao.library.base.BaseAdapter;

public class SubPpbomCardItemAdapter extends BaseAdapter<Subppbom> {

    public SubPpbomCardItemAdapter(Activity context) {
        super(context);
    }

    /**
     * The id is the record's FID, not its index; equal FIDs yield equal row ids.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SubPpbomCardItem(context, parent);
    }
}
