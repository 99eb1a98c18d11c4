package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.AssemblyBoxEntryItem;
import com.hj.wms.model.AssemblyBoxEntryEntity;
import k.a.a.a.j_2;

public class AssemblyBoxEntryItemAdapter extends j_2<AssemblyBoxEntryEntity>{

	public AssemblyBoxEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new AssemblyBoxEntryItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new AssemblyBoxEntryItem(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
