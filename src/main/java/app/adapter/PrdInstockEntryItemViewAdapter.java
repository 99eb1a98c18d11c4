package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryItemView;
import com.hj.wms.model.PrdInstockEntryEntity;
import k.a.a.a.j_2;

public class PrdInstockEntryItemViewAdapter extends j_2<PrdInstockEntryEntity>{

	public PrdInstockEntryItemViewAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PrdInstockEntryItemView.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockEntryItemView(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
