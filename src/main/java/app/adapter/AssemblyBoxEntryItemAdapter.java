/*
 * Backs a list of AssemblyBoxEntry rows: createView builds a new AssemblyBoxEntryItem for each row
 * view, and getItemId gives the FID of the entry at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.AssemblyBoxEntryItem;
import com.hj.wms.model.AssemblyBoxEntry;
import zuo.biao.library.base.BaseAdapter;

public class AssemblyBoxEntryItemAdapter extends BaseAdapter<AssemblyBoxEntry>{

	public AssemblyBoxEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new AssemblyBoxEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
