/*
 * Backs a list of CountingReportEntry rows: createView makes a new CountingReportItem for each row
 * view, and getItemId returns the FID at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.CountingReportItem;
import com.hj.wms.model.CountingReportEntry;
import zuo.biao.library.base.BaseAdapter;

public class CountingReportItemAdapter extends BaseAdapter<CountingReportEntry>{

	public CountingReportItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new CountingReportItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
