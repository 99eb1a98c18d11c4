package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.MaterialItem;
import com.hj.wms.model.MaterialInfo;
import k.a.a.a.j_2;

public class MaterialItemAdapter extends j_2<MaterialInfo> {
	
	public MaterialItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new MaterialItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new MaterialItem(f, parent);
	}
	
	/**
	 * Equal FIDs give equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
