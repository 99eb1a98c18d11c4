/*
 * Shows Subppbom records in a simple row, and builds each row view as a new SubppbomSimpleItem on
 * the activity given to the constructor.
 */
package app.adapter;

import com.hj.wms.model.Subppbom;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubppbomSimpleItem;
import zuo.biao.library.base.BaseAdapter;

public class SubppbomSimpleItemAdapter extends BaseAdapter<Subppbom> {

    public SubppbomSimpleItemAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id comes from the record's FID rather than its position in the list.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new SubppbomSimpleItem(context, parent);
    }
}
