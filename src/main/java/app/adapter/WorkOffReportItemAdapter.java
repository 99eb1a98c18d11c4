/*
 * Backs a list of PrdMoRptWorkEntry rows: createView makes a new WorkOffReportItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.WorkOffReportItem;
import com.hj.wms.model.PrdMoRptWorkEntry;
import zuo.biao.library.base.BaseAdapter;

public class WorkOffReportItemAdapter extends BaseAdapter<PrdMoRptWorkEntry>{
	
	public WorkOffReportItemAdapter(Activity activity) {
		super(activity);
	}
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new WorkOffReportItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
