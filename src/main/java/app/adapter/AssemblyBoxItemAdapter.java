/*
 * Backs a list of AssemblyBox rows: createView makes a new AssemblyBoxItem for each row view, and
 * getItemId gives the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.AssemblyBoxItem;
import com.hj.wms.model.AssemblyBox;
import zuo.biao.library.base.BaseAdapter;

public class AssemblyBoxItemAdapter extends BaseAdapter<AssemblyBox>{

	public AssemblyBoxItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new AssemblyBoxItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
