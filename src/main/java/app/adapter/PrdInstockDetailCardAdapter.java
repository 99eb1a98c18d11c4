/*
 * Backs a list of PrdInstock rows: createView makes a new PrdInstockDetailCard for each row view,
 * and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockDetailCard;
import com.hj.wms.model.PrdInstock;
import zuo.biao.library.base.BaseAdapter;

public class PrdInstockDetailCardAdapter extends BaseAdapter<PrdInstock>{

	public PrdInstockDetailCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdInstockDetailCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
