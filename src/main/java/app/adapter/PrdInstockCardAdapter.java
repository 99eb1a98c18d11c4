/*
 * Backs a list of PrdInstock rows: createView makes a new PrdInstockCard for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockCard;
import com.hj.wms.model.PrdInstock;
import zuo.biao.library.base.BaseAdapter;

public class PrdInstockCardAdapter extends BaseAdapter<PrdInstock>{

	public PrdInstockCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdInstockCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
