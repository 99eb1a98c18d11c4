/*
 * Backs a list of Prdppbom rows: createView makes a new PrdppbomItem for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomItem;
import com.hj.wms.model.Prdppbom;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomItemAdapter extends BaseAdapter<Prdppbom> {

	public PrdppbomItemAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdppbomItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
