/*
 * Backs a list of OperationReport rows: createView makes a new OperationReportDetailCard for each
 * row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.OperationReportDetailCard;
import com.hj.wms.model.OperationReport;
import zuo.biao.library.base.BaseAdapter;

public class OperationReportDetailCardAdapter extends BaseAdapter<OperationReport>{

	public OperationReportDetailCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new OperationReportDetailCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
