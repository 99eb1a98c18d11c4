/*
 * Backs a list of PrdRptDetailEntry rows: createView makes a new PrdRptDetailItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdRptDetailItem;
import com.hj.wms.model.PrdRptDetailEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdRptDetailItemAdapter extends BaseAdapter<PrdRptDetailEntry> {

	public PrdRptDetailItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdRptDetailItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
