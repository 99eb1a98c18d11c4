package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.InstockEntryItem;
import com.hj.wms.model.InstockEntryEntity;
import k.a.a.a.j_2;

public class InstockEntryItemAdapter extends j_2<InstockEntryEntity>{

	public InstockEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new InstockEntryItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new InstockEntryItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
