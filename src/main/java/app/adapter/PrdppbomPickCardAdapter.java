/*
 * Backs a list of Prdppbom rows: createView makes a new PrdppbomPickCard for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomPickCard;
import com.hj.wms.model.Prdppbom;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomPickCardAdapter extends BaseAdapter<Prdppbom>{

	public PrdppbomPickCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdppbomPickCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
