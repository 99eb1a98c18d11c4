/*
 * Backs a list of PrdRptDetailEntry rows: createView makes a new PrdRptDetailCard for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdRptDetailCard;
import com.hj.wms.model.PrdRptDetailEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdRptDetailCardAdapter extends BaseAdapter<PrdRptDetailEntry>{

	public PrdRptDetailCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdRptDetailCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
