/*
 * Backs a list of PrdInstock rows: createView makes a new PrdMoPrintCard for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdMoPrintCard;
import com.hj.wms.model.PrdInstock;
import zuo.biao.library.base.BaseAdapter;

public class PrdMoPrintCardAdapter extends BaseAdapter<PrdInstock>{

	public PrdMoPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdMoPrintCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
