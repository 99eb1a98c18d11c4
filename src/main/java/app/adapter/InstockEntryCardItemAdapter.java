package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.InstockEntryCardItem;
import com.hj.wms.model.InstockEntryCard;
import k.a.a.a.j_2;

public class InstockEntryCardItemAdapter extends j_2<InstockEntryCard>{

	public InstockEntryCardItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new InstockEntryCardItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new InstockEntryCardItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
