/*
 * Backs a list of OperationReport rows: createView makes a new OperationReportPrintCard for each
 * row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.OperationReportPrintCard;
import com.hj.wms.model.OperationReport;
import zuo.biao.library.base.BaseAdapter;

public class OperationReportPrintCardAdapter extends BaseAdapter<OperationReport>{

	public OperationReportPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new OperationReportPrintCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
