/*
 * Backs a list of Material rows: createView makes a new MaterialItem for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MaterialItem;
import com.hj.wms.model.Material;
import zuo.biao.library.base.BaseAdapter;

public class MaterialItemAdapter extends BaseAdapter<Material> {
	
	public MaterialItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new MaterialItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
