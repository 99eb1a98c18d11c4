package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockItemView;
import com.hj.wms.model.PrdInstockEntity;
import k.a.a.a.j_2;

public class PrdInstockItemViewAdapter extends j_2<PrdInstockEntity>{

	public PrdInstockItemViewAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdInstockItemView.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockItemView(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
