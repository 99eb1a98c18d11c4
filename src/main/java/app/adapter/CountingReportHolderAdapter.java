/*
 * Backs a list of CountingReport rows: createView makes a new CountingReportHolder for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.CountingReportHolder;
import com.hj.wms.model.CountingReport;
import zuo.biao.library.base.BaseAdapter;

public class CountingReportHolderAdapter extends BaseAdapter<CountingReport>{

	public CountingReportHolderAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new CountingReportHolder(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
	
}
