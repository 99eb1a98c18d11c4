/*
 * Backs a list of PrdInstockEntry rows: createView makes a new PrdInstockEntryItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryItem;
import com.hj.wms.model.PrdInstockEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdInstockEntryItemAdapter extends BaseAdapter<PrdInstockEntry>{

	public PrdInstockEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdInstockEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
