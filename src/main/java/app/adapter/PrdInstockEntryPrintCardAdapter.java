/*
 * Backs a list of PrdInstockEntry rows: createView makes a new PrdInstockEntryPrintCard for each
 * row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryPrintCard;
import com.hj.wms.model.PrdInstockEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdInstockEntryPrintCardAdapter extends BaseAdapter<PrdInstockEntry>{

	public PrdInstockEntryPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdInstockEntryPrintCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
