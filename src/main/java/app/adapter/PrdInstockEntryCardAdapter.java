package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryCard;
import com.hj.wms.model.PrdInstockOrderEntity;
import k.a.a.a.j_2;

public class PrdInstockEntryCardAdapter extends j_2<PrdInstockOrderEntity>{

	public PrdInstockEntryCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdInstockEntryCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockEntryCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
