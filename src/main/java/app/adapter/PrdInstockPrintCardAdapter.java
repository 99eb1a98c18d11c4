/*
 * Backs a list of PrdInstock rows: createView makes a new PrdInstockPrintCard for each row view,
 * and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockPrintCard;
import com.hj.wms.model.PrdInstock;
import zuo.biao.library.base.BaseAdapter;

public class PrdInstockPrintCardAdapter extends BaseAdapter<PrdInstock>{

	public PrdInstockPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdInstockPrintCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
