/*
 * Backs a list of PrdInstockEntry rows: createView makes a new PrdInstockEntryItemView for each
 * row view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryItemView;
import com.hj.wms.model.PrdInstockEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdInstockEntryItemViewAdapter extends BaseAdapter<PrdInstockEntry>{

	public PrdInstockEntryItemViewAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdInstockEntryItemView(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
