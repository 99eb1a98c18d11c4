/*
 * Backs a list of OperationReportEntry rows: createView makes a new OperationReportEntryCard for
 * each row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.OperationReportEntryCard;
import com.hj.wms.model.OperationReportEntry;
import zuo.biao.library.base.BaseAdapter;

public class OperationReportEntryCardAdapter extends BaseAdapter<OperationReportEntry>{

	public OperationReportEntryCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new OperationReportEntryCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
