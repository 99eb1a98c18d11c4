/*
 * Backs a list of Subppbom rows: createView makes a new SubppbomListItem for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubppbomListItem;
import com.hj.wms.model.Subppbom;
import zuo.biao.library.base.BaseAdapter;

public class SubppbomListItemAdapter extends BaseAdapter<Subppbom>{

	public SubppbomListItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new SubppbomListItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}

}
