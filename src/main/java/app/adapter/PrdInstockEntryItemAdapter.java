package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryItem;
import com.hj.wms.model.PrdInstockEntryEntity;
import k.a.a.a.j_2;

public class PrdInstockEntryItemAdapter extends j_2<PrdInstockEntryEntity>{

	public PrdInstockEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdInstockEntryItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockEntryItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
