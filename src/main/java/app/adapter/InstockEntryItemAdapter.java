/*
 * Backs a list of PrdInstockEntry rows: createView makes a new InstockEntryItem for each row view,
 * and getItemId returns the FID at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.InstockEntryItem;
import com.hj.wms.model.PrdInstockEntry;
import zuo.biao.library.base.BaseAdapter;

public class InstockEntryItemAdapter extends BaseAdapter<PrdInstockEntry>{

	public InstockEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new InstockEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
