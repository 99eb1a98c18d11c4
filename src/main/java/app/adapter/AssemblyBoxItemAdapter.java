package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.AssemblyBoxItem;
import com.hj.wms.model.AssemblyBoxEntity;
import k.a.a.a.j_2;

public class AssemblyBoxItemAdapter extends j_2<AssemblyBoxEntity>{

	public AssemblyBoxItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new AssemblyBoxItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new AssemblyBoxItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
