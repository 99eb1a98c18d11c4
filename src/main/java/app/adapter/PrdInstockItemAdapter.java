package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockItem;
import com.hj.wms.model.PrdInstockEntity;
import k.a.a.a.j_2;

public class PrdInstockItemAdapter extends j_2<PrdInstockEntity> {
	
	public PrdInstockItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdInstockItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
